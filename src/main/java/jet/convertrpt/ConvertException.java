/*
 * Defines the checked exception used by the report conversion code. It keeps its own cause field,
 * which getCause returns, and debug() writes the message and that cause to the class logger.
 */
package jet.convertrpt;

import jet.log.JRLogger;

/**
 * This is an Exception class to define convert exception.
 */
public class ConvertException extends Exception {
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ConvertException.class.getName());
    private Throwable cause;

    public ConvertException(String message) {
        super(message);
    }

    public ConvertException(String message, Throwable cause) {
        super(message);
        setCause(cause);
    }

    void setCause(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    /**
     * Without a cause the message is logged at error level after a fixed prefix line; otherwise it
     * is logged together with the stored cause.
     */
    public void debug() {
        String msg = getMessage();
        if (cause == null && logger.isErrorEnabled())
            logger.error("convertcry.ConvertRpt" + "\n" + msg);
        else
            logger.error(msg, cause);
    }
}
