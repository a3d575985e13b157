/*
 * Holds one node of a tree, where D_PID holds the parent's D_ID, so a list of Course objects can
 * be linked into a hierarchy by matching those two strings.
 */
package com.tortator.entity;

public class Course {

	private String D_ID; // 节点编号
	private String D_PID; // 父节点编号
	private String D_NODENAME; // 节点名字
	private String D_NODETYPE; // 节点类型
	
	/**
	 * Leaves all four fields null until set.
	 */
	public Course() {
		super();
	}
	
	public Course(String d_ID, String d_PID, String d_NODENAME,
			String d_NODETYPE) {
		super();
		D_ID = d_ID;
		D_PID = d_PID;
		D_NODENAME = d_NODENAME;
		D_NODETYPE = d_NODETYPE;
	}
	
	public String getD_ID() {
		return D_ID;
	}
	public void setD_ID(String d_ID) {
		D_ID = d_ID;
	}
	
	public String getD_PID() {
		return D_PID;
	}
	public void setD_PID(String d_PID) {
		D_PID = d_PID;
	}
	
	public String getD_NODENAME() {
		return D_NODENAME;
	}
	public void setD_NODENAME(String d_NODENAME) {
		D_NODENAME = d_NODENAME;
	}
	
	public String getD_NODETYPE() {
		return D_NODETYPE;
	}
	public void setD_NODETYPE(String d_NODETYPE) {
		D_NODETYPE = d_NODETYPE;
	}


}
