/*
 * Replacement for eNSON's com.gdis.enson.ejb.common.TripDetailVO (the remote NS-records system
 * cannot be had here). Not the real product: a trip with up to ten countries and their days.
 */
package com.gdis.enson.ejb.common;

import java.io.Serializable;

public class TripDetailVO implements Serializable {
	private String DEPDATE;
	private String RETDATE;
	private String CONTACT;
	private String CTRY01;
	private int DAYS01;
	private String CTRY02;
	private int DAYS02;
	private String CTRY03;
	private int DAYS03;
	private String CTRY04;
	private int DAYS04;
	private String CTRY05;
	private int DAYS05;
	private String CTRY06;
	private int DAYS06;
	private String CTRY07;
	private int DAYS07;
	private String CTRY08;
	private int DAYS08;
	private String CTRY09;
	private int DAYS09;
	private String CTRY10;
	private int DAYS10;

	public String getDEPDATE() {
		return DEPDATE;
	}

	public void setDEPDATE(String DEPDATE) {
		this.DEPDATE = DEPDATE;
	}

	public String getRETDATE() {
		return RETDATE;
	}

	public void setRETDATE(String RETDATE) {
		this.RETDATE = RETDATE;
	}

	public String getCONTACT() {
		return CONTACT;
	}

	public void setCONTACT(String CONTACT) {
		this.CONTACT = CONTACT;
	}

	public String getCTRY01() {
		return CTRY01;
	}

	public void setCTRY01(String CTRY01) {
		this.CTRY01 = CTRY01;
	}

	public int getDAYS01() {
		return DAYS01;
	}

	public void setDAYS01(int DAYS01) {
		this.DAYS01 = DAYS01;
	}

	public String getCTRY02() {
		return CTRY02;
	}

	public void setCTRY02(String CTRY02) {
		this.CTRY02 = CTRY02;
	}

	public int getDAYS02() {
		return DAYS02;
	}

	public void setDAYS02(int DAYS02) {
		this.DAYS02 = DAYS02;
	}

	public String getCTRY03() {
		return CTRY03;
	}

	public void setCTRY03(String CTRY03) {
		this.CTRY03 = CTRY03;
	}

	public int getDAYS03() {
		return DAYS03;
	}

	public void setDAYS03(int DAYS03) {
		this.DAYS03 = DAYS03;
	}

	public String getCTRY04() {
		return CTRY04;
	}

	public void setCTRY04(String CTRY04) {
		this.CTRY04 = CTRY04;
	}

	public int getDAYS04() {
		return DAYS04;
	}

	public void setDAYS04(int DAYS04) {
		this.DAYS04 = DAYS04;
	}

	public String getCTRY05() {
		return CTRY05;
	}

	public void setCTRY05(String CTRY05) {
		this.CTRY05 = CTRY05;
	}

	public int getDAYS05() {
		return DAYS05;
	}

	public void setDAYS05(int DAYS05) {
		this.DAYS05 = DAYS05;
	}

	public String getCTRY06() {
		return CTRY06;
	}

	public void setCTRY06(String CTRY06) {
		this.CTRY06 = CTRY06;
	}

	public int getDAYS06() {
		return DAYS06;
	}

	public void setDAYS06(int DAYS06) {
		this.DAYS06 = DAYS06;
	}

	public String getCTRY07() {
		return CTRY07;
	}

	public void setCTRY07(String CTRY07) {
		this.CTRY07 = CTRY07;
	}

	public int getDAYS07() {
		return DAYS07;
	}

	public void setDAYS07(int DAYS07) {
		this.DAYS07 = DAYS07;
	}

	public String getCTRY08() {
		return CTRY08;
	}

	public void setCTRY08(String CTRY08) {
		this.CTRY08 = CTRY08;
	}

	public int getDAYS08() {
		return DAYS08;
	}

	public void setDAYS08(int DAYS08) {
		this.DAYS08 = DAYS08;
	}

	public String getCTRY09() {
		return CTRY09;
	}

	public void setCTRY09(String CTRY09) {
		this.CTRY09 = CTRY09;
	}

	public int getDAYS09() {
		return DAYS09;
	}

	public void setDAYS09(int DAYS09) {
		this.DAYS09 = DAYS09;
	}

	public String getCTRY10() {
		return CTRY10;
	}

	public void setCTRY10(String CTRY10) {
		this.CTRY10 = CTRY10;
	}

	public int getDAYS10() {
		return DAYS10;
	}

	public void setDAYS10(int DAYS10) {
		this.DAYS10 = DAYS10;
	}

}
