/*
 * Builds one positioned output object per record for a single report field template, for both a
 * JQueryInitialize source and a JReportEngine source. The constructor runs init, which freezes
 * every property not marked as changed by others into fields (tri-state bytes, pixel sizes, a
 * prebuilt font, border spaces) and leaves -1, 16 or null where the value must be read per record.
 * Each createJRObjectResult call gets a result from the recycler by object type, fetches the
 * value, applies geometry and suppression, and for word wrap or auto-fit measures the text,
 * resizes the result and attaches a JDSFieldSplitter. The column descriptor, the chosen format and
 * value formatter, and usePdfUnit persist across calls, so one instance carries state from record
 * to record.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.exception.NoRecordsFoundException;
import jet.report.JetRptBarcode;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;
import jet.util.UpdLFString;

/**
 * Pairs one JetRptField template with the values init could resolve once; the per-record methods
 * fall back to the result's properties wherever a field still holds its sentinel.
 */
public class JFieldCreater
{
	/**
	 * Template whose properties are read; set only by the constructor.
	 */
	JetRptField			field;

	// tri-state flags: 1 = true, 0 = false, 16 = decided per record
	byte		suppressed = 16;
	byte		suppressedIfNull = 16;
	byte		bold = 16;
	byte		italic = 16;
	byte		shadow = 16;
	byte		autoFit = 16;
	byte		wordWrap = 16;
	String		fontFace = null;
	/**
	 * Font size in pixels chosen by init with the same unit rule as the per-record code, or -1
	 * when FontSize must be read per record.
	 */
	int			fontsize = -1;
	int			borderWidth = -1;
	int			topLine = -1;
	int			bottomLine = -1;
	int			leftLine = -1;
	int			rightLine = -1;
	/**
	 * Pixel space above and below the text, precomputed by init only when wordWrap is fixed on and
	 * every border and shadow property is fixed; -1 otherwise.
	 */
	int			topBorderSpace = -1;
	int			bottomBorderSpace = -1;
	/**
	 * The per-record methods only test these against -1: any other value means the matching
	 * property is not copied onto the result.
	 */
	int			x = -1;
	int			y = -1;
	int			width = -1;
	int			height = -1;
	/**
	 * Both are filled lazily by getFieldText and reused for later records; valueFormat is built
	 * from the SQL type of the first formatted value.
	 */
	String		format = null;
	DbValueFormat	valueFormat = null;
	/**
	 * Non-null only when init could build the font from fixed properties; otherwise a font is
	 * built for each measured record.
	 */
	Font		font = null;
	/**
	 * When true, getFieldText stores the produced text on the result; init seeds it from canSaved
	 * for type 258 and setBeSave can override it.
	 */
	boolean		beSave = false;

	/**
	 * True when the PDFUnit round trip was chosen for the font size; measured widths and heights
	 * are then converted through inches between PDFUnit and Unit pixel scales.
	 */
	private boolean usePdfUnit = false;
	/**
	 * Builds the result for one record from a query initializer; returns null when the field is
	 * suppressed, suppressed for a null value, or a system field throws NoRecordsFoundException. A
	 * dftWidth above zero is used as X.
	 */
	final JRObjectResult createJRObjectResult(JQueryInitialize initialize, Record record, int dftWidth) {
		DSField jrResult = null;
		DbValue value = null;
		int type = field.getObjectType();
		switch (type) {
		case 257:
			jrResult = (DSField)initialize.getRecycler().create(type);
			break;
		case 258:
			// Tries the cached descriptor first; on any exception looks the cell up by column name
			// and caches its descriptor for the next records. With no record the value stays null
			// and the suppress-if-null rule decides.
			if(record != null) {
				try {
					value = record.getCell(desc);
				}catch (Exception e) {
					value = record.getCell(((JetRptDBField) field).columnName.get());
					desc = value.getColDesc();
				}
			}
			jrResult = (DSField)initialize.getRecycler().create(type);
			break;
		case 260:
			try {
				// No result is created when the snapshot reports no records, so the method returns
				// null before any geometry is applied.
				value = JSysFieldCreater.getSnapShotValue(initialize, (JetRptSystemField)field, record);
				jrResult = (DSField)initialize.getRecycler().create(type);
				((JDSSystemField)jrResult).setValue(value);
			} catch (NoRecordsFoundException e) {
				return null;
			}
			break;
		case 261:
			// The Parameter property holds the parameter name; the initializer supplies its value
			// directly.
			value = initialize.getParameter((String)field.getPropertyByName("Parameter").getObject());
			jrResult = (DSField)initialize.getRecycler().create(type);
			((JDSOtherField)jrResult).setValue(value);
			break;
		}

		//set locale, timezone and template
		jrResult.setLocale(initialize.locale);
		jrResult.setTimeZone(initialize.timezone);
		// Template is set before any getPropertyByName call on jrResult below.
		jrResult.setTemplate(field);

		// The two-argument overload passes Integer.MIN_VALUE, so X then comes from the property
		// unless init fixed it.
		if (dftWidth > 0)//x given by the caller
			jrResult.setX(dftWidth);
		else if(x == -1) 
			jrResult.setX(((Integer)jrResult.getPropertyByName("X",record).getObject()).intValue());

		if(y == -1)  
			jrResult.setY(((Integer)jrResult.getPropertyByName("Y",record).getObject()).intValue());

		if(width == -1)  
			jrResult.setWidth(((Integer)jrResult.getPropertyByName("Width",record).getObject()).intValue());

		if(height == -1)  
			jrResult.setHeight(((Integer)jrResult.getPropertyByName("Height",record).getObject()).intValue());

		// 1 always drops the result, 16 asks the Suppressed property for this record, 0 keeps it;
		// the null-value test runs only when the field was not suppressed. Example:
		// suppressedIfNull 0 keeps a result whose value is null.
		if (suppressed == 1
				|| (suppressed == 16 
					&& ((JetBoolean)jrResult.getPropertyByName("Suppressed",record)).get() ))
		{
			jrResult = null;
		}else if((value == null || value.isNull()) 
				&& (suppressedIfNull == 1 
						|| suppressedIfNull == 16))
		{
			if(suppressedIfNull == 1)
				jrResult = null;
			else{
				// When the property is absent the result is kept.
				Propertiable p = jrResult.getPropertyByName("SuppressedIfNull",record);
				if(p != null && ((Boolean)p.getObject()).booleanValue() )
					jrResult = null;				
			}
		}
		
		if( jrResult != null ){
			// && binds tighter than ||, so this reads wordWrap==1 or (wordWrap==16 and the
			// property is true); the same holds for isAutoFit.
			boolean isWordWrap = (wordWrap == 1)
					|| (wordWrap == 16) &&
					((Boolean)jrResult.getPropertyByName("WordWrap",record).getObject()).booleanValue() ;
			boolean isAutoFit = (autoFit == 1)
					|| (autoFit == 16) &&
					((Boolean)jrResult.getPropertyByName("AutoFit",record).getObject()).booleanValue() ;
					
			if(isWordWrap || isAutoFit){
				//process word wrap and autofit
				Font font = this.font;
				if(font == null){ // init font
					int style = Font.PLAIN;
					int fsize = -1;
					if(bold == 1 
						|| (bold == 16 && ((JetBoolean)jrResult.getPropertyByName("Bold",record)).get()))
					{
						style |= Font.BOLD;
					}
					if(italic == 1 
						|| (italic == 16 && ((JetBoolean)jrResult.getPropertyByName("Italic",record)).get()))
					{
						style |= Font.ITALIC;
					}
					// When init fixed fontsize, fsize stays -1 and the else branch takes the
					// precomputed pixel size.
					if(fontsize == -1)
						fsize = ((Integer)jrResult.getPropertyByName("FontSize",record).getObject()).intValue();

					// Example: if the Unit round trip gives back 11 and the PDFUnit one 10, Unit
					// pixels are used; on 10 and 10 PDFUnit wins.
					if (fsize > 0){
						//use the unit whose round trip keeps the larger size
						int pdfUnits = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fsize));
						// A tie picks PDFUnit. usePdfUnit is decided again for each record that
						// reaches this choice.
						usePdfUnit = false;
						if (Unit.convertPixelToUnit(Unit.convertUnitToPixel(fsize)) > pdfUnits)
							fsize = Unit.convertUnitToPixel(fsize);
						else{
							usePdfUnit = true;
							fsize = PDFUnit.convertUnitToPixel(fsize);
						}
					}else
						fsize = fontsize;
							
					font = FontSets.getFont(fontFace != null ? fontFace :
						(String)jrResult.getPropertyByName("FontFace",record).getObject(),
							style, fsize);
				}

				// A null or empty text returns the result with its property geometry and no
				// splitter.
				String text = getFieldText(jrResult, record, value);
				if (text == null || text.length() <= 0)
					return jrResult;

				// Resolution is used only to convert MaxWidth to pixels.
				final int dpi = Unit.getResolution();
				int realWd = -1;

				//width adjust
				int delta = 0;
				// Each side with line style 0 adds nothing, style 5 adds three line widths, any
				// other style adds one; a shadow adds 3 pixels. Example: left 5, right 1, line
				// width 2, shadow on gives delta 6+2+3 = 11.
				int linePixel = borderWidth != -1 ? borderWidth :
					Unit.convertUnitToPixel(((JetUnitNumber)jrResult.getPropertyByName("BorderWidth")).getUnit());
				int shadowPixel = 3;
				int leftStyle = leftLine != -1 ? leftLine : ((JetEnumeration)jrResult.getPropertyByName("LeftLine")).intValue();
				int rightStyle = rightLine != -1 ? rightLine : ((JetEnumeration)jrResult.getPropertyByName("RightLine")).intValue();

				if (leftStyle != 0)
					delta += (leftStyle == 5) ? 3 * linePixel : linePixel;
				if (rightStyle != 0)
					delta += (rightStyle == 5) ? 3 * linePixel : linePixel;
				if (shadow == 1
						|| (shadow == 16 && ((JetBoolean)jrResult.getPropertyByName("Shadow")).get()) )
					delta += shadowPixel;

				// Width becomes the larger of the template width and the text width plus delta,
				// capped by MaxWidth when nonzero and by the space from the field's x to the
				// section's right edge. Example: template 100, text 150, delta 11 gives 161;
				// MaxWidth 120 gives 120; section 600 with x 500 gives 100.
				if (isAutoFit) {
					int maxWidth = ((Integer)jrResult.getPropertyByName("MaxWidth").getObject()).intValue();
					maxWidth = Unit.convertUnitToPixel(maxWidth, dpi);
					FontMetrics fm = (font instanceof JFont) ?
							((JFont)font).getFontMetrics() :
							Toolkit.getDefaultToolkit().getFontMetrics(font);
					int w2 = 0;
					// In PDF mode the text is measured in PDF pixels and converted through inches
					// so it compares with the Unit-pixel template width.
					if (usePdfUnit) {
						w2 = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(text, font)));
					}else {
						w2 = TextBreaker.charsWidth(text, font);
					}
					int w1 = Unit.convertUnitToPixel(field.width.getUnit());

					realWd = Math.max(w1, w2 + delta);
					if (maxWidth != 0)
						realWd = Math.min(maxWidth, realWd);

					int pDistance = Integer.MAX_VALUE;
					// Walks up the parents until a JetRptSection; the field must be nested inside
					// one.
					JetContainable section = field.getParent();
					while(!(section instanceof JetRptSection)){
						section = ((JetObject)section).getParent();
					}
					pDistance = Unit.convertUnitToPixel(((JetRptSection)section).width.getUnit()) -
							Unit.convertUnitToPixel(field.x.getUnit());
					realWd = Math.min(realWd, pDistance);					
					jrResult.setWidth(Unit.convertPixelToUnit(realWd));

					//for autofit height
					int fontHeight = fm.getHeight();
					if (usePdfUnit)
						fontHeight = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(fontHeight));
					w1 = Unit.convertUnitToPixel(field.height.getUnit());
					w2 = Math.max(w1, fontHeight);
					jrResult.setHeight(Unit.convertPixelToUnit(w2));
				}

				// Auto-fit without word wrap stops here, with no line layout or splitter.
				if (!isWordWrap)
					return jrResult;

				//height adjust,count the delta.
				int dTop = 0;//border space above the text
				int dBottom = 0;//border and shadow space below the text

				// init always sets both spaces together, so either one being set means both are
				// precomputed.
				if(topBorderSpace != -1 || bottomBorderSpace != -1){
					dTop = topBorderSpace;
					dBottom = bottomBorderSpace;
				}else
				{
					int topStyle = topLine != -1 ? topLine : ((JetEnumeration)jrResult.getPropertyByName("TopLine")).intValue();
					int bottomStyle = bottomLine != -1 ? bottomLine : ((JetEnumeration)jrResult.getPropertyByName("BottomLine")).intValue();

					if (topStyle != 0)
						dTop += (topStyle == 5) ? 3 * linePixel : linePixel;
					if (bottomStyle != 0)
						dBottom += (bottomStyle == 5) ? 3 * linePixel : linePixel;
					if (shadow == 1
								|| (shadow == 16 
										&& ((JetBoolean)jrResult.getPropertyByName("Shadow")).get()) )
						dBottom += shadowPixel;
				}

				Vector v = new Vector();
				int textHeight = 0;
				// -1 means auto-fit did not run, so the template width is the layout width.
				if(realWd == -1)//not processed in AutoFit
					realWd = Unit.convertUnitToPixel(field.width.getUnit());
				else//set the real field width
					jrResult.setWidth(Unit.convertPixelToUnit(realWd));
				// Line positions below refer to this adjusted string, not to the raw text.
				String s = Painter.adjustString(text);
				// If the font size converted back to units is below the FontSize property, the
				// layout width shrinks in proportion, with integer truncation. Example: realWd
				// 200, fontPixels 9, unit 10 gives 180.
				int fontPixels = usePdfUnit ? PDFUnit.convertPixelToUnit(font.getSize()) : Unit.convertPixelToUnit(font.getSize());
				int unit = ((JetUnitNumber)jrResult.getPropertyByName("FontSize")).getUnit();
				
				//scale the layout width when the real font is smaller than the set size
				if(fontPixels < unit){
					realWd = realWd * fontPixels / unit;
				}
				// Width and delta are moved into the PDF pixel scale so they match the font used
				// for layout.
				if(usePdfUnit){
					realWd = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(realWd));
					delta = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(delta));
				}
				// A system field whose FieldType is 14 uses the layoutText overload that also
				// takes a ',' character.
				if (field.getObjectType() == 260 && 
						((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14
					){
					textHeight = Painter.layoutText(v, s, realWd - delta, font, ',').height;
				}	else	textHeight = Painter.layoutText(v, s, realWd - delta, font).height;
				
				// Layout height is brought back to Unit pixels before the border spaces are added.
				if(usePdfUnit) textHeight = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(textHeight));
				textHeight += dTop + dBottom;
				// Each row holds a line's start in s and its length. The search starts at the sum
				// of earlier line lengths, so a repeated line maps to its later occurrence rather
				// than the first.
				int[][] lineBreakPos = new int[v.size()][2];
				for (int j = 0, k = 0; j < v.size(); j++) {
					String line = (String) v.elementAt(j);
					lineBreakPos[j][0] = s.indexOf(line,k);
					lineBreakPos[j][1] = line.length();
					k += lineBreakPos[j][1];
				}
				jrResult.setLineBreakPos(lineBreakPos);
				jrResult.setStartLine(0);
				// With an empty line vector the end line is -1.
				jrResult.setEndLine(v.size() - 1);

				// Height only ever grows here, and the stretch height records the grown value.
				if (textHeight > Unit.convertUnitToPixel(field.height.getUnit())) {
					jrResult.setHeight(Unit.convertPixelToUnit(textHeight));
					jrResult.setStretchHeight(jrResult.getHeight());
				}
				// In PDF mode the font is rescaled to the Unit-pixel size before it is handed to
				// the splitter.
				if(usePdfUnit)
					font = font.deriveFont((float)Unit.convertInchToPixel(PDFUnit.convertPixelToInch(font.getSize())));
				JDSFieldSplitter spliter = new JDSFieldSplitter(jrResult,v,font,
						((JetEnumeration)jrResult.getPropertyByName("Alignment",record)).intValue(),
						dTop,dBottom);
				((SplittableDSField)jrResult).setSplitter(spliter);
			}else{
				// Without measuring, getFieldText runs only so beSave stores the text on the
				// result.
				if(beSave){getFieldText(jrResult, record, value);}
			}
		}

		return jrResult;
	}

	/**
	 * Integer.MIN_VALUE is never above zero, so X follows the property or init.
	 */
	final JRObjectResult createJRObjectResult(JQueryInitialize initialize, Record record) {
		return createJRObjectResult(initialize, record, Integer.MIN_VALUE);
	}

	/**
	 * Column descriptor shared by every record-reading branch in both overloads; null until a
	 * lookup by column name in a catch branch fills it.
	 */
	DbColDesc desc = null;
	/**
	 * Same steps as the query-initializer overload, with the engine's recycler, locale and
	 * parameters; it also handles types 265, 272 and the 264 barcode, and reads parameter values
	 * through getValue().
	 */
	final JRObjectResult createJRObjectResult(JReportEngine engine, Record record,int dftWidth) {
		DSField jrResult = null;
		DbValue value = null;
		int type = field.getObjectType();
		switch (type) {
		case 257:
		case 265:
			jrResult = (DSField)engine.getRecycler().create(type);
			break;
		case 258:
		case 272:
			if(record != null) {
				try {
					value = record.getCell(desc);
				} catch (Exception e) {
					value = record.getCell(((JetRptDBField) field).columnName.get());
					desc = value.getColDesc();
				}
			}
			jrResult = (DSField)engine.getRecycler().create(type);
			break;
		case 260:
			try {
				value =
					JSysFieldCreater.getSnapShotValue(engine, (JetRptSystemField) field, record);
				jrResult = (DSField)engine.getRecycler().create(type);
				((JDSSystemField)jrResult).setValue(value);
			} catch (NoRecordsFoundException e) {
				return null;
			}
			break;
		case 261:
			value = engine.getParameter((String)field.getPropertyByName("Parameter").getObject()).getValue();
			jrResult = (DSField)engine.getRecycler().create(type);
			((JDSOtherField)jrResult).setValue(value);
			break;
		case 264:
			// A barcode takes its value either from a parameter or from a record column; the
			// column path casts the template to JetRptDBField for the name.
			if(((JetRptBarcode)field).isParamDataSource()){
				value = engine.getParameter((String)field.getPropertyByName("Parameter").getObject()).getValue();
				jrResult = (DSField)engine.getRecycler().create(type);
				((DSBarcode)jrResult).setValue(value);				
			}else{
				if(record != null) {
					try {
						value = record.getCell(desc);
					} catch (Exception e) {
						value = record.getCell(((JetRptDBField) field).columnName.get());
						desc = value.getColDesc();
					}
				}
				jrResult = (DSField)engine.getRecycler().create(type);				
			}
			break;
		}

		jrResult.setLocale(engine.locale);
		jrResult.setTimeZone(engine.timezone);
		jrResult.setTemplate(field);

		if (dftWidth > 0)//x given by the caller
			jrResult.setX(dftWidth);
		else if(x == -1) 
			jrResult.setX(((Integer)jrResult.getPropertyByName("X",record).getObject()).intValue());
		if(y == -1)  
			jrResult.setY(((Integer)jrResult.getPropertyByName("Y",record).getObject()).intValue());
		if(width == -1)  
			jrResult.setWidth(((Integer)jrResult.getPropertyByName("Width",record).getObject()).intValue());
		if(height == -1)  
			jrResult.setHeight(((Integer)jrResult.getPropertyByName("Height",record).getObject()).intValue());

		if (suppressed == 1
				|| (suppressed == 16 
					&& ((JetBoolean)jrResult.getPropertyByName("Suppressed",record)).get() ))
		{
			jrResult = null;
		}else if((value == null || value.isNull()) 
				&& (suppressedIfNull == 1 
						|| suppressedIfNull == 16))
		{
			if(suppressedIfNull == 1)
				jrResult = null;
			else{
				Propertiable p = jrResult.getPropertyByName("SuppressedIfNull",record);
				if(p != null && ((Boolean)p.getObject()).booleanValue() )
					jrResult = null;				
			}
		}
		
		if( jrResult != null ){
			boolean isWordWrap = (wordWrap == 1)
					|| (wordWrap == 16) &&
					((Boolean)jrResult.getPropertyByName("WordWrap",record).getObject()).booleanValue() ;
			boolean isAutoFit = (autoFit == 1)
					|| (autoFit == 16) &&
					((Boolean)jrResult.getPropertyByName("AutoFit",record).getObject()).booleanValue() ;
					
			if(isWordWrap || isAutoFit){
				//process word wrap and autofit
				Font font = this.font;
				if(font == null){ // init font
					int style = Font.PLAIN;
					int fsize = -1;
					if(bold == 1 
						|| (bold == 16 && ((JetBoolean)jrResult.getPropertyByName("Bold",record)).get()))
					{
						style |= Font.BOLD;
					}
					if(italic == 1 
						|| (italic == 16 && ((JetBoolean)jrResult.getPropertyByName("Italic",record)).get()))
					{
						style |= Font.ITALIC;
					}
					if(fontsize == -1)
						fsize = ((Integer)jrResult.getPropertyByName("FontSize",record).getObject()).intValue();

					if (fsize > 0){
						//use the unit whose round trip keeps the larger size
						int pdfUnits = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fsize));
						// Rewritten for each record that builds its font here, so the choice
						// follows this record's FontSize.
						usePdfUnit = false;
						if (Unit.convertPixelToUnit(Unit.convertUnitToPixel(fsize)) > pdfUnits)
							fsize = Unit.convertUnitToPixel(fsize);
						else{
							usePdfUnit = true;
							fsize = PDFUnit.convertUnitToPixel(fsize);
						}
					}else
						fsize = fontsize;
							
					font = FontSets.getFont(fontFace != null ? fontFace :
						(String)jrResult.getPropertyByName("FontFace",record).getObject(),
							style, fsize);
				}

				String text = getFieldText(jrResult, record, value);
				if (text == null || text.length() <= 0)
					return jrResult;

				final int dpi = Unit.getResolution();
				int realWd = -1;

				//width adjust
				int delta = 0;
				int linePixel = borderWidth != -1 ? borderWidth :
					Unit.convertUnitToPixel(((JetUnitNumber)jrResult.getPropertyByName("BorderWidth")).getUnit());
				int shadowPixel = 3;
				int leftStyle = leftLine != -1 ? leftLine : ((JetEnumeration)jrResult.getPropertyByName("LeftLine")).intValue();
				int rightStyle = rightLine != -1 ? rightLine : ((JetEnumeration)jrResult.getPropertyByName("RightLine")).intValue();

				if (leftStyle != 0)
					delta += (leftStyle == 5) ? 3 * linePixel : linePixel;
				if (rightStyle != 0)
					delta += (rightStyle == 5) ? 3 * linePixel : linePixel;
				if (shadow == 1
						|| (shadow == 16 && ((JetBoolean)jrResult.getPropertyByName("Shadow")).get()) )
					delta += shadowPixel;

				if (isAutoFit) {
					int maxWidth = ((Integer)jrResult.getPropertyByName("MaxWidth").getObject()).intValue();
					maxWidth = Unit.convertUnitToPixel(maxWidth, dpi);
					FontMetrics fm = (font instanceof JFont) ?
							((JFont)font).getFontMetrics() :
							Toolkit.getDefaultToolkit().getFontMetrics(font);
					int w2 = 0;
					if (usePdfUnit) {
						w2 = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(text, font)));
					}else {
						w2 = TextBreaker.charsWidth(text, font);
					}
					int w1 = Unit.convertUnitToPixel(field.width.getUnit());

					// Same width rule as the initializer overload: template width versus text
					// width plus delta, then MaxWidth and section-edge caps.
					realWd = Math.max(w1, w2 + delta);
					if (maxWidth != 0)
						realWd = Math.min(maxWidth, realWd);

					int pDistance = Integer.MAX_VALUE;
					JetContainable section = field.getParent();
					while(!(section instanceof JetRptSection)){
						section = ((JetObject)section).getParent();
					}
					pDistance = Unit.convertUnitToPixel(((JetRptSection)section).width.getUnit()) -
							Unit.convertUnitToPixel(field.x.getUnit());
					realWd = Math.min(realWd, pDistance);					
					jrResult.setWidth(Unit.convertPixelToUnit(realWd));

					//for autofit height
					int fontHeight = fm.getHeight();
					if (usePdfUnit)
						fontHeight = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(fontHeight));
					w1 = Unit.convertUnitToPixel(field.height.getUnit());
					w2 = Math.max(w1, fontHeight);
					jrResult.setHeight(Unit.convertPixelToUnit(w2));
				}

				// Auto-fit alone ends here; wrapping continues with the border spaces.
				if (!isWordWrap)
					return jrResult;

				//height adjust,count the delta.
				int dTop = 0;//border space above the text
				int dBottom = 0;//border and shadow space below the text

				if(topBorderSpace != -1 || bottomBorderSpace != -1){
					dTop = topBorderSpace;
					dBottom = bottomBorderSpace;
				}else
				{
					int topStyle = topLine != -1 ? topLine : ((JetEnumeration)jrResult.getPropertyByName("TopLine")).intValue();
					int bottomStyle = bottomLine != -1 ? bottomLine : ((JetEnumeration)jrResult.getPropertyByName("BottomLine")).intValue();

					if (topStyle != 0)
						dTop += (topStyle == 5) ? 3 * linePixel : linePixel;
					if (bottomStyle != 0)
						dBottom += (bottomStyle == 5) ? 3 * linePixel : linePixel;
					if (shadow == 1
								|| (shadow == 16 
										&& ((JetBoolean)jrResult.getPropertyByName("Shadow")).get()) )
						dBottom += shadowPixel;
				}

				Vector v = new Vector();
				int textHeight = 0;
				if(realWd == -1)//not processed in AutoFit
					realWd = Unit.convertUnitToPixel(field.width.getUnit());
				else//set the real field width
					jrResult.setWidth(Unit.convertPixelToUnit(realWd));
				String s = Painter.adjustString(text);
				int fontPixels = usePdfUnit ? PDFUnit.convertPixelToUnit(font.getSize()) : Unit.convertPixelToUnit(font.getSize());
				int unit = ((JetUnitNumber)jrResult.getPropertyByName("FontSize")).getUnit();
				
				//scale the layout width when the real font is smaller than the set size
				if(fontPixels < unit){
					realWd = realWd * fontPixels / unit;
				}
				if(usePdfUnit){
					realWd = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(realWd));
					delta = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(delta));
				}
				if (field.getObjectType() == 260 && 
						((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14
					){
					textHeight = Painter.layoutText(v, s, realWd - delta, font, ',').height;
				}	else	textHeight = Painter.layoutText(v, s, realWd - delta, font).height;
				
				if(usePdfUnit) textHeight = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(textHeight));
				textHeight += dTop + dBottom;
				// Start and length per line in s, searched forward from the running length total.
				int[][] lineBreakPos = new int[v.size()][2];
				for (int j = 0, k = 0; j < v.size(); j++) {
					String line = (String) v.elementAt(j);
					lineBreakPos[j][0] = s.indexOf(line,k);
					lineBreakPos[j][1] = line.length();
					k += lineBreakPos[j][1];
				}
				jrResult.setLineBreakPos(lineBreakPos);
				jrResult.setStartLine(0);
				jrResult.setEndLine(v.size() - 1);

				if (textHeight > Unit.convertUnitToPixel(field.height.getUnit())) {
					jrResult.setHeight(Unit.convertPixelToUnit(textHeight));
					jrResult.setStretchHeight(jrResult.getHeight());
				}
				if(usePdfUnit)
					font = font.deriveFont((float)Unit.convertInchToPixel(PDFUnit.convertPixelToInch(font.getSize())));
				JDSFieldSplitter spliter = new JDSFieldSplitter(jrResult,v,font,
						((JetEnumeration)jrResult.getPropertyByName("Alignment",record)).intValue(),
						dTop,dBottom);
				((SplittableDSField)jrResult).setSplitter(spliter);
			}else{
				if(beSave){getFieldText(jrResult, record, value);}
			}
		}

		return jrResult;
	}

	/**
	 * Returns the display text for a result: for type 257 the Text property, otherwise the
	 * formatted value. Format is cached on first read; an empty or case-insensitive "null" format
	 * falls back to toString. Array values are joined with the processed ValueDelimiter. A null
	 * value shows the DisplayNull property, or "NULL" if reading it throws.
	 */
	private final String getFieldText(DSField field, Record record, DbValue value){
		String text = null;
		if(field.getObjectType() == 257){
			text = ((String)field.getPropertyByName("Text",record).getObject());			
		}else
		{
			if(value != null && !value.isNull()){
				if(format == null){
					Propertiable p = field.getPropertyByName("Format",record);
					// If the property yields null, format stays null and is read again for the
					// next record.
					format = ((String)p.getObject());
				}
				if (format != null && !format.equals("") && !format.equalsIgnoreCase("null")){
					// The formatter is built once, from this value's SQL type and the result's
					// locale, and reused for every later record.
					if(valueFormat == null)
						valueFormat = ReportFormat.getOneFormat(value.getSqlType(), format, field.getLocale());
					if (value instanceof DbArray) {
						String valudDelim = (String)field
							.getPropertyByName("ValueDelimiter").getObject();
						String delimiter = UpdLFString.getUpdString(valudDelim);
						text = valueFormat != null ? 
							valueFormat.format(value, delimiter) : value.toString();
					} else {
						text = valueFormat != null ? 
							valueFormat.format(value) : value.toString();
					}
				}else{
					text = value.toString();
				}
			}else {
				try{
					Propertiable p = field.getPropertyByName("DisplayNull",record);
					text = p.toString();
				} catch (Exception e){
					text = "NULL";
				}
			}
			// Only the non-257 path stores the text.
			if(beSave){
				field.setStringValue(text);
			}
		}
		return text;
	}

	/**
	 * init reads the template immediately, so later changes to the template's fixed properties are
	 * not seen by this instance.
	 */
	public JFieldCreater(JetRptField field)
	{
		this.field = field;
		init();
	}

	/**
	 * Overrides the value init derived, so it takes effect only when called after construction.
	 */
	public void setBeSave(boolean beSave){
		this.beSave = beSave;
	}

	/**
	 * Freezes each property whose isChangeByOther is false and leaves the sentinel otherwise. Font
	 * and geometry are read only when autoFit or wordWrap is fixed on; border properties only when
	 * wordWrap is fixed on.
	 */
	private final void init(){
		JetRptField field = this.field;
		// stays true while every font and size property is fixed, so the font can be cached
		boolean isWordWrap = true;

		Propertiable p = field.getPropertyByName("Suppressed");
		if(!p.isChangeByOther())
			suppressed = ((JetBoolean)p).get() ? (byte)1 : (byte)0;

		// An absent SuppressedIfNull property means a null value never suppresses the field.
		p = field.getPropertyByName("SuppressedIfNull");
		if(p == null){
			suppressedIfNull = 0;			
		}else if(!p.isChangeByOther())
			suppressedIfNull = ((JetBoolean)p).get() ? (byte)1 : (byte)0;

		p = field.getPropertyByName("AutoFit");
		if(!p.isChangeByOther())
			autoFit = ((JetBoolean)p).get() ? (byte)1 : (byte)0;

		p = field.getPropertyByName("WordWrap");
		if(!p.isChangeByOther())
			wordWrap = ((JetBoolean)p).get() ? (byte)1 : (byte)0;

		if (autoFit == 1 || wordWrap == 1) {
			p = field.getPropertyByName("Bold");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				bold = ((JetBoolean)p).get() ? (byte)1 : (byte)0;

			p = field.getPropertyByName("Italic");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				italic = ((JetBoolean)p).get() ? (byte)1 : (byte)0;

			p = field.getPropertyByName("FontFace");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				fontFace = (String)p.getObject();

			// Position and size also count toward the font-caching flag, so the font is cached
			// only when these are fixed too.
			p = field.getPropertyByName("X");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				x = Unit.convertUnitToPixel(((JetUnitNumber)p).getUnit());

			p = field.getPropertyByName("Y");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				y = Unit.convertUnitToPixel(((JetUnitNumber)p).getUnit());

			p = field.getPropertyByName("Width");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				width = Unit.convertUnitToPixel(((JetUnitNumber)p).getUnit());

			p = field.getPropertyByName("Height");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				height = Unit.convertUnitToPixel(((JetUnitNumber)p).getUnit());

			int fsize = -1;
			p = field.getPropertyByName("FontSize");
			isWordWrap &= !p.isChangeByOther();
			if(!p.isChangeByOther())
				fsize = ((JetUnitNumber)p).getUnit();

			// If FontSize is not fixed or not positive, fontsize stays -1 and the size is chosen
			// per record.
			if (fsize > 0){
				//use the unit whose round trip keeps the larger size
				int pdfUnits = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fsize));
				if (Unit.convertPixelToUnit(Unit.convertUnitToPixel(fsize)) > pdfUnits)
					fontsize = Unit.convertUnitToPixel(fsize);
				else{
					usePdfUnit = true;
					fontsize = PDFUnit.convertUnitToPixel(fsize);
				}
			}

			
			// The style uses only bold and italic values fixed at 1, since every related property
			// is fixed when this runs.
			if(isWordWrap){
				int style = Font.PLAIN;
				if(bold == 1 ){
					style |= Font.BOLD;
				}
				if(italic == 1){
					style |= Font.ITALIC;
				}
				font = FontSets.getFont(fontFace, style, fontsize);
			}

			// The flag is reused to check that every border and shadow property is fixed.
			isWordWrap = true;
			if (wordWrap == 1) {
				p = field.getPropertyByName("BorderWidth");
				isWordWrap &= !p.isChangeByOther();
				if(!p.isChangeByOther()){
					// BorderWidth is read as an Integer in units and stored in pixels.
					borderWidth = ((Integer)p.getObject()).intValue();
					borderWidth = Unit.convertUnitToPixel(borderWidth);
				}

				p = field.getPropertyByName("TopLine");
				isWordWrap &= !p.isChangeByOther();
				if(!p.isChangeByOther())
					topLine = ((Integer)p.getObject()).intValue();	

				p = field.getPropertyByName("BottomLine");
				isWordWrap &= !p.isChangeByOther();
				if(!p.isChangeByOther())
					bottomLine = ((Integer)p.getObject()).intValue();	

				p = field.getPropertyByName("LeftLine");
				isWordWrap &= !p.isChangeByOther();
				if(!p.isChangeByOther())
					leftLine = ((Integer)p.getObject()).intValue();	

				p = field.getPropertyByName("RightLine");
				isWordWrap &= !p.isChangeByOther();
				if(!p.isChangeByOther())
					rightLine = ((Integer)p.getObject()).intValue();

				p = field.getPropertyByName("Shadow");
				isWordWrap &= !p.isChangeByOther();
				if(!p.isChangeByOther())
					shadow = ((JetBoolean)p).get() ? (byte)1 : (byte)0;

				// Format is cached whenever fixed, independent of the border flag.
				p = field.getPropertyByName("Format");
				if(!p.isChangeByOther()){
					format = (String)((JetString)p).getObject();
				}

				// Same rule as the per-record spaces. Example: topLine 5 with border width 1 gives
				// 3 above; bottomLine 1 with a shadow gives 1+3 = 4 below.
				if(isWordWrap){
					//generate the spaces
					int shadowPixel = 3;

					int sp1 = 0;
					int sp2 = 0;
					int sp3 = 0;

					if (leftLine != 0)
						sp3 += (leftLine == 5) ? 3 * borderWidth : borderWidth;
					if (rightLine != 0)
						sp3 += (rightLine == 5) ? 3 * borderWidth : borderWidth;

					if (topLine != 0)
						sp1 += (topLine == 5) ? 3 * borderWidth : borderWidth;
					if (bottomLine != 0)
						sp2 += (bottomLine == 5) ? 3 * borderWidth : borderWidth;

					if (shadow == 1){
						sp3 += shadowPixel;
						sp2 += shadowPixel;
					}

					topBorderSpace = sp1;
					bottomBorderSpace = sp2;
				}
			}
		}

		// Only type 258 fields take their save setting from the template.
		if(this.field.getObjectType() == 258)
			beSave = ((JetRptDBField)this.field).canSaved();
	}

	/**
	 * Engine overload without an X override.
	 */
	final JRObjectResult createJRObjectResult(JReportEngine engine, Record record) {
		return createJRObjectResult(engine, record, Integer.MIN_VALUE);
	}	
}
