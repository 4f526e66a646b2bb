package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbChar;
import jet.util.Containable;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.VersionControlable;

/** The implement of the DataStream Field Object.
 *
 */
public class DSField extends JRVisiableResult

{
    /** The line number of the DataField Object
     */
    int lineNum;

    /** Set when the text of this field is requested through toStringPipe.
     */
    boolean isPipe = false;

    /** The start character position of the DataField Object
     */
    int startPos;

    /** The stretch height of the DataField Object
     */
    int stretchHeight = -1;

    /** The character length of the DataField Object
     */
    int charLength;

    /** The baseline of the DataField Object
     */
    int baseline;
    /** The underline width of the DataField Object
     */
    int underlineWidth;
    /** The strikeline of the DataField Object
     */
    int strikeline;
    /** The strikeline width of the DataField Object
     */
    int strikelineWidth;
    /** The line break positon of the TextObject which the DataField belong to.
     */
    int[][] lineBreakPos = null;
    /** The TextObj startLine of this Field
     */
    int startLine;
    /** The TextObj endLine
     */
    int endLine;

    /** The Locale of this Field.
     */
    protected Locale locale;
    /** The <CODE>TimeZone</CODE> of this Field
     */
    protected TimeZone timezone;
    private int textObjParaFmtNO = -1;

    /**
     * Reads the <CODE>DataField</CODE> object's information.
     *
     * @param in The input stream.
     *
     * @exception IOException Some I/O error.
     */
    protected void readProperties(DataInput in, DSDataStreamable d) throws IOException
    {
        super.readProperties(in, d);
        int version = 0;
        if (isTextobjFieldable())
        {
            if (in instanceof VersionControlable)
            {
                version = ((VersionControlable)in).getVersion();
                if (version >= 131072 || version == 0)
                {
                    lineNum = in.readInt();
                    startPos = in.readInt();
                    charLength = in.readInt();
                    baseline = in.readInt();
                    underlineWidth = in.readInt();
                    strikeline = in.readInt();
                    strikelineWidth = in.readInt();
                    if(version < 131087 && version != 0)
                    {
                        baseline = (int)Math.round(baseline * 5760.0/65535.0);
                        underlineWidth = (int)Math.round(underlineWidth * 5760.0/65535.0);
                        strikeline = (int)Math.round(strikeline * 5760.0/65535.0);
                        strikelineWidth = (int)Math.round(strikelineWidth * 5760.0/65535.0);
                    }
                }
                else
                {
                    lineNum = in.readShort();
                    startPos = in.readShort();
                    charLength = in.readShort();
                    baseline = in.readShort();
                    underlineWidth = in.readShort();
                    strikeline = in.readShort();
                    strikelineWidth = in.readShort();
                }
            }
        }
        else
            stretchHeight = in.readInt();


        if (in instanceof VersionControlable)
        {
            version = ((VersionControlable)in).getVersion();
            if (version >= 7 && version < 131076)
            {
                int i=0;
                do
                    in.readInt();
                while(++i < 2);
            }
        }

        if (in instanceof VersionControlable)
        {
            version = ((VersionControlable)in).getVersion();
            if (version >= 131085 || version == 0)
            {
                int num = in.readInt();
                if (num != 0)
                {
                    lineBreakPos = new int[num][2];
                    for (int i = 0;  i<num; i++)
                    {
                        lineBreakPos[i][0] = in.readInt();
                        lineBreakPos[i][1] = in.readInt();
                    }
                    startLine = in.readInt();
                    endLine = in.readInt();
                }
            }
            else if (version >= 10 || version == 0)
            {
                short num = in.readShort();
                if (num != 0)
                {
                    lineBreakPos = new int[num][2];
                    for (int i = 0;  i<num; i++)
                    {
                        lineBreakPos[i][0] = in.readShort();
                        lineBreakPos[i][1] = in.readShort();
                    }
                    startLine = in.readShort();
                    endLine = in.readShort();
                }
            }
        }
        if (in instanceof VersionControlable)
        {
            version = ((VersionControlable)in).getVersion();
            if(version >= 131098 || version == 0)
                textObjParaFmtNO = in.readInt();
        }
    }

    /** Write the Field's bindary data into the specify output stream.
     * @param out The specify output stream.
     * @throws IOException If some I/O occurs.
     */
    protected void writeProperties(DataOutput out) throws java.io.IOException
    {
        super.writeProperties(out);
        if (isTextobjFieldable())
        {
            out.writeInt(lineNum);
            out.writeInt(startPos);
            out.writeInt(charLength);
            out.writeInt(baseline);
            out.writeInt(underlineWidth);
            out.writeInt(strikeline);
            out.writeInt(strikelineWidth);
        }
        else
            out.writeInt(stretchHeight);

        if (lineBreakPos != null)
        {
            out.writeInt(lineBreakPos.length);
            for(int i = 0; i < lineBreakPos.length; i++)
            {
                out.writeInt(lineBreakPos[i][0]);
                out.writeInt(lineBreakPos[i][1]);
            }
            out.writeInt(startLine);
            out.writeInt(endLine);
        }
        else
            out.writeInt(0);
        out.writeInt(textObjParaFmtNO);
    }

    public HashVector getTextObjParaFmts()
    {
        Containable parent = getParent();
        if(textObjParaFmtNO >= 0 && parent != null && parent instanceof DSTextObj)
        {
            return ((DSTextObj)parent).getParaFormat(textObjParaFmtNO);
        }
        return null;
    }

    /** Set the strikeline width property of the Field.
     * @param width The width .
     *
     */
    public void setStrikelineWidth(int width)
    {
        strikelineWidth = width;
    }

    public int getStrikelineWidth()
    {
        return Unit.convertUnitToPixel(strikelineWidth, getResolution());
    }
    /** Get the property length of the Field object.
     * @return The length of the property of the Field object.
     */
    protected int propLength()
    {
        int propLength = super.propLength();
        if (isTextobjFieldable())
            propLength += 7 * 4;
        else
            propLength += 1 * 4;
        if (lineBreakPos != null)
            propLength += 3 * 4 + 2 * 4 * lineBreakPos.length;
        else
            propLength += 1 * 4;
        propLength += 4;

        return propLength;
    }

    /** Convert the '\t', '\r', '\n' to a single space' ' , used for TextObject.
     *@param s The specify string
     *@return The converted string.
     */
    public static final String convertTextForTextObject(String s)
    {
        return s.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
    }

    public String toStringPipe()
    {
        isPipe = true;
        return toString();
    }

    /** Does nothing for this field.
     * @param sValue A string.
     */
    public void setStringValue(String sValue) {}

    /** Set the start line of this field, called when break field.
     * @param startLine The start line of this field
     */
    public void setStartLine(int startLine)
    {
        this.startLine = startLine;
    }

    /** Get the start line of this filed
     * @return The start line number
     */
    public int getStartLine()
    {
        return startLine;
    }

    /** Set the start character position of the Field.
     * <p>
     * <p> Called when break line.
     * @param startPos The start character position.
     */
    public void setStartChar(short startPos)
    {
        this.startPos = startPos;
    }

    /** Get the start character position of the field.
     * @return The start character position.
     */
    public int getStartChar()
    {
        return startPos;
    }

    /** Set the stretched height of the Field Object.
     *
     * @param height The stretched height.
     */
    public void setStretchHeight(int height)
    {
        this.stretchHeight = height;
    }

    /** Get the stretched height of the field Object.
     *
     * @return The stretched height of the Field.
     */
    public int getStretchHeight()
    {
        if (stretchHeight == -1 )
            return getHeight();
        return stretchHeight;
    }

    /** Set the <CODE>TimeZone</CODE> of this field
     *
     */
    public void setTimeZone(TimeZone timeZone)
    {
        this.timezone = timeZone;
    }

    /** Get the <CODE>TimeZone</CODE> of this field
     *
     */
    public TimeZone getTimeZone()
    {
        return timezone;
    }

    /** Clone the Field object.
     * @return The Field object cloned.
     */
    public Object clone()
    {
        return dup(new DSField());
    }

    /** Set the character length of the Field
     * @param charLength The character length.
     */
    public void setCharLength(short charLength)
    {
        this.charLength = charLength;
    }

    public int  getCharLength()
    {
        return charLength;
    }

    /** Set the text object's line break position.
     * @param lineBreakPos The line break positions, ignored when empty.
     */
    public void setLineBreakPos(int[][] lineBreakPos)
    {
        if (lineBreakPos.length > 0)
            this.lineBreakPos = lineBreakPos;
    }
    
    public int[][] getLineBreakPos()
    {
        return lineBreakPos;
    }

    
    public boolean isTextobjFieldable()
	{
		return ((TextobjFieldable)getTemplate()).isTextobjFieldable();
    }
    
    protected String get(DbChar colValue)
	{
		DbValueFormat sdf = ReportFormat.getOneFormat(colValue.getSqlType(),
							"XXXXXXXXXX....", locale);
		if(sdf != null)
		{
			return sdf.format(colValue);
		}
		else
		{
			return colValue.toString();
		}
	}

    /** Set the Line Number that the field at ,called when the DataField
     * into the text object.
     * @param i The line number
     */
    public void setLineNum(int i)
    {
        lineNum = i;
    }

    /** Get the Line number of the field of a text object.
     * @return The line number
     */
    public int getLineNum()
    {
        return lineNum;
    }

    /** Set the start line of the field for Text Object field.
     * @param i The start line's index.
     */
    public void setStartLine_split(int i)
    {
        startLine = i + 1;
    }

    /** Set the end line number of this field.
     * @param i The end line's index.
     */
    public void setEndLine(int i)
    {
        endLine = i;
    }

    /** Get the end line of this field.
     * @return The end line's index.
     */
    public int getEndLine()
    {
        return endLine;
    }

    /** Set the Baseline of the text that the field contain.
     * @param baseline The base line.
     */
    public void setBaseline(int baseline)
    {
        this.baseline = baseline;
    }

    /** get the Baseline property of the Field.
     * @return The baseline of the Field.
     */
    public int getBaseline()
    {
        return Unit.convertUnitToPixel(baseline, getResolution());
    }

    /** Set the strikeline of the Field.
     *
     * @param strikeline The strikeline.
     */
    public void setStrikeline(int strikeline)
    {
        this.strikeline = strikeline;
    }

    /** Get the strikeline of the Field.
     *
     * @return The strikeline.
     */
    public int getStrikeline()
    {
        return Unit.convertUnitToPixel(strikeline, getResolution());
    }

    /** The text value of the Field , formated by the underlying pattern.
     *
     * @return The text value of the Field.
     */
    public String toString()
    {
        String content = getText();
        if(isTextobjFieldable())
        {
            content = convertTextForTextObject(content);

            int cLen = content.length();
            if(startPos < cLen && startPos + charLength <= cLen)
                content = content.substring(startPos, startPos + charLength);
            else if(getObjectType() == 257 && 
				startPos < cLen && startPos + charLength > cLen)
            {
                // repeat the text until the requested range is covered
                String repeated = content;
                for(int i = startPos; i < startPos + charLength; i += cLen)
                    repeated += content;
                content = repeated.substring(startPos, startPos + charLength);
            }
        }
        return content;

    }
    
    /** Set the Locale of the field to specify the rules of formatting value.
	 *
	 * @param locale The specify Locale to format this field.
     * @see #getLocale
	 */
	public void setLocale(Locale locale)
	{
   		this.locale = locale;
	}

	/** Get the Locale of this field.
	 *
	 * @return The Locale of this field.
     * @see #setLocale
	 */
	public Locale getLocale()
	{
    	return locale;
	}
	
	/** Paint the Field's content to the Graphics.
	 *
	 * @param g The Graphics to paint the content of the Field. 
	 */
	public void paint(Graphics g)
	{
    	int resolution = getResolution();
		int fontStyle = Font.PLAIN;
		Propertiable prop = getPropertyByName("Background");
		Color foreground = prop == null ? null:(Color)prop.getObject();
    
		Color lineColor = (Color)getPropertyByName("BorderColor").getObject();
		int lineWidth = ((Integer)getPropertyByName("BorderWidth").getObject()).intValue();
		int topLineStyle = ((Integer)getPropertyByName("TopLine").getObject()).intValue();
		int bottomLineStyle = ((Integer)getPropertyByName("BottomLine").getObject()).intValue();
		int leftLineStyle = ((Integer)getPropertyByName("LeftLine").getObject()).intValue();
		int rightLineStyle = ((Integer)getPropertyByName("RightLine").getObject()).intValue();
		boolean isShadow = ((Boolean)getPropertyByName("Shadow").getObject()).booleanValue();
		Color shadowColor = (Color)getPropertyByName("ShadowColor").getObject();

		String fontName = (String)getPropertyByName("FontFace").getObject();
		boolean isBold = ((Boolean)getPropertyByName("Bold").getObject()).booleanValue();
		boolean isItalic = ((Boolean)getPropertyByName("Italic").getObject()).booleanValue();
		int fontSize = ((Integer)getPropertyByName("FontSize").getObject()).intValue();
		int patternStyle = ((Integer)getPropertyByName("PatternStyle").getObject()).intValue();
		Color patternColor = (Color)getPropertyByName("PatternColor").getObject();
		boolean isStrikeOut = ((Boolean)getPropertyByName("StrikeOut").getObject()).booleanValue();
		boolean isUnderline = ((Boolean)getPropertyByName("Underline").getObject()).booleanValue();
		int alignment = ((Integer)getPropertyByName("Alignment").getObject()).intValue();
		boolean isWordWrap = ((Boolean)getPropertyByName("WordWrap").getObject()).booleanValue();
		Color penColor = (Color)getPropertyByName("Foreground").getObject();
         
		if (isBold) fontStyle |= Font.BOLD;
		if (isItalic) fontStyle |= Font.ITALIC;

		lineWidth = Unit.convertUnitToPixel(lineWidth, resolution);
		int shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
		Rectangle r = getBounds();
		Painter.drawBorder(g, new Dimension(r.width, r.height), 
							foreground, lineColor, lineWidth, topLineStyle,
							bottomLineStyle, leftLineStyle, rightLineStyle,
							isShadow, shadowColor, shadowWidth);

		String text = toString();
		Font font = FontSets.getFont(fontName, fontStyle, fontSize, resolution);
		if(text != null && text.length() > 0)
		{
			Rectangle innerR = new Rectangle(0, 0, r.width, r.height);
			if(leftLineStyle != 0)
			{
				int px = lineWidth;
				if(leftLineStyle == 5)
	        		px *= 3;
	        	else
	        		px *= 1;
	        	innerR.x += px;
	        	innerR.width -= px;
			}
			if(topLineStyle != 0)
			{
				int py = lineWidth;
				if(topLineStyle == 5)
	        		py *= 3;
	    		else
	        		py *= 1;
	        	innerR.y += py;
	        	innerR.height -= py;
			}
			if(rightLineStyle != 0)
			{
				int px = lineWidth;
				if(rightLineStyle == 5)
	        		px *= 3;
	    		else
	        		px *= 1;
	        	innerR.width -= px;
			}
			if(bottomLineStyle != 0)
			{
				int py = lineWidth;
				if(bottomLineStyle == 5)
	        		py *= 3;
	    		else
	        		py *= 1;
	        	innerR.height -= py;
			}
			innerR.width -= isShadow ? shadowWidth : 0;
			innerR.height -= isShadow ? shadowWidth : 0;
			Painter.drawPattern(g, innerR, patternColor, patternStyle);
            boolean isTextObj = isTextobjFieldable();

            if(isTextObj)
            {
				g.setFont(font);
				g.setColor(penColor);
				Painter.drawText(g, text, 0, getBaseline());
				if(isStrikeOut)
					g.fillRect(0, getStrikeline(), r.width, getStrikelineWidth());
				if(isUnderline)
					g.fillRect(0, getBaseline(), r.width, getUnderlineWidth());
            }
			else
            {
				int[][] lbp = getLineBreakPos();
				int startLine = getStartLine();
				int endLine = getEndLine();
				if (lbp != null)
				{
                    if(startLine >= 0)
                    {
                        text = Painter.adjustString(text);
                        Vector newLines = new Vector(lbp.length);
                        int s = startLine;
                        int end = Math.min(lbp.length - 1, endLine);
                        while (s <= end)
                        {
                            int e = lbp[s][0] + lbp[s][1];
                            if (e > text.length())
                                e = text.length();

                            if(lbp[s][0] < text.length())
                                newLines.addElement(text.substring(lbp[s][0], e));

                            s++;
                        }
                        drawText(g, innerR, newLines, font, penColor, isUnderline, isStrikeOut, alignment);
                    }
				}
				else
				{
					if(getObjectType() == 260
						&& ((Integer)getPropertyByName("FieldType").getObject()).intValue() == 14)
					{
						Painter.drawText(g, innerR, text, font, penColor, isWordWrap, isUnderline, 
										isStrikeOut, alignment, ',');
					}
					else
						Painter.drawText(g, innerR, text, font, penColor, isWordWrap, isUnderline, 
										isStrikeOut, alignment);
				}
			}
		}
   	}	
   	
   	public int getTextObjParaFmtNO()
	{
    	return textObjParaFmtNO;
	}
	
	public void setTextObjParaFmtNO(int no)
	{
    	textObjParaFmtNO = no;
	}
	
	/** Set the underline width property of the Field.
	 */
	public void setUnderlineWidth(int width) {
		underlineWidth = width;
	}

	public int getUnderlineWidth()
	{
		return Unit.convertUnitToPixel(underlineWidth, getResolution());
	}
	
	/** Copy all properties of this field into the specified field.
     *
     * @return The specified field with all properties set.
     */
    public DSField dup(DSField f)
    {
        super.dup(f);
        f.stretchHeight = stretchHeight;
        f.lineNum = lineNum;
        f.startPos = startPos;
        f.charLength = charLength;
        f.baseline = baseline;
        f.underlineWidth = underlineWidth;
        f.strikeline = strikeline;
        f.strikelineWidth = strikelineWidth;
        f.lineBreakPos = lineBreakPos;
        f.startLine = startLine;
        f.endLine = endLine;
        f.locale = locale;
        f.timezone = timezone;
        f.textObjParaFmtNO = textObjParaFmtNO;
        return f;
    }
    
    public String getText()
	{
    	switch(getObjectType())
		{
		case 257:
       		return (String)getPropertyByName("Text").getObject();
		default:
        throw new RuntimeException();
		}
	}

	private void drawText(Graphics g, Rectangle r, Vector lines, Font font, Color penColor, boolean underline, boolean strikeOut, int alignment)
	{
		if(penColor != null)
		{
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			int leading = fm.getLeading();
			int lineHeight = fm.getHeight();
			int ascent = fm.getAscent();
			int lineCount = lines.size();
			int py = r.y;
	
			switch(alignment)
			{
			case 4:
			case 5:
			case 6:
			case 11:
       			py += (r.height - (lineCount * lineHeight)) / 2 + leading;
       			break;
			case 7:
			case 8:
			case 9:
			case 12:
   				py += r.height - (lineCount * lineHeight) + leading;
   				break;
   			}
   			
   			g.setColor(penColor);
			for(int index = 0; index < lineCount && py < r.y + r.height; index++)
			{
   				py += ascent;
   				if(py<=0)
   				{
      				py += lineHeight - ascent;
      				continue;
				}
	
				String line = (String)lines.elementAt(index);
				int tw = fm.stringWidth(line);
				int px = r.x;
				switch(alignment)
				{
       			case 2:
       			case 5:
       			case 8:
       				px = px + (r.width - tw) / 2;
       				break;
       			case 3:
       			case 6:
       			case 9:
       				px = px + (r.width - tw - 1);
       				break;
				default:
       				px = px + leading;
       				break;
   				}
	
	        	if(lines.size()>1 && alignment > 9)
	       		{
					boolean isLast = true;
					char[] chlist = line.toCharArray();
					for(int i = 0; isLast && i < chlist.length; i++)
       					isLast = isLast && (chlist[i]==' ' || chlist[i]=='\n');
					if(index == lineCount - 1)
            				isLast = true;
       				if(!isLast)
       				{
						String cbc = line;
						for(int len = cbc.length(); len>0 && cbc.charAt(len-1)==' '; len = cbc.length())
	    					cbc = cbc.substring(0, cbc.length() - 1);
						for(int len = cbc.length(); len>0 && cbc.charAt(0)==' '; len = cbc.length())
	    					cbc = cbc.substring(1, cbc.length());
						int w = fm.stringWidth(cbc);
	    
						int index0 = cbc.indexOf(' ');
						if(index0 > 0 && index0 < cbc.length() - 1)
						{
      						int cbhw = fm.charWidth(' ');
	    		   			while(fm.stringWidth(cbc) < r.width - cbhw)
	    		   			{
          						int cnt = (r.width - fm.stringWidth(cbc)) / cbhw;
          						cbc = Painter.adjustJustifyString(cbc, cnt);
	   	 			}
						}
						line = cbc;
       				}
	   			}
	   			Painter.drawText(g, line, px, py);
				int sphere = Math.max((font.getSize() + (font.isBold() ? 2 : 0)) / 10, 1);
				int fw = fm.stringWidth(line);
	   			if(underline)
	       			g.fillRect(px, py + 2, fw, sphere);
	   			if(strikeOut)
	       			g.fillRect(px, py - fm.getAscent() / 2 + 1, fw, sphere);
				py += lineHeight - ascent;
			}
    	}
	}
}
