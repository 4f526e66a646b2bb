/*
 * Paints one grid row that shows a column's sort and group-by markers, read from the PsqlSelColumn
 * of its CritBoxCol, and hit-tests the marker images by mouse position. The images are static,
 * shared by all rows and set through setImages. A missing image is skipped while its 1-based index
 * is still drawn.
 */
package guitools.psql;

import guitools.gridbox.PlainRow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import toolkit.db.PsqlSelColumn;

public class OrderGroupRow extends PlainRow
	{
	public CritBoxCol critcol;

	public String sOrderNo = "10";
	public boolean bAsc = false;
	public String sGroupNo = "21";

	// images
	public static Image imgOrdAsc = null;
	public static Image imgOrdDesc = null;
	public static Image imgGroup = null;
	public static Image imgCalc = null;
	public static Image imgAggr = null;
	public static ImageObserver imgObserver = null;

	private static int orderImgX = 6;
	private static int groupImgX = 45;
	private static int imgWidth = 16;
	private static int imgHeight = 16;

	/**
	 * A negative number clears the text to null; otherwise the text holds the decimal string, e.g.
	 * 3 gives "3".
	 */
	public void setOrderNo(int ordno, boolean b_asc)
		{
		bAsc = b_asc;
		if (ordno >= 0)
			sOrderNo = new Integer(ordno).toString();
		else
			sOrderNo = null;
		}
	public void setGroupNo(int grpno)
		{
		if (grpno >= 0)
			sGroupNo = new Integer(grpno).toString();
		else
			sGroupNo = null;
		}
		
		
	public OrderGroupRow(CritBoxCol field, String column)
		{
		super(field, column);
		critcol = field;
		}
		
	/**
	 * Redrawing a row redraws its whole column; with no column nothing happens.
	 */
	public void repaint()
		{
		if (critcol != null)
			critcol.repaint();
		}
	
	public void paint(Graphics g)
		{
		super.paint(g);
		// A row with no height gets no markers.
		if (getHeight() <= 0)
			return;
		
		PsqlSelColumn psqlCol = critcol.getPsqlSelColumn();
		if (psqlCol == null)
			return;
		
		Point pos= this.getLocation();

		// order by
		if (psqlCol.isSort() == true)
			{
			if (psqlCol.isAscent() == true)
				{
				if (imgOrdAsc != null)
					g.drawImage(imgOrdAsc, pos.x + orderImgX, pos.y + 1, imgObserver);
				}
			else
				{
				if (imgOrdDesc != null)
					g.drawImage(imgOrdDesc, pos.x + orderImgX, pos.y + 1, imgObserver);
				}
			
			// Indices are 0-based, so the first sort column is labelled 1.
			g.drawString(String.valueOf(psqlCol.getOrderIndex() + 1),
				pos.x + 22, pos.y + 13);
			}

		// group by		
		if (psqlCol.isGrpBy() == true)
			{
			// Computed columns get no group image, but their group-by number is still drawn.
			if (psqlCol.isCompCol() == false)
				{
				if (imgGroup != null)
					g.drawImage(imgGroup, pos.x + groupImgX, pos.y + 1, imgObserver);
				}
			g.drawString(String.valueOf(psqlCol.getGroupbyIndex() + 1),
				pos.x + 59, pos.y + 13);
			}
					
		// column is painted
		painted();
		}
		

	public boolean isOnOrderbyImage(int x, int y)
		{
		Point pos= this.getLocation();
		// Bounds are inclusive, so a 16-pixel image accepts 17 positions, e.g. x from pos.x+6 to
		// pos.x+22.
		if (x >= pos.x + orderImgX && x <= pos.x + orderImgX + imgWidth
			&& y >= pos.y + 1 && y <= pos.y + 1 + imgHeight)
			return true;
		return false;
		}

	public boolean isOnGroupbyImage(int x, int y)
		{
		Point pos= this.getLocation();
		if (x >= pos.x + groupImgX && x <= pos.x + groupImgX + imgWidth
			&& y >= pos.y + 1 && y <= pos.y + 1 + imgHeight)
			return true;
		return false;
		}


	public static boolean existImages()
		{
		// The aggregate image is not required for this check.
		if (imgOrdAsc != null && imgOrdDesc != null
				&& imgGroup != null && imgCalc != null)
			return true;
		return false;
		}


	public boolean isOnCalcImage(int x, int y)
		{
		Point pos= this.getLocation();
		// Shares the group image's origin but tests a smaller box: x from pos.x+45 to pos.x+59 and
		// y from pos.y+2 to pos.y+16.
		if (x >= pos.x + groupImgX && x <= pos.x + groupImgX + imgWidth-2
			&& y >= pos.y + 2 && y <= pos.y + 2 + imgHeight-2)
			return true;
		return false;
		}
		
		
	public static void setImages(	Image excl, 
																Image ordAsc, Image ordDesc, 
																Image calc, Image aggr, 
																ImageObserver o)
		{
		// The first argument fills the group-by image slot.
		imgGroup = excl;
		imgOrdAsc = ordAsc;
		imgOrdDesc = ordDesc;
		imgCalc = calc;
		imgAggr = aggr;
		imgObserver = o;
		}
	}
