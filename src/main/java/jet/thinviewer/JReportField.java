/*
 * Draws one report field and handles the mouse on it. setProperty copies style flags, the font and
 * the field's text from a DSField. paint then fills a pattern inside the border and shadow and
 * draws the text whole, wrapped, or as only the lines of a split piece. Mouse events look up the
 * enclosing JReportViewer. A popup trigger on a sortable database field offers ascending and
 * descending sort, which actionPerformed applies to the data stream before reloading the viewer.
 * Clicks drill down, follow a link or report the clicked record. setProperty must run before paint
 * or any mouse event, since both read field.
 */
package jet.thinviewer;

import guitools.MsgBox;
import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JViewResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.log.JRLogger;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportField extends JReportBox implements ActionListener
{
    /**
     * Stays null if the field's text cannot be built, and paint then draws only the box.
     */
    String text = null;
    DSField field = null;
    /**
     * Last sort popup shown, kept so it can be removed from its parent before a new one is added
     * and popups do not pile up there.
     */
    private PopupMenu sortMenu = null;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportField.class.getName());

    /**
     * Style values read once in setProperty and used by paint.
     */
    int patternStyle;
    Color patternColor;
    boolean strikeout, underline;
    int align;
    boolean wordWrap;

    public void setProperty(PropertySetable obj)
    {
        super.setProperty(obj);

        patternStyle = ((Integer)obj.getPropertyByName("PatternStyle").getObject()).intValue();
        patternColor = ((Color)obj.getPropertyByName("PatternColor").getObject());

        // Resolution used to scale the font size into pixels.
        int res = ((JRObjectResult)obj).getResolution();

        // field is set before the text is read, so paint and the mouse handlers have it even when
        // toString fails.
        field = (DSField)obj;
        setForeground((Color)obj.getPropertyByName("Foreground").getObject());
        String face = (String)obj.getPropertyByName("FontFace").getObject();
        // Bold and Italic are ORed into one AWT font style; with both set the style is Font.BOLD |
        // Font.ITALIC.
        int style = 0;
        if (((Boolean)obj.getPropertyByName("Bold").getObject()).booleanValue())
            style |= Font.BOLD;
        if (((Boolean)obj.getPropertyByName("Italic").getObject()).booleanValue())
            style |= Font.ITALIC;
        int fontsize = ((Integer)obj.getPropertyByName("FontSize").getObject()).intValue();
        setFont(FontSets.getFont(face, style, fontsize, res));

        strikeout = ((Boolean)obj.getPropertyByName("StrikeOut").getObject()).booleanValue();
        underline = ((Boolean)obj.getPropertyByName("Underline").getObject()).booleanValue();
        align = ((Integer)obj.getPropertyByName("Alignment").getObject()).intValue();
        wordWrap = ((Boolean)obj.getPropertyByName("WordWrap").getObject()).booleanValue();

        try
        {
            text = ((DSField)obj).toString();
        }
        catch (Exception e)
        {
        	if (logger.isErrorEnabled())
        		logger.error("", e);
            // The error is also shown to the user, and an IllegalArgumentException from the
            // message box is ignored so setProperty still returns.
            try
            {
                MsgBox.promptError(this, e);
            }
            catch (IllegalArgumentException ie)
            {
                // nothing
            }
        }
    }

    public JReportField()
    {
        // Mouse events are enabled so processMouseEvent runs even when no mouse listener is added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if (text != null && text.length() > 0)
        {
            Dimension rect = getSize();
            // deflate the whole field by border and shadow
            Rectangle inner = new Rectangle(0, 0, rect.width, rect.height);
            // Each drawn side shrinks the text area by one border width, or by three for line
            // style 5. With borderWidth 2, leftLine 5 and rightLine 1, x moves by 6 and width
            // drops by 6 + 2 = 8. Top and left move the origin, while right and bottom only cut
            // the size.
            if (leftLine != 0)
            {
                int off = (leftLine == 5) ? 3 : 1;
                inner.x += off * borderWidth;
                inner.width -= off * borderWidth;
            }
            if (topLine != 0)
            {
                int off = (topLine == 5) ? 3 : 1;
                inner.y += off * borderWidth;
                inner.height -= off * borderWidth;
            }
            if (rightLine != 0)
            {
                int off = (rightLine == 5) ? 3 : 1;
                inner.width -= off * borderWidth;
            }
            if (bottomLine != 0)
            {
                int off = (bottomLine == 5) ? 3 : 1;
                inner.height -= off * borderWidth;
            }
            // The shadow is taken off the right and bottom only.
            inner.width -= (drawShadow ? shadowWidth : 0);
            inner.height -= (drawShadow ? shadowWidth : 0);

            Painter.drawPattern(g, inner, patternColor, patternStyle);

            {
                // A text-object field is drawn at x = 0 on its stored baseline, ignoring the inner
                // box and alignment, and its strikeout and underline bars span the whole field
                // width.
                if (field.isTextobjFieldable())
                {
                    g.setFont(getFont());
                    g.setColor(getForeground());
                    Painter.drawText(g, text, 0, field.getBaseline());
                    if (strikeout)
                    {
                        g.fillRect(0, field.getStrikeline(), rect.width,
                                   field.getStrikelineWidth());
                    }
                    if (underline)
                    {
                        g.fillRect(0, field.getBaseline(), rect.width,
                                   field.getUnderlineWidth());
                    }
                }
                else
                {
                    // Each row holds a start offset and a length into the adjusted text.
                    int[][] lbp = field.getLineBreakPos();
                    // A piece of a split field draws only its lines startLine..endLine; a field
                    // drawn whole is wrapped to its box below.
                    if (lbp != null && (field.getStartLine() > 0 || field.getEndLine() < lbp.length - 1))
                    {
                        String s = Painter.adjustString(text);
                        Vector lines = new Vector();
                        // Lines are clipped to the table, and rows starting past the end of the
                        // text are skipped. With rows {0,10} and {10,8} and startLine = endLine =
                        // 1, the piece draws s.substring(10, 18).
                        for (int n = field.getStartLine(); n >= 0 && n <= Math.min(lbp.length - 1, field.getEndLine()); n++)
                            if (lbp[n][0] < s.length())
                                lines.addElement(s.substring(lbp[n][0], Math.min(lbp[n][0] + lbp[n][1], s.length())));
                        drawText(g, inner, lines, getFont(), getForeground(), underline, strikeout, align);
                    }
                    else if (field.getObjectType() == 260
                        && ((Integer)field.getPropertyByName("FieldType").
                            getObject()).intValue() == 14)
                        Painter.drawText(g, inner, text, getFont(),
                                         getForeground(), wordWrap,
                                         underline, strikeout, align, ',');
                    else
                        Painter.drawText(g, inner, text, getFont(),
                                         getForeground(), wordWrap,
                                         underline, strikeout, align);
                }

            }

        }
    }

    protected void processMouseEvent(MouseEvent e)
    {
        // the platform marks the press (X11) or the release (Windows) as the popup trigger
        if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == MouseEvent.MOUSE_RELEASED)
        {
            if (e.isPopupTrigger())
            {
                JRObjectResult side = (JRObjectResult)field.getSection();
                // only db fields in this section type can be sorted
                if ((field.getObjectType() == 258)
                    && (side.getObjectType() == 519))
                {
                    PopupMenu pmenu = new PopupMenu();
                    MenuItem item = new MenuItem(JViewResource.getMenuLabel("POPMENU_SORTASC"));
                    item.setActionCommand("SORTASC");
                    item.addActionListener(this);
                    pmenu.add(item);
                    item = new MenuItem(JViewResource.getMenuLabel("POPMENU_SORTDSC"));
                    item.setActionCommand("SORTDSC");
                    item.addActionListener(this);
                    pmenu.add(item);

                    Component parent = getParent();
                    // The previous popup is detached from its parent before the new one is added
                    // to this field's parent and shown at the mouse point.
                    if (sortMenu != null && sortMenu.getParent() != null)
                        sortMenu.getParent().remove(sortMenu);
                    sortMenu = pmenu;
                    parent.add(pmenu);
                    pmenu.show(this, e.getX(), e.getY());
                }
            }
        }
        else if (e.getID() == MouseEvent.MOUSE_CLICKED)
        {
            // When a field can both drill down and follow a link, a single Ctrl-click drills down
            // and a plain single click follows the link, so both actions stay reachable.
            if (canDrillDown())
            {
				if (e.getClickCount() == 1 && e.isControlDown())
				{
    			    DSSection side = field.getSection();
            				// Drill-down needs all of these: a 515 or 518 section, a groupable
            				// field, a group column other than the viewer's own, and a section the
            				// main communicator reports as main.
            				if (side.getObjectType() == 515 || side.getObjectType() == 518)
            				{
            					String groupby = (String)side.getPropertyByName("Group").getObject();
            					JReportViewer viewer = getViewer();
            					
            					if (isGroupableField() 
            					&& viewer.isNotGroupBy(groupby)
            					&& viewer.getMainCommunicator().isMain(side.getDataStream().getSubIndex()))
            					{
            						// The wait cursor is set before drillDown fetches and shows
            						// the sub-page.
            						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            						viewer.drillDown(groupby, side);
            					}
            				}
                        
        		}
        		else if (e.getClickCount() == 1 && !e.isMetaDown())
				{
					JReportViewer viewer = getViewer();
                	
                	if (viewer.hasLink(field))
                	{
              
                	    // A drill-down viewer does not jump to the link target here, but every
                	    // viewer still gets the clicked record through clickOnField.
                	    if (!(viewer instanceof JReportDrillDownViewer))
    						viewer.gotoPage(field);
					}
					viewer.clickOnField(field.getSection().getRecord());
    			}
        	}
        	else
        	{
         		// Without a link, a click with no meta flag (AWT sets it for the right button)
         		// drills down when the field allows it; otherwise it follows a link and reports
         		// the record.
         		if(!e.isMetaDown())
            	{
            		DSSection side = field.getSection();
            		if (side.getObjectType() == 515 || side.getObjectType() == 518)
            		{
						String groupby = (String)side.getPropertyByName("Group").getObject();
						JReportViewer viewer = getViewer();
                	
						if (isGroupableField() 
						&& viewer.isNotGroupBy(groupby)
						&& viewer.getMainCommunicator().isMain(side.getDataStream().getSubIndex()))
						{
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							viewer.drillDown(groupby, side);
							// super runs here and the method returns, so the event is not passed
							// on a second time by the call at the end.
							super.processMouseEvent(e);
							return;
						}
                	}
                	JReportViewer viewer = getViewer();
                	
                	if (viewer.hasLink(field))
                	{
                	    if (!(viewer instanceof JReportDrillDownViewer))
    						viewer.gotoPage(field);
					}
					viewer.clickOnField(field.getSection().getRecord());
				}
        	}
        }
        else if (e.getID() == MouseEvent.MOUSE_ENTERED)
        {
            // A drillable field gets the move cursor if it also has a link and the hand cursor if
            // not.
            DSSection side = field.getSection();
            if (side.getObjectType() == 515 || side.getObjectType() == 518)
            {
                String groupby = (String)side.getPropertyByName("Group").getObject();
                JReportViewer viewer = getViewer();
                	
                if (isGroupableField() 
                    && viewer.isNotGroupBy(groupby)
                    && viewer.getMainCommunicator().isMain(side.getDataStream().getSubIndex()))
                {
                    if (viewer.hasLink(field))
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    }
                    else
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                }
            }
            
            // cursor for link fields
            JReportViewer viewer = getViewer();
                	
            // Outside a drill-down viewer this block runs last and sets the final cursor: hand for
            // a link, default otherwise. So the cursor chosen above only stays in a
            // JReportDrillDownViewer.
            if (!(viewer instanceof JReportDrillDownViewer))
            {
            if (viewer.hasLink(field))
            {
                // deal with link
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            else
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            }
        }
        super.processMouseEvent(e);
    }
    
    private JReportViewer getViewer()
    {
    	Component parent;
        // Walks up the parents to the first JReportViewer; the field must sit inside one, or
        // getParent is eventually called on null.
        for (parent = getParent(); !(parent instanceof JReportViewer); parent = parent.getParent())
        { }

        return (JReportViewer)parent;
    }

    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        DSSection side = field.getSection();
        DataStream ds = (DataStream)side.getDataStream();
        // The menu is offered only for type 258 fields, the same type isGroupableField reads as
        // DSDBField.
        DbValue val = ((DSDBField)field).getValue();
        if (cmd.equals("SORTASC"))
            ds.sort(side, val, true);
        else if (cmd.equals("SORTDSC"))
            ds.sort(side, val, false);
        // The viewer is reloaded after any action command so it redraws in the new record order.
        getViewer().reload();
    }
    
    /**
     * True only when the field has a link in a viewer that is not a drill-down viewer and also
     * passes the group checks on a 515 or 518 section; the main-report check is left to the click
     * handler.
     */
    private boolean canDrillDown()
    {
    	boolean hasLink = false;
        boolean isDetailGrouby = false;
        boolean canDrillDown = false;
        
        JReportViewer viewer = getViewer();
        if (viewer.hasLink(field) && !(viewer instanceof JReportDrillDownViewer))
		{
            hasLink = true;
		}
		JRObjectResult side = (JRObjectResult)field.getSection();
		if(side.getObjectType() == 515 || side.getObjectType() == 518)
        {
            String groupby = (String)side.getPropertyByName("Group").getObject();
            if (isGroupableField() && viewer.isNotGroupBy(groupby))
            {
                isDetailGrouby = true;
            }
        }
        if(hasLink && isDetailGrouby)
        {
            canDrillDown = true;
        }
        
        return canDrillDown;
	}
    
    private boolean isGroupableField()
    {
        boolean isGroupable = false;
        // Only type 258 fields are database fields and can be groupable: a summary, or the
        // column that the group of the field's section is made by.
        if( field.getObjectType() == 258 )
        {
            DbColDesc desc = ((DSDBField)field).getValue().getColDesc();
            // Groupable when the column is marked so, or when its name equals the section's Group
            // property.
            isGroupable = desc.isGroupable()
                || desc.getColName().equals(field.getSection().getPropertyByName("Group").getObject());
        }
        return isGroupable;
    }

    /**
     * Draws already split lines inside rect with the given alignment, doing nothing when the color
     * is null.
     */
    private static void drawText(Graphics g, Rectangle rect, Vector text,
                                 Font font, Color fgcolor,
                                 boolean underline, boolean strikeout, int align)
    {
        if (fgcolor == null) return;

        g.setFont(font);

        FontMetrics fm = g.getFontMetrics();
        int leading = fm.getLeading();
        int totalheight = fm.getHeight();
        int ascent = fm.getAscent();

        int cnt = text.size();
        int y = rect.y;
        // Alignments 4, 5, 6 and 11 centre the block vertically, 7, 8, 9 and 12 put it at the
        // bottom, and the rest start at the top. Three lines of height 20 centred in a height of
        // 100 start at rect.y + (100 - 60) / 2 + leading = rect.y + 20 + leading.
        switch (align)
        {
            case 4:
            case 5:
            case 6:
            case 11:
                y += (rect.height - cnt * totalheight) / 2 + leading;
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                y += rect.height - cnt * totalheight + leading;
                break;
        }

        g.setColor(fgcolor);
        // Drawing stops once a line's top passes the bottom of rect.
        for (int n = 0; n < cnt && y < rect.y + rect.height; n++)
        {
            String str;
            int width;
            int x;

            int b = y + ascent;
            // A line whose baseline would be at or above y = 0 is not drawn, but y still moves on
            // past it.
            if (b > 0)
            {
                str = (String)text.elementAt(n);
                width = fm.stringWidth(str);
                x = rect.x;

                // Alignments 2, 5 and 8 centre each line, 3, 6 and 9 right-align it one pixel in,
                // and the rest start at rect.x plus the leading.
                switch (align)
                {
                    case 2:
                    case 5:
                    case 8:
                        x = x + (rect.width - width) / 2;
                        break;
                    case 3:
                    case 6:
                    case 9:
                        x = x + (rect.width - width - 1);
                        break;
                    default:
                        x = x + leading;
                        break;
                }

                // Alignments above 9 justify every line except the last and those made only of
                // blanks and newlines.
                if (text.size() > 1 && align > 9)
                {
                    // a line of only blanks, or the last line, is not justified
                    boolean islastline = true;
                    char[] chars = str.toCharArray();
                    for (int i = 0; (islastline && i < chars.length); i++)
                        islastline = islastline && (chars[i] == ' ' || chars[i] == '\n');
                    if (n == cnt - 1)
                        islastline = true;
                    if (!islastline)
                    {
                        int len;
                        // Trailing blanks are cut first and len ends as the trimmed length. A line
                        // is widened only if it has a space that is neither first nor last.
                        while ((len = str.length()) > 0 && str.charAt(len - 1) == ' ')
                            str = str.substring(0, str.length() - 1);
                        int swid = fm.stringWidth(str);
                        int pos = str.indexOf(' ');
                        if (pos > 0 && pos < len - 1)
                        {
                            int w = rect.width;
                            int spw = fm.charWidth(' ');
                            // adjustJustifyString is given the number of space widths still
                            // missing, and the loop repeats until the line is within one space of
                            // the rect width.
                            while ((swid = fm.stringWidth(str)) < w - spw)
                                str = Painter.adjustJustifyString(
                                    str, (w - swid) / spw);
                        }
                    }
                }

                Painter.drawText(g, str, x, b);

                // Bar thickness is a tenth of the font size plus two when bold, at least 1. Size
                // 12 bold gives 14 / 10 = 1, and size 24 gives 2.
                int thick = Math.max(
                    (font.getSize() + (font.isBold() ? 2 : 0)) / 10,
                    1);

                // Width is measured again because justification may have widened the string.
                width = fm.stringWidth(str);
                if (underline)
                    g.fillRect(x, b + 2, width, thick);
                if (strikeout)
                    g.fillRect(x, b - fm.getAscent() / 2 + 1, width, thick);
            }

            // Moves y down by one full line height from its value before this line.
            y = b + totalheight - ascent;
        }
    }

}
