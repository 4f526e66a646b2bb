/*
 * Adapts AWT to its own peers: frames, panels, windows and canvases get peer objects, and every
 * other component factory returns null. Images from file names or URLs are decoded through Jimi,
 * while producer-based images are wrapped in JWImage, the only type whose error and load state
 * imageReady and imageStatus inspect. Font metrics are built by mapping a Font to a TrueType file
 * under Env.homePath and loading it through JMFont.make. One static EventQueue is shared by all
 * instances, and getDefaultToolkit caches a single reflectively created toolkit.
 */
package com.mirevo.awt;

import com.mirevo.awt.font.JMFont;
import com.mirevo.awt.image.JWImage;
import com.mirevo.awt.peer.JCanvasPeer;
import com.mirevo.awt.peer.JFramePeer;
import com.mirevo.awt.peer.JPanelPeer;
import com.mirevo.awt.peer.JWindowPeer;
import com.sun.jimi.core.Jimi;

import java.awt.AWTError;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.font.TextAttribute;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import jet.Env;

public class JToolkit extends Toolkit 
{
	/**
	 * Created on the first getFontMetrics call and reused by this toolkit instance afterwards.
	 */
	JFontMapping fontMapping = null;
	private static Toolkit toolkit;
	static EventQueue eventQueue = new EventQueue();
	protected TextFieldPeer createTextField(TextField target) { return null; }

	protected MenuBarPeer createMenuBar(MenuBar target) { return null; }

	protected PopupMenuPeer createPopupMenu(PopupMenu target) { return null; }

	/**
	 * File-name and URL images come from Jimi rather than JWImage, so imageReady and imageStatus
	 * treat them as fully loaded.
	 */
	public Image createImage(String fileString) { return Jimi.getImage(fileString);}

	public Image createImage(URL url) { return Jimi.getImage(url);}

	public Image createImage(ImageProducer imageProcer) {return new JWImage(imageProcer);}

	/**
	 * Forwards offset 0 and the array's length to the three-argument overload; a null array throws
	 * NullPointerException here.
	 */
	public Image createImage(byte[] imageData) { return createImage(imageData, 0, imageData.length); }

	protected DialogPeer createDialog(Dialog target) { return null; }

	public Image createImage(byte[] imagedata, int imageoffset, int imagelength) 	{ return null; }

	protected EventQueue getSystemEventQueueImpl() { return eventQueue; }

	protected LabelPeer createLabel(Label target) { return null; }

	public void sync() { }

	/**
	 * Static, so it hides Toolkit.getDefaultToolkit instead of overriding it. The class named by
	 * the awt.toolkit property, or the motif class when unset, is instantiated once and cached;
	 * synchronized stops two concurrent first calls from creating two. Any failure becomes an
	 * AWTError naming the class.
	 */
	public static synchronized Toolkit getDefaultToolkit() {
		if (toolkit == null) {
			String nm = null;
			try {
				nm = System.getProperty("awt.toolkit", "sun.awt.motif.MToolkit");
				toolkit = (Toolkit)Class.forName(nm).newInstance();
			} catch(Exception e) {
				throw new AWTError("create default Toolkit error: " + nm);
    		}
		}
		return toolkit;
	}

	public Clipboard getSystemClipboard() { return null; }

	protected MenuItemPeer createMenuItem(MenuItem target) {return null;}

	protected CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem target) {return null;}

	protected ScrollbarPeer createScrollbar(Scrollbar target) {return null;}

	protected TextAreaPeer createTextArea(TextArea target) {return null;}

	public boolean prepareImage(Image image, int width, int height, ImageObserver observer) 
	{
		return imageReady(image, width, height, observer);
	}
	
	public int checkImage(Image image, int width, int height, ImageObserver observer) 
	{
		return imageStatus(image, width, height, observer);
	}

	protected void loadSystemColors(int colors[])
	{
	}

	/**
	 * Frame, panel, window and canvas are the only factories here that return a peer.
	 */
	protected FramePeer createFrame(Frame target){ return new JFramePeer(target); }	

	public String[] getFontList() 
	{
		return (new String[] {"Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput"});
	}

	public Image getImage(String fileString)  { return Jimi.getImage(fileString);}

	public Image getImage(URL url)  { return Jimi.getImage(url);}

	/**
	 * @param image java.awt.Image
	 * @param width int
	 * @param height int
	 * @param observer java.awt.image.ImageObserver
	 */
	static boolean imageReady(Image image, int width, int height, ImageObserver observer)
	{
		// Zero width or height, or any non-JWImage, counts as ready. A JWImage in error notifies
		// the observer, if any, with ERROR|ABORT and -1 for all four coordinates, then returns
		// false; otherwise true, so only the error flag matters, not load progress.
		if(width == 0 || height == 0)
			return true;
		if(!(image instanceof JWImage))
			return true;
		JWImage resimage = (JWImage)image;

		if(resimage.hasError()){
			if(observer != null)
				observer.imageUpdate(image, ImageObserver.ERROR | ImageObserver.ABORT,
					 -1,-1,-1,-1);
			return false;
		}

		return true;
	}
	/**
	 * @param image java.awt.Image
	 * @param width int
	 * @param height int
	 * @param observer java.awt.image.ImageObserver
	 * @return int
	 */
	static int imageStatus(Image image, int width, int height, ImageObserver observer)
	{
		// ALLBITS is OR-ed into every result; e.g. a check result of ERROR becomes ERROR|ALLBITS.
		if(!(image instanceof JWImage))
			return ImageObserver.ALLBITS;

		JWImage resimage = (JWImage)image;
		return resimage.check(observer)|ImageObserver.ALLBITS;
	}
	
	protected PanelPeer createPanel(Panel target){return new JPanelPeer(target);}

	protected MenuPeer createMenu(Menu target){return null;}

	public PrintJob getPrintJob(Frame frame, String jobtitle, Properties props){return null;}

	public int getScreenResolution(){return 72;}

	protected WindowPeer createWindow(Window target){return new JWindowPeer(target);}

	protected ScrollPanePeer createScrollPane(ScrollPane target){return null;}

    protected FontPeer getFontPeer(String name, int style) {return null;}

    protected FileDialogPeer createFileDialog(FileDialog target){return null;}

    protected ListPeer createList(List target){return null;}

    public void beep(){}

    public FontMetrics getFontMetrics(Font font)
    {
    	if (fontMapping == null)
    		fontMapping = new JFontMapping();
    	String fontName = fontMapping.findFontFile(font);
    	// A mapped name x.ttf becomes Env.homePath + "font" + separator + "x.ttf"; no separator is
    	// inserted after homePath.
    	fontName = Env.homePath + "font" + File.separator + fontName;
    	JMFont fn = JMFont.make(fontName, font.getSize());
    	// make yields null when the path does not end in .ttf or the file fails to load as an
    	// OpenType font; this becomes an Error with no fallback font.
    	if (fn == null)
    		throw new Error("Can not creat the font with the file:"+fontName);
    	return fn.getFontMetrics();
    }

    protected ChoicePeer createChoice(Choice target){return null;}

    public Dimension getScreenSize()
    {
    	return null;
    }

    protected CanvasPeer createCanvas(Canvas target){return new JCanvasPeer(target);}

    protected CheckboxPeer createCheckbox(Checkbox target){return null;}

    public ColorModel getColorModel(){return null;}

    protected ButtonPeer createButton(Button target){return null;}

    // No dialogs here (createDialog gives null), so no modality and no input method styles.
    public boolean isModalityTypeSupported(Dialog.ModalityType modalityType){return false;}

    public boolean isModalExclusionTypeSupported(Dialog.ModalExclusionType modalExclusionType){return false;}

    public Map<TextAttribute, ?> mapInputMethodHighlight(InputMethodHighlight highlight){return null;}

	protected DesktopPeer createDesktopPeer(Desktop target)
	{
		// Always throws, so this toolkit never supplies a Desktop peer.
		throw new AbstractMethodError();
	}
}
