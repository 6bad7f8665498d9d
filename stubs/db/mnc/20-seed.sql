-- Seed rows of the MNC database stand-in (not real data): countries, persons with dates of birth
-- and units, one ECS-controlled person whose unit has ops room numbers, one earlier trip.
SET ROLE usrportal1;
INSERT INTO mnc.mctrytbl (ctry_code, ctry_desc) VALUES
  ('MY', 'MALAYSIA'), ('ID', 'INDONESIA'), ('TH', 'THAILAND'), ('JP', 'JAPAN'), ('AU', 'AUSTRALIA');

INSERT INTO mnc.mrsvtbl (nric_no, date_of_birth, unit) VALUES
  ('S1234567D', DATE '1990-01-15', '1 SIR'),
  ('T0312345B', DATE '2003-06-30', '2 SIR'),
  ('S7654321F', DATE '1985-03-20', '3 SIR');

INSERT INTO mnc.ecstbl (nric_no, unit, dte_start, dte_end) VALUES
  ('S7654321F', '3 SIR', DATE '2000-01-01', DATE '2099-12-31');
INSERT INTO mnc.opstbl (unit, off_hr_tel_no, non_off_hr_tel_no) VALUES
  ('1 SIR', '65550100', NULL),
  ('3 SIR', '65550301', '65550399');

INSERT INTO mnc.mtriptbl (nric_no, ack_code, dte_start, dte_end, contact_no, unit, status, noft_type) VALUES
  ('S1234567D', '4711', DATE '2024-03-01', DATE '2024-03-05', '91234567', '1 SIR', 'A', 'W');
INSERT INTO mnc.mtripctrytbl (nric_no, ack_code, seq, ctry_code, duration) VALUES
  ('S1234567D', '4711', 1, 'MY', 5);
