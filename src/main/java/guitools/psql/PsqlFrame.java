/*
 * Top-level AWT frame that hosts a PSQL query panel, with a plain AWT MenuBar handed to the panel
 * and an optional bottom band. Construction takes the next slot in a static cascade, setQuery
 * builds and attaches the panel, displayPsql lays it out and shows the frame, and later resizes
 * relayout the panel. dispose notifies the panel's state listeners, removes the menu bar and
 * children, and lowers the static open count.
 */
package guitools.psql;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import toolkit.db.PsqlQuery;

public class PsqlFrame
	extends Frame
	implements ComponentListener, FocusListener{

	public static final int		BOTTOM_HEIGHT = 34;

	private static		int				MAX_X								= 600;
	private static		int				MAX_Y								= 440;
	private static		int				DEFAULT_X						= 60;
	private static		int				DEFAULT_Y						= 30;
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
	 * Cascade rectangle separate from the dialog's; starting at (16, 42), each frame shifts it 24
	 * down and right, and the seventeenth frame, where y reaches 450, wraps it to (60, 30).
	 */
	private static	Rectangle	bounds = new Rectangle( 16,
																									42,
																									600,
																									400);
	
	private static		int				OFFSET = 24;

	private		PSQL		psql			= null;
	private		Cursor	cursor		= new Cursor(Cursor.N_RESIZE_CURSOR);
	private		boolean	bottomBar = false;

  public PsqlFrame(boolean bottomBar) {
		super();
		this.bottomBar = bottomBar;
		psqlCount++;
		instanceCount++;

		this.setLayout(null);
		this.setBackground(PsqlTools.BACKGROUND);
		this.setForeground(PsqlTools.FOREGROUND);
		// An empty menu bar is installed here so setQuery can hand it to the panel through
		// getMenuBar.
		this.setMenuBar(new MenuBar());
		this.setBounds(bounds);
		
		bounds.x = bounds.x + OFFSET;
		bounds.y = bounds.y + OFFSET;
		if(bounds.x>=MAX_X || bounds.y>= MAX_Y){
			bounds.x = DEFAULT_X;
			bounds.y = DEFAULT_Y;
		}
  }

  /**
   * Unlike the dialog, the panel starts right at the top inset and fills the client area less the
   * bottom band; it stays hidden until displayPsql.
   */
  public void setQuery(PsqlQuery query) {
		psql = new PSQL(query);
		psql.setVisible(false);
		
		psql.setFrame(this);
		psql.setMenuBar(this.getMenuBar());
		
		Dimension size = getSize();
		Insets insets = getInsets();

		psql.setBounds( insets.left,
										insets.top,
										size.width - insets.left - insets.right,
										size.height - insets.top - insets.bottom 
												- ( bottomBar ? BOTTOM_HEIGHT : 0));
		init();
    psql.getSplitLayout().spBar.setVisible(true);
  }

	/**
	 * Draws a dark-over-bright line pair under the top inset and, with bottomBar, another pair
	 * where the bottom band begins.
	 */
	public void paint(Graphics g) {
		Dimension size = getSize();
		Insets insets = getInsets();

		// --- Draw the border of this container.
		int y = insets.top;
		g.setColor(PsqlTools.DARK_BACKGROUND);
		g.drawLine(insets.left, y, size.width, y++);
		g.setColor(PsqlTools.BRIGHT_BACKGROUND);
		g.drawLine(insets.left, y, size.width, y);
		if(bottomBar){
			y = size.height - insets.bottom - BOTTOM_HEIGHT;
			g.setColor(PsqlTools.DARK_BACKGROUND);
			g.drawLine(insets.left, y, size.width, y++);
			g.setColor(PsqlTools.BRIGHT_BACKGROUND);
			g.drawLine(insets.left, y, size.width, y);
		}
	}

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
   * Exceptions from the notification, such as a null panel when setQuery never ran, are ignored.
   * The menu bar is removed before the children, and psql is cleared only after super.dispose.
   */
  public void dispose(){
    try{
      this.psql.sendToPsqlStateChangeListeners("Dispose PSQL", false, this);
    }catch(Exception exc){}
		disposed = true;
		setVisible(false);
		remove(getMenuBar());
		removeAll();
		super.dispose();
		this.psqlCount--;
		this.psql = null;
	}

	/**
	 * Sets default bounds for topTable.
	 * 
	 * @param	r				Rectangle containing the default bounds.
	 *
	 */
	public static void setDefaultBounds(Rectangle r){
		if(r!=null){
			defaultBounds = r;
			bounds = r;
		}
	}
	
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
	}

	public boolean isDisposed(){
		return disposed;
	}
	
	/**
	 * The panel sits 2 pixels below the top inset so it does not cover the two border lines paint
	 * draws there; its height is height - top - 2 - bottom - band, e.g. 400 - 22 - 2 - 4 = 372
	 * with no bottom bar.
	 */
	public void relayout(){
		if(psql!=null){
			Dimension size = getSize();
			Insets insets = getInsets();

			psql.setBounds( insets.left,
											insets.top+2,
											size.width - insets.left - insets.right,
											size.height - insets.top - 2 - insets.bottom - (bottomBar ? BOTTOM_HEIGHT : 0));
			psql.getSplitLayout().layoutContainer(psql);
		}
	}

	public static int getPsqlCount(){
		return psqlCount;
	}
}
