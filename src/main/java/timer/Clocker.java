package timer;

import java.io.PrintStream;

import jet.log.JRLogger;

/**
 *
 * Measures elapsed time using {@link System#currentTimeMillis()} method.<br>
 *
 */
public class Clocker {
	private long startTime, pauseTime;
	/**
	 * Shared by all instances. It starts at -1 so the first live Clocker prints without indent.
	 */
	private static int depth = -1;
	private String prompt = "";
	boolean indented = false, paused = false;
	
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(Clocker.class.getName());

	/**
	 * Records the start time and clears the paused state
	 */
	public void reset() {
		startTime = System.currentTimeMillis();
		paused = false;
	}

	/**
	 * @return elapsed milliseconds in forms of long integer
	 */
	public long elapsed() {
		if (paused) {
			// While paused, the reading stays frozen at the pause moment.
			return pauseTime - startTime;
		} else {
			return System.currentTimeMillis() - startTime;
		}
	}

	/**
	 * output elapsed milliseconds to a specified PrintStream object
	 */
	public void output(PrintStream out) {
		output(out, prompt);
	}

	/**
	 * output elapsed milliseconds to a specified PrintStream object and add a
	 * prompt before it
	 */
	public void output(PrintStream out, String label) {
		// With an external logger the stream and indent are ignored, and output goes to debug
		// logging only.
		if (!JRLogger.isExternal()) {
			for (int i = 0; i < depth; i++)
				out.print("    ");
			out.println("=== Timer === " + label + " ELAPSED: "
					+ elapsed());
			out.flush();
		} else if (logger.isDebugEnabled()) {
			logger.debug("Timer\n" + label + " ELAPSED: " + elapsed());
		}
	}

	/**
	 * output elapsed milliseconds to the standard output
	 */
	public void output() {
		output(System.out, prompt);
	}

	/**
	 * Constructor, initialize instance variable
	 */
	public Clocker() {
		reset();
		// Every instance raises the shared depth. destroy() or finalize() lowers it again.
		indent();
	}

	/**
	 * Constructor, initialize instance variable, add prompt
	 */
	public Clocker(String prompt) {
		this();
		this.setPrompt(prompt);
	}

	/**
	 * Decreases the output indenting depth by one.
	 */
	public void unindent() {
		indented = false;
		synchronized (Clocker.class) {
			Clocker.depth--;
		}
	}

	/**
	 * output elapsed milliseconds to the standard output, add prompt
	 */
	public void output(String label) {
		output(System.out, label);
	}

	public void destroy() {
		// The flag makes unindent run at most once per indent, so repeated destroy calls keep
		// depth balanced.
		if (indented) {
			unindent();
		}
	}

	/**
	 * Increases the output indenting depth by one.
	 */
	public void indent() {
		indented = true;
		synchronized (Clocker.class) {
			Clocker.depth++;
		}
	}

	/**
	 * Resumes a paused clock, leaving out the paused time
	 */
	public void restart() {
		if (paused) {
			// Shifts the start forward by the paused span. Start 1000, pause at 1500, restart at
			// 2000 gives start 1500, so 500 paused ms are left out.
			startTime = startTime + System.currentTimeMillis() - pauseTime;
			paused = false;
		}
	}

	protected void finalize() {
		destroy();
	}

	/**
	 * Pause the timer
	 */
	public void pause() {
		pauseTime = System.currentTimeMillis();
		paused = true;
	}

	//
	// setter/getter methods
	//

	/**
	 * Set prompt.
	 * 
	 * @param prompt
	 *            prompt
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
