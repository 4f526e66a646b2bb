/*
 * Keys window services by trigger name. Triggers registered with putTrigger are later reached
 * through setText and setEnabled, and progress starts and stops per key. Tip windows are shown,
 * moved and hidden, optionally tied to a toolbar.
 */
package guitools.toolkit;

import java.awt.PopupMenu;

/**
 * A standard application window: triggers, toolbars, status bar, tips and progress.
 */
public interface StdWindow {
	public void putTrigger(String key, Trigger t);
	public PopupMenu getTbPopupmenu();
	public PopupMenu getSbPopupmenu();
	public void setFloat(Toolbar tb, boolean state);
	public void showTipWin(int x, int y, String text);
	public void showTipWin(Toolbar tb, int x, int y, String text, String msg);
	public void setText(String key, String msg);
	public void setEnabled(String key, boolean state);
	public void moveTipWin(Toolbar tb, int x, int y);
	public void hideTipWin();
	public boolean isVisibleTipWin();
	public boolean isBusy();
	public void setBusy(boolean state);
	public void startProgress(String key, long size);
	public void stopProgress(String key);
	public void find();
	public void setTitle(String title);
}
