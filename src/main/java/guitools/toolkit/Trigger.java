package guitools.toolkit;

/**
 * A menu item, button or list that fires a command of a standard window; it has help texts.
 */
public interface Trigger {
	public String getMicroHelp();
	public void setMicroHelp(String help);
	public String getPrompt();
	public void setPrompt(String prompt);
}
