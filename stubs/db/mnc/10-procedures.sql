-- Stand-in procedures of the MNC database (not the real ones), written from the calls in
-- MNCBizMgr. Every NRIC parameter carries the seven digits only (no prefix or check letter);
-- the full NRIC is found in mnc.mrsvtbl. Dates are passed and returned as YYYYMMDD text.
SET ROLE usrportal1;
CREATE SCHEMA mnc_verify_nric_package;

-- Looks the seven digits up: error code 1 when the person exists (0 when not), the person's units
-- as one comma-separated string and their count. p_option is not used by the stand-in.
CREATE FUNCTION mnc_verify_nric_package.mnc_verify_nric_wrap(p_nric VARCHAR, p_option INTEGER,
    OUT error_code INTEGER, OUT error_severity INTEGER, OUT error_offset INTEGER,
    OUT error_message VARCHAR, OUT unit VARCHAR, OUT person_status VARCHAR, OUT record_count INTEGER)
LANGUAGE plpgsql AS $$
BEGIN
  SELECT string_agg(DISTINCT rtrim(m.unit), ','), count(DISTINCT m.unit), count(*)
    INTO unit, record_count, error_code
    FROM mnc.mrsvtbl m WHERE substr(m.nric_no, 2, 7) = p_nric;
  error_code := CASE WHEN error_code > 0 THEN 1 ELSE 0 END;
  error_severity := 0;
  error_offset := 0;
  error_message := CASE WHEN error_code = 1 THEN 'EXISTS' ELSE 'NOT FOUND' END;
END $$;

-- Adds the trip (or amends the person's trip with the same acknowledgement code) with its first
-- p_count countries and durations: update flag 1 and error flag 0 when stored, error flag 1 when
-- the person is unknown or the values cannot be stored.
CREATE FUNCTION mnc.mnc_add_or_amend_notification(p_nric VARCHAR, p_dep VARCHAR, p_ret VARCHAR,
    p_ack VARCHAR, p_count VARCHAR,
    c1 VARCHAR, c2 VARCHAR, c3 VARCHAR, c4 VARCHAR, c5 VARCHAR, c6 VARCHAR, c7 VARCHAR, c8 VARCHAR, c9 VARCHAR, c10 VARCHAR,
    d1 VARCHAR, d2 VARCHAR, d3 VARCHAR, d4 VARCHAR, d5 VARCHAR, d6 VARCHAR, d7 VARCHAR, d8 VARCHAR, d9 VARCHAR, d10 VARCHAR,
    p_contact VARCHAR, p_status VARCHAR, OUT update_flag INTEGER, OUT error_flag INTEGER)
LANGUAGE plpgsql AS $$
DECLARE
  codes VARCHAR[] := ARRAY[c1, c2, c3, c4, c5, c6, c7, c8, c9, c10];
  days VARCHAR[] := ARRAY[d1, d2, d3, d4, d5, d6, d7, d8, d9, d10];
  v_nric VARCHAR;
  v_unit VARCHAR;
BEGIN
  update_flag := 0;
  error_flag := 1;
  SELECT m.nric_no, m.unit INTO v_nric, v_unit FROM mnc.mrsvtbl m
    WHERE substr(m.nric_no, 2, 7) = p_nric ORDER BY m.nric_no LIMIT 1;
  IF v_nric IS NULL THEN
    RETURN;
  END IF;
  BEGIN
    DELETE FROM mnc.mtriptbl WHERE nric_no = v_nric AND ack_code = p_ack;
    INSERT INTO mnc.mtriptbl (nric_no, ack_code, dte_start, dte_end, contact_no, unit, status)
      VALUES (v_nric, p_ack, to_date(p_dep, 'YYYYMMDD'), to_date(p_ret, 'YYYYMMDD'), p_contact, v_unit, p_status);
    FOR i IN 1 .. p_count::INTEGER LOOP
      INSERT INTO mnc.mtripctrytbl (nric_no, ack_code, seq, ctry_code, duration)
        VALUES (v_nric, p_ack, i, codes[i], days[i]::INTEGER);
    END LOOP;
    update_flag := 1;
    error_flag := 0;
  EXCEPTION WHEN OTHERS THEN
    update_flag := 0;
    error_flag := 1;
  END;
END $$;

-- The person's latest trip (by departure) with status p_status notified under unit p_unit,
-- leaving out acknowledgement code p_ack when given: its dates and unit, and error code 0. With no
-- such trip the dates come back as empty text, which the caller skips (it cannot take SQL NULL:
-- SimpleDateFormat.parse(null) throws).
CREATE FUNCTION mnc.mnc_get_previous_notification(p_nric VARCHAR, p_unit VARCHAR, p_ack VARCHAR,
    p_status VARCHAR, OUT prev_dte_start VARCHAR, OUT prev_dte_end VARCHAR, OUT prev_unit VARCHAR,
    OUT error_code INTEGER, OUT error_type INTEGER)
LANGUAGE plpgsql AS $$
BEGIN
  SELECT to_char(t.dte_start, 'YYYYMMDD'), to_char(t.dte_end, 'YYYYMMDD'), t.unit
    INTO prev_dte_start, prev_dte_end, prev_unit
    FROM mnc.mtriptbl t
    WHERE substr(t.nric_no, 2, 7) = p_nric AND rtrim(t.unit) = rtrim(p_unit) AND t.status = p_status
      AND (coalesce(p_ack, '') = '' OR t.ack_code <> p_ack)
    ORDER BY t.dte_start DESC LIMIT 1;
  prev_dte_start := coalesce(prev_dte_start, '');
  prev_dte_end := coalesce(prev_dte_end, '');
  error_code := 0;
  error_type := 0;
END $$;
