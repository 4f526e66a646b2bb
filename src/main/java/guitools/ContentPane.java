/*
 * Paints a MsgBox's message text and places its answer buttons by hand at absolute coordinates,
 * because the layout manager is removed. MsgBox.show calls layoutButtons first. That call asks the
 * owner for the dialog size, which also sets the owner's messageBounds that update paints into,
 * then sizes this panel and adds the buttons. A button click maps the button's label back to an
 * ID_ code in owner.retCode and disposes the dialog. The owner's type, message, messageBounds and
 * retCode are the state both classes share.
 */
package guitools;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContentPane extends Panel implements ActionListener {
	final MsgBox owner;

	/**
	 * One size serves every button of the current type. Width is the widest label of that set,
	 * doubled, but never under 2.5 times the height; height is 1.6 font lines. Example: font
	 * height 15 gives height 24, and labels 20 and 18 wide give max(40, 60) = 60.
	 */
	Dimension getButtonSize() {
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
		int width = 0, height = (int)(fm.getHeight()*1.6);
		if (owner.type == MsgBox.YESNO)
			width = Math.max(fm.stringWidth(MsgBox.yesText), fm.stringWidth(MsgBox.noText));
		else if (owner.type == MsgBox.OKCANCEL)
			width = Math.max(fm.stringWidth(MsgBox.okText), fm.stringWidth(MsgBox.cancelText));
		else if (owner.type == MsgBox.YESNOCANCEL)
			width = Math.max(fm.stringWidth(MsgBox.yesText), Math.max(fm.stringWidth(MsgBox.noText),fm.stringWidth(MsgBox.cancelText)));
		else if (owner.type == MsgBox.ABORTRETRYIGNORE)
			width = Math.max(fm.stringWidth(MsgBox.abortText),
				Math.max(fm.stringWidth(MsgBox.retryText),fm.stringWidth(MsgBox.ignoreText)));
		else
			width = fm.stringWidth(MsgBox.okText)*3;
		width = Math.max(width*2, (int)(height*2.5));
		return new Dimension(width, height);
	}

	ContentPane(MsgBox box) {
		super();
		owner = box;
		setLayout(null);
	}

	public void paint(Graphics g) {
		update(g);
	}

	/**
	 * Paints only the message text into owner.messageBounds, and paint routes here too, so
	 * calcDialogSize must already have set messageBounds.
	 */
	public void update(Graphics g) {
		Painter.drawText(g, owner.messageBounds, MsgBox.interval, owner.message,
					getFont(), getForeground(), true, false, false, 1);
	}

    /**
     * Compares the command with the label texts in order, so if two labels were equal the earlier
     * branch wins. A command matching none leaves retCode as layoutButtons preset it, and the
     * dialog is disposed either way.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if(command.equals(MsgBox.yesText))
    		owner.retCode = MsgBox.ID_YES;
    	else if(command.equals(MsgBox.noText))
    		owner.retCode = MsgBox.ID_NO;
    	else if(command.equals(MsgBox.okText))
    		owner.retCode = MsgBox.ID_OK;
        else if(command.equals(MsgBox.cancelText))
    		owner.retCode = MsgBox.ID_CANCEL;
        else if(command.equals(MsgBox.abortText))
    		owner.retCode = MsgBox.ID_ABORT;
        else if(command.equals(MsgBox.retryText))
    		owner.retCode = MsgBox.ID_RETRY;
        else if(command.equals(MsgBox.ignoreText))
    		owner.retCode = MsgBox.ID_IGNORE;
        owner.dispose();
	}

	/**
	 * Must run before the dialog is shown, because it fixes this panel's size, which
	 * getPreferredSize reports. Buttons sit 20 pixels above the bottom edge, placed symmetrically
	 * around the horizontal center cx.
	 */
	void layoutButtons() {
	    Dimension ds = owner.calcDialogSize();
		setSize(ds);
		int cx = ds.width, cy = ds.height;
		Dimension bs = getButtonSize();
		int bw = bs.width, bh = bs.height;
		cx /= 2;
		if(owner.type == MsgBox.YESNO) {
			// Two buttons leave 2*gap between them around cx. With bw 60 and a width of 400, gap
			// is 20 and the buttons start at x 120 and 220.
			int gap = bw/3;
			Button btn = new Button(MsgBox.yesText);
			btn.addActionListener(this);
			btn.setBounds(cx-gap-bw, cy-20-bh, bw, bh);
			add(btn);
			btn = new Button(MsgBox.noText);
			btn.addActionListener(this);
			btn.setBounds(cx+gap, cy-20-bh, bw, bh);
			add(btn);
			// This preset answer is kept when the window is closed without pressing a button; the
			// second button also takes the focus.
			owner.retCode = MsgBox.ID_NO;
			btn.requestFocus();
		}
		else if(owner.type == MsgBox.OKCANCEL) {
			int gap = bw/3;
			Button btn = new Button(MsgBox.okText);
			btn.addActionListener(this);
			btn.setBounds(cx-gap-bw, cy-20-bh, bw, bh);
			add(btn);
			btn = new Button(MsgBox.cancelText);
			btn.addActionListener(this);
			btn.setBounds(cx+gap, cy-20-bh, bw, bh);
			add(btn);
			owner.retCode = MsgBox.ID_CANCEL;
			btn.requestFocus();
		}
		else if(owner.type == MsgBox.YESNOCANCEL) {
			int gap = bw/3;
			Button btn = new Button(MsgBox.yesText);
			btn.addActionListener(this);
			// With three buttons, the middle one is centered on cx and the outer ones sit gap away
			// from it. The middle one gets the focus and Cancel is the preset answer.
			btn.setBounds(cx-gap-3*bw/2, cy-20-bh, bw, bh);
			add(btn);
			btn = new Button(MsgBox.noText);
			btn.addActionListener(this);
			btn.setBounds(cx-bw/2, cy-20-bh, bw, bh);
			add(btn);
			btn.requestFocus();
			btn = new Button(MsgBox.cancelText);
			btn.addActionListener(this);
			btn.setBounds(cx+gap+bw/2, cy-20-bh, bw, bh);
			add(btn);
			owner.retCode = MsgBox.ID_CANCEL;
		}
		else if(owner.type == MsgBox.ABORTRETRYIGNORE) {
			int gap = bw/3;
			Button btn = new Button(MsgBox.abortText);
			btn.addActionListener(this);
			btn.setBounds(cx-gap-3*bw/2, cy-20-bh, bw, bh);
			add(btn);
			btn = new Button(MsgBox.retryText);
			btn.addActionListener(this);
			btn.setBounds(cx-bw/2, cy-20-bh, bw, bh);
			add(btn);
			btn.requestFocus();
			btn = new Button(MsgBox.ignoreText);
			btn.addActionListener(this);
			btn.setBounds(cx+gap+bw/2, cy-20-bh, bw, bh);
			add(btn);
			// Here the preset answer is Retry, the focused middle button, rather than the last
			// one.
			owner.retCode = MsgBox.ID_RETRY;
		}
		else {
			// Any unknown type is rewritten to OK, so later readers of type see a single centered
			// OK button.
			owner.type = MsgBox.OK;
			Button btn = new Button(MsgBox.okText);
			btn.addActionListener(this);
			btn.setBounds(cx-bw/2, cy-20-bh, bw, bh);
			add(btn);
			owner.retCode = MsgBox.ID_OK;
			btn.requestFocus();
		}
	}
	/**
	 * Returns the size fixed by layoutButtons, so anyone asking for a preferred size gets the
	 * dialog size computed there.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}
}
