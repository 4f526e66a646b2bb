/*
 * Shared look and drawing helpers for the PSQL windows: sizes, cursors, fonts and colours derived
 * from the UIResource control font and background, plus routines that draw a fitted string and a
 * 3D bevel with those colours, and one that copies a PSQL panel's query state into a PsqlQuery.
 * The colour shades are fixed once when the class loads and are read by the frame, dialog and
 * bevel painting.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import toolkit.db.PsqlQuery;

/**
 * This class contains all global constants
 */
public class PsqlTools {
  public final static int   BUTTON_WIDTH = 75;
  public final static int   BUTTON_HEIGHT = 24;
  public final static int   H_GAP_UNIT = 5;
  public final static int   V_GAP_UNIT = 5;
  public final static int   DIALOG_MARGIN = 10;
  public final static int   LINE_HEIGHT = 22;

  public final static Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
  public final static Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
  public final static Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);

  /**
   * Both fonts take the name and size of the UIResource control font; the title font forces bold.
   */
  public static final Font psqlFont =
      new Font(UIResource.getFont("Control Font").getName(),
               UIResource.getFont("Control Font").getStyle(),
               UIResource.getFont("Control Font").getSize());
  public static final Font psqlTitleFont =
      new Font(UIResource.getFont("Control Font").getName(),
               Font.BOLD,
               UIResource.getFont("Control Font").getSize());

	public static Color BACKGROUND = UIResource.getColor("Control Background");
	public static Color FOREGROUND = UIResource.getColor("Control Foreground");
	/**
	 * These darker and brighter values are only initial; the static block below runs after them
	 * and overwrites all three.
	 */
	public static Color DARK_BACKGROUND = BACKGROUND.darker();
	public static Color BRIGHT_BACKGROUND = BACKGROUND.brighter();
	public static Color BLACK_BACKGROUND = BACKGROUND.darker();
	
  static{
		Color c = BACKGROUND;

		float[] values = new float[3];
		float delta = 0.1f;
				
		Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), values);
		Color c1 = Color.getHSBColor(values[0], values[1], 
						(values[2]+delta)>=1.0f ? 1.0f : (values[2]+delta));
		if(c1 != null){
			BRIGHT_BACKGROUND = c1;
		}
		
		Color c2 = Color.getHSBColor(values[0], values[1], 
						(values[2]-delta)<=.0f ? .0f : (values[2]-delta));
		if(c2 != null){
			DARK_BACKGROUND = c2;
		}		
		
		Color c3 = Color.getHSBColor(values[0], values[1], 
						(values[2]-0.5f)<=.0f ? .0f : (values[2]-.5f));
		if(c3 != null){
			BLACK_BACKGROUND = c3;
		}				
	}  

  public static boolean isInModDlg = false;

	private static String lastPath = null;
	private static String lastName = null;
	private static String fileSep = System.getProperty("file.separator");
	
	/**
	 * With align true the text is centred in width, otherwise right-aligned; a string wider than
	 * the box starts at x. The baseline sits yload above the box bottom, with h the font height
	 * less 3: height 22 and font height 15 give h 12, yload 6 and baseline y + 16. A box shorter
	 * than h puts the baseline at its bottom, and null text or graphics draws nothing.
	 */
	public static void drawString(	String	s,
													int			x,
													int			y,
													int			width,
													int			height,
													boolean	align,
													Graphics	g){

		if(g==null){
			return;
		}

		if(s==null){
			return;
		}

		FontMetrics	fm = g.getFontMetrics();
		int	w = fm.stringWidth(s);
		int	h = fm.getHeight()-3;

		int xload = 0;
		int yload = 0;
		int wyrest = 0;
			
		if(align){
			xload = (width - w) / 2;
		}else{
			xload = width - w;
		}

		xload = xload > 0 ? xload : 0;

		yload = (height - h) / 2 + 1;	

		g.drawString(s, x + xload, y + (height<h ? height : height-yload));
	}

	public static void draw3DRect(	int			x,
																int			y,
																int			w,
																int			h,
																boolean	up,
																Graphics	g){
		if(g==null){
			return;
		}
		
		// w1 and h1 are the inclusive right and bottom pixel coordinates.
		int w1 = x+w-1;
		int h1 = y+h-1;
		// Raised: bright top and left edges, dark inner and black outer bottom and right. Sunken
		// reverses this, with black and dark on the top and left and bright on the bottom and
		// right.
		if(up){
			g.setColor(PsqlTools.BRIGHT_BACKGROUND);
			g.drawLine(x, y, w1, y);
			g.drawLine(x, y, x, h1);

			g.setColor(PsqlTools.DARK_BACKGROUND);
			g.drawLine(x+1, h1-1, w1-1, h1-1);
			g.drawLine(w1-1, y+1, w1-1,h1-1);

			g.setColor(PsqlTools.BLACK_BACKGROUND);
			g.drawLine(x, h1, w1, h1);
			g.drawLine(w1,y,w1,h1);

		}else{
			g.setColor(PsqlTools.BLACK_BACKGROUND);
			g.drawLine(x, y, w1-1, y);
			g.drawLine(x, y, x, h1-1);

			g.setColor(PsqlTools.DARK_BACKGROUND);
			g.drawLine(x+1, y+1, w1-1, y+1);
			g.drawLine(x+1, y+1, x+1, h1-1);

			g.setColor(PsqlTools.BRIGHT_BACKGROUND);
			g.drawLine(x+1, h1, w1, h1);
			g.drawLine(w1,y+1,w1,h1);
		}
	}


	/**
	 * Set Informations from PSQL into the PsqlQuery object
	 *
	 * @param	psql						PSQL object
	 * @param	query						PsqlQuery object
	 *
	 */
  public static void setQueryInfo(PSQL psql, PsqlQuery query){
 
    // A null panel leaves the query untouched; query itself must be non-null.
    if(psql == null)
      return;

		query.setDistinct(psql.isDistinct());
		query.setIgnorePredicateIfParamIsNull(psql.isIgnorePredicateIfParamIsNull());

    psql.getQbe().getConditionsVector();
    query.vTables = psql.getPsqlTablesVector();
    query.vSelCols = psql.getPsqlSelColumnsVector();
    query.vGroupbySelCols = psql.getGroupbySelColumns();
    query.vOrderbySelCols = psql.getSortedSelColumn();
    query.vPsqlJoin = psql.getPsqlJoinVector();
    query.vSCGrps = psql.getSearchConditionGroups();
    query.sAndExpression = psql.getAndExpressionString();
    query.vAndExpression = psql.getAndExpressionVector();
    query.sHavingExpression = psql.getHavingExpressionString();
    query.vHavingExpression = psql.getHavingExpressionVector();
    query.setUserDefinedQueryStmt(psql.getUserDefinedQueryStmt());
    query.bStateOfJoinOnForeignKeys = psql.getStateOfJoinOnForeignKeys();
    query.bStateOfJoinOnPrimaryKey = psql.getStateOfJoinOnPrimaryKey();
    query.bStateOfJoinOnLikeName = psql.getStateOfJoinOnLikeName();
    query.bStateOfProhibitCartesianProducts = psql.getStateOfProhibitCartesianProducts();
    query.bStateOfShowTableNames = psql.getQbe().isShowTableName();
    query.bShowMappingName = psql.isShowMappingName();
		query.objConnectInfo = psql.getConnectInfoObj();
		query.vUnion = psql.getUnion();

  }


}
