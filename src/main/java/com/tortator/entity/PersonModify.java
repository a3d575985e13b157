/*
 * Carries the values of a profile edit, set once through the constructor with no setters. Only
 * some of them can be read back, through getters named exactly after the fields.
 */
package com.tortator.entity;

/**
 * @description 个人信息修改的实体
 */
public class PersonModify {

	private String NICKNAME;
	private String STUDYNO;
	private String NAME;
	/**
	 * SEX is the only non-String field, an int passed as the fourth constructor argument.
	 */
	private int SEX;
	private String BIRTHDAY;
	private String AREACODE;
	private String SCHOOLID;
	private String GRADECODE;
	private String CLASSCODE;
	private String MOBILE;
	private String TEL;
	private String EMAIL;
	private String WEBSITE;
	private String ADDR;
	private String XXTCODE;
	private String CLASSID;
	private String ProvinceCode;
	private String CityCode;
	/**
	 * AreaCode is a separate field from AREACODE; getAREACODE returns the upper-case one, not
	 * this.
	 */
	private String AreaCode;
	private String AreaName;
	private String SCHOOLNAME;

	/**
	 * 21 arguments in field order.
	 */
	public PersonModify(String nICKNAME, String sTUDYNO, String nAME, int sEX, String bIRTHDAY,
			String aREACODE, String sCHOOLID, String gRADECODE, String cLASSCODE, String mOBILE,
			String tEL, String eMAIL, String wEBSITE, String aDDR, String xXTCODE, String cLASSID,
			String provinceCode, String cityCode, String areaCode, String areaName,
			String sCHOOLNAME) {
		super();
		// Arguments are assigned strictly by position, so swapping two adjacent String arguments
		// at a call site still compiles and stores values in the wrong fields.
		NICKNAME = nICKNAME;
		STUDYNO = sTUDYNO;
		NAME = nAME;
		SEX = sEX;
		BIRTHDAY = bIRTHDAY;
		AREACODE = aREACODE;
		SCHOOLID = sCHOOLID;
		GRADECODE = gRADECODE;
		CLASSCODE = cLASSCODE;
		MOBILE = mOBILE;
		TEL = tEL;
		EMAIL = eMAIL;
		WEBSITE = wEBSITE;
		ADDR = aDDR;
		XXTCODE = xXTCODE;
		CLASSID = cLASSID;
		ProvinceCode = provinceCode;
		CityCode = cityCode;
		AreaCode = areaCode;
		AreaName = areaName;
		SCHOOLNAME = sCHOOLNAME;
	}

	public String getNAME() {
		return NAME;
	}

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public String getCityCode() {
		return CityCode;
	}

	public String getAREACODE() {
		return AREACODE;
	}

	public String getSCHOOLID() {
		return SCHOOLID;
	}

	public String getCLASSCODE() {
		return CLASSCODE;
	}

	public String getGRADECODE() {
		return GRADECODE;
	}

	public String getAreaName() {
		return AreaName;
	}

	public String getSCHOOLNAME() {
		return SCHOOLNAME;
	}

	public String getMOBILE() {
		return MOBILE;
	}
}
