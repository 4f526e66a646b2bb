/*
 * Hosts a PSQL query panel inside an AWT dialog owned by another dialog or a frame, with a
 * PopMenuBar strip across the top and an optional bottom band. A caller constructs it, calls
 * setQuery to build and attach the panel, then calls displayPsql to lay it out and show it; after
 * that, componentResized repeats the layout. Each new dialog opens at a shared cascade position
 * that moves 24 pixels down and right per construction. dispose notifies the panel's state-change
 * listeners, clears it and lowers the static count of open dialogs.
 */
package guitools.psql;

import guitools.PopMenuBar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import toolkit.db.PsqlQuery;

public class PsqlDialog
	extends Dialog
	implements ComponentListener, FocusListener{

	public static final int		BOTTOM_HEIGHT = 34;

	private static		int				MAX_X								= 600;
	private static		int				MAX_Y								= 440;
	private static		int				DEFAULT_X						= 60;
	private static		int				DEFAULT_Y						= 30;
	/**
	 * psqlCount is lowered in dispose and is what getPsqlCount reports, while instanceCount only
	 * grows.
	 */
	private static		int				psqlCount = 0;
	private static		int				instanceCount = 0;
	private					boolean		disposed = false;

	// hold the default bounds for topTable, 
	// in order not to impact with other 
	// table's bounds
	private static	Rectangle	defaultBounds = new Rectangle(	16,
																												42,
																												600,
																												400);
	/**
	 * Shared cascade rectangle: each constructor applies it, then advances x and y by OFFSET, so
	 * the first dialog opens at (16, 42) and the next at (40, 66).
	 */
	private static	Rectangle	bounds = new Rectangle( 16,
																									42,
																									600,
																									420);
	
	private static		int				OFFSET = 24;

	private		PSQL		psql			= null;
	private		Cursor	cursor		= new Cursor(Cursor.N_RESIZE_CURSOR);
	private		boolean	bottomBar = false;
	private		PopMenuBar menuBar = null;

	/**
	 * Creates a PsqlDialog owned by a Dialog.
	 *
	 * @param		d				Dialog owning this dialog
	 */
  public PsqlDialog(Dialog d, boolean bottomBar) {
		super(d);
		this.bottomBar = bottomBar;
		psqlCount++;
		instanceCount++;

		this.setLayout(null);
		this.setBackground(PsqlTools.BACKGROUND);
		this.setForeground(PsqlTools.FOREGROUND);
		this.setBounds(bounds);
    menuBar = new PopMenuBar();
    add(menuBar);
    addMouseListener(menuBar);
    menuBar.setBounds(0, PsqlTools.BUTTON_HEIGHT-4, MAX_X, PsqlTools.BUTTON_HEIGHT-4);

		bounds.x = bounds.x + OFFSET;
		bounds.y = bounds.y + OFFSET;
		// Wraps when either edge passes its limit: y reaches 42 + 17 * 24 = 450 >= 440 on the
		// seventeenth dialog while x is only 424, so that dialog resets the cascade to (60, 30);
		// width and height are kept.
		if(bounds.x>=MAX_X || bounds.y>= MAX_Y){
			bounds.x = DEFAULT_X;
			bounds.y = DEFAULT_Y;
		}
  }

	/**
	 * Creates a PsqlDialog owned by a Frame.
	 *
	 * @param		f				Frame owning this dialog
	 */
  public PsqlDialog(Frame f, boolean bottomBar) {
		super(f);
		this.bottomBar = bottomBar;
		psqlCount++;
		instanceCount++;

		this.setLayout(null);
		this.setBackground(PsqlTools.BACKGROUND);
		this.setForeground(PsqlTools.FOREGROUND);
		this.setBounds(bounds);
    menuBar = new PopMenuBar();
    add(menuBar);
    addMouseListener(menuBar);
    menuBar.setBounds(0, PsqlTools.BUTTON_HEIGHT-4, MAX_X, PsqlTools.BUTTON_HEIGHT-4);

		bounds.x = bounds.x + OFFSET;
		bounds.y = bounds.y + OFFSET;
		if(bounds.x>=MAX_X || bounds.y>= MAX_Y){
			bounds.x = DEFAULT_X;
			bounds.y = DEFAULT_Y;
		}
  }

  /**
   * Replaces any earlier panel with a new PSQL for the query, sized to the client width and placed
   * at y = 50, less 20 pixels and the bottom band in height; it stays hidden until displayPsql.
   */
  public void setQuery(PsqlQuery query) {
		psql = new PSQL(query);
		psql.setVisible(false);

		psql.setDialog(this);
		Dimension size = getSize();
		Insets insets = getInsets();

		psql.setBounds( insets.left,
										50,
										size.width - insets.left - insets.right,
										size.height - insets.top - insets.bottom 
												- 20
												- ( bottomBar ? BOTTOM_HEIGHT : 0));

    // Registering the menu bar on the panel, its table viewer and its QBE lets mouse presses on
    // any of them reach the menu bar.
    psql.addMouseListener(menuBar);
    psql.getTableViewer().addMouseListener(menuBar);
    psql.getQbe().addMouseListener(menuBar);
		init();
    psql.getSplitLayout().spBar.setVisible(true);
  }

	public void paint(Graphics g) {
		Dimension size = getSize();
		Insets insets = getInsets();

		// --- Draw the border of this container.
		int y = insets.top;
		g.setColor(PsqlTools.DARK_BACKGROUND);
		g.drawLine(insets.left, y, size.width, y++);
    g.setColor(Color.white);
    g.drawLine(0, 42, size.width, 42);
		g.setColor(PsqlTools.BRIGHT_BACKGROUND);
		g.drawLine(insets.left, y, size.width, y++);
		if(bottomBar){
			int bH = BOTTOM_HEIGHT;
			y = size.height - insets.bottom - bH;
			g.setColor(PsqlTools.DARK_BACKGROUND);
			g.drawLine(insets.left, y, size.width, y++);
			g.setColor(PsqlTools.BRIGHT_BACKGROUND);
			g.drawLine(insets.left, y, size.width, y);
		}
	}

  /**
   * Requires setQuery first: relayout skips a null panel, but resetLayout would then be called on
   * null.
   */
  public void displayPsql(){
		relayout();
		psql.resetLayout();
    show();
  }

	public void setPSQL(PSQL psql){
		this.psql = psql;
	}

	public void focusLost(FocusEvent e){

	}

  public PSQL getPSQL(){
		return this.psql;
  }

  /**
   * Any exception from the notification, including a null panel when setQuery never ran, is
   * swallowed so the dialog still hides, drops its children and is disposed.
   */
  public void dispose(){
    try{
      this.psql.sendToPsqlStateChangeListeners("Dispose PSQL", false, this);
    }catch(Exception exc){}
		disposed = true;
		setVisible(false);
		removeAll();
		this.psqlCount--;
		this.psql = null;
		super.dispose();
	}

  public PopMenuBar getMenuBar(){

    return menuBar;
  }

	/**
	 * Sets default bounds for topTable.
	 * 
	 * @param	r				Rectangle containing the default bounds.
	 *
	 */
	public static void setDefaultBounds(Rectangle r){
		// A null rectangle is ignored; otherwise the same object becomes both defaultBounds and
		// the cascade rectangle, so later constructors shift r itself.
		if(r!=null){
			defaultBounds = r;
			bounds = r;
		}
	}
	
	/**
	 * Registering this dialog as its own component and focus listener is what makes resizes
	 * relayout the panel and focus gains repaint it.
	 */
	public void init(){
		add(psql);
    psql.setStateOfMenuItemAboutSelCols();

		addComponentListener(this);
		addFocusListener(this);
	}

	public void componentShown(ComponentEvent e){
	}

	public void componentHidden(ComponentEvent e){
	}

	public void componentMoved(ComponentEvent e){
	}

	public void componentResized(ComponentEvent e){
		Object source = e.getSource();
		
		if(source == this){
			relayout();
		}		
	}
	
	public void focusGained(FocusEvent e){
		if(e.getSource() == this && psql!=null){
			psql.forceRepaint();
		}
	}

	public boolean isDisposed(){
		return disposed;
	}
	
	/**
	 * Keeps the panel at y = 52 across the width between the insets; height loses both insets, 22
	 * pixels and the bottom band, e.g. 420 - 20 top - 22 - 4 bottom - 34 = 340. The split layout
	 * is then redone directly so the panes follow the new size.
	 */
	public void relayout(){
		if(psql!=null){
			Dimension size = getSize();
			Insets insets = getInsets();

			int py = 52;
			psql.setBounds( insets.left,
											py,
											size.width - insets.left - insets.right,
											size.height - insets.top - 20 - 2 - insets.bottom
																	- (bottomBar ? BOTTOM_HEIGHT : 0));
			psql.getSplitLayout().layoutContainer(psql);
		}
	}

	public static int getPsqlCount(){
		return psqlCount;
	}
}
