/*
 * Holds summary figures for one report run, namely record and page counts, print start and end
 * times and a user name, set through the full constructor or single setters and read back
 * unchanged.
 */
package jet.bean;

import java.sql.Timestamp;

public class RptInfo {

	private int recordNum;

	private int pageNum;


	private Timestamp printStart;

	private Timestamp printEnd;

	private String userName;

	public String getUserName() {
		return userName;
	}

	/**
	 * Leaves both counts at 0 and the times and user name null until set.
	 */
	public RptInfo(){}

	/**
	 * Stores each argument as given, with no checks on nulls or negative counts.
	 */
	public RptInfo(int recordNum,int pageNum,Timestamp printStart,Timestamp printEnd,String userName){
		this.recordNum=recordNum;
		this.pageNum=pageNum;
		this.printStart=printStart;
		this.printEnd=printEnd;
		this.userName=userName;
	}

	public void setPrintEnd(Timestamp printEnd) {
		this.printEnd = printEnd;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public int getPageNum() {
		return pageNum;
	}

	public Timestamp getPrintEnd() {
		return printEnd;
	}

	public void setPrintStart(Timestamp printStart) {
		this.printStart = printStart;
	}

	public Timestamp getPrintStart() {
		return printStart;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


}
