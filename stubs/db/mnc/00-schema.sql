-- Stand-in of the MNC database (not the real one), for com.telnovan.mncbt.bm.MNCBizMgr: the
-- tables its SQL names (with the columns it names, plus the few the stand-in procedures need:
-- the person's unit, the trip's dates, contact, unit and status) and a table of the trip's
-- countries. Procedures in 10-procedures.sql, seed rows in 20-seed.sql.
SET ROLE usrportal1;
CREATE SCHEMA mnc;

-- persons (NSmen) with their date of birth and unit
CREATE TABLE mnc.mrsvtbl (
  nric_no       VARCHAR(9) PRIMARY KEY,
  date_of_birth DATE,
  unit          VARCHAR(20)
);

-- persons under ECS control in a period, with their unit
CREATE TABLE mnc.ecstbl (
  nric_no   VARCHAR(9) NOT NULL,
  unit      CHAR(20) NOT NULL,
  dte_start DATE NOT NULL,
  dte_end   DATE NOT NULL
);

-- unit ops rooms and their phone numbers
CREATE TABLE mnc.opstbl (
  unit              CHAR(20) PRIMARY KEY,
  off_hr_tel_no     VARCHAR(20),
  non_off_hr_tel_no VARCHAR(20)
);

-- notified trips
CREATE TABLE mnc.mtriptbl (
  nric_no    VARCHAR(9) NOT NULL,
  ack_code   VARCHAR(4) NOT NULL,
  dte_start  DATE NOT NULL,
  dte_end    DATE NOT NULL,
  contact_no VARCHAR(20),
  unit       VARCHAR(20),
  status     CHAR(1) NOT NULL,
  noft_type  CHAR(1),
  PRIMARY KEY (nric_no, ack_code)
);

-- the countries of a trip with the days spent in each
CREATE TABLE mnc.mtripctrytbl (
  nric_no   VARCHAR(9) NOT NULL,
  ack_code  VARCHAR(4) NOT NULL,
  seq       INTEGER NOT NULL,
  ctry_code CHAR(3) NOT NULL,
  duration  INTEGER NOT NULL,
  PRIMARY KEY (nric_no, ack_code, seq),
  FOREIGN KEY (nric_no, ack_code) REFERENCES mnc.mtriptbl ON DELETE CASCADE
);

-- countries
CREATE TABLE mnc.mctrytbl (
  ctry_code CHAR(3) PRIMARY KEY,
  ctry_desc VARCHAR(60) NOT NULL
);
