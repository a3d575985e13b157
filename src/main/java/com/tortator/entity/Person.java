/*
 * Holds a user's profile, from name and area down to class code, phone number and class ID, as
 * Strings with no validation or formatting.
 */
package com.tortator.entity;

/**
 * @description 个人信息的实体 
 */
public class Person {

	private String NAME; // 姓名
	private String AreaName; // 地区名
	private String SCHOOLNAME; // 学校名
	/**
	 * GRADECODE and CLASSID share names with keys in SharedPreferenceConstant, but nothing in this
	 * class reads or writes preferences.
	 */
	private String GRADECODE; // 年级名
	private String CLASSCODE; // 班级号
	private String MOBILE; // 手机号
	private String CLASSID; // 班级ID

	public Person() {
		super();
	}
	
	/**
	 * Seven String parameters in field order, so swapping a pair such as class code and class ID
	 * compiles without error.
	 */
	public Person(String nAME, String areaName, String sCHOOLNAME,
			String gRADECODE, String cLASSCODE, String mOBILE, String cLASSID) {
		super();
		NAME = nAME;
		AreaName = areaName;
		SCHOOLNAME = sCHOOLNAME;
		GRADECODE = gRADECODE;
		CLASSCODE = cLASSCODE;
		MOBILE = mOBILE;
		CLASSID = cLASSID;
	}

	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getSCHOOLNAME() {
		return SCHOOLNAME;
	}

	public void setSCHOOLNAME(String sCHOOLNAME) {
		SCHOOLNAME = sCHOOLNAME;
	}

	public String getGRADECODE() {
		return GRADECODE;
	}

	public void setGRADECODE(String gRADECODE) {
		GRADECODE = gRADECODE;
	}

	public String getCLASSCODE() {
		return CLASSCODE;
	}

	public void setCLASSCODE(String cLASSCODE) {
		CLASSCODE = cLASSCODE;
	}

	public String getMOBILE() {
		return MOBILE;
	}
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	public String getCLASSID() {
		return CLASSID;
	}

	public void setCLASSID(String cLASSID) {
		CLASSID = cLASSID;
	}
	
}
