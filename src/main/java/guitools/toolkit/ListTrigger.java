package guitools.toolkit;

/**
 * A choice trigger where several items can be selected.
 */
public interface ListTrigger extends ChoiceTrigger {
	public void deselect(int index);
	public void deselect(String item);
	public boolean isIndexSelected(int index);
	public int[] getSelectedIndexes();
}
