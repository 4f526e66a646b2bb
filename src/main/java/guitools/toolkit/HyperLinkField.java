/*
 * A clickable link component. It paints either an image stretched to its size or its display text,
 * and shows a hand cursor while the mouse is over it. On mouse release it passes itself, the text
 * and the URL to a HyperLinkExecutable, showing any returned message as a warning. Externalization
 * stores only size, text and URL; the image, alignment, fit setting, executable and the PDF, Excel
 * and HTML flags are not written.
 */
package guitools.toolkit;

import guitools.GuiComponent;
import guitools.MsgBox;
import guitools.Painter;
import guitools.PainterConstants;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class HyperLinkField extends GuiComponent implements PainterConstants, Externalizable {
	private String displayValue;
	private String url;
		private HyperLinkExecutable exec;
		private Image displayImage;
		
		private boolean autoFit = false ;
		private int alignment = 4 ;
		private boolean enableHyperlinkOnPDF = true;
		private boolean enableHyperlinkOnExcel = true;
		private boolean enableHyperlinkOnHTML = true;

		
		public void setEnableHyperlinkOnPDF(boolean b){
			enableHyperlinkOnPDF=b;
		}
		public boolean getEnableHyperlinkOnPDF(boolean b){
			return this.enableHyperlinkOnPDF;
		}
		
		
	public void setDisplayValue(String s) {
		this.displayValue = s;
	}
	public String getDisplayValue() {
			return this.displayValue;
	}
		
		public void setAutoFit(boolean b){
			autoFit=b;
		}
		public boolean getAutoFit(){
			return autoFit;
		}

	public HyperLinkField() {
		// Enabling mouse events lets processMouseEvent receive them even when no mouse listener is
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setFont(new Font("Dialog",Font.PLAIN, 12));
		setBackground(Color.white);
		setForeground(Color.blue);
	}

	public void paint(Graphics g) {
		Rectangle r = getBounds();
		// getBounds is in the parent's coordinates, so the origin is reset to draw in the
		// component's own space.
		r.x = 0;
		r.y = 0;

		if (displayImage != null) {
			// When an image is set it replaces both text and background, inset by one pixel.
			g.drawImage(displayImage, r.x + 1, r.y + 1,r.width - 1, r.height - 1, this);
			return;
		}

		Color c1 = getBackground();
		// A null background leaves the area unfilled.
		if (c1!=null) {
			g.setColor(c1);
			g.fillRect(0, 0, r.width, r.height);
		}

		Painter.drawText(g, r, displayValue, getFont(), getForeground(), false,true, false,alignment);

	}
	
	protected void processMouseEvent (MouseEvent mouseEvent) {
		switch  (mouseEvent.getID()) {
			case MouseEvent.MOUSE_RELEASED:
				// The link runs on release, not press; with no executable set, a release does
				// nothing beyond the cursor handling.
				if(exec!=null){
					String err=exec.execute(this, displayValue, url);
					if(err!=null)
						MsgBox.promptWarning(this, err, 0);
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				break;

			case MouseEvent.MOUSE_EXITED:
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				break;
		}
		// The event is still passed on so any registered mouse listeners receive it.
		super.processMouseEvent(mouseEvent);
	}
	
	
		
		public void setEnableHyperlinkOnHTML(boolean b){
			this.enableHyperlinkOnHTML=b;
		}
		
		public boolean getEnableHyperlinkOnHTML(boolean b){
			return this.enableHyperlinkOnHTML;
		}
	
	public void setHyperLinkExecutable(HyperLinkExecutable e) {
		this.exec = e;
	}

	public void setURL(String s) {
		this.url = s;
		// The URL doubles as the tooltip text.
		setToolTipText(s);
	}
	public String getURL() {
			return this.url;
	}
	
		public void setDisplayImage(Image im) {
			displayImage = im;
		}
		
		public Image getDisplayImage() {
				return displayImage;
		}
		
	public Dimension getPreferredSize() {
			// Without autoFit the current size is returned unchanged.
			if(autoFit==false)
					return getSize();
			if(displayImage!=null){
				Dimension d = new Dimension();
				// AWT gives -1 for an image dimension not yet known, so an image still loading
				// yields a negative size here.
				d.width = displayImage.getWidth(this);
				d.height = displayImage.getHeight(this);
				return d;
			}

			return Painter.layoutText(new Vector(1), displayValue, 10000, getFont(), '\uffff');
	}
	
	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	/**
	 * Written as width, height, text, URL; readExternal reads in the same order, so the two must
	 * stay matched.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
			out.writeObject(new Integer(this.getSize().width));
			out.writeObject(new Integer(this.getSize().height));
			out.writeObject(this.displayValue);
			out.writeObject(this.url);
	}
	
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.setSize(((Integer)in.readObject()).intValue()
				,((Integer)in.readObject()).intValue());
		this.displayValue =(String) in.readObject();
		this.url = (String)in.readObject();
	}
	
	
	public void setEnableHyperlinkOnExcel(boolean b){
			enableHyperlinkOnExcel=b;
	}
	
	public boolean getEnableHyperlinkOnExcel(boolean b){
			return this.enableHyperlinkOnExcel;
	}
	
	
}
