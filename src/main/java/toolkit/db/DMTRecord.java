package toolkit.db;

import java.util.StringTokenizer;

import jet.log.JRLogger;

/**
 *
 * DMT file record describe class represent one record line in dmt file<br>
 *
 */
public class DMTRecord {

	private long start;
	private long end;
	private int rows;
	private String rptName;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(DMTRecord.class.getName());

	public static DMTRecord parse(String record) {
		DMTRecord ret = null;
		try {
			record = record.trim();
			// A trimmed record of 20 characters or fewer returns null. A null record is caught and
			// also returns null.
			if (record.length() > 20) {
				// At most four tokens are read, so a report name containing "/" keeps only its
				// first segment. "1000000000000/1000000005000/42/sales" gives rows 42 and name
				// "sales".
				StringTokenizer st = new StringTokenizer(record, "/");
				int i = 0;
				String[] itens = new String[4];
				int len = itens.length;
				while ((i < len) && st.hasMoreElements()) {
					itens[i++] = (String) st.nextElement();
				}
				if (i >= 2) {
					ret = new DMTRecord(Long.parseLong(itens[0]), Long.parseLong(itens[1]), Integer.parseInt(itens[2]), itens[3]);
				}
			}
		} catch (Throwable e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return ret;
	}

	/**
	 * @return Returns the end.
	 */
	public long getEnd() {
		return end;
	}

	/**
	 * @param pStart
	 * @param pEnd
	 * @param pRows
	 * @param pRptName
	 */
	public DMTRecord(long pStart, long pEnd, int pRows, String pRptName) {
		start = pStart;
		end = pEnd;
		rows = pRows;
		rptName = pRptName;
	}

	/**
	 * @return Returns the start.
	 */
	public long getStart() {
		return start;
	}

	/**
	 * @return Returns the rows.
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @return Returns the rptName.
	 */
	public String getReportName() {
		return rptName;
	}
}
