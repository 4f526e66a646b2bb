/*
 * log4j event that adds a string reason, set by the six-argument constructor that JRLogger uses.
 * It also holds a separate integer ID that only its setter fills.
 */
package jet.log;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class JRLoggingEvent extends LoggingEvent {
	private String reason;
	private int reasonID; //Integer ID of this message

	public void setReasonID(int ID){
		reasonID = ID;
	}

	public int getReasonID(){
		return reasonID;
	}

	/**
	 * Leaves reason null, unlike the six-argument form.
	 */
	public JRLoggingEvent(String fqnOfCategoryClass, Category logger,
			Priority level, Object message, Throwable throwable) {
		super(fqnOfCategoryClass, logger, level, message, throwable);
	}

	public JRLoggingEvent(String fqnOfCategoryClass, Category logger,
				Priority level, Object message, Throwable throwable, String ReasonID) {
		super(fqnOfCategoryClass, logger, level, message, throwable);
		reason = ReasonID;
	}

	public void setReason(String rea){
		reason = rea;
	}

	public String getReason(){
		return reason;
	}
}
