package guitools.toolkit;

/**
 * A trigger holding a list of choices, one selected.
 */
public interface ChoiceTrigger extends ActionTrigger {
	public void add(Object item);
	public void insert(Object item, int index);
	public void remove(Object item);
	public void remove(int index);
	public void removeAll();
	public void select(int index);
	public void select(String item);
	public int getItemCount();
	public int getSelectedIndex();
}
