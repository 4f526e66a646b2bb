/*
 * Modal AWT dialog that shows a message with one of five button sets and reports which button
 * closed it as an ID_ code. The public constructor blocks in setVisible(true), which reaches the
 * overridden show(). show has ContentPane lay out the buttons, which calls calcDialogSize and so
 * sets messageBounds, then calls DialogInsets.center and displays the dialog. The static prompt
 * helpers build a dialog, read retCode once the blocking call returns, and request focus on the
 * given component.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;

public 
class MsgBox extends Dialog
{
	/**
	 * Button-set types; layoutButtons turns any other value into OK.
	 */
	public final static
		int OK = 0,
			YESNO = 1,
			OKCANCEL = 2,
			YESNOCANCEL = 3,
			ABORTRETRYIGNORE = 4;
	public final static
		int ID_YES=0,
			ID_NO=1,
			ID_OK=2,
			ID_CANCEL=3,
			ID_ABORT=4,
			ID_RETRY=5,
			ID_IGNORE=6,
			ID_YESTOALL=7,
			ID_NOTOALL=8;

	/**
	 * Button labels are loaded once. ContentPane maps a pressed button back to its ID_ code by
	 * comparing the action command with these texts.
	 */
	final static String yesText = JResource.getDlgText("MsgBox", "Yes");
	final static String noText = JResource.getDlgText("MsgBox", "No");
	final static String okText = JResource.getDlgText("Public", "ok");
	final static String cancelText = JResource.getDlgText("Public", "cancel");
	final static String abortText = JResource.getDlgText("MsgBox", "Abort");
	final static String retryText = JResource.getDlgText("MsgBox", "Retry");
	final static String ignoreText = JResource.getDlgText("MsgBox", "Ignore");

	String message = null;
	int retCode, type;
	/**
	 * Set once from the screen width, to a third and two thirds of it, such as 640 and 1280 on a
	 * screen 1920 pixels wide. interval, twice the control font's maximum descent, is the line
	 * spacing used to lay out and paint the message.
	 */
	private static int minWidth, maxWidth;
	static int interval;
	Rectangle messageBounds = null;

	static {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		minWidth = d.width/3;
		maxWidth = 2*d.width/3;
		interval = tk.getFontMetrics(UIResource.getFont("Control Font")).getMaxDescent()*2;
	}

	/**
	 * Returns only after the modal dialog is disposed, because setVisible(true) blocks; getRetCode
	 * then holds the answer.
	 */
	public MsgBox(Component c, String msg, String message, int type) {
		this(c, msg, type);
		setMessage(message);
		setVisible(true);
	}

	private ContentPane contentPane = null;
	/**
	 * Builds the dialog without showing it. The message must be set before show, because
	 * calcDialogSize lays it out.
	 */
	MsgBox(Component c, String msg, int type) {
		super(UIResource.getFrame(c), msg, true);
		setLayout(new BorderLayout());
		contentPane = new ContentPane(this);
		contentPane.setBackground(UIResource.getColor("Control Background"));
		contentPane.setForeground(UIResource.getColor("Control Foreground"));
		contentPane.setFont(UIResource.getFont("Control Font"));
		add(contentPane, BorderLayout.CENTER);
		this.type = type;
		addWindowListener(new WindowAdapter() {
            // Closing the window disposes the dialog without touching retCode, so the preset
            // answer from layoutButtons is returned.
            public void windowClosing(WindowEvent we) {
    	    	dispose();
	        }
   		});
	}
	Container getContentPane() {
		return contentPane;
	}

	/**
	 * Text is wrapped to maxWidth-80, leaving 40-pixel margins, and messageBounds always spans
	 * that width at (40, 20). The height adds 60 plus two font lines for the button row. Text
	 * taller than the screen minus that and another 40 is cut to fit.
	 */
	Dimension calcDialogSize() {
		Font f = contentPane.getFont();
		Dimension textSize = Painter.layoutText(null, message, interval, maxWidth-80, f);
		Toolkit tk = Toolkit.getDefaultToolkit();
		int height = 60;
		height += 2*tk.getFontMetrics(f).getHeight();
		int ch = tk.getScreenSize().height-height;
		if(textSize.height > ch-40) textSize.height = ch-40;
		messageBounds = new Rectangle(40, 20, maxWidth-80, textSize.height);
		Dimension bs = contentPane.getButtonSize();
		// Reserves three or four button widths for the row. Example: YESNO with 60-pixel buttons
		// needs 180, and with text 500 wide the width becomes max(580, minWidth).
		if(type == MsgBox.YESNO || type == MsgBox.OKCANCEL)
			bs.width *= 3;
		else if(type == MsgBox.YESNOCANCEL || type == MsgBox.ABORTRETRYIGNORE)
			bs.width *= 4;
		return new Dimension(Math.max(Math.max(textSize.width, bs.width)+80, minWidth), textSize.height+height);
	}

	public int getRetCode() {
		return retCode;
	}

	void setMessage(String message) {
		this.message = message;
	}

	public static int promptError(Component c, Throwable t) {
		return promptError(c, null, t, MsgBox.OK);
	}

	public static int promptError(Component c, String strMsg, Throwable t) {
		return promptError(c, strMsg, t, MsgBox.OK);
	}

	public static int promptError(Component c, String strMsg, Throwable t, int iType) {
		String strMessage = "";
		if(strMsg != null && !strMsg.equals(""))
			strMessage = strMsg+", ";
		// Example: "Load failed" and an IOException saying "no file" give "Load failed,  -
		// java.io.IOException : 'no file'". With no strMsg the text starts with " - ", and t must
		// not be null.
		strMessage += " - "+t.getClass().getName();
		if(t.getMessage() != null && !t.getMessage().equals(""))
			strMessage += " : '"+t.getMessage()+"'";
		return promptError(c, strMessage, iType);
	}

	public static int promptError(Component c, String strMsg, int iType) {
		Dialog dlg = new MsgBox(c, JResource.getDlgText("MsgBox", "Error"), strMsg, iType);
		// The constructor has already blocked until the dialog closed, so retCode is final here. c
		// must not be null, because focus is requested on it.
		int retCode = ((MsgBox)dlg).getRetCode();
		c.requestFocus();
		dlg = null;
		return (retCode);
	}

	public static int promptError(Component c, String strMsg) {
		return promptError(c, strMsg, MsgBox.OK);
	}

	public void show() {
		// Buttons and size are set up before DialogInsets.center is called and the dialog is
		// shown.
		contentPane.layoutButtons();
		DialogInsets.center(this);
		setResizable(false);
		super.show();
	}

	public static int promptMessage(Component c, String strMsg, int iType) {
		Dialog dlg = new MsgBox(c, JResource.getDlgText("MsgBox", "Message"), strMsg, iType);
		c.requestFocus();
		int retCode = ((MsgBox)dlg).getRetCode();
		dlg = null;
		return retCode;
	}

	public static int promptWarning(Component c, String strMsg, int iType) {
		Dialog dlg = new MsgBox(c, JResource.getDlgText("MsgBox", "Warning"), strMsg, iType);
		int retCode = ((MsgBox)dlg).getRetCode();
		c.requestFocus();
		dlg = null;
		return retCode;
	}

	public static int promptWarning(Component c, String strMsg) {
		return promptWarning(c, strMsg, MsgBox.OK);
	}
}
