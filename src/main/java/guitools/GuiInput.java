package guitools;

/**
 * An input control (a Component) that a grid cell lays over itself to edit its text.
 */
public interface GuiInput {
	public void addValueChangeListener(ValueChangeListener l);
	public void removeValueChangeListener(ValueChangeListener l);
	public void addValueAcceptedListener(ValueAcceptedListener l);
	public void removeValueAcceptedListener(ValueAcceptedListener l);
	public String getValue();
	public void setValue(String value);
	public int getPreferedWidth();
	public int getPreferedHeight();
	public boolean isHandleKey(int keyCode);
}
