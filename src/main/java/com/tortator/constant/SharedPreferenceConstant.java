/*
 * Key strings for reading and writing values in SharedPreferences, so every writer and reader of
 * one setting uses the same name.
 */
package com.tortator.constant;

/**
 * @description SharedPreferences中使用的键名
 */
public class SharedPreferenceConstant {

	/**
	 * A constant's value is not always its own name (USERNAME is "username", USERID is "USERID"),
	 * so use the constant rather than retyping the string.
	 */
	public final static String flagReport="flagReport", USERINFO="userinfo", USERID="USERID", USERNAME="username", 
	PERIOD="Period", USERPWD="userpwd", UNIT="Unit", D_ID="D_ID", POSITIONA="PositionA", 
	POSITIONB="PositionB", POSITIONC="PositionC", BMID="BMID", CSINFO="csinfo", Z="Z", P="P", 
	NUM2="num2", BT_ID="BT_ID", flagReportAAgain="flagReportAAgain", flagReportBAgain="flagReportBAgain",
	flagReportCAgain="flagReportCAgain", AUTO="auto", FG="fg", PSS_ID="PSS_ID",
	AUTO_LOGIN_ISCHECKED = "auto_login",
	flagListA="flagListA",
	flagListB="flagListB",
	GRADECODE="gradecode", // 年级标识
	CLASSID="CLASSID", // 班级ID
	flagContentA="flagContentA",
    flagContentB="flagContentB",
    flagPath="flagPath";
}
