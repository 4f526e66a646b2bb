/*
 * A single cell of a NameColumn. It draws its text along with a bottom and right grid line, and
 * fills itself with the active caption colour while highlighted. bTextChanged records whether the
 * text changed since the last paint; needRepaint uses it to request a repaint for valid rows with
 * new text.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;

class NameRow extends GridBoxRow
{
    private String strText = null;
    private Color textColor = Color.black;
    private Color markedTextColor = Color.white;

    private boolean bTextChanged = true;

    private boolean highlight = false;

    /**
     * True when the row is valid and its text changed since the last paint; otherwise the base
     * class decides.
     */
    protected boolean
    needRepaint()
    {
        if (isValid() && bTextChanged)
            return true;

        return super.needRepaint();
    }

    /**
     * With no property, the row shows "*".
     */
    public NameRow(GridBoxCol col, Property pp)
    {
        super(col);

        if (pp != null)
            setText(pp.getName());
        else
            setText("*");
    }

    /**
     * The highlight fill is drawn first, then the grid lines, then the text, so the lines and text
     * stay visible on the fill. The text is inset 4 pixels from the left, with its baseline 4
     * pixels above the bottom. Null or empty text draws no string. painted() at the end clears the
     * changed flag.
     */
    public void
    paint(Graphics g)
    {
        Point p0 = getLocation();
        int w = getWidth();
        int h = getHeight();

        Color gColor = Color.black;

        getColumn();

        if (isHighlight())
        {
            g.setColor(SystemColor.activeCaption);
            g.fillRect(p0.x, p0.y, w - 1, h - 1);
        }

        g.setColor(gColor);
        g.drawLine(p0.x, p0.y + h - 1, p0.x + w - 1, p0.y + h - 1);
        g.drawLine(p0.x + w - 1, p0.y, p0.x + w - 1, p0.y + h - 1);

        if (strText != null && strText.length() != 0)
        {
            if (isHighlight())
                g.setColor(markedTextColor);
            else
                g.setColor(textColor);

            g.setFont(UIResource.getFont("Control Font"));
            g.drawString(strText, p0.x + 4, p0.y + h - 4);
        }

        painted();
    }

    public void
    setMarkedTextColor(Color c)
    {
        markedTextColor = c;
    }

    public void setTextColor(Color c)
    {
        textColor = c;
    }

    public Color
    getTextColor()
    {
        return textColor;
    }

    /**
     * Repaints the whole column, not just this row.
     */
    public void setHighlight(boolean b)
    {
        highlight = b;
        getColumn().repaint();
    }

    boolean
    isHighlight()
    {
        return highlight;
    }

    protected void
    painted()
    {
        bTextChanged = false;
        super.painted();
    }

    public String getText()
    {
        return strText;
    }

    /**
     * Marks the text as changed only when the value differs. Two non-null strings are compared
     * with equals; if either is null, references are compared. So null to null leaves the flag
     * alone, while null to "a" or "a" to null sets it.
     */
    public void setText(String text)
    {
        if (strText != null && text != null)
        {
            if (!strText.equals(text))
                bTextChanged = true;
        }
        else
        {
            if (strText != text)
                bTextChanged = true;
        }

        strText = text;
    }

}
