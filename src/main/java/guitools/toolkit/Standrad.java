/*
 * Addresses triggers by name rather than reference. Most methods repeat those of the choice, list
 * and state triggers with the name as an extra first argument. setEnabledAll covers every trigger
 * at once.
 */
package guitools.toolkit;

/**
 * Sends commands to all frames of a standard application by trigger name.
 */
public interface Standrad {
	public void add(String name, Object item);
	public void setText(String name, String text);
	public void setState(String name, boolean state);
	public void select(String name, int index);
	public void select(String name, String item);
	public void remove(String name, Object item);
	public void remove(String name, int index);
	public void removeAll(String name);
	public void insert(String name, Object item, int index);
	public void deselect(String name, int index);
	public void deselect(String name, String item);
	public void setEnabled(String name, boolean isEnabled);
	public void setEnabledAll(boolean isEnabled);
}
