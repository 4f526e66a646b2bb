package jet.report.xls;

import java.util.Date;
import java.util.TimeZone;

/**
 * Turns dates into Excel serial numbers: whole days since 30 Dec 1899 plus the fraction of the
 * day, in local time.
 */
class DateUtil
{
	/** serial number of 1 Jan 1970 */
	static final int EPOCH = 25569;

	static double getExcelDate(Date date)
	{
		long time = date.getTime();
		time += TimeZone.getDefault().getOffset(time);
		return EPOCH + time / 86400000.0;
	}
}
