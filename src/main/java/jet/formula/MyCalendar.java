package jet.formula;

import java.util.GregorianCalendar;

/**
 * Calendar whose time can be set from milliseconds directly (Calendar.setTimeInMillis is
 * protected in old JDKs).
 */
public class MyCalendar extends GregorianCalendar {

    public MyCalendar() {
    }

    public void setTime(long millis) {
        setTimeInMillis(millis);
    }

}
