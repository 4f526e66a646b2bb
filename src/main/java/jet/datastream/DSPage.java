package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One page of a result: the objects placed on it, its number and the stream it belongs to.
 * A page is written as its number, its last-page flag and its objects.
 */
public class DSPage extends DSContainer implements Printable {

	public DataStream dataStream;
	int pageNum;
	boolean lastPage = false;
	boolean ignore = false;
	Locale locale;
	TimeZone timeZone;

	public DSPage(DataStream ds) {
		this(ds, 0);
	}

	public DSPage(DataStream ds, int pageNum) {
		dataStream = ds;
		this.pageNum = pageNum;
		parent = null;
	}

	public DSPage() {
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int num) {
		pageNum = num;
	}

	public DataStream getDataStream() {
		return dataStream;
	}

	public void setLastPage(boolean b) {
		lastPage = b;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	/** An ignored page is one that is to be made again (a dirty page in pipe mode). */
	public void setIgnore(boolean b) {
		ignore = b;
	}

	public void setLocale(Locale l) {
		locale = l;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setTimeZone(TimeZone tz) {
		timeZone = tz;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/** A page is dirty when any object on it is. */
	public boolean isDirty() {
		if (dirty) return true;
		for (int i = 0; i < children.size(); i++)
			if (((JRObjectResult)children.elementAt(i)).isDirty()) return true;
		return false;
	}

	/** The record index of the first section on the page, -1 if none. */
	public int getFirstRIdx() {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DSSection && ((DSSection)o).recordIndex >= 0)
				return ((DSSection)o).recordIndex;
		}
		return -1;
	}

	public int getResolution() {
		if (dataStream != null && dataStream.getCommunicator() != null)
			return dataStream.getCommunicator().getResolution();
		return guitools.toolkit.Unit.getResolution();
	}

	public void paint(Graphics2D g) {
		paint((Graphics)g);
	}

	/** Prints the page as it is; there is only the one page. */
	public int print(Graphics g, PageFormat pf, int index) {
		if (index > 0) return Printable.NO_SUCH_PAGE;
		paint(g);
		return Printable.PAGE_EXISTS;
	}

	/** Reads a page written by write(). */
	public void read(DataInput in) throws IOException {
		pageNum = in.readInt();
		lastPage = in.readBoolean();
		readChildren(in, dataStream);
	}

	public void write(DataOutput out) throws IOException {
		out.writeInt(pageNum);
		out.writeBoolean(lastPage);
		writeChildren(out);
	}

	public int length() {
		return 4 + 1 + childrenLength();
	}

	public Object clone() {
		DSPage p = new DSPage(dataStream, pageNum);
		dup(p);
		p.parent = null;
		p.lastPage = lastPage;
		p.locale = locale;
		p.timeZone = timeZone;
		return p;
	}

	public String toString() {
		return "DSPage " + pageNum;
	}
}
