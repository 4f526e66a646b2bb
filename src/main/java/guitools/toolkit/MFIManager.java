/*
 * Manages a set of document frames of one configurable MFIFrame subclass. It creates an empty
 * primary frame at startup, then opens, saves and closes documents in frames, and ends the process
 * when the last frame goes. Open frames are kept in three collections: `frames` in activation
 * order, `table` keyed by document name so an already-open document is only refocused, and
 * `spareFrames` holding closed frames that open() reuses. Menu items and tool buttons are bound by
 * reflection to public methods of this class taking an event and an MFIFrame, cached in `methods`.
 * The manager listens to every frame's window events, tracks the active frame, sends UI-state
 * setters to all frames and answers getters from the active frame only.
 */
package guitools.toolkit;

import guitools.MsgBox;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.log.JRLogger;

/**
 * Runnable lets windowActivated run the activated() hook on its own thread; the Standrad setters
 * below are applied to each frame, which is cast to Standrad.
 */
public class MFIManager implements WindowListener, Standrad, Runnable
{
	/**
	 * Used by windowActivated: with 12 frames, a frame at index 0, 1 or 2 is moved to the end when
	 * activated, while one at index 3 to 11 keeps its place.
	 */
	public static final int WINLIST = 10;
	/**
	 * Capacity of the recent-files list; addRecent drops the oldest entry once 8 are held.
	 */
	public static final int LASTLIST = 8;

	/**
	 * Loaded by name in the static block; if loading fails the error is only logged and this stays
	 * null.
	 */
	static Class baseFrameClass;

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(MFIManager.class.getName());

	static
	{
		try
		{
			baseFrameClass = Class.forName("guitools.toolkit.MFIFrame");
		}
		catch (ClassNotFoundException e)
		{
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
	}

	/**
	 * Uses the base frame class and does not call init() or create a primary frame, so width and
	 * height stay 0 until init() or setBounds() sets them.
	 */
	protected MFIManager()
	{
		frameClass = baseFrameClass;
	}

	/**
	 * True while no document has been loaded into the primary frame; open() clears it on success
	 * and close() sets it again when the last frame is emptied.
	 */
	boolean primary = true;

	/**
	 * Reflection cache from a key of method name plus argument class names to the Method found by
	 * getMethod.
	 */
	final Hashtable methods = new Hashtable();
	/**
	 * Document name to frame; the untitled primary frame is not entered here, only frames opened
	 * or saved under a name.
	 */
	final Hashtable table = new Hashtable();
	/**
	 * Every managed frame in activation order, the most recently moved one last; broadcasting
	 * loops walk it from the end.
	 */
	final Vector frames = new Vector();
	/**
	 * Recent file paths, oldest first, at most LASTLIST long when filled through addRecent.
	 */
	protected Vector recents = new Vector(LASTLIST);

	/**
	 * The frame of the latest windowActivated event, or the frame created by primary(); getters
	 * read UI state from it.
	 */
	protected MFIFrame activated;
	boolean isActivated;
	/**
	 * Thread currently running the activated() hook, or null once it has finished.
	 */
	Thread activate;

	/**
	 * Frames closed through windowClosing are parked here with their content removed; open() takes
	 * index 0 and calls its init() before reuse.
	 */
	Vector spareFrames = new Vector();
	Class frameClass;
	protected String subject = "Multiple Frame Interface";
	protected String curPath;
	protected String defName = "script";
	/**
	 * Extension added to generated new-document names and to saveAs file names that lack one.
	 */
	protected String expantion = "via";
	/**
	 * Static, so one separator is shared by every manager instance.
	 */
	protected static char separator = '.';
	/**
	 * Number for the next untitled document: with defName "script" and newCount 1 the name is
	 * "script1.via"; it only advances when that open succeeded.
	 */
	protected int newCount = 1;
	/**
	 * Position and size for the next frame; nextBounds advances x and y after each frame to
	 * cascade windows.
	 */
	private int x, y, width, height;

	private Vector activeListeners = new Vector();

	/**
	 * When set, the File menu leaves out new, open, close, save-as and print, and updateFileMenu
	 * does nothing.
	 */
	protected boolean via;

	public MFIManager(String mdifcls) throws ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		this(mdifcls, false);
	}

	/**
	 * Throws ClassCastException when mdifcls is not an MFIFrame subclass. If the primary frame
	 * refuses to start, primary() returns null and the JVM exits here instead of returning.
	 */
	public MFIManager(String mdifcls, boolean via) throws ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{

		this.via = via;

		Class cls = Class.forName(mdifcls);

		if (!baseFrameClass.isAssignableFrom(cls))
		{
			throw new ClassCastException("The super class that the parameter mdifcls isn't MFIFrame");
		}

		this.frameClass = cls;
		init();
		Component primaryFrame = primary();
		if (primaryFrame == null)
		{
			System.exit(0);
		}
		else
			primaryFrame.setVisible(true);
	}

	/**
	 * Hook run on a separate thread after each activation; the default does nothing, so an
	 * override runs off the event thread and may be interrupted by a later activation.
	 */
	protected void activated()
	{
	}

	/**
	 * A path already in the list is left where it is, not moved to the end. With 8 entries held, a
	 * new path removes index 0, the oldest, before being appended.
	 */
	protected void addRecent(String path)
	{
		if (recents.contains(path))
			return;
		if (recents.size() == LASTLIST)
		{
			recents.removeElementAt(0);
		}
		recents.addElement(path);
	}

	public MFIFrame getActivated()
	{
		return activated;
	}

	/**
	 * Records the activated frame, tells every FrameActiveListener, reorders `frames`, refreshes
	 * the frame's window menu and starts the hook thread.
	 */
	public void windowActivated(WindowEvent e)
	{
		MFIFrame frame = (MFIFrame)e.getWindow();
		activated = (MFIFrame)e.getWindow();
		for (int i = 0; i < activeListeners.size(); ++i)
		{
			FrameActiveListener ista = (FrameActiveListener)activeListeners.elementAt(i);
			ista.setActiveFrame(activated);
		}

		if (frames.indexOf(activated) <= (frames.size() - WINLIST))
		{
			frames.removeElement(activated);
			frames.addElement(activated);
		}
		activated.updateWindowMenu();
		isActivated = true;
		// A still-running activated() hook thread is interrupted before the next starts, and run()
		// clears the field when it finishes, unless a newer thread has replaced it.
		if (activate != null && activate.isAlive())
		{
			activate.interrupt();
		}
		activate = new Thread(this);
		activate.start();
	}

	public void run()
	{
		activated();
		if (activate == Thread.currentThread())
			activate = null;
	}
	public void windowClosed(WindowEvent e)
	{
	}

	/**
	 * The iconified flag set here is what winMore uses to leave a frame out of its list;
	 * windowDeiconified clears it.
	 */
	public void windowIconified(WindowEvent e)
	{
		MFIFrame frame = (MFIFrame)e.getWindow();
		frame.setIconStatus(true);
	}
	public void windowOpened(WindowEvent e)
	{
	}

	/**
	 * Creates a frame of frameClass with its no-argument constructor and wires it to this manager
	 * before asking the frame's primary() whether it can start. On refusal activated is reset to
	 * null and returned; otherwise the startup hook runs and the frame joins `frames`, titled with
	 * the subject and placed by nextBounds.
	 */
	protected MFIFrame primary() throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		activated = (MFIFrame)frameClass.newInstance();
		activated.isNew = true;
		activated.manager = this;
		activated.addWindowListener(this);
		activated.groupNotify();
		if (activated.primary() != true)
			activated = null;
		else
		{
			startup(activated);

			frames.addElement(activated);

			activated.setName(subject);
			activated.setBounds(nextBounds());
		}
		return activated;
	}

// Being provided for subclass of the manage class to override
	protected void startup(MFIFrame frame)
	{
	}

	protected String getCurPath()
	{
		return curPath;
	}

	/**
	 * Veto hook: windowClosing consults it before closing the last frame and exit consults it
	 * before closing all frames; returning false aborts either.
	 */
	protected boolean closedMFIFrame(MFIFrame frame)
	{
		return true;
	}

	/**
	 * Asks through canBeClose, saves if told to, then closes only when frame.close() agrees.
	 */
	public void close(ActionEvent e, MFIFrame frame)
	{
		// 0 saves before closing, 3 cancels
		int mbCtl = canBeClose(frame);
		if (mbCtl == 3)
		{
		}
		else
		{
			if (mbCtl == 0)
			{
				if (frame.isNew)
				{
					saveAs(frame);
				}
				else
					save(frame);
			}
			if (frame.close())
			{
				// Other frames remain, so this one is disposed outright; unlike windowClosing it
				// is not kept as a spare.
				if (frames.size() > 1)
				{
					frames.removeElement(frame);
					table.remove(frame.getName());
					frame.dispose();
				}
				else
				{
					// The last frame is not disposed but turned back into the empty primary frame:
					// renamed to the subject, every trigger disabled and primary() run on it
					// again.
					primary = true;
					frame.isNew = true;
					table.remove(frame.getName());
					frame.setName(subject);
					frame.setEnabledAll(false);

					frame.primary();
					frame.updateFrameName();

				}
			}
		}
	}

	/**
	 * Lists names from the end of `frames`, newest first, skipping iconified frames; the index
	 * passed to the dialog is the frame's position in `frames`.
	 */
	public void winMore(ActionEvent event, MFIFrame frame)
	{
		int length = frames.size();
		Vector names = new Vector(length);
		for (int i = length - 1; i >= 0; --i)
		{
			MFIFrame mfiFrame = (MFIFrame)frames.elementAt(i);
			if (mfiFrame.isIconStatus())
			{
				continue;
			}
			names.addElement(mfiFrame.getName());
		}

		MFIWindowListDialog windowListDialog = new MFIWindowListDialog(frame, names, frames.
				indexOf(frame), this);
	}

	/**
	 * Returns the message box code for a new or modified frame; an unchanged frame yields 0
	 * without a prompt.
	 */
	protected int canBeClose(MFIFrame frame)
	{
		int returnValue;

		if (frame.isNew() || frame.isModified())
		{
			MsgBox mb = new MsgBox(frame, JResource.getMessage("MFIManage_2"),
					JResource.getMessage("MFIManage_3", frame.getName()), 3);

			returnValue = mb.getRetCode();
		}
		else
		{
			returnValue = 0;
		}

		return returnValue;
	}

	protected void updateFileMenu()
	{
		if (via)
			return;
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((MFIFrame)frames.elementAt(i)).updateFileMenu();
		}
	}

	/**
	 * Ends the JVM; subclasses may override it to change what happens after the last frame closes.
	 */
	protected void exitSys(MFIFrame frame)
	{
		System.exit(0);
	}

	protected Rectangle getBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	/**
	 * Values go through setLocation and setSize, so they are clamped to the screen.
	 */
	protected void setBounds(Rectangle bounds)
	{
		setLocation(bounds.x, bounds.y);
		setSize(bounds.width, bounds.height);
	}

	/**
	 * Returns the current position and advances it for the next frame. Example: x 800, width 1186
	 * on a 1920-wide screen gives 1986 > 1920, so the frame is placed at 0,0 and x then becomes
	 * one bar width.
	 */
	private Rectangle nextBounds()
	{
		Dimension screenSize = Unit.screenSize();
		Rectangle bounds = new Rectangle(x, y, width, height);
		if ((x + width) > screenSize.width || (y + height > screenSize.height))
		{
			x = y = 0;
			bounds.setLocation(x, y);
		}

		// A frame as wide as the screen does not shift right, since every further frame would
		// overflow anyway.
		x += width >= screenSize.width ? 0 : Unit.barWidth();
		y += height >= screenSize.height ? 0 : Unit.barHeight();

		return bounds;
	}

	/**
	 * A coordinate below 0 or past the screen size minus one bar becomes 0, so a stored position
	 * always leaves room for the cascade step.
	 */
	protected void setLocation(int x, int y)
	{
		Dimension screenField = Unit.screenSize();
		this.x = x >= 0 && x <= screenField.width - Unit.barWidth() ? x : 0;
		this.y = y >= 0 && y <= screenField.height - Unit.barHeight() ? y : 0;
	}

	/**
	 * Only the upper bound is clamped; zero or negative sizes pass through.
	 */
	protected void setSize(int width, int height)
	{
		Dimension screenSize = Unit.screenSize();
		this.width = width > screenSize.width ? screenSize.width : width;
		this.height = height > screenSize.height ? screenSize.height : height;
	}

	/**
	 * Enumerates the live vector, so frames added or removed meanwhile can show up in it.
	 */
	public Enumeration frames()
	{
		return frames.elements();
	}

	/**
	 * Supplies a document's content; open(String, Object, boolean) returns null for null content,
	 * so with this default nothing can be opened until a subclass overrides it.
	 */
	public Object getContents(MFIFrame frame, String name, boolean isNew)
	{
		return null;
	}

	/**
	 * Sizes frames at 0.618 of the screen: a 1920x1080 screen gives 1186.56 truncated to 1186 by
	 * 667.44 truncated to 667.
	 */
	protected void init()
	{
		width = (int)(Unit.screenSize().width * 0.618);
		height = (int)(Unit.screenSize().height * 0.618);
	}

	/**
	 * A null subject is ignored and the current one kept.
	 */
	public void setSubject(String sub)
	{
		subject = sub == null ? subject : sub;
	}

	protected Vector getRecent()
	{
		return recents;
	}

	/**
	 * Copies at most the first LASTLIST entries of vec, appending them to what recents already
	 * holds.
	 */
	protected void setRecent(Vector vec)
	{
		for (int i = 0; i < vec.size() && i < LASTLIST; ++i)
		{
			recents.addElement(vec.elementAt(i));
		}
	}

	/**
	 * Names come out oldest first; every entry is cast to String.
	 */
	public String[] getRecentNames()
	{
		int size = recents.size();
		String[] names = new String[size];
		for (int i = 0; i < size; ++i)
		{
			names[i] = (String)recents.elementAt(i);
		}
		return names;
	}

	public boolean isPrimary()
	{
		return primary;
	}

	protected void setCurPath(String path)
	{
		curPath = path;
	}
//-------------------------------------------------------------

	public void add(String name, Object item)
	{
		// This and the following setters apply the same change to every frame, walking `frames`
		// from its end; each frame must implement Standrad for the cast to succeed.
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).add(name, item);
		}
	}

	public void setText(String name, String text)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).setText(name, text);
		}
	}

	public void setState(String name, boolean state)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).setState(name, state);
		}
	}

	public void select(String name, int index)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).select(name, index);
		}
	}

	public void remove(String name, Object item)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).remove(name, item);
		}
	}

	public void removeAll(String name)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).removeAll(name);
		}
	}

	public void remove(String name, int index)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).remove(name, index);
		}
	}

	public void insert(String name, Object item, int index)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).insert(name, item, index);
		}
	}

	public void deselect(String name, int index)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).deselect(name, index);
		}
	}

	/**
	 * Enables or disables every frame window as a whole, unlike setEnabled(String, boolean) which
	 * targets one named trigger; open uses it to block all frames while loading.
	 */
	public void setEnabled(boolean isEnabled)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((MFIFrame)frames.elementAt(i)).setEnabled(isEnabled);
		}
	}

	public void setEnabled(String name, boolean isEnabled)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).setEnabled(name, isEnabled);
		}
	}

	public void setEnabledAll(boolean isEnabled)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).setEnabledAll(isEnabled);
		}
	}

	public void select(String name, String item)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).select(name, item);
		}
	}

	public void deselect(String name, String item)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			((Standrad)frames.elementAt(i)).deselect(name, item);
		}
	}
//-------------------------------------------------------------
	public boolean isEnabled(String name)
	{
		// This and the following getters read only the active frame; with no active frame they
		// return false, null or -1.
		if (activated == null)
		{
			return false;
		}
		else
		{
			return activated.isEnabled(name);
		}
	}

	public boolean getState(String name)
	{
		if (activated == null)
		{
			return false;
		}
		else
		{
			return activated.getState(name);
		}
	}

	public String getText(String name)
	{
		if (activated == null)
		{
			return null;
		}
		else
		{
			return activated.getText(name);
		}
	}

	public int getSelectedIndex(String name)
	{
		if (activated == null)
		{
			return -1;
		}
		else
		{
			return activated.getSelectedIndex(name);
		}
	}

	public Object getSelectedItem(String name)
	{
		if (activated == null)
		{
			return null;
		}
		else
		{
			return activated.getSelectedItem(name);
		}
	}

	public Object[] getSelectedItems(String name)
	{
		if (activated == null)
		{
			return null;
		}
		else
		{
			return activated.getSelectedItems(name);
		}
	}

	public int[] getSelectedIndexes(String name)
	{
		if (activated == null)
		{
			return null;
		}
		else
		{
			return activated.getSelectedIndexes(name);
		}
	}

	public int getItemCount(String name)
	{
		if (activated == null)
		{
			return -1;
		}
		else
		{
			return activated.getItemCount(name);
		}
	}

	/**
	 * Compares by identity with the frame of the latest activation.
	 */
	public boolean isActivated(MFIFrame frame)
	{
		if (activated != frame)
			return false;
		return true;
	}

	public boolean isIndexSelected(String name, int index)
	{
		if (activated == null)
		{
			return false;
		}
		else
		{
			return activated.isIndexSelected(name, index);
		}
	}

	/**
	 * Disables the news and open triggers on every frame while the dialog and load run, then
	 * enables them again.
	 */
	public void open(ActionEvent e, MFIFrame frame) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		setEnabled("news", false);
		setEnabled("open", false);
		open(frame, false);
		setEnabled("news", true);
		setEnabled("open", true);
	}

	public void news(ActionEvent e, MFIFrame frame) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		setEnabled("news", false);
		setEnabled("open", false);
		open(frame, true);
		setEnabled("news", true);
		setEnabled("open", true);
	}

	/**
	 * New documents get a generated name and skip the file dialog; existing files are chosen in a
	 * dialog that starts in curPath.
	 */
	protected MFIFrame open(MFIFrame frame, boolean isNew) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		MFIFrame mfiFrame = null;
		String name;
		if (isNew)
		{
			// getContents receives the name without the extension: "script1" while the frame is
			// named "script1.via".
			name = defName + newCount + separator + expantion;
			mfiFrame = open(name, getContents(frame, defName + newCount, true), isNew);
			newCount = mfiFrame == null ? newCount : ++newCount;
			return mfiFrame;
		}
		else
		{
			FileDialog dialog = new FileDialog(frame, JResource.getLabel("menuOpenReport"),
					FileDialog.LOAD);

			// Cancelling the dialog leaves directory or file null, and the method then returns
			// null.
			dialog.setDirectory(curPath);
			dialog.setFile("*" + ".cls" + ";" + "*" + ".rpt");
			dialog.setVisible(true);
			String path = dialog.getDirectory();
			String file = dialog.getFile();
			if (path == null || file == null)
			{
				return mfiFrame;
			}
			else
			{
				// Joins directory and file with exactly one separator: "/docs" and "a.rpt" or
				// "/docs/" and "a.rpt" both give "/docs/a.rpt" where "/" is the separator.
				name = path.endsWith(File.separator) ? path + file : path + File.separator + file;
				return open(name, getContents(frame, name, isNew), isNew);
			}
		}
	}

	/**
	 * Returns the frame now showing name, or null when content is null or the frame's open()
	 * fails.
	 */
	public MFIFrame open(String name, Object content, boolean isNew) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// A document already open is only focused and returned; its content is not reloaded.
		MFIFrame frame = (MFIFrame)table.get(name);
		if (frame != null)
		{
			frame.requestFocus();
		}
		else
		{
			if (content == null)
			{
				return null;
			}
			else
			{
				// the empty primary frame is reused for the first document
				boolean isFrameEmpty = primary && (frames.size() == 1 ? true : false);
				int size = spareFrames.size();
				// The frame is chosen in this order: the empty primary frame, then the first spare
				// frame, then a new instance of frameClass.
				frame = isFrameEmpty ? (MFIFrame)frames.elementAt(0) : (size == 0 ?
						(MFIFrame)frameClass.newInstance() : (MFIFrame)spareFrames.elementAt(0));
				if (size != 0)
				{
					spareFrames.removeElement(frame);
					frame.init();
				}

				// A frame that is not the primary one is wired to this manager; all frames are
				// then disabled while it loads and enabled again at the end, whether the load
				// succeeded or not.
				if (isFrameEmpty == false)
				{
					frame.manager = this;
					frame.addWindowListener(this);
					frame.groupNotify();

					setEnabled(false);
				}
				if (frame.open(content, isNew) == true)
				{
					if (isNew != true)
					{
						// Only files read from disk update the current directory and recent list;
						// "/docs/a.rpt" sets curPath to "/docs/".
						setCurPath(name.substring(0, name.lastIndexOf(File.separatorChar) + 1));
						addRecent(name);
					}
					primary = false;
					frame.isNew = isNew;
					frame.setName(name);
					table.put(name, frame);
					// The reused primary frame is already in `frames` and keeps its bounds, so
					// only other frames are added and cascaded.
					if (isFrameEmpty == false)
					{
						frames.addElement(frame);

						frame.setBounds(nextBounds());

					}
					// Rebuilds each frame's file menu so every frame shows the updated recent
					// list.
					updateFileMenu();

					frame.setEnabled("close", true);
					frame.setEnabled("save", true);
					frame.setEnabled("saveAs", true);
					frame.setEnabled("window", true);

					frame.setVisible(true);

				}
				else
				{
					frame = null;
				}
				if (isFrameEmpty == false)
				{
					setEnabled(true);
				}
			}
		}
		return frame;
	}

	public void save(ActionEvent e, MFIFrame frame)
	{
		save(frame);
	}

	/**
	 * A never-saved frame goes through saveAs; otherwise the frame saves itself only when
	 * modified, and the title is refreshed only when that save succeeds.
	 */
	public void save(MFIFrame frame)
	{
		if (frame.isNew)
		{
			saveAs(frame);
		}
		else

		if (frame.isModified() && frame.save())
		{
			frame.isNew = false;
			frame.updateFrameName();
		}
	}

	/**
	 * Calls save() on each frame whether new or modified or not, then returns focus to the frame
	 * the command came from.
	 */
	public void saveAll(ActionEvent e, MFIFrame frame)
	{
		for (int i = frames.size() - 1; i >= 0; --i)
		{
			MFIFrame mfiFrame = (MFIFrame)frames.elementAt(i);
			if (mfiFrame.save())
			{
				mfiFrame.isNew = false;
				mfiFrame.updateFrameName();
			}
		}
		frame.requestFocus();
	}

	public void saveAs(ActionEvent e, MFIFrame frame)
	{
		saveAs(frame);
	}

	/**
	 * Cancelling the dialog returns without saving; otherwise the full path, with an extension
	 * added when needed, goes to saved().
	 */
	public void saveAs(MFIFrame frame)
	{
		FileDialog dialog = new FileDialog(frame, JResource.getLabel("saveas"), FileDialog.SAVE);

		dialog.setFile("*" + ".cls" + ";" + "*" + ".rpt");
		dialog.setVisible(true);
		String path = dialog.getDirectory();
		String fileName = dialog.getFile();

		if (path == null || fileName == null)
			return;

		path = path.endsWith(File.separator) ? path + fileName : path + File.separator + fileName;
		// Appends the extension when the file name has no separator character, e.g. "report" becomes
		// "report.via", or when it ends in one ("report." becomes "report.via"). "a.rpt" stays
		// unchanged.
		int separatorIndex = fileName.lastIndexOf(separator);
		if (separatorIndex == -1)
		{
			path += (separator + expantion);
		}
		else if (separatorIndex == fileName.length() - 1)
		{
			path += expantion;
		}

		saved(frame, path);
	}

	/**
	 * Only a successful frame.saveAs(name) changes state: the table entry is moved from the old
	 * name to the new one and the path joins the recent list.
	 */
	protected void saved(MFIFrame frame, String name)
	{
		if (frame.saveAs(name) == true)
		{
			addRecent(name);
			frame.isNew = false;
			table.remove(frame.getName());
			frame.setName(name);
			table.put(name, frame);
			frame.updateFrameName();
			frame.updateFileMenu();
		}
	}

	/**
	 * Holds only named documents; an untitled primary frame never appears.
	 */
	public Enumeration names()
	{
		return table.keys();
	}

	public MFIFrame get(String name)
	{
		return (MFIFrame)table.get(name);
	}

	/**
	 * Indexes `frames` in activation order; an index out of range throws from Vector.elementAt.
	 */
	public MFIFrame get(int index)
	{
		return (MFIFrame)frames.elementAt(index);
	}

	/**
	 * A listener already registered is not added twice.
	 */
	public void addActiveListener(FrameActiveListener listener)
	{
		if (activeListeners.contains(listener) == false)
			activeListeners.addElement(listener);
	}

	public void removeActiveListener(FrameActiveListener listener)
	{
		activeListeners.removeElement(listener);
	}

	public char getSeparator()
	{
		return separator;
	}

	public String getDefaultName()
	{
		return defName;
	}

	public String getExpantion()
	{
		return expantion;
	}

	/**
	 * A null name keeps the current default, but exp is stored as given, null included.
	 */
	public void setDefaultName(String name, String exp)
	{
		defName = name == null ? defName : name;
		expantion = exp;
	}

	/**
	 * Shortens a path for display. With curPath "/docs/", "/docs/a.rpt" becomes "a.rpt";
	 * "/home/user/r/a.rpt", outside curPath and over 15 characters, becomes "/.../a.rpt". Names
	 * without a separator, or outside curPath and at most 15 characters, are returned unchanged.
	 */
	public String getAbridgeName(String name)
	{
		String returnValue = name;
		if (curPath == null || name.lastIndexOf(File.separatorChar) == -1)
		{
			returnValue = name;
		}
		else if (name.startsWith(curPath))
		{
			returnValue = name.substring(name.lastIndexOf(File.separatorChar) + 1);
		}
		else if (name.length() > 15)
		{
			String temp = name.substring(0, name.indexOf(File.separatorChar) + 1);
			returnValue = temp + "..." + name.substring(name.lastIndexOf(File.separatorChar));
		}
		return returnValue;
	}

	/**
	 * Looks up a public method on the runtime class, so subclass handlers are found. The key for
	 * "open" with ActionEvent and MFIFrame is
	 * "openjava.awt.event.ActionEventguitools.toolkit.MFIFrame". A missing method is logged and
	 * returns null without being cached, so it is looked up again next time.
	 */
	public Method getMethod(String methodName, Class[] argumentTypes)
	{
		// cache key is the method name followed by all argument class names
		String st = methodName;
		for (int i = 0; i < argumentTypes.length; ++i)
		{
			st = st + argumentTypes[i].getName();
		}
		Method method = (Method)methods.get(st);
		if (method == null)
		{
			try
			{
				method = getClass().getMethod(methodName, argumentTypes);
			}
			catch (NoSuchMethodException nosuchfex)
			{
				if (logger.isErrorEnabled())
					logger.error("", nosuchfex);
				return null;
			}
			methods.put(st, method);
		}
		return method;
	}

	/**
	 * The second parameter type is always the base MFIFrame class, so handler methods must declare
	 * MFIFrame, not a subclass, to be found.
	 */
	public Method getMethod(String methodName, Trigger trigger)
	{
		Class[] argumentTypes = new Class[2];
		argumentTypes[1] = baseFrameClass;
		try
		{
			// choice and state triggers deliver item events, all others action events
			argumentTypes[0] = !(trigger instanceof ChoiceTrigger) && !(trigger instanceof StateTrigger)
					? Class.forName("java.awt.event.ActionEvent") : Class.forName("java.awt.event.ItemEvent");
			return getMethod(methodName, argumentTypes);
		}
		catch (ClassNotFoundException noclassex)
		{
			if (logger.isErrorEnabled())
				logger.error("", noclassex);
		}
		catch (SecurityException secex)
		{
			if (logger.isErrorEnabled())
				logger.error("", secex);
		}
		return null;
	}

	/**
	 * Same as the trigger form, but the event class is given by name; an unknown name is logged
	 * and yields null.
	 */
	public Method getMethod(String methodName, String eventClassName)
	{
		Class[] argumentTypes = new Class[2];
		argumentTypes[1] = baseFrameClass;
		try
		{
			argumentTypes[0] = Class.forName(eventClassName);
			return getMethod(methodName, argumentTypes);
		}
		catch (ClassNotFoundException noclassex)
		{
			if (logger.isErrorEnabled())
				logger.error("", noclassex);
		}
		catch (SecurityException secex)
		{
			if (logger.isErrorEnabled())
				logger.error("", secex);
		}
		return null;
	}

//-------------------------------------------------------------

	public StdMenuItem getStdMenuItem(StdWindow config, String label, Object listener,
			Object[] declare, String command, String methodName, String configName)
	{
		return getStdMenuItem(config, label, null, listener, declare, command, methodName,
				configName);
	}

	public StdMenuItem getStdMenuItem(StdWindow config, String label, MenuShortcut shortcut,
			Object listener, Object[] declare, String command, String methodName, String configName)
	{
		StdMenuItem menuItem;
		menuItem = getStdMenuItem(label, shortcut, listener, declare, command, methodName);
		// The config-taking overloads also register the item with config under configName; the
		// others only build it.
		config.putTrigger(configName, menuItem);
		return menuItem;
	}

	public StdMenuItem getStdMenuItem(String label, Object listener, Object[] declare,
			String command, String methodName)
	{
		return getStdMenuItem(label, null, listener, declare, command, methodName);
	}

	public StdMenuItem getStdMenuItem(String label, MenuShortcut shortcut, Object listener,
			Object[] declare, String command, String methodName)
	{
		StdMenuItem menuItem = new StdMenuItem(label, shortcut, listener, declare);
		menuItem.setActionCommand(command);
		// The handler is resolved through getMethod(String, Trigger), so its event parameter type
		// follows what kind of trigger the item is; a missing handler leaves a null method set.
		menuItem.setMethod(getMethod(methodName, menuItem));
		return menuItem;
	}

	public StdCheckboxMenuItem getStdCheckboxMenuItem(StdWindow config, String label,
			Object listener, Object[] declare, String command, String methodName, String configName)
	{
		return getStdCheckboxMenuItem(config, label, false, listener, declare, command, methodName,
				configName);
	}

	public StdCheckboxMenuItem getStdCheckboxMenuItem(StdWindow config, String label, boolean state,
			Object listener, Object[] declare, String command, String methodName, String configName)
	{
		StdCheckboxMenuItem checkBoxMenuItem;
		checkBoxMenuItem = getStdCheckboxMenuItem(label, state, listener, declare, command,
				methodName);
		config.putTrigger(configName, checkBoxMenuItem);
		return checkBoxMenuItem;
	}

	public StdCheckboxMenuItem getStdCheckboxMenuItem(String label, Object listener,
			Object[] declare, String command, String methodName)
	{
		return getStdCheckboxMenuItem(label, false, listener, declare, command, methodName);
	}

	public StdCheckboxMenuItem getStdCheckboxMenuItem(String label, boolean state,
			Object listener, Object[] declare, String command, String methodName)
	{
		StdCheckboxMenuItem checkBoxMenuItem;
		checkBoxMenuItem = new StdCheckboxMenuItem(label, state, listener, declare);
		checkBoxMenuItem.setActionCommand(command);
		// Same binding as for plain menu items, applied to the checkbox item.
		checkBoxMenuItem.setMethod(getMethod(methodName, checkBoxMenuItem));
		return checkBoxMenuItem;
	}

//-------------------------------------------------------------

	public GifButton getToolBtn(StdWindow config, String key, Object[] declare, String command,
			String methodName, String configName)
	{
		GifButton button;
		button = getToolBtn(key, declare, command, methodName);
		if (button != null)
		{
			config.putTrigger(configName, button);
		}
		return button;
	}

	public GifButton getToolBtn(String key, Object[] declare, String command, String methodName)
	{
		GifButton button;
		button = getToolBtn(key, declare, command);
		if (button != null)
		{
			button.setMethod(getMethod(methodName, button));
		}
		return button;
	}

	public GifButton getToolBtn(String key, Object[] declare, String command)
	{
		GifButton button;
		button = getToolBtn(key, declare);
		if (button != null)
		{
			button.setActionCommand(command);
		}
		return button;
	}

	/**
	 * Returns null when the resource has no button info for key; the wrapping overloads then skip
	 * their steps and return null too. The manager is passed as the button's listener.
	 */
	public GifButton getToolBtn(String key, Object[] declare)
	{
		GifButton button;
		String info[] = JResource.getButtonInfo(key);
		if (info == null)
		{
			button = null;
		}
		else
		{
			button = new GifButton(JResource.getImage(key), this, declare, info[1], info[0]);
		}
		return button;
	}

	public int count()
	{
		return frames.size();
	}

	/**
	 * The event's item is taken as a document name. If it names no open frame or the current
	 * frame, the menu item's check is put back instead of switching windows.
	 */
	public void winList(ItemEvent e, MFIFrame frame)
	{
		MFIFrame tmpFrame = (MFIFrame)table.get(e.getItem());
		if (tmpFrame == null || tmpFrame == frame)
		{
			((StdCheckboxMenuItem)e.getSource()).setState(true);
		}
		else
			tmpFrame.requestFocus();
	}

	/**
	 * Asks about unsaved changes, lets the veto hook stop closing the last frame, saves if told
	 * to, then parks the frame as a spare and exits once no frames remain.
	 */
	public void windowClosing(WindowEvent e)
	{
		MFIFrame frame = (MFIFrame)e.getWindow();
		MsgBox mb;
		// 0 saves before closing, 3 cancels
		int retCode = 1;
		// In primary state, or for an unchanged frame, there is no prompt and retCode stays 1:
		// close without saving.
		if (!(this.isPrimary()))
			if (frame.isNew || frame.isModified())
			{
				mb = new MsgBox(frame, JResource.getMessage("MFIManage_4"), JResource.getMessage(
						"MFIManage_3", frame.getName()), 3);
				retCode = mb.getRetCode();
			}

		if (retCode == 3)
			;
		else if (this.frames.size() == 1)
		{
			// Only when exactly one frame remains and the user did not cancel can closedMFIFrame
			// stop the close.
			if (!closedMFIFrame(frame))
			{
				return;
			}
		}
		if (retCode == 0)
		{
			if (frame.isNew)
			{
				this.saveAs(frame);
			}
			else
			{
				this.save(frame);
			}
		}
		// In primary state frame.close() is skipped, so the empty primary frame is always removed.
		if (retCode != 3 && (this.isPrimary() || frame.close()))
		{
			frames.removeElement(frame);
			table.remove(frame.getName());
			frame.setVisible(false);
			frame.removeAll();
			frame.removeWindowListener(this);
			// Content and listener are removed first so the parked frame gets no events until
			// open() wires it again.
			spareFrames.addElement(frame);
			if (frames.size() == 0)
			{
				// Clears report state before exit only when Env.firstCat is set.
				if (Env.firstCat != null)
				{
					ReportEnv.clear();
				}
				exitSys(frame);
			}
		}
	} ;

	/**
	 * Asks one question for all frames, saves if told to, closes every frame and exits the JVM.
	 */
	public void exit(ActionEvent e, MFIFrame frame)
	{
		int size = frames.size();
		// 0 saves everything first, 3 cancels
		int code = 1;
		if (!isPrimary())
		{
			for (int i = size - 1; i >= 0; --i)
			{
				MFIFrame mfiFrame = (MFIFrame)frames.elementAt(i);
				if (mfiFrame.isNew || mfiFrame.isModified())
				{
					// One answer covers every frame. It is asked through the first changed frame
					// found.
					code = canBeClose(mfiFrame);
					break;
				}
			}
		}
		// Evaluation stops at code 3, so the veto hook is not consulted when the user already
		// cancelled.
		if (code == 3 || closedMFIFrame(frame) == false)
		{
			;
		}
		else
		{
			if (code == 0)
			{
				for (int i = size - 1; i >= 0; --i)
				{
					MFIFrame mfiFrame = (MFIFrame)frames.elementAt(i);
					if (mfiFrame.isNew)
					{
						saveAs(mfiFrame);
					}
					else if (mfiFrame.isModified())
					{
						save(mfiFrame);
					}
				}

			}
			// The result of each close() is ignored; every frame is dropped afterwards regardless.
			for (int i = size - 1; i >= 0; --i)
			{
				MFIFrame mfiFrame = (MFIFrame)frames.elementAt(i);
				mfiFrame.close();
			}

			frames.removeAllElements();
			table.clear();

			if (Env.firstCat != null)
			{
				ReportEnv.clear();
			}

			this.exitSys(frame);

		}
	} ;

	/**
	 * Clears the active flag but keeps `activated`, so getters still read the last active frame.
	 */
	public void windowDeactivated(WindowEvent e)
	{
		isActivated = false;
		activated.setActivated(false);
	}

	public void windowDeiconified(WindowEvent e)
	{
		((MFIFrame)e.getWindow()).setIconStatus(false);
	}

	/**
	 * The path travels as the action command; recentFrame reads it back as the document name.
	 */
	public StdMenuItem getRecentMenuItem(MFIFrame frame, String name, String command)
	{
		return getStdMenuItem(name, this, new Object[]
		{null, frame}, command, "recentFrame");
	}

	public StdMenuItem getMoreMenuItem(MFIFrame frame)
	{
		String moreWin = JResource.getMenuLabel("menumorewin");
		return getStdMenuItem(moreWin, this, new Object[]
		{null, frame}, moreWin, "winMore");
	}

	public StdCheckboxMenuItem getWinListMenuItem(MFIFrame frame, String showWindow,
			String windowName)
	{
		return getStdCheckboxMenuItem(showWindow, this, new Object[]
		{null, frame}, windowName, "winList");
	}

	/**
	 * Shows a wait cursor and disables the invoking frame while the recent file opens, or focuses
	 * it if already open.
	 */
	public void recentFrame(ActionEvent e, MFIFrame frame) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		frame.setEnabled(false);
		String select = e.getActionCommand();
		MFIFrame tmpFrame = (MFIFrame)table.get(select);
		if (tmpFrame == null)
		{
			tmpFrame = open(select, getContents(frame, select, false), false);
			if (tmpFrame != null)
			{
				tmpFrame.setVisible(true);
			}
		}
		else
		{
			tmpFrame.requestFocus();
		}

		frame.setEnabled(true);
		frame.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Edit items are bound to handlers on the frame itself, not on the manager, with a one-slot
	 * declare array.
	 */
	public StdMenu getEditMenu(MFIFrame frame)
	{
		String menuName;
		Object[] declare = new Object[1];
		StdMenu fileMenu = new StdMenu(JResource.getMenuLabel("menuEditTag"));
		menuName = JResource.getMenuLabel("menuundo");
		fileMenu.add(frame.getStdMenuItem(menuName, new MenuShortcut('Z'), frame, declare, menuName, "undo", "undo"));
		menuName = JResource.getMenuLabel("menuredo");
		fileMenu.add(frame.getStdMenuItem(menuName, new MenuShortcut('A'), frame, declare, menuName, "redo", "redo"));
		fileMenu.addSeparator();
		menuName = JResource.getMenuLabel("menucut");
		fileMenu.add(frame.getStdMenuItem(menuName, new MenuShortcut('X'), frame, declare, menuName, "cut", "cut"));
		menuName = JResource.getMenuLabel("menucopy");
		fileMenu.add(frame.getStdMenuItem(menuName, new MenuShortcut('C'), frame, declare, menuName, "copy", "copy"));
		menuName = JResource.getMenuLabel("menupaste");
		fileMenu.add(frame.getStdMenuItem(menuName, new MenuShortcut('V'), frame, declare, menuName, "paste", "paste"));
		menuName = JResource.getMenuLabel("menudelete");
		fileMenu.add(frame.getStdMenuItem(menuName, new MenuShortcut(127), frame, declare, menuName, "delete", "delete"));

		frame.putTrigger("edit", fileMenu);
		return fileMenu;
	}

	public StdMenu getWindowMenu(MFIFrame frame)
	{
		StdMenu menu = new StdMenu(JResource.getMenuLabel("menuwindow"));
		frame.putTrigger("window", menu);
		return menu;
	}

	/**
	 * Manager-handled items share a two-slot declare array with the frame in slot 1; page setup
	 * and print are handled by the frame with a one-slot array.
	 */
	public StdMenu getFileMenu(MFIFrame frame)
	{
		String menuName;
		Object[] declare = new Object[2];
		declare[1] = frame;
		Object[] frameDeclare = new Object[1];
		StdMenu fileMenu = new StdMenu(JResource.getMenuLabel("menufile"));

		if (!via)
		{
			menuName = JResource.getMenuLabel("menunew");
			fileMenu.add(getStdMenuItem(frame, menuName, new MenuShortcut('N'), this, declare, menuName, "news", "news"));

			menuName = JResource.getMenuLabel("menuopen");
			fileMenu.add(getStdMenuItem(frame, menuName, new MenuShortcut('O'), this, declare, menuName, "open", "open"));

			menuName = JResource.getMenuLabel("menuclose");
			fileMenu.add(getStdMenuItem(frame, menuName, this, declare, menuName, "close", "close"));

			fileMenu.addSeparator();
		}

		menuName = JResource.getMenuLabel("menusave");
		fileMenu.add(getStdMenuItem(frame, menuName, new MenuShortcut('S'), this, declare, menuName, "save", "save"));

		if (!via)
		{
			menuName = JResource.getMenuLabel("menusaveas");
			fileMenu.add(getStdMenuItem(frame, menuName, new MenuShortcut(123), this, declare, menuName, "saveAs", "saveAs"));
		}

		fileMenu.addSeparator();

		menuName = JResource.getMenuLabel("menupagesetup");
		fileMenu.add(frame.getStdMenuItem(menuName, frame, frameDeclare, menuName, "pageSetup",
				"pageSetup"));

		if (!via)
		{
			menuName = JResource.getMenuLabel("menuprint");
			fileMenu.add(frame.getStdMenuItem(menuName, new MenuShortcut('P'), frame, frameDeclare, menuName, "print", "print"));
		}
		fileMenu.addSeparator();

		menuName = JResource.getMenuLabel("menuexit");
		// The exit item uses the overload without a config, so it is not registered as a named
		// trigger.
		fileMenu.add(getStdMenuItem(menuName, this, declare, menuName, "exit"));
		return fileMenu;
	}

	public StdMenu getHelpMenu(MFIFrame frame)
	{
		return new StdMenu(JResource.getMenuLabel("menuhelp"));
	}

	 /**
	  * Only changes the flag; menus already built keep the items they were built with.
	  */
	 public void setForNovellIntegration(boolean value)
	 {
		 via = value;
	 }

	 public boolean getForNovellIntegration()
	 {
		 return via;
	 }
}
