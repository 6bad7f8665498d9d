package com.telnovan.mncbt.bm;

import com.telnovan.util.DateUtil;
import com.telnovan.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import weblogic.logging.NonCatalogLogger;

/**
 * Validates overseas trip notifications sent as XML by a source system, stores accepted ones
 * through stored procedures, and answers with a notifyResult XML that carries a status code.
 * Callers normally go through getinstance(). Every database helper opens its own connection and
 * closes it in its finally block.
 */
public class MNCBizMgr {
  //-----------------------------------------------------------------
  // Global String
  private static String URL = "www.portal.example";
  private static String CALL_CENTER_NO = "1800-555-0100";

  //-----------------------------------------------------------------
  // Global parameters
  private final static String DBDATASOURCE = "MncDS";
  private final static boolean MAINTENANCE = false;
  private final static boolean DEBUG = true;
  private final static String ACKCODESET = "0123456789";
  private final static String VALIDSOURCESSTR = "BIGTRUMPET";
  private final static String NOTFTYPESTR = "B";
  private final static int MAXTXNIDLENGTH = 20;

  // Status message and codes
  private static String MSG0000 = "Please note that notification of overseas trips will not be taken as proof of your absence from Singapore, and thereby exemption from mobilisation.  You will only be excused if documentary proofs are produced to substantiate your absence.  You are also to note that the notifications made do not excuse you from NS activities such as IPPT, In-camp training, and any other NS call-ups. You are required to apply for deferment separately to your NS unit.";
  private static String MSG0001 = "Invalid source ID";
  private static String MSG0002 = "Invalid transaction ID";
  private static String MSG0003 = "Invalid CountryTripDurationBo code";
  private static String MSG0004 = "Trip duration does not tally with departure and return dates";
  private static String MSG0005 = "Only a maximum on 10 countries can be specified in a notification";
  private static String MSG0006 = "Trip destination not specified";
  private static String MSG0007 = "Invalid departure date (YYYYMMDD)";
  private static String MSG0008 = "Invalid return date (YYYYMMDD)";
  private static String MSG0009 = "Invalid date of birth (YYYYMMDD)";
  private static String MSG0010 = "Invalid contact number";
  private static String MSG0011 = "Country Code do not tally with durations";
  private static String MSG0012 = "Invalid XML format";
  private static String MSG0013 = "Invalid duration format";
  private static String MSG0014 = "Duplicated use of transaction ID";
  private static String MSG1001 = "Your NRIC is not valid. We are unable to accept your overseas trip notification. Please notify your trip at " + URL + " or call ACME eServices Centre at " + CALL_CENTER_NO + ".";
  private static String MSG1002 = "It appears that we do not have your details in our database. For verification, please call ACME eServices Centre at " + CALL_CENTER_NO + ".";
  private static String MSG1003 = "Sorry we are unable to accept your overseas trip notification. Please call ACME eServices Centre at " + CALL_CENTER_NO + ".";
  private static String MSG1004 = "Please check your departure date and return date for any mistake.";
  private static String MSG1005 = "Your trip is less than 24hrs. You do not need to notify ACME.";
  private static String MSG1006 = "Please notify at a later date as your departure date is more than 6 months from today.";
  private static String MSG1007 = "Your date of birth is not valid. We are unable to accept your overseas trip notification. Please notify your trip at " + URL + " or call ACME eServices Centre at " + CALL_CENTER_NO + ".";
  private static String MSG1008 = "Please check the departure and return dates.";
  private static String MSG1009 = "You have a notification with the same departure date. Please check your notifications at " + URL + ".";
  private static String MSG2001 = "Your trip is more than six months. You need to apply for an exit permit. You can do so at " + URL + ".";
  private static String MSG2002 = "You will need to contact your unit for notification.";
  private static String MSG3001 = "ACME notification service is currently unavailable. Please call ACME eServices Centre at " + CALL_CENTER_NO + " to notify your overseas trip.";
  private static String MSG3002 = "ACME notification service is currently under maintenance. Please call ACME eServices Centre at " + CALL_CENTER_NO + " to notify your overseas trip.";

  // SQL query strings
  private static String SQL_VERIFYDOB = "SELECT TO_CHAR(DATE_OF_BIRTH,'YYYYMMDD') AS DOB FROM MNC.MRSVTBL WHERE NRIC_NO=?";
  /**
   * The dates are compared as YYYYMMDD strings, which sort in the same order as the dates. A row
   * matches when the departure is not after DTE_END and the return is not before DTE_START.
   */
  private static String SQL_ISECSCONTROLLED = "SELECT NRIC_NO FROM MNC.ECSTBL WHERE NRIC_NO=? AND (NOT ?>TO_CHAR(DTE_END,'YYYYMMDD')) AND (NOT ?<TO_CHAR(DTE_START,'YYYYMMDD'))";
  private static String SQL_GETECSPHONENUMBERS = "SELECT OFF_HR_TEL_NO,NON_OFF_HR_TEL_NO FROM MNC.OPSTBL O,MNC.ECSTBL M WHERE M.NRIC_NO=? AND RTRIM(O.UNIT)=RTRIM(M.UNIT)";
  private final static String SQL_GENERATEACKCODE = "SELECT ACK_CODE FROM MNC.MTRIPTBL WHERE NRIC_NO=? AND ACK_CODE=?";
  private final static String SQL_GETCOUNTRIES = "SELECT CTRY_CODE, CTRY_DESC FROM MNC.MCTRYTBL";
  private final static String SQL_UPDATENOTFTYPE = "UPDATE MNC.MTRIPTBL SET NOFT_TYPE=? where NRIC_NO=? AND ACK_CODE=?";

  // SQL query strings for calling stored procedures
  private final static String SQL_CALLVERIFYNRIC = "{CALL mnc_verify_nric_package.mnc_verify_nric_wrap(?,?,?,?,?,?,?,?,?)}";
  private final static String SQL_CALLADDNOTIF = "{CALL MNC.mnc_add_or_amend_notification(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
  private final static String SQL_CALLGETPREVIOUS = "{CALL MNC.mnc_get_previous_notification(?,?,?,?,?,?,?,?,?)}";
  private static Hashtable SOURCENOTFTYPE = null;
  private static Hashtable STATUSMAP = null;
  String sDateFmt = "yyyyMMdd";
  /**
   * This formatter is shared by every caller of the singleton, and it keeps state between parse
   * and format calls, so verifyDate is synchronized.
   */
  SimpleDateFormat dateFmt = new SimpleDateFormat(sDateFmt);
  NonCatalogLogger myLogger = new NonCatalogLogger(MNCBizMgr.class.getName());

  private static MNCBizMgr mncBizMgr = null;

  /**  Constructor for the MNCBizMgr object */
  public MNCBizMgr() {
  }


  /**
   *  Gets the instance attribute of the MNCBizMgr class
   *
   * @return    The instance value
   */
  public static MNCBizMgr getinstance() {
    // The instance is created on the first call and reused after that.
    if (mncBizMgr == null) {
      mncBizMgr = new MNCBizMgr();
    }
    return mncBizMgr;
  }


  /**
   *  Gets the status message for a status code
   *
   * @param  statusCode  the status code
   * @return             The statusMessage value
   */
  private static synchronized String getStatusMessage(String statusCode) {
    // The map is filled on first use and stays filled for the life of the class.
    if (STATUSMAP == null) {
      STATUSMAP = new Hashtable();
      STATUSMAP.put("0000", MSG0000);
      STATUSMAP.put("0001", MSG0001);
      STATUSMAP.put("0002", MSG0002);
      STATUSMAP.put("0003", MSG0003);
      STATUSMAP.put("0004", MSG0004);
      STATUSMAP.put("0005", MSG0005);
      STATUSMAP.put("0006", MSG0006);
      STATUSMAP.put("0007", MSG0007);
      STATUSMAP.put("0008", MSG0008);
      STATUSMAP.put("0009", MSG0009);
      STATUSMAP.put("0010", MSG0010);
      STATUSMAP.put("0011", MSG0011);
      STATUSMAP.put("0012", MSG0012);
      STATUSMAP.put("0013", MSG0013);
      STATUSMAP.put("0014", MSG0014);
      STATUSMAP.put("1001", MSG1001);
      STATUSMAP.put("1002", MSG1002);
      STATUSMAP.put("1003", MSG1003);
      STATUSMAP.put("1004", MSG1004);
      STATUSMAP.put("1005", MSG1005);
      STATUSMAP.put("1006", MSG1006);
      STATUSMAP.put("1007", MSG1007);
      STATUSMAP.put("1008", MSG1008);
      STATUSMAP.put("1009", MSG1009);
      STATUSMAP.put("2001", MSG2001);
      STATUSMAP.put("2002", MSG2002);
      STATUSMAP.put("3001", MSG3001);
      STATUSMAP.put("3002", MSG3002);
    }
    return (String) STATUSMAP.get(statusCode);
  }


  /**
   *  Gets the valid source IDs
   *
   * @return    The validSources value
   */
  private static synchronized Vector getValidSources() {
    if (SOURCENOTFTYPE == null) {
      // Sources and notification types are paired by position. Tokens left over on either side are
      // ignored.
      StringTokenizer sourceTokenizer = new StringTokenizer(MNCBizMgr.VALIDSOURCESSTR, ",");
      StringTokenizer noftTokenizer = new StringTokenizer(MNCBizMgr.NOTFTYPESTR, ",");
      SOURCENOTFTYPE = new Hashtable();
      while (sourceTokenizer.hasMoreTokens() && noftTokenizer.hasMoreTokens()) {
        SOURCENOTFTYPE.put(sourceTokenizer.nextToken(), noftTokenizer.nextToken());
      }
    }
    Vector sources = new Vector();
    for (Enumeration keys = SOURCENOTFTYPE.keys(); keys.hasMoreElements(); ) {
      sources.add(keys.nextElement());
    }
    return sources;
  }


  /**
   *  Verifies date with YYYYMMDD format required
   *
   * @param  dateText  the date text
   * @return           the parsed date, or null if invalid
   */
  private synchronized Date verifyDate(String dateText) {
    Date parsed = null;
    try {
      parsed = dateFmt.parse(dateText);
      // Formatting the parsed date and comparing it back rejects text the parser would accept
      // leniently. For example, 20230230 would otherwise roll over to 20230302, and short forms
      // such as 2023011 would also slip through. Only exact yyyyMMdd text survives.
      if (!dateFmt.format(parsed).equals(dateText)) {
        parsed = null;
      }
    } catch (ParseException e) {
      parsed = null;
    }
    return parsed;
  }


  /**
   *  Verifies NRIC with checksum
   *
   * @param  nric  the NRIC
   * @return       true if the NRIC is valid
   */
  private boolean verifyNric(String nric) {
    if (nric == null) {
      return false;
    }
    // clean up the NRIC, convert all to upper case
    nric = nric.trim().toUpperCase();
    // NRIC should be 9 characters long
    if (nric.length() != 9) {
      return false;
    }
    // NRIC should start with S, T, F or G
    if (nric.charAt(0) != 'S' && nric.charAt(0) != 'T' && nric.charAt(0) != 'F' && nric.charAt(0) != 'G') {
      return false;
    }
    try {
      // Positions one to seven must be numeric before they are parsed one by one below.
      Long.parseLong(nric.substring(1, 8));
    } catch (NumberFormatException e) {
      return false;
    }
    // Digits one to seven are weighted 2,7,6,5,4,3,2. For example, 1234567 gives
    // 2+14+18+20+20+18+14 = 106.
    int checksum_total = Integer.parseInt(nric.substring(1, 2)) * 2 + Integer.parseInt(nric.substring(2, 3)) * 7 + Integer.parseInt(nric.substring(3, 4)) * 6 + Integer.parseInt(nric.substring(4, 5)) * 5 + Integer.parseInt(nric.substring(5, 6)) * 4 + Integer.parseInt(nric.substring(6, 7)) * 3 + Integer.parseInt(nric.substring(7, 8)) * 2;
    // for NRIC starting with T and G, add 4 to total checksum
    if (nric.charAt(0) == 'T' || nric.charAt(0) == 'G') {
      checksum_total = checksum_total + 4;
    }
    // The result lies between 1 and 11. For the total of 106, 106 % 11 = 7, so the remainder is 4.
    int checksum_remainder = (11 - (checksum_total % 11));
    // This blank default is kept if no branch assigns a character, and it never equals a letter in
    // the ninth position.
    int checksum_alphabet = 0x20;
    // The S/T prefixes and the F/G prefixes each map the remainder to their own check character,
    // which must match the ninth character.
    if (nric.charAt(0) == 'T' || nric.charAt(0) == 'S') {
      if (checksum_remainder == 1) {
        checksum_alphabet = 0x41;
      } else if (checksum_remainder == 2) {
        checksum_alphabet = 0x42;
      } else if (checksum_remainder == 3) {
        checksum_alphabet = 0x43;
      } else if (checksum_remainder == 4) {
        checksum_alphabet = 0x44;
      } else if (checksum_remainder == 5) {
        checksum_alphabet = 0x45;
      } else if (checksum_remainder == 6) {
        checksum_alphabet = 0x46;
      } else if (checksum_remainder == 7) {
        checksum_alphabet = 0x47;
      } else if (checksum_remainder == 8) {
        checksum_alphabet = 0x48;
      } else if (checksum_remainder == 9) {
        checksum_alphabet = 0x49;
      } else if (checksum_remainder == 10) {
        checksum_alphabet = 0x5A;
      } else if (checksum_remainder == 11) {
        checksum_alphabet = 0x4A;
      } else {
        checksum_alphabet = 0x20;
      }
    } else if (nric.charAt(0) == 'G' || nric.charAt(0) == 'F') {
      if (checksum_remainder == 1) {
        checksum_alphabet = 0x4B;
      } else if (checksum_remainder == 2) {
        checksum_alphabet = 0x4C;
      } else if (checksum_remainder == 3) {
        checksum_alphabet = 0x4D;
      } else if (checksum_remainder == 4) {
        checksum_alphabet = 0x4E;
      } else if (checksum_remainder == 5) {
        checksum_alphabet = 0x50;
      } else if (checksum_remainder == 6) {
        checksum_alphabet = 0x51;
      } else if (checksum_remainder == 7) {
        checksum_alphabet = 0x52;
      } else if (checksum_remainder == 8) {
        checksum_alphabet = 0x54;
      } else if (checksum_remainder == 9) {
        checksum_alphabet = 0x55;
      } else if (checksum_remainder == 10) {
        checksum_alphabet = 0x57;
      } else if (checksum_remainder == 11) {
        checksum_alphabet = 0x58;
      } else {
        checksum_alphabet = 0x20;
      }
    }
    // verify alphabet with checksum
    if (nric.charAt(8) != checksum_alphabet) {
      return false;
    }
    // return true if all verifications are passed
    return true;
  }


  /**
   *  Verifies date of birth with database record
   *
   * @param  nric  the NRIC
   * @param  dob   the date of birth (YYYYMMDD)
   * @return       true if the date of birth matches the record
   */
  private boolean verifyDOB(String nric, String dob) throws Exception {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();

      try {
        statement = connection.prepareStatement(SQL_VERIFYDOB);
        statement.setString(1, nric.trim().toUpperCase());
        resultSet = statement.executeQuery();
        // No row, or a null date of birth in the row, counts as a mismatch.
        if (resultSet.next()) {
          String dbDOB = resultSet.getString("DOB");
          if (dbDOB == null) {
            return false;
          } else if (dob.trim().equals(dbDOB.trim())) {
            return true;
          } else {
            return false;
          }
        } else {
          return false;
        }
      } catch (SQLException e) {
        errorLog("verifyDOB: Error when retrieving information from MNC.MRSVTBL. (" + e.toString() + ")");
        throw new Exception("Error occurred when checking for records from database (MNC.MRSVTBL)");
      }
    } catch (Exception e) {
      errorLog("verifyDOB: Error when retrieving information from MNC.MRSVTBL. (" + e.toString() + ")");
      throw new Exception("Error occurred when checking for records from database (MNC.MRSVTBL)");
    } finally {
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (statement != null) {
          statement.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        errorLog("verifyDOB: Error when closing connection to database. (" + e.toString() + ")");
      }
    }
  }


  /**
   *  verify if country of travel is valid
   *
   * @param  countryCodes   the country codes to check
   * @return                true if all country codes are known
   * @exception  Exception  if the country list cannot be read
   */
  private boolean verifyCountryCode(String[] countryCodes) throws Exception {
    Hashtable countries = getCountries();
    for (int i = 0; i < countryCodes.length; i++) {
      // Codes are trimmed before lookup, and getCountries trims the table keys too, so padded
      // values still match.
      if (!countries.containsKey(countryCodes[i].trim())) {
        return false;
      }
    }
    return true;
  }


  /**
   *  Gets the country list as XML
   *
   * @return    The countryList value
   */
  public String getCountryList() {
    // generate message to indicate updates of travel information is only captured for this notification
    String message = "Please note that your telephone number, fax number inputs will only be captured for this trip notification purpose. To update your particulars, please go to " + URL + " self-update page after you have completed your trip notification";
    debugLog("getCountryList: ENTER");
    String xmlMessage = "";
    try {
      debugLog("getCountryList:Getting countries");
      Hashtable countries = getCountries();
      xmlMessage = "<getCountryListResult><countryList>";
      String countryCode;
      for (Enumeration keys = countries.keys(); keys.hasMoreElements(); ) {
        countryCode = (String) keys.nextElement();
        xmlMessage += "<CountryTripDurationBo>";
        xmlMessage += "<code>" + countryCode + "</code>";
        xmlMessage += "<name>" + countries.get(countryCode) + "</name>";
        xmlMessage += "</CountryTripDurationBo>";
      }
      xmlMessage += "</countryList>";
      xmlMessage += "<message>" + message + "</message>";
      xmlMessage += "</getCountryListResult>";
      debugLog("getCountryList: Exit (Successful)");
      return xmlMessage;
    } catch (Exception e) {
      debugLog("getCountryList: EXIT with Exception");
      errorLog("getCountryList: Exception occurred : " + e.toString());
      return "";
    }
  }


  /**
   *  Interface for client to submit notification
   *
   * @param  request  the request XML
   * @return          the response XML
   */
  public String notify(String request) {
    debugLog("notify: ENTER");

    // initialise variables
    String sourceID = "";
    String txnID = "";
    Hashtable hashtable = null;
    String nric = "";
    String dob = "";
    String depDate = "";
    String retDate = "";
    String contact = "";
    Vector vecCountryCode = null;
    Vector vecDuration = null;
    String[] strCountryCode = null;
    String[] strDuration = null;

    try {
      // parse String into components and store in hashtable
      try {
        hashtable = parseNotifyRequest(request);
        // the answer echoes the request inside its own element, where no XML declaration may stand
        request = request.replaceFirst("^<\\?xml\\s[^>]*>", "");
        if (hashtable == null) {
          String status0012 = formatNotifyResponse(request, "0012");
          debugNotifyEnd("0012");
          return status0012;
        }
        sourceID = (String) hashtable.get("sourceID");
        txnID = (String) hashtable.get("txnID");
        // The NRIC is trimmed and upper-cased once here, and all later lookups use this form.
        nric = ((String) hashtable.get("nric")).trim().toUpperCase();
        dob = (String) hashtable.get("dob");
        depDate = (String) hashtable.get("depDate");
        retDate = (String) hashtable.get("retDate");
        contact = (String) hashtable.get("contact");
        vecCountryCode = (Vector) hashtable.get("countryCode");
        vecDuration = (Vector) hashtable.get("duration");
        strCountryCode = new String[vecCountryCode.size()];
        for (int i = 0; i < vecCountryCode.size(); i++) {
          strCountryCode[i] = ((String) vecCountryCode.get(i)).trim().toUpperCase();
        }
        strDuration = new String[vecDuration.size()];
        for (int i = 0; i < vecDuration.size(); i++) {
          strDuration[i] = (String) vecDuration.get(i);
        }
      } catch (SAXException e) {
        debugNotifyEnd("0012");
        return formatNotifyResponse(XMLUtil.encode(request), "0012");
      }

      // log request
      try {
        // A SQLException from this step is reported as a duplicated transaction ID (0014).
        logRequest(sourceID, txnID, request);
      } catch (SQLException e) {
        String status0014 = formatNotifyResponse(request, "0014");
        errorLog("notify: Duplicated Transaction ID (" + txnID + ")");
        debugNotifyEnd("0014");
        return status0014;
      }

      // verify source ID (0001)
      if (!verifySourceID(sourceID)) {
        String status0001 = formatNotifyResponse(request, "0001");
        // The NRIC is logged as blank until it has passed verifyNric.
        logResponse(sourceID, txnID, "", status0001, "0001", "");
        debugNotifyEnd("0001");
        return status0001;
      }

      // verify Transaction ID (0002)
      if (!verifyTxnID(sourceID, txnID)) {
        String status0002 = formatNotifyResponse(request, "0002");
        logResponse(sourceID, txnID, "", status0002, "0002", "");
        debugNotifyEnd("0002");
        return status0002;
      }

      debugLog("notify: Processing ... [" + sourceID + "-" + txnID + "]");

      // verify nric (1001)
      if (!verifyNric(nric)) {
        String status1001 = formatNotifyResponse(request, "1001");
        logResponse(sourceID, txnID, "", status1001, "1001", "");
        debugNotifyEnd("1001");
        return status1001;
      }
      // verify length of contact number (0010)
      if (contact.length() > 20) {
        String status0010 = formatNotifyResponse(request, "0010");
        logResponse(sourceID, txnID, nric, status0010, "0010", "");
        debugNotifyEnd("0010");
        return status0010;
      }
      // verify DOB (0009)
      if (null == verifyDate(dob)) {
        String status0009 = formatNotifyResponse(request, "0009");
        logResponse(sourceID, txnID, nric, status0009, "0009", "");
        debugNotifyEnd("0009");
        return status0009;
      }
      // verify departure date (0007)
      Date departure = verifyDate(depDate);
      if (null == departure) {
        String status0007 = formatNotifyResponse(request, "0007");
        logResponse(sourceID, txnID, nric, status0007, "0007", "");
        debugNotifyEnd("0007");
        return status0007;
      }
      // verify return date (0008)
      Date returnDate = verifyDate(retDate);
      if (null == returnDate) {
        String status0008 = formatNotifyResponse(request, "0008");
        logResponse(sourceID, txnID, nric, status0008, "0008", "");
        debugNotifyEnd("0008");
        return status0008;
      }
      // validate return date against departure date (1008)
      if (returnDate.before(departure)) {
        String status1008 = formatNotifyResponse(request, "1008");
        logResponse(sourceID, txnID, nric, status1008, "1008", "");
        debugNotifyEnd("1008");
        return status1008;
      }
      // validate backdated date (1003)
      if (getDayDifference(departure, new Date()) > 7) {
        String status1003 = formatNotifyResponse(request, "1003");
        logResponse(sourceID, txnID, nric, status1003, "1003", "");
        debugNotifyEnd("1003");
        return status1003;
      }
      // validate future date (1006)
      if (getDayDifference(new Date(), departure) > 180) {
        String status1006 = formatNotifyResponse(request, "1006");
        logResponse(sourceID, txnID, nric, status1006, "1006", "");
        debugNotifyEnd("1006");
        return status1006;
      }
      // validate duration less than one day (1005)
      if (getDayDifference(departure, returnDate) == 1) {
        String status1005 = formatNotifyResponse(request, "1005");
        logResponse(sourceID, txnID, nric, status1005, "1005", "");
        debugNotifyEnd("1005");
        return status1005;
      }
      // validate duration more than 6 months (2001)
      if (getDayDifference(departure, returnDate) > 180) {
        String status2001 = formatNotifyResponse(request, "2001");
        logResponse(sourceID, txnID, nric, status2001, "2001", "");
        debugNotifyEnd("2001");
        return status2001;
      }
      // verify valid country (0003)
      if (!verifyCountryCode(strCountryCode)) {
        String status0003 = formatNotifyResponse(request, "0003");
        logResponse(sourceID, txnID, nric, status0003, "0003", "");
        debugNotifyEnd("0003");
        return status0003;
      }
      // verify equal number of countries and duration (0011)
      if (strCountryCode.length != strDuration.length) {
        String status0011 = formatNotifyResponse(request, "0011");
        logResponse(sourceID, txnID, nric, status0011, "0011", "");
        debugNotifyEnd("0011");
        return status0011;
      }
      // verify number of countries not more than 10 (0005)
      if (strCountryCode.length > 10) {
        String status0005 = formatNotifyResponse(request, "0005");
        logResponse(sourceID, txnID, nric, status0005, "0005", "");
        debugNotifyEnd("0005");
        return status0005;
      }
      // verify number of countries not less than 1 (0006)
      if (strCountryCode.length < 1) {
        String status0006 = formatNotifyResponse(request, "0006");
        logResponse(sourceID, txnID, nric, status0006, "0006", "");
        debugNotifyEnd("0006");
        return status0006;
      }
      // calculate duration  and validate against duration string (0004)
      int totalDays = 0;
      try {
        for (int i = 0; i < strDuration.length; i++) {
          totalDays += Integer.parseInt(strDuration[i]);
        }
        // The per-country durations must add up to the inclusive trip length. For 20240101 to
        // 20240103, durations "1" and "2" sum to 3 and pass.
        if (totalDays != getDayDifference(departure, returnDate)) {
          String status0004 = formatNotifyResponse(request, "0004");
          logResponse(sourceID, txnID, nric, status0004, "0004", "");
          debugNotifyEnd("0004");
          return status0004;
        }
      } catch (NumberFormatException e) {
        String status0013 = formatNotifyResponse(request, "0013");
        logResponse(sourceID, txnID, nric, status0013, "0013", "");
        debugNotifyEnd("0013");
        return status0013;
      }

      // verify record exists in source database (1002)
      String[] records = checkRecords(nric);
      // Null means there is no record, or the prefix is not S or T.
      if (records == null) {
        String status1002 = formatNotifyResponse(request, "1002");
        logResponse(sourceID, txnID, nric, status1002, "1002", "");
        debugNotifyEnd("1002");
        return status1002;
      }
      // verify date of birth with database (1007)
      if (!verifyDOB(nric, dob)) {
        String status1007 = formatNotifyResponse(request, "1007");
        logResponse(sourceID, txnID, nric, status1007, "1007", "");
        debugNotifyEnd("1007");
        return status1007;
      }
      // verify that the trip does not clash with a previous notification (1009)
      if (!checkTripClash(nric, records, departure, returnDate)) {
        String status1009 = formatNotifyResponse(request, "1009");
        logResponse(sourceID, txnID, nric, status1009, "1009", "");
        debugNotifyEnd("1009");
        return status1009;
      }

      // verify trip is not under ECS control (2002)
      if (isECSControlled(nric, depDate, retDate)) {
        String[] strECSPhoneNum = getECSPhoneNumbers(nric);
        String strECSMessage = "";

        // When the NRIC is ECS controlled but the unit has no phone numbers, no branch here
        // returns. The trip then continues to submission as normal.
        if (strECSPhoneNum != null) {
          if (!(strECSPhoneNum[0].equals(""))) {

            strECSMessage = strECSMessage + " Please call your unit ops room at " + strECSPhoneNum[0] + " during office hour";

            if (!(strECSPhoneNum[1].equals(""))) {
              strECSMessage = strECSMessage + " or " + strECSPhoneNum[1] + " after office hour.";
            } else {
              strECSMessage = strECSMessage + ".";
            }

            String status2002 = formatNotifyResponse(request, "2002", getStatusMessage("2002") + strECSMessage);
            logResponse(sourceID, txnID, nric, status2002, "2002", "");
            debugNotifyEnd("2002");
            return status2002;

          } else if (!(strECSPhoneNum[1].equals(""))) {

            strECSMessage = strECSMessage + " Please call your unit ops room at " + strECSPhoneNum[1] + " after office hour.";

            String status2002 = formatNotifyResponse(request, "2002", getStatusMessage("2002") + strECSMessage);
            logResponse(sourceID, txnID, nric, status2002, "2002", "");
            debugNotifyEnd("2002");
            return status2002;
          }

        }
      }
      // generate acknowledgement code
      String ackCode = generateAckCode(nric);

      // after all verifications, submit notification
      if (submitNotification(nric, depDate, retDate, contact, strCountryCode, strDuration, ackCode, getNoftType(sourceID))) {
        String status0000 = formatNotifyResponse(request, "0000", ackCode);
        logResponse(sourceID, txnID, nric, status0000, "0000", ackCode);
        debugNotifyEnd("0000");
        return status0000;
      } else {
        String status3001 = formatNotifyResponse(request, "3001");
        logResponse(sourceID, txnID, nric, status3001, "3001", "");
        debugNotifyEnd("3001");
        return status3001;
      }
      // catch any unexpected exceptions
    } catch (Exception e) {
      String status3001 = formatNotifyResponse(request, "3001");
      debugNotifyEnd("3001");
      return status3001;
    }
  }


  /**
   *  Method to report END of procesing (EXIT) on debug console for notify()
   *
   * @param  status  the notification status
   */
  private void debugNotifyEnd(String status) {
    debugLog("notify: EXIT (notification status:" + status + ")");
  }


  /**
   *  verify if the NRIC is ECS controlled within the given dates
   *
   * @param  nric            the NRIC
   * @param  dateFrom        departure date (YYYYMMDD)
   * @param  dateTo          return date (YYYYMMDD)
   * @return                 true if a matching ECS record exists
   * @exception  Exception   if the database check fails
   */

  private boolean isECSControlled(String nric, String dateFrom, String dateTo) throws Exception {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      statement = connection.prepareStatement(SQL_ISECSCONTROLLED);
      statement.setString(1, nric);
      statement.setString(2, dateFrom);
      statement.setString(3, dateTo);
      resultSet = statement.executeQuery();
      if (resultSet.next()) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      errorLog("IsECSControled: Error when retrieving information from MNC.ECSTBL. (" + e.toString() + ")");
      throw new Exception("Error occurred when checking for records from database (MNC.ECSTBL)");
    } finally {
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (statement != null) {
          statement.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        errorLog("IsECSControled: Error when closing connection to database. (" + e.toString() + ")");
      }
    }

  }


  // returns office-hour and after-office-hour numbers of the unit ops room, or null if both are empty
  private String[] getECSPhoneNumbers(String nric) throws Exception {
    String[] strECSPhoneNumber = null;
    String strOHTelNo = "";
    String strNOHTelNo = "";

    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      statement = connection.prepareStatement(SQL_GETECSPHONENUMBERS);
      statement.setString(1, nric);
      resultSet = statement.executeQuery();

      if (resultSet.next()) {

        strOHTelNo = resultSet.getString("OFF_HR_TEL_NO");
        strNOHTelNo = resultSet.getString("NON_OFF_HR_TEL_NO");

        if (strOHTelNo == null) {
          strOHTelNo = "";
        }

        if (strNOHTelNo == null) {
          strNOHTelNo = "";
        }
      }

      strECSPhoneNumber = new String[2];
      strECSPhoneNumber[0] = strOHTelNo;
      strECSPhoneNumber[1] = strNOHTelNo;

      // Null tells notify that the unit has no phone number to quote.
      if (strECSPhoneNumber[0].equals("") && strECSPhoneNumber[1].equals("")) {

        strECSPhoneNumber = null;
      }

      return strECSPhoneNumber;

    } catch (Exception e) {
      errorLog("IsECSControled: Error when retrieving information from MNC.ECSTBL. (" + e.toString() + ")");
      throw new Exception("Error occurred when checking for records from database (MNC.ECSTBL)");
    } finally {
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (statement != null) {
          statement.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        errorLog("IsECSControled: Error when closing connection to database. (" + e.toString() + ")");
      }
    }
  }


  /**
   *  generate response xml
   *
   * @param  request  the request XML
   * @param  status   the status code
   * @return          The notifyResult value
   */
  private String formatNotifyResponse(String request, String status) {
    return formatNotifyResponse(request, status, getStatusMessage(status));
  }


  /**
   *  generate response xml with a custom info message, or the
   *  acknowledgement code for status 0000
   *
   * @param  request  the request XML
   * @param  status   the status code
   * @param  strEnd   info message, or acknowledgement code for status 0000
   * @return          The notifyResult value
   */
  private String formatNotifyResponse(String request, String status, String strEnd) {
    String xml = "";
    // The request is echoed inside the response element as notify passes it: escaped when it
    // is not well-formed XML.
    xml += "<notifyResult>" + request + "";
    xml += "<status>" + status + "</status>";
    // For status 0000, strEnd carries the acknowledgement code, and the info message is always
    // MSG0000.
    if (status.equals("0000")) {
      xml += "<ackCode>" + strEnd + "</ackCode>";
      xml += "<infoMsg>" + getStatusMessage("0000") + "</infoMsg>";

    } else {
      xml += "<infoMsg>" + strEnd + "</infoMsg>";
    }
    xml += "</notifyResult>";
    return xml;
  }


  /**
   *  verify SourceID against valid sources
   *
   * @param  sourceID  the source ID
   * @return           true if the source ID is valid
   */
  private boolean verifySourceID(String sourceID) {
    Vector validSources = getValidSources();
    if (validSources.contains(sourceID)) {
      return true;
    } else {
      return false;
    }
  }


  /**
   *  gets the notification type from the source ID
   *
   * @param  sourceID  the source ID
   * @return           The noftType value
   */
  private String getNoftType(String sourceID) {
    if (SOURCENOTFTYPE == null) {
      getValidSources();
    }
    String noftType = (String) SOURCENOTFTYPE.get(sourceID);
    if (noftType == null) {
      // A source without a mapped type gets notification type W.
      return "W";
    } else {
      return noftType;
    }
  }


  /**
   *  gets the number of days between two dates, both inclusive
   *
   * @param  startDate  the start date
   * @param  endDate    the end date
   * @return            The dayDifference value
   */
  private int getDayDifference(Date startDate, Date endDate) {

    // The +1 makes both ends count, so a start and end on the same day give 1. If getDiff returns
    // 2 for 20240101 to 20240103, the result is 3. Every threshold in notify is measured with this
    // inclusive count.
    return DateUtil.getDiff(1, startDate, endDate) + 1;
  }


  /**
   *  verify length of transaction ID
   *
   * @param  sourceID  the source ID
   * @param  txnID     the transaction ID
   * @return           true if the transaction ID is valid
   */
  private boolean verifyTxnID(String sourceID, String txnID) {
    // The transaction ID must be exactly 20 characters, not just at most 20.
    if (txnID.length() != MNCBizMgr.MAXTXNIDLENGTH) {
      return false;
    } else {
      return true;
    }
  }


  /**
   *  generate a random string from acknowledgement code specified
   *
   * @param  length              length of the string
   * @param  acknowledgeCodeSet  characters to choose from
   * @return                     the random string
   */
  private String generateRandomString(int length, String acknowledgeCodeSet) {
    String number = "";
    SecureRandom random = new SecureRandom();

    for (int i = 0; i < length; i++) {
      // nextInt is bounded by the set length, so index+1 never passes the end of the set.
      int index = random.nextInt(acknowledgeCodeSet.length());
      number += acknowledgeCodeSet.substring(index, index + 1);
    }

    return number;
  }


  /**
   *  generate acknowledgment codes to check for duplicate acknowledgement
   *  codes in MTRIPTBL
   *
   * @param  nric           the NRIC
   * @return                an acknowledgement code not yet used for the NRIC
   * @exception  Exception  if the database check fails
   */
  private String generateAckCode(String nric) throws Exception {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    String ackCode = null;

    try {
      connection = getConnection();
      // A fresh 4-digit code is drawn until no trip row for this NRIC already uses it. ACKCODESET
      // allows 10000 codes per NRIC.
      while (ackCode == null) {
        ackCode = generateRandomString(4, MNCBizMgr.ACKCODESET);
        // A new statement is prepared on each attempt; a used one is closed before the next, the
        // last one in finally.
        statement = connection.prepareStatement(MNCBizMgr.SQL_GENERATEACKCODE);
        statement.setString(1, nric);
        statement.setString(2, ackCode);
        resultSet = statement.executeQuery();
        if (resultSet.next()) {
          ackCode = null;
          resultSet.close();
          statement.close();
        }
      }
      return ackCode;
    } catch (Exception e) {
      errorLog("generateAckCode: Error when retrieving information from MNC.MTRIPTBL. (" + e.toString() + ")");
      throw new Exception("Error occurred when checking for records from database (MNC.MTRIPTBL)");
    } finally {
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (statement != null) {
          statement.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        errorLog("generateAckCode: Error when closing connection to database. (" + e.toString() + ")");
      }
    }
  }


  /**
   *  gets the countries from the database, keyed by country code
   *
   * @return                The countries value
   * @exception  Exception  if the countries cannot be read
   */
  private Hashtable getCountries() throws Exception {
    Hashtable result = new Hashtable();
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      try {
        statement = connection.prepareStatement(SQL_GETCOUNTRIES);
        resultSet = statement.executeQuery();
        debugLog("getCountryList: Getting countries sql");
        while (resultSet.next()) {
          result.put((resultSet.getString("CTRY_CODE")).trim(), resultSet.getString("CTRY_DESC"));
        }
      } catch (SQLException e) {
        errorLog("getCountries: Error when retrieving information from MCTRYTBL. (" + e.toString() + ")");
        throw new Exception("Error occurred when getting country list from database");
      }
    } catch (Exception e) {
      errorLog("getCountries: Error when retrieving information from MCTRYTBL. (" + e.toString() + ")");
      throw new Exception("Error occurred when getting country list from database");
    } finally {
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (statement != null) {
          statement.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        errorLog("getCountries: Error when closing connection to database. (" + e.toString() + ")");
      }
    }
    return result;
  }


  /**
   *  parses request string into a notification hastable with components
   *  separated
   *
   * @param  xml               the request XML
   * @return                   the components, or null if the request cannot be read
   * @exception  SAXException  if the request is not well-formed
   */
  private Hashtable parseNotifyRequest(String xml) throws SAXException {
    // initialise variables
    Hashtable hashtable = new Hashtable();

    // read from stream
    byte[] bytes = xml.getBytes();
    ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
    InputSource source = new InputSource(stream);

    // factory to built DOM
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities from the request
    try {
      // External entities and DTDs are switched off before parsing. If the parser does not support
      // one of these features, the failure is only logged and parsing goes ahead.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException e) {
      errorLog(e.getClass() + "-" + e.toString());
    }
    try {
      Element root = factory.newDocumentBuilder().parse(source).getDocumentElement();

      // add element to envelope and iterate

      hashtable.put("sourceID", root.getElementsByTagName("sourceID").item(0).getFirstChild().getNodeValue());
      hashtable.put("txnID", root.getElementsByTagName("txnID").item(0).getFirstChild().getNodeValue());
      hashtable.put("nric", root.getElementsByTagName("nric").item(0).getFirstChild().getNodeValue());
      hashtable.put("dob", root.getElementsByTagName("dob").item(0).getFirstChild().getNodeValue());
      hashtable.put("depDate", root.getElementsByTagName("depDate").item(0).getFirstChild().getNodeValue());
      hashtable.put("retDate", root.getElementsByTagName("retDate").item(0).getFirstChild().getNodeValue());
      hashtable.put("contact", root.getElementsByTagName("contact").item(0).getFirstChild().getNodeValue());

      NodeList codeList = root.getElementsByTagName("countryCode");
      NodeList durationList = root.getElementsByTagName("duration");

      Vector vecCountryCode = new Vector();
      Vector vecDuration = new Vector();

      for (int i = 0; i < codeList.getLength(); i++) {
        vecCountryCode.add(codeList.item(i).getFirstChild().getNodeValue());
        // Durations are read by the same index as the country codes. A code without a matching
        // duration element causes a NullPointerException, so the request is answered with 0012.
        vecDuration.add(durationList.item(i).getFirstChild().getNodeValue());
      }

      hashtable.put("countryCode", vecCountryCode);
      hashtable.put("duration", vecDuration);
      return hashtable;
    } catch (ParserConfigurationException e) {
      errorLog(e.getClass() + "-" + e.toString());
      return null;
    } catch (IOException e) {
      errorLog(e.getClass() + "-" + e.toString());
      return null;
    } catch (NullPointerException e) {
      errorLog(e.getClass() + "-" + e.toString());
      return null;
    }
  }


  /**
   *  if debug mode is on (true) print log message to output console
   *
   * @param  message  the message
   */
  private void debugLog(String message) {
    // DEBUG is a compile-time constant, so console output is fixed at build time. The logger
    // receives the message either way.
    if (DEBUG) {
      System.out.println("mncWebservice: " + message);
    }
    if (null != myLogger) {
      myLogger.debug(message);
    }
  }


  /**
   *  logs an error message through debugLog
   *
   * @param  message  the message
   */
  private void errorLog(String message) {
    // Errors are only written through debugLog, at debug level.
    debugLog(message);
  }


  /*        Database related operations       */

  /**
   *  gets a connection from the data source
   *
   * @return                The connection value
   * @exception  Exception  if the lookup or connection fails
   */
  private Connection getConnection() throws Exception {
    Connection conn = null;
    DataSource ds = null;

    Context context = new InitialContext();
    // The data source is looked up on every call. The naming context is closed once the connection
    // has been obtained.
    ds = (DataSource) context.lookup(MNCBizMgr.DBDATASOURCE);
    conn = ds.getConnection();
    context.close();
    return conn;
  }


  /**
   *  get matching records from source database
   *
   * @param  nric           the NRIC
   * @return                the units found, or null if there is no record
   * @exception  Exception  if the database check fails
   */
  private String[] checkRecords(String nric) throws Exception {
    String[] result = null; // unit found
    Connection con = null;
    CallableStatement cs = null;
    try {
      con = getConnection();
      cs = con.prepareCall(SQL_CALLVERIFYNRIC);
      // The stored procedure receives only the seven digits, without the prefix letter or the
      // check letter.
      cs.setString(1, nric.substring(1, 8));
      int militaryStatusType;
      if (nric.charAt(0) == 'S') {
        militaryStatusType = 1;
      } else if (nric.charAt(0) == 'T') {
        militaryStatusType = 2;
      } else {
        // Only S and T prefixes are looked up. Any other prefix returns null, which notify reports
        // as 1002.
        return result; // null
      }
      cs.setInt(2, 5);
      cs.registerOutParameter(3, Types.INTEGER); // error code
      cs.registerOutParameter(4, Types.INTEGER); // error severity
      cs.registerOutParameter(5, Types.INTEGER); // error offset
      cs.registerOutParameter(6, Types.VARCHAR); // error message
      cs.registerOutParameter(7, Types.VARCHAR); // unit
      cs.registerOutParameter(8, Types.VARCHAR); // person status
      cs.registerOutParameter(9, Types.INTEGER); // record count

      cs.executeUpdate();

      int errorCode = cs.getInt(3);
      int severity = cs.getInt(4);
      int offset = cs.getInt(5);
      String errorMessage = cs.getString(6);
      String unit = cs.getString(7);
      String personStatus = cs.getString(8);
      int recordCount = cs.getInt(9);

      // EXISTS = 1
      if (errorCode == 1) {
        result = new String[recordCount];
        if (recordCount > 0) {
          // The units come back as one comma-separated string. Exactly recordCount tokens are
          // taken from it.
          StringTokenizer st = new StringTokenizer(unit, ",");
          for (int i = 0; i < recordCount; i++) {
            result[i] = st.nextToken();
          }
        }
      }
    } catch (Exception e) {
      errorLog("checkRecords: Error when retrieving information from mnc_verify_nric_wrap. (" + e.toString() + ")");
      throw new Exception("Error occurred when checking for records from database (mnc_verify_nric_wrap)");
    } finally {
      try {
        if (cs != null) {
          cs.close();
        }
        if (con != null) {
          con.close();
        }
      } catch (SQLException e) {
        errorLog("checkRecords: Error when closing connection to database. (" + e.toString() + ")");
      }
    }
    return result;
  }


  /**
   *  submits the notification and updates its notification type
   *
   * @param  nric           the NRIC
   * @param  depDate        departure date (YYYYMMDD)
   * @param  retDate        return date (YYYYMMDD)
   * @param  contact        contact number
   * @param  countryCode    country codes
   * @param  duration       durations per country
   * @param  ackCode        acknowledgement code
   * @param  noftType       notification type
   * @return                true if the notification was submitted
   * @exception  Exception  if the submission fails
   */
  private boolean submitNotification(String nric, String depDate, String retDate, String contact, String[] countryCode, String[] duration, String ackCode, String noftType) throws Exception {

    Connection connection = null;
    CallableStatement callableStatement = null;
    PreparedStatement updateStatement = null;

    boolean result = false;
    try {
      connection = getConnection();
      try {
        // The procedure takes exactly ten country/duration slots, and unused slots are sent as
        // empty strings. This relies on notify having already limited the list to 10 entries.
        String[] paddedCountryCode = new String[10];
        String[] paddedDuration = new String[10];
        for (int i = 0; i < 10; i++) {
          if (countryCode.length > i) {
            paddedCountryCode[i] = countryCode[i];
            paddedDuration[i] = duration[i];
          } else {
            paddedCountryCode[i] = "";
            paddedDuration[i] = "";
          }
        }
        callableStatement = connection.prepareCall(SQL_CALLADDNOTIF);
        callableStatement.setString(1, nric.substring(1, 8));
        callableStatement.setString(2, depDate);
        callableStatement.setString(3, retDate);
        callableStatement.setString(4, ackCode);
        // The number of real entries is passed as text, so the procedure can tell filled slots
        // from padding.
        callableStatement.setString(5, Integer.toString(countryCode.length));
        callableStatement.setString(6, paddedCountryCode[0]);
        callableStatement.setString(7, paddedCountryCode[1]);
        callableStatement.setString(8, paddedCountryCode[2]);
        callableStatement.setString(9, paddedCountryCode[3]);
        callableStatement.setString(10, paddedCountryCode[4]);
        callableStatement.setString(11, paddedCountryCode[5]);
        callableStatement.setString(12, paddedCountryCode[6]);
        callableStatement.setString(13, paddedCountryCode[7]);
        callableStatement.setString(14, paddedCountryCode[8]);
        callableStatement.setString(15, paddedCountryCode[9]);
        callableStatement.setString(16, paddedDuration[0]);
        callableStatement.setString(17, paddedDuration[1]);
        callableStatement.setString(18, paddedDuration[2]);
        callableStatement.setString(19, paddedDuration[3]);
        callableStatement.setString(20, paddedDuration[4]);
        callableStatement.setString(21, paddedDuration[5]);
        callableStatement.setString(22, paddedDuration[6]);
        callableStatement.setString(23, paddedDuration[7]);
        callableStatement.setString(24, paddedDuration[8]);
        callableStatement.setString(25, paddedDuration[9]);
        callableStatement.setString(26, contact);
        callableStatement.setString(27, "A");
        callableStatement.registerOutParameter(28, Types.INTEGER); // update flag
        callableStatement.registerOutParameter(29, Types.INTEGER); // error flag

        callableStatement.executeUpdate();

        int updateFlag = callableStatement.getInt(28);
        int errorFlag = callableStatement.getInt(29);

        // Only an error flag of 0 together with an update flag of 1 counts as a submission. An
        // error flag of 0 with any other update flag returns false, which notify answers with
        // 3001.
        if (errorFlag == 0) {
          if (updateFlag == 1) {
            try {
              updateStatement = connection.prepareStatement(MNCBizMgr.SQL_UPDATENOTFTYPE);
              updateStatement.setString(1, noftType);
              updateStatement.setString(2, nric);
              updateStatement.setString(3, ackCode);
              // The notification type is written after the procedure has inserted the trip,
              // matched by the full NRIC and the acknowledgement code. A zero row count is only
              // logged, and the call still returns true.
              if (updateStatement.executeUpdate() < 1) {
                errorLog("submitNotification: Notification type not updated in MNC.MTRIPTBL");
              }
              result = true;
            } catch (SQLException e) {
              errorLog("submitNotification: Error when updating MNC.MTRIPTBL on notification type . (" + e.toString() + ")");
              throw new Exception("Error occurred when updating notification type (MNC.MTRIPTBL)");
            }
          } else {
            errorLog("submitNotification: Update flag not raised when submitting notification to mnc_add_or_amend_notification.");
          }
        } else {
          errorLog("submitNotification: Error flag raised when submitting notification to mnc_add_or_amend_notification.");
          throw new Exception("Error occurred when submitting notification to database (mnc_add_or_amend_notification)");
        }
      } catch (SQLException e) {
        errorLog("submitNotification: Error when submitting notification to mnc_add_or_amend_notification. (" + e.toString() + ")");
        throw new Exception("Error occurred when submitting notification to database (mnc_add_or_amend_notification)");
      }
    } catch (Exception e) {
      errorLog("submitNotification: Error when submitting notification to mnc_add_or_amend_notification. (" + e.toString() + ")");
      throw new Exception("Error occurred when submitting notification to database (mnc_add_or_amend_notification)");
    } finally {
      try {
        if (callableStatement != null) {
          callableStatement.close();
        }
        if (updateStatement != null) {
          updateStatement.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        errorLog("submitNotification: Error when closing connection to database. (" + e.toString() + ")");
      }
    }
    return result;
  }


  /**
   *  Verify that the trip does not overlap a previous notification
   *
   * @param  nric           the NRIC
   * @param  units          units to look up previous notifications for
   * @param  dateFrom       departure date
   * @param  dateTo         return date
   * @return                false if the trip clashes with a previous notification
   * @exception  Exception  if the database check fails
   */
  private boolean checkTripClash(String nric, String[] units, Date dateFrom, Date dateTo) throws Exception {
    Connection connection = null;
    CallableStatement callableStatement = null;

    try {
      connection = getConnection();
      for (int i = 0; i < units.length; i++) {
        // A call is prepared for each entry of the passed array. Entries are processed in order,
        // and the first clash returns false.
        if (callableStatement != null) {
          callableStatement.close();
        }
        callableStatement = connection.prepareCall(SQL_CALLGETPREVIOUS);
        callableStatement.setString(1, nric.substring(1, 8));
        callableStatement.setString(2, units[i]);
        callableStatement.setString(3, "");
        callableStatement.setString(4, "A");
        callableStatement.registerOutParameter(5, Types.VARCHAR); // prevDTE_start
        callableStatement.registerOutParameter(6, Types.VARCHAR); // prevDTE_END
        callableStatement.registerOutParameter(7, Types.VARCHAR); // prevUNIT
        callableStatement.registerOutParameter(8, Types.INTEGER); // error code
        callableStatement.registerOutParameter(9, Types.INTEGER); // error type

        callableStatement.executeUpdate();

        // A missing or malformed previous date comes back as null, and that entry is then skipped
        // in the overlap test.
        Date prevDate_Start = verifyDate(callableStatement.getString(5));
        Date prevDate_End = verifyDate(callableStatement.getString(6));
        int error_code = callableStatement.getInt(8);
        callableStatement.getInt(9);

        // A non-zero error code stops the whole check. The outer catch rethrows it, so notify
        // answers 3001.
        if (error_code != 0) {
          throw new Exception("Error occurred when checking for records from database (mnc_get_previous_notification)");
        } else {
          if (prevDate_Start != null && prevDate_End != null) {
            // Since && binds tighter than ||, this is three alternatives, each using inclusive day
            // counts where 1 means the same day. The first is a departure on the previous start
            // date. The second is a departure after the previous start but before the previous
            // end. The third is a departure before the previous start with a return after it. For
            // example, previous 20240105-20240110 and a new departure of 20240108 gives counts 4
            // and 3, which is a clash.
            if (getDayDifference(prevDate_Start, dateFrom) == 1 || getDayDifference(prevDate_Start, dateFrom) > 1 && getDayDifference(dateFrom, prevDate_End) > 1 || getDayDifference(prevDate_Start, dateFrom) < 1 && getDayDifference(prevDate_Start, dateTo) > 1) {
              return false;
            }
          }
        }
      }
      return true;
    } catch (Exception e) {
      errorLog("checkTripClash: Error when retrieving information from mnc_get_previous_notification. (" + e.toString() + ")");
      throw new Exception("Error occurred when checking for records from database (mnc_get_previous_notification)");
    } finally {
      try {
        if (callableStatement != null) {
          callableStatement.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        errorLog("checkTripClash: Error when closing connection to database. (" + e.toString() + ")");
      }
    }
  }


  /**
   *  log all requests received
   *
   * @param  sourceID  the source ID
   * @param  txnID     the transaction ID
   * @param  request   the request XML
   */
  private void logRequest(String sourceID, String txnID, String request) throws Exception {
    myLogger.info("logRequest: Record attributes updated. sourceID:" + sourceID + ", txnID:" + txnID + ", request:" + request);
    return;
  }


  /**
   *  log all responses sent for monitoring
   *
   * @param  sourceID    the source ID
   * @param  txnID       the transaction ID
   * @param  nric        the NRIC
   * @param  response    the response XML
   * @param  statusCode  the status code
   * @param  ackCode     the acknowledgement code
   */
  private void logResponse(String sourceID, String txnID, String nric, String response, String statusCode, String ackCode) throws Exception {
    myLogger.info("logResponse: Record attrubutes updated. sourceID:" + sourceID + ", txnID:" + txnID + ", nric:" + nric + ", response:" + response + ", statusCode:" + statusCode + ", ackCode:" + ackCode);
    return;
  }
}
