/*
 * Holds one report row for either a class or a user, as the NAME and BT_ID comments state, with
 * its PROGRESS and AVGSCORE kept as text. Every value passes through the constructor or the
 * setters unchanged.
 */
package com.tortator.entity;

public class StudyReport {
	private String RESTYPE;
	private String NAME;   //班级或用户名称
	private String BT_ID;  //关联主键   用户编号 班级编号
	private String BMID;   //关联主键   数量
	private String S_ID;
	private String PROGRESS; //完成进度
	/**
	 * AVGSCORE is a String, so averaging or sorting it numerically needs parsing by the caller.
	 */
	private String AVGSCORE; //平均分
	public StudyReport() {
	}
	/**
	 * Takes seven String arguments in field order; a swapped BT_ID and BMID, for instance, would
	 * compile unnoticed.
	 */
	public StudyReport(String rESTYPE, String nAME, String bT_ID, String bMID, String s_ID, String pROGRESS,
			String aVGSCORE) {
		super();
		RESTYPE = rESTYPE;
		NAME = nAME;
		BT_ID = bT_ID;
		BMID = bMID;
		S_ID = s_ID;
		PROGRESS = pROGRESS;
		AVGSCORE = aVGSCORE;
	}
	public String getRESTYPE() {
		return RESTYPE;
	}
	public void setRESTYPE(String rESTYPE) {
		RESTYPE = rESTYPE;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getBT_ID() {
		return BT_ID;
	}
	public void setBT_ID(String bT_ID) {
		BT_ID = bT_ID;
	}
	public String getBMID() {
		return BMID;
	}
	public void setBMID(String bMID) {
		BMID = bMID;
	}
	public String getS_ID() {
		return S_ID;
	}
	public void setS_ID(String s_ID) {
		S_ID = s_ID;
	}
	public String getPROGRESS() {
		return PROGRESS;
	}
	public void setPROGRESS(String pROGRESS) {
		PROGRESS = pROGRESS;
	}
	public String getAVGSCORE() {
		return AVGSCORE;
	}
	public void setAVGSCORE(String aVGSCORE) {
		AVGSCORE = aVGSCORE;
	}


}
