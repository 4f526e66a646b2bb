/*
 * Server-side exception that can carry a second Throwable; toString appends that throwable's full
 * stack trace, in brackets and prefixed by a resource message, after the usual class and message
 * text.
 */
package jet.server.api;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;

/**
 * Covers all possible errors occurred on the server side.
 *
 */
public class RptServerException extends Exception
{
	private Throwable originalThrowable = null;
        
	public String toString()
	{
		StringWriter sw = new StringWriter();

		if (originalThrowable != null)
		{
			originalThrowable.printStackTrace(new PrintWriter(sw));
		}
		return super.toString()+(originalThrowable != null ?
			"["+JCliResource.getMessage("CS_MSG_111")+":" +sw.toString() + "]" : "");
	}

	public RptServerException(String msg)
	{
		super(msg);
	}

	public RptServerException(String msg,
		Throwable throwable)
	{
		super(msg);
		// Only this constructor sets the wrapped throwable; without it, toString adds nothing.
		originalThrowable = throwable;
	}

	public Throwable getOriginalThrowable()
	{
		return originalThrowable;
	}
} // RptServerException
