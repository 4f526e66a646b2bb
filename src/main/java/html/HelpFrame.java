/*
 * Shows HTML help in a window built from a toolbar, a status bar and an HTMLBrowser that fills the
 * rest of the frame. Each toolbar button is bound by name through getMethod to a public handler
 * here that takes an ActionEvent, so renaming a handler breaks its button. The handlers pass the
 * request on to the browser, and the search handlers share one find dialog, created on first use,
 * with a list of recent searches. Closing the window only hides it, so the same frame and its
 * browser can be shown again later.
 */
package html;

import guitools.UIResource;
import guitools.toolkit.FindDlg;
import guitools.toolkit.GifButton;
import guitools.toolkit.MsgCell;
import guitools.toolkit.Statusbar;
import guitools.toolkit.StdFrame;
import guitools.toolkit.Toolbar;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import jet.JResource;

public class HelpFrame extends  StdFrame{
	HTMLBrowser browser;
	private Vector recents = new Vector();
	private FindDlg findDialog;
	
	/**
	 * Default constructor
	 */
	public HelpFrame() { init(); }
	
	/**
	 * Constructor
	 * @param title String
	 */
	public HelpFrame(String title) {
		super(title);
		init();
	}
	
	/**
	 * Sets the homepage
	 * @param homepage URL
	 */
	public void setHome(URL homepage) { browser.setHome(homepage); }
	
	/**
	 * Obtains the homepage
	 * @return URL
	 */
	public URL getHome() { return browser.getHome(); }
	
	/**
	 * @param title String
	 */
	public void setTitle(String title) {
		String helptitle = JResource.getLabel("helptitle");
		// An empty title leaves just the help label; otherwise the label follows the title after "
		// - ".
		super.setTitle(title + (title.length() == 0 ? helptitle : " - " + helptitle));
	}
	
	// redirection
	
	public void setLocation(URL url) throws IOException {
		// The frame is shown before loading so the browser is visible when the page arrives, and
		// focus then goes to the browser.
		setVisible(true);
		browser.setLocation(url);
		browser.requestFocus();
	}
	public void setLocation(URL url, InputStream stream) throws IOException {
		setVisible(true);
		browser.setLocation(url, stream);
		browser.requestFocus();
	}
	
	// initial
	
	protected void initToolbar() {
		Object[] trigger = new Object[1];
		Toolbar toolbar;
		GifButton button;
		
		toolbar = new Toolbar("Standrad", 1);
		toolbar.setDefWidth(44);
		toolbar.setDefHeight(44);
		button = new GifButton(JResource.getImage("htmlbackward"), this, trigger, "Backward", "Return to previous document in history list");
		// The method name given here must match a public handler below with an ActionEvent
		// parameter.
		button.setMethod(getMethod("backward", "java.awt.event.ActionEvent"));
		putTrigger("backward", button);
		toolbar.add(button);
		button = new GifButton(JResource.getImage("htmlforward"), this, trigger, "Forward", "Move forward to next document in history list");
		button.setMethod(getMethod("forward", "java.awt.event.ActionEvent"));
		putTrigger("forward", button);
		toolbar.add(button);
		toolbar.addSeparater();
		button = new GifButton(JResource.getImage("htmlreload"), this, trigger, "Reload", "Document Done");
		button.setMethod(getMethod("reload", "java.awt.event.ActionEvent"));
		putTrigger("reload", button);
		toolbar.add(button);
		button = new GifButton(JResource.getImage("htmlhome"), this, trigger, "Home", "Go to the Home page");
		button.setMethod(getMethod("home", "java.awt.event.ActionEvent"));
		putTrigger("home", button);
		toolbar.add(button);
		button = new GifButton(JResource.getImage("htmlsearch"), this, trigger, "Search", "Search the Internet for information");
		button.setMethod(getMethod("search", "java.awt.event.ActionEvent"));
		putTrigger("search", button);
		toolbar.add(button);
		addBar(toolbar);
	}
	protected void initStatusbar() {
		Statusbar statusbar;
		MsgCell cell;
		String text;
		
		statusbar = new Statusbar(Statusbar.RAISED);
		statusbar.setFont(UIResource.getFont("Tip Font"));
		statusbar.setName("Statusbar");
		statusbar.setStretch(Statusbar.LAST);
		
		cell = new MsgCell(Statusbar.SUNK);
		cell.setName("Progress");
		putPrompt("progress", cell);
		cell.setSize(140, 0);
		statusbar.add(cell);
		
		text = JResource.getLabel("ready");
		cell = new MsgCell(text, Statusbar.SUNK, 140);
		cell.setName("Prompt");
		putPrompt("prompt", cell);
		statusbar.add(cell);
		
		addBar(statusbar);
	}
	/**
	 * The bars are added before the browser, and the browser gets this frame through setStdWindow
	 * before all triggers are disabled by setEnabledAll(false).
	 */
	private void init() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		pack();
		setBounds(30, 30, 600, 500);
		
		initStatusbar();
		initToolbar();
		
		browser = new HTMLBrowser();
		browser.setStdWindow(this);
		add(browser);
		
		setEnabledAll(false);
	}
	
	// processor
	
	public void backward(ActionEvent event) {
		browser.backward();
	}
	
	public void forward(ActionEvent event) {
		browser.forward();
	}
	
	public void reload(ActionEvent event) {
		browser.reload();
	}
	
	public void home(ActionEvent event) {
		browser.home();
	}
	
	public void search(ActionEvent event) {
		// The search trigger is disabled while the dialog is created or shown and enabled again
		// afterwards.
		setEnabled("search", false);
		if (findDialog == null) {
			findDialog = new FindDlg(this, browser, recents, true);
		}
		else {
			findDialog.setVisible(true);
		}
		setEnabled("search", true);
	}
	
	public void find() {
		setEnabled("search", false);
		if (findDialog == null) {
			findDialog = new FindDlg(this, browser, recents, true);
		}
		else {
			// After the first call, find asks the existing dialog to search again instead of
			// showing it.
			findDialog.find();
		}
		setEnabled("search", true);
	}
	
	// event handler
	
	protected void processWindowEvent(WindowEvent event) {
		int id;
		id = event.getID();
		switch (id) {
			case WindowEvent.WINDOW_ACTIVATED:
				browser.requestFocus();
				break;
			// Closing hides the frame instead of disposing it, and the event still goes on to the
			// superclass.
			case WindowEvent.WINDOW_CLOSING:
				setVisible(false);
				break;
		}
		super.processWindowEvent(event);
	}
}
