/*
 * Adds grid-line information, a locale and a time zone to a container of cells; dup shares all
 * three with the copy.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A cross tab in the result: its cells (DSCTField) and the grid lines (CTGridInfo) drawn
 * between them.
 */
public class DSCrossTab extends DSContainer {

	Vector gridInfos = new Vector();
	Locale locale;
	TimeZone timeZone;

	public Vector getGridInfos() {
		return gridInfos;
	}

	public void setGridInfos(Vector v) {
		// Null becomes an empty list, so getGridInfos does not return null after this setter.
		gridInfos = v == null ? new Vector() : v;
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

	public DSCrossTab dup(DSCrossTab c) {
		super.dup(c);
		// The copy shares the same Vector, so a change to its grid lines shows in both.
		c.gridInfos = gridInfos;
		c.locale = locale;
		c.timeZone = timeZone;
		return c;
	}

	public Object clone() {
		return dup(new DSCrossTab());
	}
}
