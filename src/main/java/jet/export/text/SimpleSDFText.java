/*
 * Writes the pages of a finished report result to a delimited text file, with one text row per
 * grid row of each exportable section. The constructor does the whole export. Either it calls
 * publish, which waits for the engine and walks the pages through a CommEnumeration, or, in
 * fast-pass mode, it runs run on a new thread that fetches pages by number, and joins that thread.
 * Both paths open the shared writer and then call writePage, which follows references and hands
 * sections to writeSection. writeSection may pass a sub-report to writeSubReport, which calls
 * writeSection again for each of its sections, and isExportable filters objects at every level.
 */
package jet.export.text;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JetRptSection;
import jet.util.Propertiable;
import jet.util.StringToolKit;

public class SimpleSDFText  implements Runnable{

	public static final String EXP = ".txt";
	/**
	 * When set, empty cells produce no quotes and no delimiter, and repeating the previous row's
	 * value is turned off.
	 */
	boolean compress;
	boolean includeInvisible;
	/**
	 * When set, an empty cell takes the value of the same column in the row directly above,
	 * looking only one row back. publish clears it for a non-zero report version below 8.
	 */
	boolean bRepeat;
	boolean crlf = true; //line separator: crlf
	private Vector data;
	String fileName;
	char delimiter;
	boolean quoteMark;
	Communicator communicator;
	/**
	 * Opened by publish or run before any page is written; writeSection prints into it, so it must
	 * not be called earlier.
	 */
	PrintWriter writer;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(SimpleSDFText.class.getName());
	/**
	 * Logging context of the thread that builds this object, restored by run on the fast-pass
	 * worker thread.
	 */
	protected String logKey = null;

	void writeField(DSField f,int colIdx)
	{
	}

	/**
	 * Only sections found directly on the page are written; other exportable objects at this level
	 * are skipped.
	 */
	void writePage(DSPage page)	{
		JRObjectResult e = null;
		int objType = -1;
		for (int i = 0; i < page.size(); i++)	{
			e = page.getObject(i);
			objType = e.getObjectType();
			// 8192: reference, follow it to the referenced data
			while (objType == 8192)	{
				e = ((DSReference)e).getRefData();
				objType = e.getObjectType();
			}

			if (!isExportable(e)) continue;
			// 0x200: section (band)
			if ((objType&0x200) == 0x200)	{
				writeSection((DSSection)e);
			}
		}
	}

	/**
	 * The export runs inside this constructor, so it returns only after the file is written. A
	 * name with no dot anywhere gets .txt appended, so out becomes out.txt, but a dot in a
	 * directory name also stops the extension from being added.
	 */
	public SimpleSDFText(Communicator comm, String fileName, char delimiter,
		boolean bRepeat, boolean compress, boolean quoteMark, boolean includeInvisible, boolean bCrlf)
	{
		this.fileName = (fileName.indexOf('.')==-1)?
			new StringBuffer().append(fileName).append(EXP).toString():fileName;
		this.communicator = comm;
		this.compress = compress;
		this.includeInvisible = includeInvisible;
		this.bRepeat = bRepeat;
		this.crlf = bCrlf;
		this.delimiter = delimiter;
		this.quoteMark = quoteMark;
		this.logKey = JRLoggingUtil.getNDC();
		// In fast-pass mode the export runs on its own thread, but the join makes the caller wait
		// for it. If that wait is interrupted, the constructor returns while the thread may still
		// be writing.
		if(comm.isFastPass()) {
			Thread t = new Thread(this);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e1) {
				return;
			}
		} else
		{
			publish();
		}
		return;
	}

	/**
	 * Places the section's fields on a grid by their RowIndex and ColumnIndex properties, then
	 * prints the grid row by row with cells separated by the delimiter.
	 */
	void writeSection(DSSection section)	{
		int rowSpaces = 0;
		int colSpaces = 0;
		java.util.Vector fieldList = new java.util.Vector();
		StringBuffer row = new StringBuffer(512);

		JRObjectResult obj = null;
		int objectType = 0;
		// a section not yet laid out on the grid gets its RowIndex/ColumnIndex first, as for Excel
		if (section.getTemplate() instanceof JetRptSection && !((JetRptSection)section.getTemplate()).isDefined())
			((JetRptSection)section.getTemplate()).updateCor();
		Vector detAll = section.getChildren();
        int fieldAllSize = detAll.size();
		// Children are read last to first; for fields the order does not matter, because each
		// field goes to its own cell.
		for (int i = fieldAllSize - 1; i >= 0; i--)	{
			obj = (JRObjectResult)detAll.elementAt(i);
			objectType = obj.getObjectType();
			// 8192: reference, follow it to the referenced data
			if (objectType == 8192)
				while (objectType == 8192)	{
					obj = ((DSReference)obj).getRefData();
					objectType = obj.getObjectType();
				}
			//following section object need be written
			if (!isExportable(obj)) continue;
			// A sub-report child is written in place of this section. The return skips the
			// remaining children and the grid, so fields already collected are not printed.
			if ((objectType&0x20) == 0x20)
			{
				// 33, 37: sub-reports
				switch (objectType) {
				case 33:
				case 37:
					obj.getTemplate();
					writeSubReport((DSSubReport) obj);
					return;
				}
			}else if ((objectType&0x100) == 0x100)
			{
				Propertiable p = obj.getPropertyByName("RowIndex");
				int index = ((Integer)p.getObject()).intValue();
				if  (index > rowSpaces) rowSpaces = index;
				p = obj.getPropertyByName("ColumnIndex");
				index =((Integer)p.getObject()).intValue();
				if (index > colSpaces ) colSpaces = index;
				fieldList.addElement(obj);
			}
		}

		// The grid is sized from the largest indices, which count from 1 (as the designer sets
		// them): row and column 0 stay unused. A negative index is caught below and logged at
		// debug level.
		String dataArray[][] = new String[rowSpaces+1][colSpaces+1];
		//fill table
		for (int i = 0; i < fieldList.size(); i++)	{
			obj = (JRObjectResult) fieldList.elementAt(i);
			int col, rowIdx;
			Propertiable r = obj.getPropertyByName("RowIndex");
	    	rowIdx = ((Integer)r.getObject()).intValue();
			Propertiable c = obj.getPropertyByName("ColumnIndex");
			col = ((Integer)c.getObject()).intValue();
			try	{
				dataArray[rowIdx][col] = ((DSField)obj).toStringPipe();
			}	catch (ArrayIndexOutOfBoundsException e) {
				if (logger.isDebugEnabled())
					logger.debug(
					new StringBuffer().
					append("ArrayIndexOutOfBoundsException at field : ").
					append(((JetObject)obj.getTemplate()).getQualifyName()).
					append(" : RowIndex = ").append(rowIdx).
					append(" ; ColumnIndex = ").append(col).toString());
			}
		}
		//printout as row
		if (fieldList.size()>0)	{
			for (int i = 1; i < rowSpaces + 1; i++)	{
				for (int j = 1; j < colSpaces+1; j++)	{
					boolean skip = dataArray[i][j] == null;
					// Quote marks go around every cell, empty ones too, unless compress is on, in
					// which case empty cells get none.
					if (quoteMark && ( !compress || !skip)) row.append('\"');
					// Inside quotes, each quote in a value is doubled, so a"b is written as
					// "a""b". With bRepeat on and compress off, if row 1 column 2 holds A and row
					// 2 column 2 is empty, row 2 prints A there. An empty row 3 cell stays empty,
					// because it looks only at row 2's stored value.
					if (!skip)
						row.append(quoteMark ? StringToolKit.replaceAll(dataArray[i][j],"\"","\"\"") : dataArray[i][j]);
					else if (bRepeat && !compress
							&& i > 1
							&& dataArray[i-1][j] != null)
						row.append(quoteMark ? StringToolKit.replaceAll(
								dataArray[i-1][j],"\"","\"\"") : dataArray[i-1][j]);
					if (quoteMark && ( !compress || !skip)) row.append('\"');
					// No delimiter follows the last column. With compress on, empty cells add none
					// either, so later values shift left.
					if (j != colSpaces && (!compress || !skip)) row.append(delimiter);
				}
				if (crlf)	row.append("\r\n");
				else row.append("\n");
			}
			// The whole section is printed at once, and only when it had at least one field.
			writer.print(row.toString());
		}
		return;
	}

    /**
     * Waits for the report engine to finish, then writes every page the CommEnumeration yields.
     */
    public void publish()	{
		synchronized (communicator)	{
			// wait releases the communicator's monitor between checks; an interrupt is logged and
			// the loop keeps waiting.
			while (!communicator.isEngineFinished())
				try {
					communicator.wait(500);
				} catch (InterruptedException e) {
					if (logger.isErrorEnabled()) logger.error("", e);
				}
		}

		String encoding = communicator.getEncoding();
		int reoprtVer = communicator.getHeaderInfo(0).getPJFVersion();
		if ((bRepeat) && (reoprtVer < 8) && (reoprtVer != 0))	bRepeat = false;
		CommEnumeration ce = new CommEnumeration(this.communicator);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(fileName));
			this.writer = new PrintWriter(new OutputStreamWriter(out, encoding));
			// The UTF-8 byte order mark goes straight to the byte stream before the writer has
			// written anything, so it comes first in the file.
			if (encoding != null && encoding.equalsIgnoreCase("UTF8"))
				out.write(new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf});
			while (ce.hasMoreElements())	{
				this.writePage((DSPage)ce.nextElement());
			}
			// PrintWriter does not throw on write failures, so after closing, checkError turns a
			// failed write into an IOException, which is logged like the other I/O errors.
			writer.close();
			if (writer.checkError()) throw new IOException(fileName);
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		} finally {
			// Closing the writer a second time has no further effect. The raw stream is closed
			// directly only when the writer was never built, for example when the encoding name is
			// not supported.
			if (writer != null) writer.close();
			else if (out != null)
				try {
					out.close();
				} catch (IOException e2) {
					if (logger.isErrorEnabled()) logger.error("", e2);
				}
		}
	}

	void writeVisible(JRVisiableResult object, int type)
	{
	}

	/**
	 * Writes each exportable section among the sub-report's children, in order; all other children
	 * are skipped.
	 */
	void writeSubReport(DSSubReport subReport)
	{
		JRObjectResult e = null;
		int objectType = 0;

		Vector testing = subReport.getChildren();
        for (int i=0;i<testing.size();++i) {
			e=(JRObjectResult)testing.elementAt(i);
			objectType = e.getObjectType();
			// 8192: reference, follow it to the referenced data
			if (objectType == 8192)
				while (objectType == 8192)	{
					e=((DSReference)e).getRefData();
					objectType = e.getObjectType();
				}
			//following section object need be written
			if (isExportable(e))
				if ((objectType&0x200)==0x200)
					writeSection((DSSection)e);
		}
	}

	void writeTextObj(DSTextObj object, int type)
	{
	}

	/**
	 * Fast-pass worker: writes pages fetched by number, starting at 1, until the communicator
	 * returns null. File handling matches publish, but there is no wait for the engine and no
	 * version check on bRepeat.
	 */
	public void run() {
		if (logKey != null
				&& !logKey.equals(JRLoggingUtil.getNDC())){
			JRLoggingUtil.setNDC(logKey);
		}

		String encoding = communicator.getEncoding();
		FileOutputStream out = null;
		int currentPageIndex = 1;
		DSPage p = null;

		try {
			out = new FileOutputStream(new File(fileName));
			this.writer = new PrintWriter(new OutputStreamWriter(out, encoding));
			if (encoding != null && encoding.equalsIgnoreCase("UTF8"))
				out.write(new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf});
			while ((p = this.communicator.getFastPassPage(currentPageIndex++)) != null)	{
				this.writePage(p);
			}
			writer.close();
			if (writer.checkError()) throw new IOException(fileName);
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		} finally {
			if (writer != null) writer.close();
			else if (out != null)
				try {
					out.close();
				} catch (IOException e2) {
					if (logger.isErrorEnabled()) logger.error("", e2);
				}
		}
	}

	void writeCrossTab(DSCrossTab crossTab, int type)
		{

		}

	/**
	 * An object is exported only if it is a visible result and, when it has an Invisible property,
	 * it is not invisible and its ExportToCSV property is true. After that, types 18, 19, 20, 22,
	 * 23, 128 and 129 are dropped, sub-reports pass only without an error, and types 513 to 518
	 * pass only when includeInvisible is set.
	 */
	private boolean isExportable(JRObjectResult obj)
	{
		boolean ret = obj instanceof JRVisiableResult;
		if (ret)	{
			int objectType = obj.getObjectType();
			Propertiable invisibleProp = obj.getPropertyByName("Invisible");
			Propertiable exportProp = obj.getPropertyByName("ExportToCSV");
			if (invisibleProp != null)
				ret = (!((Boolean)invisibleProp.getObject()).booleanValue())
					&& (((Boolean)exportProp.getObject()).booleanValue());
			if (ret)
			switch (objectType) {
			case 18:
			case 19:
			case 20:
			case 22:
			case 23:
			case 128:
			case 129:
				ret = false;
				break;
			// sub-reports
			case 33:
			case 37:
				ret = !((DSSubReport)obj).isError();
				break;
			case 513:
			case 514:
			case 515:
			case 516:
			case 517:
			case 518:
				ret = includeInvisible;
				break;
			default:
				break;
			}
		}
		return ret;
	}
}
