package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSSystemField;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;

/**
 * Lays out a field's wrapped text once and hands out one slice per page. It keeps the index of the
 * last line placed, so later calls continue from there.
 */
class JDSFieldSplitter implements PainterConstants
{
	DSField sourceField;
	private Vector lines;
	private Font font;
	private int align;
	private int topBorder;
	private int bottomBorder;
	/**
	 * Index of the last line placed on an earlier page. It is -1 until a slice is taken that is
	 * not a dry run.
	 */
	private int lastLine = -1;
	
	/**
	 * Returns {pixel height used on this page, start line, end line}. The line entries stay -1
	 * when no line fits. Only a run that is not a dry run moves lastLine.
	 */
	private int[] layoutLines(Vector lines, Font font, int alignment, int t_border, int b_border,
						  int base_y_1, int in_2_height, int in_height, boolean bDryRun)
	{
		int line_num = lines.size();
 	 	int[] result = new int[3];
		result[1] = -1;
		result[2] = -1;
		
		boolean bIsContinued = (lastLine < 0) ? false : true;
	
		FontMetrics fm;
		if (font instanceof JFont)
			fm = ((JFont)font).getFontMetrics();
		else
			fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int ascent = fm.getMaxAscent();
		int lineh = fm.getHeight();
		// The last line's leading is not counted. For example, 3 lines of height 14 with leading 2
		// give 40.
		int line_height = (line_num * lineh) - fm.getLeading();
	
		int vcenter; 
		int vbottom;

		int pos_y = t_border;
		// Alignments 4-6 and 11 center the text, and 7-9 and 12 push it down by the free space.
		// For example, a field of 100 with borders 2 and 4 and text of 40 leaves 54, so centered
		// text starts 27 lower and keeps 27 below.
		switch(alignment) {
		case 1:
		case 2:
		case 3:
		case 10:
			vcenter = 0;
			vbottom = Math.max(0, in_2_height - t_border - b_border - line_height);
			break;
		case 4:
		case 5:
		case 6:
		case 11:
			vcenter = Math.max(0, (in_2_height - t_border - b_border - line_height) / 2);
			pos_y += vcenter;
			vbottom = Math.max(0, (in_2_height - t_border - b_border - line_height) / 2);
			break;
		case 7:
		case 8:
		case 9:
		case 12:
			vcenter = 0;
			pos_y += Math.max(0, in_2_height - t_border - b_border - line_height);
			vbottom = 0;
			break;
		default:
			vcenter = vbottom = 0;
		}
		// The text's top within this piece: 0 once it started on an earlier page.
		pos_y = Math.max(0, pos_y - base_y_1);
		// The text would start past the space left, so the whole remaining height is used and no
		// line is placed.
		if(pos_y >= in_height){ // remain lines all to next page
			result[0] = in_height; // all page
		}else if( (pos_y + ascent) >= in_height){ // remain page have one line
			if( pos_y < 0) 
				pos_y = 0;
			if ( line_num == 0 )
				result[0] = in_height; // all page
			else
				result[0] = pos_y;    // part page
		}else {
			result[0] = pos_y; // have one line or more
			result[1] = lastLine;
	
			// For example, with 100 px left, pos_y 10 and lines of 12, (100-10)/12 = 7 lines fit.
			int printable_lines = (in_height - pos_y) / lineh;

			// Never place more lines than are left to place.
			if (bIsContinued) // not first line
				printable_lines = Math.min(printable_lines, line_num - 1 - lastLine);
			else // is first line
				printable_lines = Math.min(printable_lines, line_num);
	
			result[0] += (printable_lines * lineh);
			
			// On the first slice this turns the line count into a last-line index.
			if (!bIsContinued)
				--printable_lines;
			result[2] = printable_lines;
			
			// On a real run with a start line above 0, the count becomes an absolute line index by
			// adding that start line.
			if (!bDryRun && (result[1] > 0))
				result[2] += result[1];
			
			// Once the last line is placed, the bottom border and the bottom alignment space are
			// added as far as the page holds them; the rest goes on on the next page. The height
			// is then capped at what remains of the field.
			if (((result[1] + printable_lines) == (line_num - 1)) || (printable_lines == (line_num - 1))) { 
				result[0] = Math.min(result[0] + b_border + vbottom, in_height);
				result[0] = Math.min(result[0], (in_2_height - base_y_1)); // not out of field bound.
			}
		}
		
		// Dry runs leave lastLine alone, so the same slice can be measured again.
		if (!bDryRun && result[2] >= 0)
			lastLine = result[2];

		return result;
	}

	JDSFieldSplitter(DSField sourceField, Vector lines, Font font, int align, int top, int bottom)
	{
		this.sourceField = sourceField;
		this.lines = lines;
		this.font = font;
		this.align = align;
		this.topBorder = top;
		this.bottomBorder = bottom;
	}
	
	/**
	 * Builds the piece of the field for one page, starting iStartYPos units into it with iRemain
	 * units of room.
	 */
	public DSField split(int iStartYPos, int iRemain, boolean bDryRun)
	{
		DSField res = null;

		// The copy has the same concrete type as the source, so system and other fields keep their
		// values.
		switch (sourceField.getObjectType()) {
			case 258 :
				res = new JDSDBField();
				break;
			case 257 :
				res = new JDSField();
			break;
			case 260 :
				res = new JDSSystemField(((DSSystemField)sourceField).getValue());
			break;
			case 261 :
				res = new JDSOtherField(((DSOtherField)sourceField).getValue());
				break;
  		}
  		res.setLocale(sourceField.getLocale());
  		res.setTimeZone(sourceField.getTimeZone());
  		res.setTemplate(sourceField.getTemplate());
  		res.setStretchHeight(sourceField.getStretchHeight());
		res.setStartYPos(iStartYPos);

		// The room is rounded down to pixels, so a piece that fills it stays on the page.
		int[] lineInfos = layoutLines(lines, font, align, topBorder, bottomBorder,
										Unit.convertUnitToPixel(iStartYPos),
  		                                Unit.convertUnitToPixel(sourceField.getHeight()),
  		                                (int)Unit.convertUnitToPixel((double)iRemain), bDryRun);

		int lineBreakPos[][] = sourceField.getLineBreakPos();
		// Without break positions, a single range covering the whole adjusted text is used.
		if(lineBreakPos == null) {
			lineBreakPos = new int[1][2];
			lineBreakPos[0][0] = 0;
			lineBreakPos[0][1] = Painter.adjustString(sourceField.toString()).length();
		}
  		// The height from layoutLines already includes the top border on the first slice.
  		res.setHeight(Unit.convertPixelToUnit(lineInfos[0]));
  		res.setWidth(sourceField.getWidth());

  		res.setLineBreakPos(lineBreakPos);
  		res.setStartLine_split(lineInfos[1]);
  		res.setEndLine(lineInfos[2]);

  		res.setTemplateIndex((short)((JRObjectTemplate)sourceField.getTemplate()).getTemplateIndex());
  		return res;
	}

	/**
	 * Derives the font, borders and wrap width from the field's properties and wraps its text
	 * once.
	 */
	static JDSFieldSplitter create(DSField field)
	{
		// 1. get the parameters need from the field;
		int style = Font.PLAIN;
		if(((JetBoolean) field.getPropertyByName("Bold")).get())
			style |= Font.BOLD;
		if(((JetBoolean) field.getPropertyByName("Italic")).get())
			style |= Font.ITALIC;
		int fontSize = ((JetUnitNumber)field.getPropertyByName("FontSize")).getUnit();
		Font font = FontSets.getFont((String) field.getPropertyByName("FontFace").getObject(), style, Unit.convertUnitToPixel(fontSize));
		int borderWidth = Unit.convertUnitToPixel(((JetUnitNumber)field.getPropertyByName("BorderWidth")).getUnit());
		int top = ((JetEnumeration) field.getPropertyByName("TopLine")).intValue();
		int bottom = ((JetEnumeration) field.getPropertyByName("BottomLine")).intValue();
		int left = ((JetEnumeration) field.getPropertyByName("LeftLine")).intValue();
		int right = ((JetEnumeration) field.getPropertyByName("RightLine")).intValue();
		int shadowWidth = 3;
		
		int b_border = 0, t_border = 0, in_width = 0;
		// A line style of 5 takes three border widths and any other non-zero style takes one. For
		// example, width 2 with left style 5 and right style 1 gives 8.
		if (left != 0)
			in_width += ((left == 5) ? 3 : 1) * borderWidth;
		if (right != 0)
			in_width += ((right == 5) ? 3 : 1) * borderWidth;		
		if (top != 0)
			t_border += ((top == 5) ? 3 : 1) * borderWidth;
		if (bottom != 0)
			b_border += ((bottom == 5) ? 3 : 1) * borderWidth;
		
		boolean bShadow = ((JetBoolean)field.getPropertyByName("Shadow")).get();
		// The shadow takes 3 px off the wrap width and adds 3 px at the bottom.
		if (bShadow) {
			in_width += shadowWidth;
			b_border += shadowWidth;
		}
		
		// 2. now we get all the needed property values. layout lines
		Vector lines = new Vector();
		Rectangle bounds = field.getUnitBounds();
		Unit.convertUnitToPixel(bounds);
		int in_2_width = 0;
		int pFontSize = Unit.convertPixelToUnit(font.getSize());
		in_2_width = bounds.width;
		// If the pixel font converts back to fewer units than requested, the wrap width shrinks by
		// the same ratio. For example, 100 px at 9 of 10 units gives 90.
		if (pFontSize < fontSize)
			in_2_width = bounds.width * pFontSize / fontSize;
		// System fields with FieldType 14 are wrapped with ',' passed to layoutText.
		if (field.getObjectType() == 260 &&
			(((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14)) {
			Painter.layoutText(lines, field.getText(), (in_2_width - in_width), font, ',');
		}
		else
			Painter.layoutText(lines, field.getText(), (in_2_width - in_width), font);
			
		JDSFieldSplitter res = new JDSFieldSplitter(field,
						lines,
						font,
						((JetEnumeration) field.getPropertyByName("Alignment")).intValue(),
						t_border, b_border);
		return res;
	}
}
