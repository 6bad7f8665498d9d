/*
 * Serves two XML requests through a remote ClientBusinessDelegate, located with JNDI settings read
 * from MncBtConfig. getCountryList turns the delegate's country code/name map into country XML.
 * notifyTrip parses a trip-notification XML, then runs checks in a fixed order: local field checks
 * first, then remote identity and trip checks, and finally addNewTrip; the first check that fails
 * decides the reply. Every reply is XML built by Mapper, with a status made of the STATUS_CODE
 * setting followed by a configured code, and a message built by getMessage. Nothing is kept per
 * request; the only static field is the shared instance.
 */
package com.telnovan.mncbt.bm;

import com.gdis.enson.ejb.common.CBLException;
import com.gdis.enson.ejb.common.ClientBusinessDelegate;
import com.gdis.enson.ejb.common.TripDetailVO;
import com.telnovan.mncbt.MncBtConstants;
import com.telnovan.mncbt.logger.MncBtLogger;
import com.telnovan.mncbt.mapper.Mapper;
import com.telnovan.mncbt.mapper.country.bo.CountryCodeName;
import com.telnovan.mncbt.mapper.notify.NotifyMapper;
import com.telnovan.mncbt.mapper.notify.bo.CountryTripDurationBo;
import com.telnovan.mncbt.mapper.notify.bo.NotifyNewTripBo;
import com.telnovan.mncbt.mapper.notify.bo.NotifyResult;
import com.telnovan.mncbt.properties.MncBtConfig;
import com.telnovan.util.DateUtil;
import com.telnovan.util.NRICChecker;
import com.telnovan.util.NumberUtil;
import com.telnovan.util.StringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Every public method returns a finished XML string, even on failure, so callers never see an
 * exception from these methods.
 */
public class MncBtBizMgr {
	/**
	 * Shared instance, created by the first getInstance call and returned by every later call.
	 */
	private static MncBtBizMgr mncBtBizMgr = null;

	/**
	 * Checks for null and creates on first use without any locking, so callers share one instance
	 * once it is set.
	 */
	public static MncBtBizMgr getInstance() {
		if (mncBtBizMgr == null) {
			mncBtBizMgr = new MncBtBizMgr();
		}
		return mncBtBizMgr;
	}

	/**
	 * Both JNDI settings are read again from MncBtConfig on each call, so a config change applies
	 * to the next delegate lookup.
	 */
	private String getMncJndiUrl() {
		return MncBtConfig.getInstance().get(MncBtConstants.MINDEF_MNC_JNDI_URL);
	}

	private String getMncJndiFactory() {
		return MncBtConfig.getInstance().get(MncBtConstants.MINDEF_MNC_JNDI_FACTORY);
	}

	/**
	 * Looked up again on every call. A full successful notifyTrip asks for a delegate five times:
	 * for the country check, login, previous trip, verifyTrip and addNewTrip.
	 */
	private ClientBusinessDelegate getClientBusinessDelegate() throws Exception {
		return ClientBusinessDelegate.getInstance(getMncJndiFactory(), getMncJndiUrl());
	}

	/**
	 * Each map entry becomes a CountryCodeName holding the key as the code and the value as the
	 * name, in the map's iteration order. The list is then passed to Mapper.convertCountryXml with
	 * a success status and an empty message.
	 */
	public String getCountryList() {
		ArrayList countryList = new ArrayList();
		try {
			ClientBusinessDelegate delegate = getClientBusinessDelegate();
			// The literal arguments "B" and "M" are passed unchanged to every delegate call in
			// this class.
			HashMap result = delegate.getCountryCodeNameMap("B", "M");
			Iterator iterator = result.keySet().iterator();
			while (iterator.hasNext()) {
				// Both strings are reset for each key, so a null key or null value becomes an
				// empty string rather than reusing the previous entry's text.
				String countryCode = "";
				String countryName = "";
				Object obj = iterator.next();
				if (obj != null) {
					countryCode = obj.toString();
				}
				// The name is looked up with the key's string form, not with the key object
				// itself; if no entry matches that string, the name stays empty.
				obj = result.get(countryCode);
				if (obj != null) {
					countryName = obj.toString();
				}
				CountryCodeName countryCodeName = new CountryCodeName();
				countryCodeName.setCountryCode(countryCode);
				countryCodeName.setCountryName(countryName);
				countryList.add(countryCodeName);
			}
			// The status is two config values joined with nothing between them. For example, if
			// STATUS_CODE holds P and SUCESSFUL_COUNTRY holds Q, the status is PQ.
			return Mapper.convertCountryXml(countryList,
					new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(
							MncBtConfig.getInstance().get(MncBtConstants.SUCESSFUL_COUNTRY)).toString(), "");
		} catch (CBLException cblExp) {
			// Both failure paths still return XML with whatever entries were added before the
			// failure. The message is the raw SERVICE_NOT_AVAILABLE config value, without the
			// getMessage placeholder filling that notifyTrip uses.
			cblExp.printStackTrace();
			MncBtLogger.getLogger().error("CBLException In MNC Application", cblExp);
			return Mapper.convertCountryXml(countryList,
					new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(
							MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString(), 
							MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE));
		} catch (Exception excep) {
			excep.printStackTrace();
			MncBtLogger.getLogger().error("Exception", excep);
			return Mapper.convertCountryXml(countryList,
					new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(
							MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString(),
							MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE));
				
		}
	}

	/**
	 * load must run before getNotifyNewTripBo, because the mapper only holds the parsed request
	 * after loading. Each parse failure is logged here and rethrown, so notifyTrip's own catch
	 * blocks turn it into a SERVICE_NOT_AVAILABLE reply.
	 */
	private NotifyNewTripBo parseNotifyRequest(String xml) throws SAXParseException, SAXException, IOException {
		NotifyNewTripBo mncNewTripBo = null;
		try {
			NotifyMapper mapper = new NotifyMapper(xml);
			mapper.load();
			mncNewTripBo = mapper.getNotifyNewTripBo();
		} catch (SAXParseException exp) {
			exp.printStackTrace();
			MncBtLogger.getLogger().error("SAXParseException", exp);
			throw exp;
		} catch (SAXException exp) {
			exp.printStackTrace();
			MncBtLogger.getLogger().error("SAXException", exp);
			throw exp;
		} catch (IOException exp) {
			exp.printStackTrace();
			MncBtLogger.getLogger().error("IOException", exp);
			throw exp;
		}
		return mncNewTripBo;
	}

	/**
	 * Looks up twice: callers pass the value of a status setting, and that value is then used as
	 * the key of the message template. In the template, every [URL] is replaced with the URL
	 * setting and every [CALL_CENTER_NO] with the CALL_CENTER_NO setting. For example, if
	 * MAINTENANCE holds M1 and setting M1 is "See [URL]", the result is "See " followed by the
	 * configured URL.
	 */
	private String getMessage(String status) {
		String callCenterNo = MncBtConfig.getInstance().get(MncBtConstants.CALL_CENTER_NO);
		String url = MncBtConfig.getInstance().get(MncBtConstants.URL);
		return StringUtil.replaceAll(StringUtil.replaceAll(MncBtConfig.getInstance().get(status), "[URL]", url),
				"[CALL_CENTER_NO]", callCenterNo);
	}

	/**
	 * Each failing check sets the same three fields: the status (STATUS_CODE prefix plus the
	 * check's code), a getMessage text for that code, and an empty ack code. Only the success path
	 * returns a non-empty ack code. The checks run in a fixed order and the first failure returns,
	 * so reordering them changes which error a request with several faults receives.
	 */
	public String notifyTrip(String xml) {
		NotifyResult notifyResult = new NotifyResult();
		try {
			NotifyNewTripBo mncNewTripBo = parseNotifyRequest(xml);
			// The parsed request is stored before any check, so every reply built after a
			// successful parse carries it back to Mapper.
			notifyResult.setNotifyNewTripBo(mncNewTripBo);
			// Maintenance is checked before any field, so while the flag is exactly "Y" every
			// parsed request is turned away. A missing flag makes equals throw, and the generic
			// catch then answers SERVICE_NOT_AVAILABLE.
			if (MncBtConfig.getInstance().get(MncBtConstants.MAINTENANCE_FLAG).equals("Y")) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.MAINTENANCE)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.MAINTENANCE)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isValidSource(StringUtil.deNull(mncNewTripBo.getSourceId()))) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.INVALID_SOURCE_ID)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.INVALID_SOURCE_ID)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isValidDate(StringUtil.deNull(mncNewTripBo.getDob()))) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.INVALID_DOB)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.INVALID_DOB)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isValidDate(StringUtil.deNull(mncNewTripBo.getRetDate()))) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.INVALID_RET_DATE)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.INVALID_RET_DATE)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isValidDate(StringUtil.deNull(mncNewTripBo.getDepDate()))) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.INVALID_DEP_DATE)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.INVALID_DEP_DATE)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isValidCountries(mncNewTripBo.getCountryDuration())) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.INVALID_COUNTRY_CODE)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.INVALID_COUNTRY_CODE)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (mncNewTripBo.getCountryDuration().size() > Integer.parseInt(MncBtConfig.getInstance().get(MncBtConstants.MAX_TRIP))) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.MAX_10_COUNTRY)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.MAX_10_COUNTRY)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isContactValid(StringUtil.deNull(mncNewTripBo.getContact()))) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.INVALID_CONTACT)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.INVALID_CONTACT)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isDurationNumeric(mncNewTripBo.getCountryDuration())) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.INVALID_CONTACT)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.INVALID_CONTACT)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else if (!isDurationValid(StringUtil.deNull(mncNewTripBo.getDepDate()), StringUtil.deNull(mncNewTripBo.getRetDate()), mncNewTripBo.getCountryDuration())) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.TRIP_DURATION_DOES_NOT_TALLY)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.TRIP_DURATION_DOES_NOT_TALLY)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			}
			// Check for valid NRIC and DOB
			else if (!NRICChecker.validateNric(mncNewTripBo.getNric())) {
				notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_INVALID_NRIC)).toString());
				notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_INVALID_NRIC)));
				notifyResult.setAckCode("");
				return Mapper.convertNotifyResultXml(notifyResult);
			} else {
				// The NRIC is upper-cased for this and every later delegate call; the DOB is sent
				// exactly as received.
				HashMap result = getClientBusinessDelegate().login("B", "M",
						mncNewTripBo.getNric().toUpperCase(), mncNewTripBo.getDob());
				// A null login result is reported as a DOB/NRIC mismatch, the same status used
				// when the stored DOB differs.
				if (result == null) {
					notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_DOB_NRIC_MISMATCH)).toString());
					notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_DOB_NRIC_MISMATCH)));
					notifyResult.setAckCode("");
					return Mapper.convertNotifyResultXml(notifyResult);
				} else {
					Boolean foundFlag = new Boolean(false);
					Boolean invalidNricFlag = new Boolean(false);
					// A missing FOUND entry and a FOUND of false both give APP_NO_DETAILS.
					if (result.get("FOUND") == null) {
						notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_NO_DETAILS)).toString());
						notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_NO_DETAILS)));
						notifyResult.setAckCode("");
						return Mapper.convertNotifyResultXml(notifyResult);
					} else {
						foundFlag = (Boolean) result.get("FOUND");
						if (!foundFlag.booleanValue()) {
							notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_NO_DETAILS)).toString());
							notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_NO_DETAILS)));
							notifyResult.setAckCode("");
							return Mapper.convertNotifyResultXml(notifyResult);
						}
						// A missing INVALID_NRIC entry is treated the same as an INVALID_NRIC of
						// true.
						if (result.get("INVALID_NRIC") == null) {
							notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_INVALID_NRIC)).toString());
							notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_INVALID_NRIC)));
							notifyResult.setAckCode("");
							return Mapper.convertNotifyResultXml(notifyResult);
						} else {
							invalidNricFlag = (Boolean) result.get("INVALID_NRIC");
							if (invalidNricFlag.booleanValue()) {
								notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_INVALID_NRIC)).toString());
								notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_INVALID_NRIC)));
								notifyResult.setAckCode("");
								return Mapper.convertNotifyResultXml(notifyResult);
							} else if (result.get("DOB") == null) {
								// With no stored DOB to compare, the reply is the same mismatch
								// status as a DOB that differs.
								notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_DOB_NRIC_MISMATCH)).toString());
								notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_DOB_NRIC_MISMATCH)));
								notifyResult.setAckCode("");
								return Mapper.convertNotifyResultXml(notifyResult);
							} else {
								String dbDob = (String) result.get("DOB");
								// An exact string comparison, so a date written in a different but
								// equivalent form counts as a mismatch.
								if (dbDob.equals(mncNewTripBo.getDob())) {
									// A ParseException here or in the later date parses goes to
									// the ParseException catch and gives SERVICE_NOT_AVAILABLE.
									Date depDate = DateUtil.parse(mncNewTripBo.getDepDate(), MncBtConfig.getInstance()
											.get(MncBtConstants.DATE_FORMAT));
									Calendar dosCal = Calendar.getInstance(TimeZone.getTimeZone(DateUtil.timezone));
									// The departure date is compared against the current time
									// moved 180 days ahead in the configured DateUtil time zone;
									// any departure after that moment returns the
									// APP_DEP_DATE_MORE_THAN_6MTH status.
									dosCal.add(Calendar.DAY_OF_MONTH, 180);
									if (depDate.after(dosCal.getTime())) {
										notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_DEP_DATE_MORE_THAN_6MTH)).toString());
										notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_DEP_DATE_MORE_THAN_6MTH)));
										notifyResult.setAckCode("");
										return Mapper.convertNotifyResultXml(notifyResult);
									} else if (mncNewTripBo.getDepDate().equals(mncNewTripBo.getRetDate())) {
										// Compares the raw strings, so equal departure and return
										// dates are rejected before any date arithmetic.
										notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_TRIP_LESS_THAN_24HR)).toString());
										notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_TRIP_LESS_THAN_24HR)));
										notifyResult.setAckCode("");
										return Mapper.convertNotifyResultXml(notifyResult);
									} else if (DateUtil.parse(mncNewTripBo.getDepDate(),
											MncBtConfig.getInstance().get(MncBtConstants.DATE_FORMAT)).after(
											DateUtil.parse(mncNewTripBo.getRetDate(), MncBtConfig.getInstance().get(
													MncBtConstants.DATE_FORMAT)))) {
										// Only a departure strictly after the return date fails
										// here; the equal case was already handled above.
										notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_DEP_AFTER_RETURN_DATE)).toString());
										notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_DEP_AFTER_RETURN_DATE)));
										notifyResult.setAckCode("");
										return Mapper.convertNotifyResultXml(notifyResult);
									} else if (DateUtil.computeDuration(DateUtil.parse(mncNewTripBo.getDepDate(),
											MncBtConfig.getInstance().get(MncBtConstants.DATE_FORMAT)), DateUtil.parse(
											mncNewTripBo.getRetDate(), MncBtConfig.getInstance().get(
													MncBtConstants.DATE_FORMAT))) + 1 > 180) {
										// One is added to the computeDuration result before the
										// comparison with 180. For example, a result of 179 gives
										// 180 and passes, while 180 gives 181 and is rejected.
										notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_TRIP_MORE_THAN_6MTH)).toString());
										notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_TRIP_MORE_THAN_6MTH)));
										notifyResult.setAckCode("");
										return Mapper.convertNotifyResultXml(notifyResult);
									} else {
										// Asks for an earlier trip for this NRIC that matches the
										// new departure date; the Boolean false and the empty
										// string are passed through as literals.
										HashMap previousTrip = getClientBusinessDelegate().getSinglePreviousTrip("B", "M", mncNewTripBo
												.getNric().toUpperCase(), new Boolean(false), "",
												mncNewTripBo.getDepDate());
										// Only a map whose EXPIRED entry is false blocks the trip
										// as a duplicate. A null map, a missing EXPIRED entry, or
										// an EXPIRED of true all let processing continue.
										if (previousTrip != null) {
											if (previousTrip.get("EXPIRED") != null) {
												if (!((Boolean) previousTrip.get("EXPIRED")).booleanValue()) {
													notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_DUP_DEP_DATE)).toString());
													notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_DUP_DEP_DATE)));
													notifyResult.setAckCode("");
													return Mapper.convertNotifyResultXml(notifyResult);
												}
											}
										}
										// This VO carries only the two dates, which is all that
										// verifyTrip is given.
										TripDetailVO tripDetailVO = new TripDetailVO();
										tripDetailVO.setDEPDATE(mncNewTripBo.getDepDate());
										tripDetailVO.setRETDATE(mncNewTripBo.getRetDate());
										// The result's VALID, CONTROLLED and UPDATED entries are
										// cast straight to Boolean, so a missing entry throws
										// NullPointerException and the generic catch answers
										// SERVICE_NOT_AVAILABLE.
										HashMap hashRet = getClientBusinessDelegate().verifyTrip("B", "M", mncNewTripBo.getNric()
												.toUpperCase(), tripDetailVO);
										// Valid and controlled
										if (((Boolean) hashRet.get("VALID")).booleanValue()
												&& ((Boolean) hashRet.get("CONTROLLED")).booleanValue()) {
											// A trip is refused only when it is both valid and
											// controlled; any other combination goes on to
											// addNewTrip.
											notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_EXIT_CONTROL)).toString());
											notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_EXIT_CONTROL)));
											notifyResult.setAckCode("");
											return Mapper.convertNotifyResultXml(notifyResult);
										} else {
											// A fresh VO is built for addNewTrip so that it
											// carries the contact and all country slots, not just
											// the dates used for verifyTrip.
											tripDetailVO = new TripDetailVO();
											tripDetailVO.setRETDATE(mncNewTripBo.getRetDate());
											tripDetailVO.setDEPDATE(mncNewTripBo.getDepDate());
											tripDetailVO.setCONTACT(mncNewTripBo.getContact());
											// Country slots 1 to 10 are filled in list order from a
											// ten-slot copy of the list; an empty slot gets an empty
											// code and 0 days, so the VO always carries all ten pairs.
											CountryTripDurationBo countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().get(0);
											// Slot 1 is read with get(0) and has no else branch,
											// so an empty country list throws
											// IndexOutOfBoundsException and ends in the generic
											// catch.
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY01(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS01(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											}

											// toArray(new Object[10]) fills the given array when
											// the list has ten or fewer entries and leaves the
											// later slots null. Because MAX_TRIP is checked
											// earlier, entries beyond the tenth are never placed
											// in the VO. Each Integer.parseInt relies on
											// isDurationNumeric having passed.
											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[1];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY02(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS02(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY02("");
												tripDetailVO.setDAYS02(0);
											}

											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[2];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY03(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS03(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY03("");
												tripDetailVO.setDAYS03(0);
											}

											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[3];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY04(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS04(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY04("");
												tripDetailVO.setDAYS04(0);
											}

											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[4];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY05(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS05(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY05("");
												tripDetailVO.setDAYS05(0);
											}

											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[5];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY06(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS06(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY06("");
												tripDetailVO.setDAYS06(0);
											}
											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[6];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY07(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS07(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY07("");
												tripDetailVO.setDAYS07(0);
											}

											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[7];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY08(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS08(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY08("");
												tripDetailVO.setDAYS08(0);
											}

											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[8];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY09(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS09(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY09("");
												tripDetailVO.setDAYS09(0);
											}

											countryTripDurationBo = (CountryTripDurationBo) mncNewTripBo
													.getCountryDuration().toArray(new Object[10])[9];
											if (countryTripDurationBo != null) {
												tripDetailVO.setCTRY10(countryTripDurationBo.getCountryCode());
												tripDetailVO.setDAYS10(Integer.parseInt(countryTripDurationBo
														.getDuration()));
											} else {
												tripDetailVO.setCTRY10("");
												tripDetailVO.setDAYS10(0);
											}

											// Status and ack code are read from the verifyTrip result
											if (getClientBusinessDelegate().addNewTrip("B", "M", mncNewTripBo.getNric().toUpperCase(), "", "",
													tripDetailVO) != null) {
												// UPDATED and ACKCODE come from hashRet, the map
												// returned by verifyTrip, which was read before
												// addNewTrip ran.
												if (((Boolean) hashRet.get("UPDATED")).booleanValue()) {
													String ackCode = (String) hashRet.get("ACKCODE");
													notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SUCESSFUL_NOTIFY)).toString());
													notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SUCESSFUL_NOTIFY)));
													notifyResult.setAckCode(ackCode);
													return Mapper.convertNotifyResultXml(notifyResult);
												} else {
													// The delegate's ERRMSG goes only to standard
													// output; the caller gets the generic
													// SERVICE_NOT_AVAILABLE status and message.
													System.out
															.println(new StringBuffer().append("MncBtBizMgr.notifyTrip (Error Adding New Trp) -->")
																	.append(hashRet.get("ERRMSG")).toString());
													notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
													notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
													notifyResult.setAckCode("");
													return Mapper.convertNotifyResultXml(notifyResult);
												}
											}
										}
									}
								} else {
									notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.APP_DOB_NRIC_MISMATCH)).toString());
									notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.APP_DOB_NRIC_MISMATCH)));
									notifyResult.setAckCode("");
									return Mapper.convertNotifyResultXml(notifyResult);
								}
							}
						}
					}
				}
			}
		} catch (SAXParseException exp) {
			// Every catch gives the same SERVICE_NOT_AVAILABLE reply and differs only in the log
			// label. Unlike getCountryList, the message here goes through getMessage, so its
			// placeholders are filled.
			exp.printStackTrace();
			MncBtLogger.getLogger().error("SAXParseException", exp);
			notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
			notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
			notifyResult.setAckCode("");
			return Mapper.convertNotifyResultXml(notifyResult);
		} catch (SAXException exp) {
			exp.printStackTrace();
			MncBtLogger.getLogger().error("SAXException", exp);
			notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
			notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
			notifyResult.setAckCode("");
			return Mapper.convertNotifyResultXml(notifyResult);
		} catch (IOException exp) {
			exp.printStackTrace();
			MncBtLogger.getLogger().error("IOException", exp);
			notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
			notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
			notifyResult.setAckCode("");
			return Mapper.convertNotifyResultXml(notifyResult);
		} catch (ParseException exp) {
			// Reached when a date that passed isValidDate fails a later DateUtil.parse.
			exp.printStackTrace();
			MncBtLogger.getLogger().error("ParseException", exp);
			notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
			notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
			notifyResult.setAckCode("");
			return Mapper.convertNotifyResultXml(notifyResult);
		} catch (CBLException exp) {
			exp.printStackTrace();
			MncBtLogger.getLogger().error("CBLException", exp);
			notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
			notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
			notifyResult.setAckCode("");
			return Mapper.convertNotifyResultXml(notifyResult);
		} catch (Exception ex) {
			// Also catches runtime failures such as a NullPointerException from a missing map
			// entry, a ClassCastException from a non-Boolean flag, or a NumberFormatException from
			// MAX_TRIP or a duration.
			ex.printStackTrace();
			MncBtLogger.getLogger().error("Exception", ex);
			notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
			notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
			notifyResult.setAckCode("");
			return Mapper.convertNotifyResultXml(notifyResult);
		}
		// The only path that reaches this point is addNewTrip returning null, because every other
		// branch inside the try returns.
		notifyResult.setStatus(new StringBuffer().append(MncBtConfig.getInstance().get(MncBtConstants.STATUS_CODE)).append(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)).toString());
		notifyResult.setErrorMsg(getMessage(MncBtConfig.getInstance().get(MncBtConstants.SERVICE_NOT_AVAILABLE)));
		notifyResult.setAckCode("");
		return Mapper.convertNotifyResultXml(notifyResult);
	}

	/**
	 * Every "(F)" is removed before the numeric test. For example, "123(F)" becomes "123", while
	 * "(F)" inside letters still leaves a non-numeric string.
	 */
	private boolean isContactValid(String contact) {
		contact = StringUtil.replaceAll(contact, "(F)", "");
		return NumberUtil.isNumber(contact, false);
	}

	/**
	 * Uses the same NumberUtil.isNumber test, with false as the second argument, as the contact
	 * check. An empty list passes.
	 */
	private boolean isDurationNumeric(ArrayList countryTripDuration) {
		CountryTripDurationBo countryTripDurationBo;
		for (int i = 0; i < countryTripDuration.size(); i++) {
			countryTripDurationBo = (CountryTripDurationBo) countryTripDuration.get(i);
			if (!NumberUtil.isNumber(countryTripDurationBo.getDuration(), false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Dates that fail to parse make this method return true, so in notifyTrip only the earlier
	 * isValidDate checks reject bad dates.
	 */
	private boolean isDurationValid(String depDate, String retDate, ArrayList countryTripDuration) {
		try {
			Date depDt = DateUtil
					.parse(depDate, MncBtConfig.getInstance().get(MncBtConstants.DATE_FORMAT));
			Date retDt = DateUtil
					.parse(retDate, MncBtConfig.getInstance().get(MncBtConstants.DATE_FORMAT));
			int totalDays = 0;
			CountryTripDurationBo countryTripDurationBo;
			for (int j = 0; j < countryTripDuration.size(); j++) {
				countryTripDurationBo = (CountryTripDurationBo) countryTripDuration.get(j);
				// Integer.parseInt assumes each duration already passed isDurationNumeric.
				totalDays += Integer.parseInt(countryTripDurationBo.getDuration());
			}
			// The durations must add up to exactly one more than the getDiff result. For example,
			// a getDiff of 4 needs durations adding up to 5, such as 2 and 3; a sum of 4 or 6
			// fails.
			if (DateUtil.getDiff(1, depDt, retDt) + 1 == totalDays) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException ex) {
			return true;
		}
	}

	/**
	 * VALID_SOURCE is split on commas, and each entry is upper-cased and trimmed, but the incoming
	 * id is compared as given. For example, the setting " a , B" accepts "A" and "B" but not "a"
	 * or " A".
	 */
	private boolean isValidSource(String sourceId) {
		String[] sourceIds = StringUtil.split(
				MncBtConfig.getInstance().get(MncBtConstants.VALID_SOURCE), ",");
		for (int i = 0; i < sourceIds.length; i++) {
			if (sourceIds[i].toUpperCase().trim().equals(sourceId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Valid means DateUtil.parse succeeds with DATE_FORMAT. The parsed value is thrown away; only
	 * whether the parse throws matters.
	 */
	private boolean isValidDate(String date) {
		try {
			DateUtil.parse(date, MncBtConfig.getInstance().get(MncBtConstants.DATE_FORMAT));
			return true;
		} catch (ParseException ex) {
			return false;
		}
	}

	/**
	 * Fetches the full country map from the delegate on every call. Delegate exceptions propagate,
	 * so notifyTrip reports them as SERVICE_NOT_AVAILABLE rather than as an invalid country.
	 */
	private boolean isValidCountries(ArrayList countryTripDuration) throws CBLException, Exception {
		ClientBusinessDelegate delegate = getClientBusinessDelegate();
		HashMap countries = delegate.getCountryCodeNameMap("B", "M");
		CountryTripDurationBo countryTripDurationBo;
		for (int i = 0; i < countryTripDuration.size(); i++) {
			countryTripDurationBo = (CountryTripDurationBo) countryTripDuration.get(i);
			// A code fails when its looked-up name, after StringUtil.deNull, equals "". A code
			// missing from the map gives a null name and fails the same way. An empty list passes.
			String countryName = (String) countries.get(countryTripDurationBo.getCountryCode());
			if (StringUtil.deNull(countryName).equals("")) {
				return false;
			}
		}
		return true;
	}
}
