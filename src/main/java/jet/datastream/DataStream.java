package jet.datastream;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * The pages of one report's result. Pages come in through addPage; the oldest ones are written to
 * a temporary file when more than cacheSize are held, and read back from it when asked for.
 * getPage waits for a page the engine has not made yet, until the stream is finished.
 */
public class DataStream extends DSSubStream {

	protected int paperHeight;

	protected int cacheSize = 32;
	protected IntKeyHashtable cachedPages = new IntKeyHashtable();
	protected IntVector LRU = new IntVector();
	protected IntKeyHashtable pageEntries = new IntKeyHashtable();
	protected IntKeyHashtable pageLengthes = new IntKeyHashtable();
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	private File file;
	protected boolean finished = false;

	public DataStream() {
	}

	public DataStream(Communicator comm) {
		this(comm, 0);
	}

	public DataStream(Communicator comm, int paperHeight) {
		this.communicator = comm;
		this.paperHeight = paperHeight;
		initRecordModel();
	}

	public void setCacheSize(int size) {
		if (size > 0) cacheSize = size;
	}

	ReportHeaderInfo headerInfo() {
		return communicator == null ? null : communicator.getHeaderInfo(0);
	}

	/** The paper in units. */
	public Rectangle getPageArea() {
		ReportHeaderInfo h = headerInfo();
		return h == null ? null : h.getPaperArea();
	}

	/** The part of the paper that is printed on, in units. */
	public Rectangle getPrintableArea() {
		ReportHeaderInfo h = headerInfo();
		return h == null ? null : h.getPrintableArea();
	}

	/** 1 when the result was made without a licence (evaluation mark), else 0. */
	public int ie() {
		ReportHeaderInfo h = headerInfo();
		return h == null ? 0 : h.getie();
	}

	public synchronized void addPage(DSPage page) {
		try {
			cachePage(page);
		} catch (IOException e) {
			e.printStackTrace();
		}
		notifyAll();
	}

	public synchronized void addFastPassPage(DSPage page) {
		cachedPages.put(page.getPageNum(), page);
		notifyAll();
	}

	/** Keeps the page in memory, writing the oldest one out when the cache is full. */
	protected void cachePage(DSPage page) throws IOException {
		boolean full = cachedPages.size() >= cacheSize && LRU.size() > 0;
		cachedPages.put(page.getPageNum(), page);
		LRU.insertElementAt(page.getPageNum(), 0);
		if (full) {
			int remove = LRU.lastElement();
			DSPage old = (DSPage)cachedPages.get(remove);
			if (old != null && getPageEntry(remove) == null) writePage(old);
			LRU.removeElementAt(LRU.size() - 1);
			cachedPages.remove(remove);
		}
	}

	/** Writes the page at the end of the temporary file, where getPage reads it from. */
	protected void writePage(DSPage page) throws IOException {
		if (bufFile == null) createTempFile();
		long start = bufFile.length();
		bufFile.seek(start);
		out.seek(start);
		RandomByteArrayOutputStream bos = new RandomByteArrayOutputStream(page.length());
		page.write(new jet.ie.io.PJFDataOutput(bos));
		out.write(bos.toByteArray());
		bos.close();
		pageEntries.put(page.getPageNum(), new Long(start));
		pageLengthes.put(page.getPageNum(), new Integer((int)(bufFile.length() - start)));
	}

	/** Puts a page made again in place of the old one. */
	public synchronized void update(DSPage page) {
		int n = page.getPageNum();
		pageEntries.remove(n);
		pageLengthes.remove(n);
		if (cachedPages.get(n) == null) LRU.insertElementAt(n, 0);
		cachedPages.put(n, page);
		notifyAll();
	}

	public Long getPageEntry(int pageNum) {
		return (Long)pageEntries.get(pageNum);
	}

	public boolean isInMemory(int pageNum) {
		return cachedPages.get(pageNum) != null;
	}

	protected void createTempFile() throws IOException {
		String dir = Env.temporaryPath;
		if (dir == null) dir = System.getProperty("java.io.tmpdir") + File.separator;
		File d = new File(dir);
		if (!d.isDirectory()) d.mkdirs();
		file = new TempFile(dir, "datastream").createTempFile();
		bufFile = new RAFile(file, "rw");
		out = new FileBlockOutputStream(bufFile);
	}

	/**
	 * The page numbered pageNum (from 1). Waits while the engine is still making it; null when the
	 * stream finished without it.
	 */
	public synchronized DSPage getPage(int pageNum) throws IOException {
		while (true) {
			DSPage page = (DSPage)cachedPages.get(pageNum);
			if (page != null) return page;
			Long entry = getPageEntry(pageNum);
			if (entry != null) {
				return readPage(pageNum, entry.longValue());
			}
			if (isFinished()) return null;
			try {
				wait(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	DSPage readPage(int pageNum, long entry) throws IOException {
		int len = ((Integer)pageLengthes.get(pageNum)).intValue();
		byte[] bytes = new byte[len];
		bufFile.seek(entry);
		bufFile.readFully(bytes);
		DSPage page = new DSPage(this, pageNum);
		page.read(new PJFDataInput(new RandomByteArrayInputStream(bytes)));
		return page;
	}

	/**
	 * Writes every page, one after the other, to out; returns the position each page starts at.
	 */
	public long[] saveTo(jet.ie.io.PJFDataOutput out) throws IOException {
		int n = getPageCount();
		long[] entries = new long[n];
		for (int i = 0; i < n; i++) {
			entries[i] = out.getPosition();
			getPage(i + 1).write(out);
		}
		return entries;
	}

	/** The engine has made every page. */
	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isEngineFinished() {
		return communicator == null ? finished : communicator.isEngineFinished();
	}

	public int getPageCount() {
		int n = 0;
		while (cachedPages.get(n + 1) != null || getPageEntry(n + 1) != null) n++;
		return n;
	}

	/**
	 * Sorts the sections beside the given one (same template, same parent) on every page by the
	 * value of the given field's column. The rows of a group run on over a page break (past the
	 * page footers and headers) and are sorted as one run, in the places its rows hold; pages read
	 * from the temporary file are written back to it.
	 */
	public synchronized void sort(DSSection section, DbValue value, boolean ascending) {
		if (section == null || value == null) return;
		String col = value.getColDesc() == null ? null : value.getColDesc().getColName();
		if (col == null) return;
		Vector same = new Vector();
		Vector at = new Vector();
		Vector read = new Vector();
		try {
			for (int i = 1, n = getPageCount(); i <= n; i++) {
				DSPage p = getPage(i);
				if (!isInMemory(i)) read.addElement(p);
				sortIn(p, section, col, ascending, same, at, true);
				if (i == n) sortRun(same, at, col, ascending);
				// pages no open run holds are done
				for (; same.size() == 0 && read.size() > 0; read.removeElementAt(0))
					writePage((DSPage)read.elementAt(0));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the runs of sections like the given one in c; on a page (page) a run open at its end
	 * goes on on the next page, and page headers and footers do not end it.
	 */
	private void sortIn(DSContainer c, DSSection like, String col, boolean asc, Vector same, Vector at, boolean page) {
		Vector ch = c.getChildren();
		if (ch == null) return;
		for (int i = 0; i <= ch.size(); i++) {
			Object o = i < ch.size() ? ch.elementAt(i) : null;
			if (o instanceof DSSection && ((DSSection)o).getTemplate() == like.getTemplate()) {
				same.addElement(o);
				at.addElement(new Object[] {c, new Integer(i)});
				continue;
			}
			if (page && (o == null || ((JRObjectResult)o).getObjectType() == 514 || ((JRObjectResult)o).getObjectType() == 517))
				continue;
			// a run of the sections (the rows of one group) ends at any other object
			sortRun(same, at, col, asc);
			if (o instanceof DSContainer)
				sortIn((DSContainer)o, like, col, asc, same, at, false);
		}
	}

	private void sortRun(Vector same, Vector at, String col, boolean asc) {
		int[] ys = new int[same.size()];
		for (int i = 0; i < same.size(); i++) ys[i] = ((DSSection)same.elementAt(i)).getY();
		// insertion sort by the cell value; the sections keep the slots they had
		for (int i = 1; i < same.size(); i++) {
			Object o = same.elementAt(i);
			String v = cell((DSSection)o, col);
			int j = i - 1;
			while (j >= 0 && compare(cell((DSSection)same.elementAt(j), col), v, asc) > 0) {
				same.setElementAt(same.elementAt(j), j + 1);
				j--;
			}
			same.setElementAt(o, j + 1);
		}
		int y = 0;
		for (int i = 0; i < same.size(); i++) {
			DSSection s = (DSSection)same.elementAt(i);
			Object[] slot = (Object[])at.elementAt(i);
			// on each page the rows go one below the other from the first slot there
			if (i == 0 || ((Object[])at.elementAt(i - 1))[0] != slot[0]) y = ys[i];
			((DSContainer)slot[0]).getChildren().setElementAt(s, ((Integer)slot[1]).intValue());
			s.setParent((DSContainer)slot[0]);
			s.setY(y);
			y += s.getHeight();
		}
		same.removeAllElements();
		at.removeAllElements();
	}

	private static String cell(DSSection s, String col) {
		Record r = s.getRecord();
		if (r == null) return "";
		DbValue v = r.getCell(col);
		return v == null ? "" : v.toString();
	}

	private static int compare(String a, String b, boolean asc) {
		int c;
		try {
			c = Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
		} catch (NumberFormatException e) {
			c = a.compareTo(b);
		}
		return asc ? c : -c;
	}

	/** Drops the pages held and the temporary file. */
	public synchronized void clearMem() {
		super.clearMem();
		cachedPages = new IntKeyHashtable();
		LRU = new IntVector();
		pageEntries = new IntKeyHashtable();
		pageLengthes = new IntKeyHashtable();
		if (bufFile != null) {
			try {
				if (out != null) out.close();
				bufFile.close();
			} catch (IOException e) {
			}
			bufFile = null;
			if (file != null) file.delete();
		}
	}
}
