package jet.datastream;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.DbValue;

/**
 * The result of a sub-report (or a query float) on one page: its sections and tables, the
 * range of records it shows and the heights of its page header and footer. Pages of it kept in a
 * SubReportBuffer are written with their length first.
 */
public class DSSubReport extends DSContainer {

	/** group values shown in the page header / footer of this page: column name -> value */
	public Hashtable<String, DbValue> pageHLevelValues;
	public Hashtable<String, DbValue> pageFLevelValues;

	int pageNumber = 0;
	int totalPageNum = 0;
	int subIdx = -1;
	int begRecord = -1;
	int endRecord = -1;
	boolean error = false;
	int ppHeaderH = 0;
	int ppFooterH = 0;

	public int getPageNum() {
		return pageNumber;
	}

	public void setPageNumber(int n) {
		pageNumber = n;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNumber(int n) {
		totalPageNum = n;
	}

	/** The index of the sub-report's stream in the communicator. */
	public int getSubIdx() {
		return subIdx;
	}

	public void setSubIdx(int idx) {
		subIdx = idx;
	}

	public int getBegRecord() {
		return begRecord;
	}

	public void setBegRecord(int r) {
		begRecord = r;
	}

	public int getEndRecord() {
		return endRecord;
	}

	public void setEndRecord(int r) {
		endRecord = r;
	}

	/** Set when the sub-report could not be run. */
	public boolean isError() {
		return error;
	}

	public void setError(boolean b) {
		error = b;
	}

	public int getPPHeaderH() {
		return ppHeaderH;
	}

	public void setPPHeaderH(int h) {
		ppHeaderH = h;
	}

	public int getPPFooterH() {
		return ppFooterH;
	}

	public void setPPFooterH(int h) {
		ppFooterH = h;
	}

	/** A page kept in a SubReportBuffer: its length comes first. */
	public void write(DataOutput out) throws IOException {
		out.writeInt(length());
		super.write(out);
	}

	public int length() {
		return 4 + super.length();
	}

	/** Reads an object written by write(), its length first. */
	public void read(DataInput in, DSDataStreamable ds) throws IOException {
		in.readInt();
		super.read(in, ds);
	}

	/** Reads a page of a SubReportBuffer, whose length the buffer has read already. */
	public void read(DataInputStream in, DSDataStreamable ds) throws IOException {
		super.read((DataInput)in, ds);
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		super.readProperties(in, ds);
		pageNumber = in.readInt();
		totalPageNum = in.readInt();
		subIdx = in.readInt();
		begRecord = in.readInt();
		endRecord = in.readInt();
		error = in.readBoolean();
		ppHeaderH = in.readInt();
		ppFooterH = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(pageNumber);
		out.writeInt(totalPageNum);
		out.writeInt(subIdx);
		out.writeInt(begRecord);
		out.writeInt(endRecord);
		out.writeBoolean(error);
		out.writeInt(ppHeaderH);
		out.writeInt(ppFooterH);
	}

	protected int propLength() {
		return super.propLength() + 7 * 4 + 1;
	}

	public DSSubReport dup(DSSubReport obj) {
		super.dup(obj);
		obj.pageHLevelValues = pageHLevelValues;
		obj.pageFLevelValues = pageFLevelValues;
		obj.pageNumber = pageNumber;
		obj.totalPageNum = totalPageNum;
		obj.subIdx = subIdx;
		obj.begRecord = begRecord;
		obj.endRecord = endRecord;
		obj.error = error;
		obj.ppHeaderH = ppHeaderH;
		obj.ppFooterH = ppFooterH;
		return obj;
	}

	public Object clone() {
		return dup(new DSSubReport());
	}
}
