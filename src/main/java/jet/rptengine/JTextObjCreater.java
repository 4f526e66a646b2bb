/*
 * Turns a rich-text report template into positioned result fields for one record. getDynTemplates
 * walks the template's rich-text document and fills the shared templates table, rtfDest and
 * destFields. createJRObjectResult then builds a JDSTextObj and, unless it is suppressed, calls
 * layoutTextObject. That method writes each embedded field's computed text into the document, lays
 * the document out into holders and has addLayoutResults turn each holder run into a DSField or
 * picture. It then restores the original fields. Layout and template building both lock on rpt,
 * and layout relies on the state that getDynTemplates leaves behind.
 */
package jet.rptengine;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TextobjFieldable;
import jet.groupengine.Group;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.ide.TextobjTPanel;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

public class JTextObjCreater {
	final int pointsPerInch = 72;
	/**
	 * Twips per point, used to turn a pixel font size into twips for Holder.twipToScreen when
	 * measuring the expansion of a text run.
	 */
	final int twipsPerPoint = 20;

	/**
	 * Rich-text document of the template, taken from rpt.rtfProp by getDynTemplates and laid out
	 * by layoutTextObject.
	 */
	RtfDest rtfDest;

	/**
	 * Field destinations captured by getDynTemplates; collectChildResults pairs each of them by
	 * index with the document's current destination list.
	 */
	Vector destFields;

	/**
	 * Maps a FieldDest, a plain ChrObj, a picture ChrObj or a keyword Obj to the report template
	 * whose result represents it in the layout.
	 */
	HashVector templates = new HashVector();

	JReportEngine engine;

	public JetRptTextObject rpt;

	Record record;

	JDSTextObj textObj = null;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JTextObjCreater.class.getName());

	/**
	 * Pixel resolution read once when the class loads and used for every pixel-to-unit conversion
	 * here.
	 */
	private static int resolution = Unit.getResolution();

	/**
	 * Expand width of the holder run currently handled by addLayoutResults; mergeFollowingText
	 * adds the expand width of each holder it merges, and a non-zero total makes the field split
	 * at its spaces.
	 */
	int expandWidth;

	/**
	 * Copies the holder's character range into the field and converts its pixel position to report
	 * units, shifting x by offsetX, the expansion already accumulated on that line.
	 */
	private void setFieldPosition(TextHolder holder, JRObjectTemplate template,
			DSField field, int offsetX) {
		field.setTemplate(template);
		field.setStartChar((short) (holder.startPos));
		field.setCharLength((short) (holder.chrSize));

		field.setX(PDFUnit.convertPixelToUnit(holder.getBounds().x + offsetX, resolution));
		field.setY(PDFUnit.convertPixelToUnit(holder.getBounds().y , resolution));
	}

	/**
	 * Walks every leaf with getNextLeaf, starting at the first leaf under the first paragraph of
	 * the first section. A character inside a field destination maps its FieldDest to that field's
	 * own template. A picture character gets a JetRptPicture with the image's bounds. Other
	 * characters get a JetRptTextField holding their text, and keyword 895 gets a text field with
	 * only copied properties. Each created template is parented to rpt, aligned left-bottom and
	 * not word-wrapped. Repeated calls put into the same table, replacing entries with equal keys.
	 */
	public HashVector getDynTemplates() {

		synchronized (rpt) {

			RtfDest dest = rpt.rtfProp.get();
			Holder.versionConvert(dest);
			destFields = dest.getFldDests();


			rtfDest = dest;

			// The cast chain assumes the document starts with a section, whose head is a
			// paragraph.
			for (Obj obj = (Obj) ((ParObj) ((SecObj) ((DocObj) rtfDest.getHead()).getHead()).getHead()).getHead(); obj != null; obj = obj.getNextLeaf()) {
				JetObject field = null;

				if (obj instanceof ChrObj) {
					FieldDest fd = obj.getFldOwner();
					if (fd != null) {
						field = (JetObject) fd.getField();
						templates.put(fd, field);
					} else {
						if (((ChrObj) obj).getHead() instanceof PictDest) {
							field = new JetRptPicture();
							Image img = ((PictDest) ((ChrObj) obj).getHead()).getImg();
							Rectangle bounds = ((PictDest) ((ChrObj) obj).getHead()).getBounds();
							((JetRptPicture) field).x.set(bounds.x);
							((JetRptPicture) field).y.set(bounds.y);
							((JetRptPicture) field).width.set(bounds.width);
							((JetRptPicture) field).height.set(bounds.height);
							((JetRptPicture) field).pictureName.setImage(
									"img" + img.hashCode(), img);

							templates.put(obj, field);
						} else {
							field = new JetRptTextField();
							String v = obj.getText().toString();
							// Text marked as caps is stored already uppercased, because the layout
							// measures and prints the template's text directly.
							if (obj.hasValue("chrfmt.caps")) {
								boolean caps = obj.getBooleanValue("chrfmt.caps");
								if (caps) {
									v = v.toUpperCase();
								}
							}
							((JetRptTextField) field).text.set(v);
							JetRptField.copyTxtPropsToJet(obj, field, rtfDest);

							templates.put(obj, field);
						}
					}
				} else if (((KwdObj) obj).isKwd(895)) {
					field = new JetRptTextField();
					JetRptField.copyTxtPropsToJet( obj, field, rtfDest );

					templates.put(obj, field);
				}

				if (field != null) {
					field.setParent(rpt);
					if ( field instanceof JetRptField ) {
						((JetRptField)field).align.set( "LeftBottom" );
						((JetRptField)field).wordWrap.set(false);
					}
					if (field instanceof TextobjFieldable) {
						((TextobjFieldable) field).setTextobjFieldable(true);
					}
				}
			}
		}

		return templates;
	}

	/**
	 * Only JetRptField templates can add expansion, so a null or picture template yields 0.
	 */
	private int getFieldSpace(Obj chr, TextHolder holder) {
		int expandWidth = 0;

		JRObjectTemplate template = getTemplate(chr);
		if ( template instanceof JetRptField) {
			expandWidth = calcExpandWidth(getTemplate(chr), holder.getBounds());
		}

		return expandWidth;
	}

	/**
	 * The height is set to Integer.MAX_VALUE so that layout never stops for lack of vertical
	 * space; addLayoutResults later reads the real height from getContentSize.
	 */
	private void layoutPage(PageHolder rptPage, Rectangle outBounds, Rectangle bounds) {
		rptPage.setBounds(bounds.x,  bounds.y, bounds.width, Integer.MAX_VALUE);
		rptPage.outerBounds = outBounds;

		rptPage.offx =  0;
		rptPage.offy = 0;

		rptPage.mtrcTmpl = rtfDest.chrMtrcTmpl;

		rptPage.doLayout();
	}

	/**
	 * Builds an AWT font from the field's face, bold, italic and size properties, converting the
	 * size from units to pixels, and measures the field's full text with it.
	 */
	private int measureFieldWidth(DSField field) {

		String fontName = (String) field.getPropertyByName("FontFace").getObject();

		boolean bold = ((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue();

		boolean italic = ((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue();

		Font font = FontSets.getFont(fontName,
				(bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0),
				convertUnitToPixel(((Integer) field.getPropertyByName("FontSize").getObject()).intValue()));
		String text = field.toString();
		return TextBreaker.charsWidth(text, font, Unit.getResolution());
	}

	// Merges the following holders that share the current text format into one field.
	private TextHolder mergeFollowingText(JRObjectTemplate cur, DSField field,
			TextHolder ret, TextHolder holder, TabHolder tab) {
		if (!(cur instanceof JetRptTextField)) {
			return null;
		}

		TextHolder next = (TextHolder) holder.getNext();
		JetRptTextField m = (JetRptTextField) cur;

		while (next != null && next instanceof CharsHolder) {
			Obj nextChr = next.chr;
			if (isCharOrTab(nextChr)) {
				int charLen = getHolderCharLength(next, nextChr);
				JRObjectTemplate template = getTemplateForObj(next, nextChr);

				if (template instanceof JetRptTextField
						&& sameFormat((JetRptField) cur, (JetRptField) template)) {
					appendText(m, template);
					addBoundsWidth(holder, next);

					if (next instanceof CharsHolder) {
						expandWidth += ((CharsHolder) next).getExpandWidth();
					} else if (next instanceof ChrSpaceHolder) {
						expandWidth += ((ChrSpaceHolder) next).getExpandWidth();
					}
					setFieldCharLength(holder, field, ret, charLen);
					ret = next;

				} else {
					break;
				}
			}

			next = (TextHolder) next.getNext();
			// Only the local tab moves here; the caller's tab position stays where it was.
			if (next == null && tab.getNext() != null) {
				tab = (TabHolder) tab.getNext();
				if (tab != null) {
					next = (TextHolder) tab.getHead();
				}
			}
		}

		return ret;
	}

	/**
	 * The widened rectangle is written back with setBounds rather than relying on changes to the
	 * object getBounds returned.
	 */
	private void addBoundsWidth(TextHolder holder, TextHolder text) {
		java.awt.Rectangle bounds = holder.getBounds();
		bounds.width += text.getBounds().width;
		holder.setBounds(bounds);
	}

	/**
	 * The first merge (ret null) starts from the holder's own chrSize, and later merges add to the
	 * length already set. Example: a holder of 4 chars merged with 3 gives 7, and another 2 gives
	 * 9.
	 */
	private void setFieldCharLength(TextHolder holder, DSField field,
			TextHolder ret, int len) {
		if (ret == null) {
			field.setCharLength((short) (holder.chrSize + len));
		} else {
			field.setCharLength((short) (field.getCharLength() + len));
		}
	}

	/**
	 * Takes the font face and size from the character format of the paragraph's first text; a
	 * missing face becomes 0, while a missing size is stored as found.
	 */
	private void putDefaultParaFont(HashVector ht, ParObj para) {
		Obj text = (Obj)para.getTexts().objAt(0);
		Obj charFormat = text.getObjValue(text.getProp("chrfmt"));
		Integer ff = (Integer)charFormat.getPropValue("f");
		Integer fs = (Integer)charFormat.getPropValue("fs");

		if (ff == null) {
			ff = new Integer(0);
		}
		ht.put("DefaultParaFontFace", ff);
		ht.put("DefaultParaFontSize", fs);
	}

	/**
	 * The width comes from measuring the field's text rather than from the holder bounds; height,
	 * baseline and line decorations come from the holder.
	 */
	private void setFieldMetrics(DSField field, Rectangle bounds, int expandWidth,
			TextHolder holder) {
		field.setWidth(PDFUnit.convertPixelToUnit(measureFieldWidth(field), resolution));
		field.setHeight(PDFUnit.convertPixelToUnit(bounds.height, resolution));
		field.setBaseline(PDFUnit.convertPixelToUnit(holder.getBaseline(), resolution));

		field.setUnderlineWidth(PDFUnit.convertPixelToUnit(holder.getUnderlineWidth(), resolution));
		field.setStrikeline(PDFUnit.convertPixelToUnit(holder.getSelfStrikeline(), resolution));
		field.setStrikelineWidth(PDFUnit.convertPixelToUnit(holder.getStrikelineWidth(), resolution));
	}

	/**
	 * Keeps a running expansion for each line y. Example: a line already holding 3 that gains a
	 * field space of 5 stores 8; a line with no entry stores just 5.
	 */
	private void putExpandWidth(Hashtable ofsetTable, Integer yObj, Integer value,
			int curExpandWidth, int fieldSpace) {
		if (value != null) {
			ofsetTable.put(yObj, new Integer(fieldSpace + curExpandWidth));
		} else {
			ofsetTable.put(yObj, new Integer(fieldSpace));
		}
	}

	/**
	 * Scales the run width by the relative gap between width1 (font units scaled by
	 * resolution/5760) and width2 (pixel size converted to twips and back to screen). Example:
	 * width1 10.0, width2 9 and width 100 give round(100*1/10)=10. A negative result is clamped to
	 * 0.
	 */
	private int calcExpandWidth(JRObjectTemplate tmp, Rectangle bounds) {
		int expandWidth = 0;
		int fontUnit = ((JetUnitNumber) tmp.getPropertyByName("FontSize")).getUnit();
		int ps = Unit.convertUnitToPixel(fontUnit, Unit.getResolution());
		double width1 = fontUnit * (double) resolution / 5760d;
		int width2 = Holder.twipToScreen(ps * twipsPerPoint);
		expandWidth = (int) Math.round(bounds.width * (width1 - width2) / width1);
		if (expandWidth < 0) {
			return 0;
		}

		return expandWidth;
	}

	private boolean isCharOrTab(Obj nextChr) {
		boolean ret = false;
		if (nextChr instanceof ChrObj || Obj.isTab(nextChr)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Chars count their chrSize, a tab counts the length of its printed text, and anything else
	 * counts 0.
	 */
	private int getHolderCharLength(TextHolder text, Obj nextChr) {
		int ret = 0;
		if (nextChr instanceof ChrObj) {
			ret = text.chrSize;
		} else if (Obj.isTab(nextChr)) {
			ret = ((ChrTabHolder) text).getPrintText().length();
		}
		return ret;
	}

	/**
	 * Returns an inner layout rectangle with x and y relative to the object's own corner. Each
	 * side whose border setting is non-zero reserves lineLength, or three times that when the
	 * setting is 5, and a shadow removes iShadowWidth from width and height. Example: lineLength
	 * 2, left 1, top 5, right 0, bottom 1, no shadow and 200x100 give x 2, y 6, width 198, height
	 * 92.
	 */
	private Rectangle setBound(int lineLength, Rectangle bounds) {
		Rectangle calcBound = new Rectangle();
		calcBound.width = bounds.width;
		calcBound.height = bounds.height;

		int left = rpt.left.intValue(),
			top = rpt.top.intValue(),
			right = rpt.right.intValue(),
			bottom = rpt.bottom.intValue();
		boolean shadow = rpt.drawShadow.booleanValue();

		if (left != 0) {
			calcBound.x = (left == 5 ? 3 : 1) * lineLength;
		}
		if (top != 0) {
			calcBound.y = (top == 5 ? 3 : 1) * lineLength;
		}

		calcBound.width -= calcBound.x + (shadow ? TextobjTPanel.iShadowWidth : 0);
		if (right != 0) {
			calcBound.width -= (right == 5 ? 3 : 1) * lineLength;
		}

		calcBound.height -= calcBound.y +
				(shadow ? TextobjTPanel.iShadowWidth : 0);
		if (bottom != 0) {
			calcBound.height -= (bottom == 5 ? 3 : 1) * lineLength;
		}

		return calcBound;
	}

	/**
	 * Creates results for every template child of rpt and keeps those not suppressed; a child that
	 * throws is logged and skipped. For each saved destination, the matching result's text
	 * replaces the destination's field in the live document, or a single space when there is no
	 * match. The new field keeps the original instruction and result formats. backup maps each new
	 * field to its original template so that rollback can restore it.
	 */
	private void collectChildResults(Hashtable backup) {
		Vector results = new Vector(), fldDests = rtfDest.getFldDests();
		Vector children = rpt.getChildren();
		Object child;
		JRObjectTemplate objectChild;
		JRObjectResult result;

		for (int i = 0, len = children.size(); i < len; i++) {
			child = children.elementAt(i);

			if (child instanceof JRObjectTemplate) {
				objectChild = (JRObjectTemplate) child;
				try {
					result = JRObjectResultCreater.createJRObjectResult(engine,
							objectChild, record, textObj);

					if (result != null) {
						if (!((JetBoolean) result.getPropertyByName("Suppressed", record)).get()) {
							results.addElement(result);
						}
					}
				} catch (Exception e) {
					if (logger.isErrorEnabled()) {
						logger.error("", e);
					}
				}
			}
		}

		if (destFields != null) {
			for (int i = 0; i < destFields.size(); i++) {
				FieldDest inFd = (FieldDest) fldDests.elementAt(i),
						outFd = (FieldDest) destFields.elementAt(i);
				JetRptField objectC = (JetRptField) outFd.getField();
				String s = " ";

				for (int j = 0; j < results.size(); j++) {
					DSField childResult = (DSField) results.elementAt(j);

					if (childResult.getTemplate() == objectC) {
						s = this.getFieldText(childResult);
						break;
					}
				}

				NormalField inDest = new NormalField(ChrObj.newChrObj(
						outFd.getInst().getObjValue("chrfmt"), new CharBuf("/*inst")),
						ChrObj.newChrObj(outFd.getRslt().getObjValue("chrfmt"), new CharBuf(s)),
						rtfDest);

				backup.put(inDest, objectC);
				inFd.setField(inDest, false);
			}
		}
	}

	/**
	 * Returns the expansion accumulated so far on the holder's line, looked up by the line's y, or
	 * 0 when the line has none.
	 */
	private int getExpandOffset(Hashtable offsetTable, TextHolder holder) {
		int curExpandWidth = 0;

		if (((Integer) offsetTable.get(new Integer(holder.getBounds().y))) != null) {
			curExpandWidth = ((Integer) offsetTable.get(new Integer(holder.getBounds().y))).intValue();
		}
		return curExpandWidth;
	}

	/**
	 * Drops every reference kept between calls, emptying the template table before discarding it.
	 */
	public void clearMem() {
		rtfDest = null;
		destFields = null;
		templates.clear();
		templates = null;
		engine = null;
		rpt = null;
		record = null;
		textObj = null;
	}

	/**
	 * Measured pixel width of text[i, i+len) plus the justification pixels assigned to the spaces
	 * inside that range.
	 */
	private int getWidth(DSField field, String text, short i, short len, int []extraSpaces) {
		Font font = FontSets.getFont((String)field.getPropertyByName("FontFace").getObject(),
				(((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue()? Font.BOLD:0)
				| (((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue()? Font.ITALIC:0),
				convertUnitToPixel(((Integer)field.getPropertyByName("FontSize").getObject()).intValue()));
		return TextBreaker.charsWidth(text.substring(i, i + len), font, Unit.getResolution()) +
				getExpandWidth(field, text, i, len, extraSpaces);
	}

	/**
	 * Converts each coordinate of the container's unit bounds to pixels at the class resolution.
	 */
	private Rectangle getRectangle(DSContainer container) {
		Rectangle rect = container.getUnitBounds();
		rect.x = PDFUnit.convertUnitToPixel(rect.x, resolution);
		rect.y = PDFUnit.convertUnitToPixel(rect.y, resolution);
		rect.width = PDFUnit.convertUnitToPixel(rect.width, resolution);
		rect.height = PDFUnit.convertUnitToPixel(rect.height, resolution);

		return rect;
	}

	/**
	 * Type 257 uses the Text property. Type 258 reads its column from the record and, for a
	 * groupable column, waits until the current group breaks and refreshes the record first. Other
	 * DB fields use their own value, and a system field with FieldType 13 pads a value below 1000
	 * with six, four or two leading spaces. A format that is null, empty or "null" falls back to
	 * toString. A null value shows DisplayNull, and type 260 instead shows a run of M as long as
	 * that text or the format, whichever is longer.
	 */
	final private String getFieldText(DSField child) {
		String value = null;
		int type = child.getObjectType();

		if (type == 257) {
			value = (String) child.getPropertyByName("Text").getObject();
		} else {
			DbValue result = null;
			if (type == 258) {
				String colName = (String) child.getPropertyByName("ColumnName").getObject();
				result = record.getCell(colName);
				if (result.getColDesc().isGroupable()) {
					Group group =  engine.getCurrentGroup();
					synchronized (group) {
						// Polls every 100 ms until the group reports a break; exceptions from the
						// wait are ignored and the loop keeps checking.
						while (!group.isBreak()) {
							try {
								group.wait(100);
							} catch (Exception e) {
							}
						}
					}
					record.refresh(false);
					result = record.getCell(colName);
				}
			} else if (child instanceof DSDBField) {
				result = ((DSDBField) child).getValue();
				if (child instanceof DSSystemField) {
					if (((Integer) ((DSSystemField) child).getPropertyByName("FieldType").
							getObject()).intValue() == 13) {
						try {
							int change = ((DbInteger) result).intValue();
							if (change < 10) {
								return "      " + change;
							} else if (change < 100) {
								return "    " + change;
							} else if (change < 1000) {
								return "  " + change;
							}
						} catch (Exception e) {
							if (logger.isErrorEnabled()) {
								logger.error("", e);
							}
						}
					}
				}
			}

			if (result != null && !result.isNull()) {
				String format = (String) child.getPropertyByName("Format").getObject();
				if (format == null || format.equals("") ||
						format.equalsIgnoreCase("null")) {
					value = result.toString();
				} else {
					DbValueFormat dbFormat = ReportFormat.getOneFormat(result.getSqlType(), format);
					if (dbFormat != null) {
						value = dbFormat.format(result);
					} else {
						value = result.toString();
					}
				}
			} else {
				value = "NULL";
				try {
					value = child.getPropertyByName("DisplayNull").toString();
				} catch (Exception e) {
				}
				if (type == 260) {
					String fmt = (String) child.getPropertyByName("Format").getObject();

					int maxLen = Math.max(value.length(), fmt.length());
					value = "";
					for (int i = 0; i < maxLen; i++) {
						value += "M";
					}
				}
			}
		}
		// An empty result becomes one space before text-object conversion.
		if (value == null || value.length() == 0) {
			return " ";
		}
		return DSField.convertTextForTextObject(value);
	}

	/**
	 * Same lookup as getTemplate, except that for a tab it also writes the holder's printed text
	 * into the shared tab template.
	 */
	private JRObjectTemplate getTemplateForObj(TextHolder holder, Obj chr) {
		JRObjectTemplate template = null;
		if (chr instanceof ChrObj) {
			if (chr.getFldOwner() != null) {
				template = (JRObjectTemplate) templates.get(chr.getFldOwner());
			} else {
				template = (JRObjectTemplate) templates.get(chr);
			}
		} else if (Obj.isTab(chr)) {
			template = (JRObjectTemplate) templates.get(chr);
			((JetRptTextField) template).text.set(((ChrTabHolder) holder).getPrintText());
		}
		return template;
	}

	// Counts the spaces, not counting a trailing one.
	private int countSpaces(String str) {
		int spaces = 0;
		int i;
		for (i = 0; i < str.length(); i++) {
			if (str.charAt(i) == ' ') {
				spaces++;
			}
		}
		if (str.charAt(str.length() - 1) == ' ') {
			spaces--;
		}

		return spaces;
	}

	/**
	 * A character inside a field destination is keyed by its FieldDest, and any other by the
	 * object itself.
	 */
	private JRObjectTemplate getTemplate(Obj chr) {
		FieldDest fd = chr.getFldOwner();
		JRObjectTemplate template;
		if (fd != null) {
			template = (JRObjectTemplate) templates.get(fd);
		} else {
			template = (JRObjectTemplate) templates.get(chr);
		}
		return template;
	}

	/**
	 * Returns the laid-out height in units, or -1 when layout fails or throws. Values are
	 * substituted before layout so that lines break on real text. rollback runs on both the normal
	 * and the error path, so the template's document always gets its original fields back. The
	 * lock on rpt keeps this temporary change from overlapping with getDynTemplates.
	 */
	private int layoutTextObject(DSContainer textObj) {
		int height = -1;

		synchronized (rpt) {
			Hashtable backup = new Hashtable();

			try {
				collectChildResults(backup);

				PageHolder rptPage = new PageHolder();
				rtfDest.setResolution(PDFUnit.getResolution());
				rptPage.setRtf(rtfDest);

				int borderW = PDFUnit.convertUnitToPixel(((JetUnitNumber) rpt.getProperty("BorderWidth")).getUnit());
				Rectangle bounds = getRectangle(textObj);

				layoutPage(rptPage, bounds, setBound(borderW, bounds));
				setFormats( (DSTextObj) textObj, rtfDest);

				if (rptPage.layoutOk) {
					height = addLayoutResults(textObj, rptPage, borderW);
				}

				rollback(backup);
				rptPage.removeAll();
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
				try {
					rollback(backup);
				} catch (Exception ee) {
				}
			}
		}

		return height;
	}

	// Splits a justified field into words, spreading the extra width over the spaces.
	private DSField[] splitFieldAtSpaces(DSField srcField, int width) {
		int spaces[] = new int[countSpaces(srcField.toString())];
		distributeExtra(spaces, width);

		ArrayList newFields = new ArrayList(spaces.length + 1);

		String text = srcField.toString();
		if(text.charAt(text.length()-1) == ' ') {
			text = text.substring(0, text.length()-1);
		}

		short i = 0;
		short charLen = 0;

		int offX = srcField.getX();
		int width1 = 0;
		boolean hasChar = false;
		for (short j = 0; j < text.length(); j++) {
			if (text.charAt(j) != ' ') {
				hasChar = true;
			} else
			if (hasChar) {
				DSField newField = (DSField) srcField.clone();
				newField.setStartChar(new Integer(newField.getStartChar() + i).shortValue());
				newField.setCharLength(charLen);

				newField.setX(offX + PDFUnit.convertPixelToUnit(
						getExpandWidth(srcField, text, i, charLen, spaces), resolution));
				width1 = PDFUnit.convertPixelToUnit(getWidth(srcField, text, i, charLen, spaces),
						resolution);

				newField.setWidth(width1);
				offX += width1;

				i += charLen;
				charLen = 0;

				newFields.add(newField);
				hasChar = false;
			}
			charLen++;
		}

		DSField newField = (DSField) srcField.clone();
		newField.setStartChar(new Integer(newField.getStartChar() + i).shortValue());
		newField.setCharLength(charLen);
		newField.setX(offX + PDFUnit.convertPixelToUnit(
				getExpandWidth(srcField, text, i, charLen, spaces), resolution));
		newField.setWidth(PDFUnit.convertPixelToUnit(
				getWidth(srcField, text, i, charLen, spaces), resolution));
		newFields.add(newField);

		DSField resultFields[] = new DSField[newFields.size()];
		for (i = 0; i < newFields.size(); i++) {
			resultFields[i] = (DSField)newFields.get(i);
		}

		return resultFields;
	}

	/**
	 * Walks paragraph, line, tab and text holders in order. Each char run becomes a field placed
	 * with its line's accumulated offset, merged with following same-format runs and split at
	 * spaces when it has expand width. Tabs and pictures become fields of their own. row grows
	 * whenever the baseline y changes, and paralCnt indexes the paragraph formats added by
	 * setFormats. The height is the content height plus two border widths, and any throwable is
	 * rethrown unchecked.
	 */
	private int addLayoutResults(DSContainer textObj, PageHolder rptPage, int borderWidth) {
		try {
			int height = PDFUnit.convertPixelToUnit(rptPage.getContentSize().height +
					2 * borderWidth, resolution);

			Hashtable ofsetTable = new Hashtable();

			JRVisiableResult lastField = null;
			int lastRight = -1;

			int row = -1;
			int lastBaseLine = -1;

			ParaHolder para = (ParaHolder) rptPage.getHead();
			LineHolder line = (LineHolder) para.getHead();
			TabHolder tab = (TabHolder) line.getHead();
			TextHolder holder = (TextHolder) tab.getHead();
			int paralCnt = 0;

			while (holder != null) {

				if (holder instanceof CharsHolder || holder instanceof ChrSpaceHolder
						|| holder instanceof ChrTabHolder) {

					Obj chr = holder.chr;
					if (chr instanceof ChrObj) {
						JRObjectTemplate template = getTemplate(chr);
						DSField newField = (DSField) JRObjectResultCreater.createJRObjectResult(
								engine, template, record, (DSContainable) textObj);

						if (newField != null) {
							setFieldPosition(holder, template, newField, getExpandOffset(ofsetTable, holder));

							TextHolder fieldHolder = null;
							// Every branch starts expandWidth from this holder's own expand width
							// (0 for non-CharsHolder runs) before merging adds more.
							if (holder instanceof CharsHolder) {
								if (((CharsHolder) holder).getExpandWidth() == 0) {
									expandWidth = 0;

									if (template instanceof JetRptTextField) {
										fieldHolder = mergeFollowingText(template, newField, fieldHolder, holder, tab);
									}
								} else {
									expandWidth = ((CharsHolder) holder).getExpandWidth();

									if (template instanceof JetRptTextField) {
										fieldHolder = mergeFollowingText(template, newField, fieldHolder, holder, tab);
									}
								}
							} else {
								expandWidth = 0;

								if (template instanceof JetRptTextField) {
									fieldHolder = mergeFollowingText(template, newField, fieldHolder, holder, tab);
								}
							}

							// A non-zero field space is added to the running offset of this line,
							// so later fields on it shift right.
							if (getFieldSpace(chr, holder) != 0) {
								putExpandWidth(ofsetTable, new Integer(holder.getBounds().y),
										(Integer) ofsetTable.get(new Integer(holder.getBounds().y)),
										getExpandOffset(ofsetTable, holder), getFieldSpace(chr, holder));
							}

							setFieldMetrics(newField, holder.getBounds(), getFieldSpace(chr, holder),
									holder);

							// Holders that share y plus baseline get the same row number.
							if (lastBaseLine != holder.getBounds().y + holder.getBaseline()) {
								lastBaseLine = holder.getBounds().y + holder.getBaseline();
								row++;
							}

							newField.setLineNum(row);

							lastField = newField;

							if (expandWidth != 0) {
								newField.setTextObjParaFmtNO(paralCnt);
								DSField newFields[] = splitFieldAtSpaces(newField,
										expandWidth);

								for (int i = 0; i < newFields.length; i++) {
									textObj.add(newFields[i]);
									newFields[i].setTextObjParaFmtNO(paralCnt);
								}
							} else {
								textObj.add(newField);
								newField.setTextObjParaFmtNO(paralCnt);
							}

							// Resuming from the last merged holder keeps merged holders from
							// producing fields of their own.
							if (fieldHolder != null) {
								holder = fieldHolder;
							}
						}
					} else if (Obj.isTab(chr)) {
						JRObjectTemplate template = (JRObjectTemplate) templates.get(chr);
						DSField newField = (DSField) JRObjectResultCreater.createJRObjectResult(
								engine, template, record, (DSContainable) textObj);
						lastField = null;

						if (newField != null) {
							newField.setTemplate(template);
							((JetRptTextField) templates.get(chr)).text.set(
									((ChrTabHolder) holder).getLeaderString());
							String displayText = ((ChrTabHolder) holder).getPrintText();

							newField.setStartChar((short) 0);
							newField.setCharLength((short) displayText.length());

							Rectangle bounds = holder.getBounds();

							Integer yObj = new Integer(bounds.y), xObj;
							int xOffset = 0;
							if ((xObj = (Integer) ofsetTable.get(yObj)) != null) {
								xOffset = xObj.intValue();
							}
							newField.setX(PDFUnit.convertPixelToUnit(bounds.x + xOffset, resolution));
							newField.setY(PDFUnit.convertPixelToUnit(bounds.y, resolution));

							int width = 0;
							if (template instanceof JetRptField) {
								int fontUnit = ((JetUnitNumber) template.getPropertyByName(
										"FontSize")).getUnit();
								int ps = Unit.convertUnitToPixel(fontUnit, Unit.getResolution());
								double width1 = fontUnit * (double) resolution / 5760d;
								int width2 = Holder.twipToScreen(ps * twipsPerPoint);
								// Same expansion formula as calcExpandWidth, but truncated instead
								// of rounded.
								width = (int) (bounds.width * (width1 - width2) / width1);

								if (width < 0) {
									width = 0;
								}
							}
							newField.setWidth(PDFUnit.convertPixelToUnit(
									bounds.width + width, resolution));
							newField.setHeight(PDFUnit.convertPixelToUnit(bounds.height, resolution));

							if (width != 0) {
								if (xObj != null) {
									ofsetTable.put(yObj, new Integer(width + xOffset));
								} else {
									ofsetTable.put(yObj, new Integer(width));
								}
							}

							newField.setBaseline(PDFUnit.convertPixelToUnit(holder.getBaseline(), resolution));

							newField.setUnderlineWidth(PDFUnit.convertPixelToUnit(holder.getUnderlineWidth(), resolution));
							newField.setStrikeline(PDFUnit.convertPixelToUnit(holder.getStrikeline(), resolution));
							newField.setStrikelineWidth(PDFUnit.convertPixelToUnit(holder.getStrikelineWidth(), resolution));

							if (lastBaseLine != bounds.y + holder.getBaseline()) {
								lastBaseLine = bounds.y + holder.getBaseline();
								row++;
							}

							newField.setLineNum(row);

							textObj.add(newField);
							newField.setTextObjParaFmtNO(paralCnt);
						}
					}
				} else if (holder instanceof PictHolder) {
					// Picture results are expected to be JDSPicture and take the holder's full
					// bounds with no line offset.
					JRObjectTemplate template = (JRObjectTemplate) templates.get(holder.chr);
					JDSPicture newField = (JDSPicture) JRObjectResultCreater.createJRObjectResult(engine,
							template, record, (DSContainable) textObj);

					newField.setTemplate(template);
					Rectangle bounds = holder.getBounds();

					newField.setX(PDFUnit.convertPixelToUnit(bounds.x, resolution));
					newField.setY(PDFUnit.convertPixelToUnit(bounds.y, resolution));
					newField.setWidth(PDFUnit.convertPixelToUnit(bounds.width, resolution));
					newField.setHeight(PDFUnit.convertPixelToUnit(bounds.height, resolution));
					newField.setStretchHeight(bounds.height);

					textObj.add(newField);
					newField.setTextObjParaFmtNO(paralCnt);
					lastField = null;
				}

				// Once a line's holders are used up, this advances to the next tab run, line or
				// paragraph, and stops after the last paragraph.
				TextHolder lastHolder = holder;
				if ((holder = (TextHolder) holder.getNext()) == null) {
					if ((tab = (TabHolder) tab.getNext()) != null) {
						holder = (TextHolder) tab.getHead();
					} else {
						if (lastField != null) {
							Rectangle bounds = lastHolder.getBounds();
							Integer obj = (Integer) ofsetTable.get(new Integer(bounds.y));
							int xOffset = 0;
							if (obj != null) {
								xOffset = obj.intValue();
							}

							// lastRight is a reference right edge. A line ending within 3 pixels
							// of it has its last char field shifted by the difference to line up.
							// A line farther away becomes the new reference. Example: reference
							// 300 and a line ending at 302 moves the field 2 pixels left.
							if (lastRight > 0) {
								int currentRight = bounds.x + bounds.width + xOffset;
								int delta = currentRight - lastRight;
								if (Math.abs(delta) <= 3) {
									if (delta != 0) {
										lastField.setX(lastField.getX() -
												PDFUnit.convertPixelToUnit(delta, resolution));
									}
								} else {
									lastRight = bounds.x + bounds.width + xOffset;
								}
							} else {
								lastRight = bounds.x + bounds.width + xOffset;
							}

								lastField = null;
						}

						if ((line = (LineHolder) line.getNext()) != null) {
							tab = (TabHolder) line.getHead();
							holder = (TextHolder) tab.getHead();
						} else if ((para = (ParaHolder) para.getNext()) != null) {
							paralCnt++;

							line = (LineHolder) para.getHead();
							tab = (TabHolder) line.getHead();
							holder = (TextHolder) tab.getHead();
						} else {
							break;
						}
					}
				}
			}
					
			return height;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows the throwable unchanged, without wrapping checked exceptions.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Restores each destination whose current field is a key in backup to its original template
	 * field; there is nothing to restore when backup is empty or the document has no field list.
	 */
	private void rollback(Hashtable backup) {
		Vector fldDests = rtfDest.getFldDests();
		if (fldDests == null) {
			return;
		}

		if (backup.size() > 0) {
			for (int i = 0; i < fldDests.size(); i++) {
				FieldDest dest = (FieldDest) fldDests.elementAt(i);
				Field field = (Field) backup.get(dest.getField());

				if (field != null) {
					dest.setField(field, false);
				}
			}
		}
	}

	private int convertUnitToPixel(int i) {
		return PDFUnit.convertUnitToPixel(i, resolution);
	}

	/**
	 * Counts the spaces before i to find where this range starts in extraSpaces, then sums the
	 * entries for the spaces inside the range. Example: "a b c" with [2,1], i 2 and len 2 reaches
	 * the space at index 3 and adds 1.
	 */
	private int getExpandWidth(DSField field, String text, short i, short len, int[] extraSpaces) {
		int width = 0;
		int spacesIndex = 0;
		int j;

		for (j = 0; j < i; j++) {
			if (text.charAt(j) == ' ') {
				spacesIndex++;
			}
		}
		for (j = i; j < i + len; j++) {
			if (text.charAt(j) == ' ') {
				width += extraSpaces[spacesIndex];
				spacesIndex++;
			}
		}
		return width;
	}

	/**
	 * Hands out the extra pixels one at a time, round-robin from the first space. Example: 5 over
	 * 3 spaces gives [2,2,1]; an empty array takes nothing.
	 */
	private void distributeExtra(int spaces[], int extra) {
		int i = 0;
		while (extra > 0 && spaces.length > 0) {
			spaces[i]++;
			extra--;
			i++;

			if (i == spaces.length) {
				i = 0;
			}
		}
	}

	/**
	 * Runs are merged only when their size, font name, both colors, underline, strikeout, italic
	 * and bold all match.
	 */
	private boolean sameFormat(JetRptField cur, JetRptField m) {

		if (cur.fontSize.get() != m.fontSize.get()) {
			return false;
		}
		if (!cur.fontName.get().equals(m.fontName.get())) {
			return false;
		}

		if (!sameColor(cur.fontColor.get(), m.fontColor.get())) {
			return false;
		}
		if (!sameColor(cur.backColor.get(), m.backColor.get())) {
			return false;
		}

		if (cur.underline.get() != m.underline.get()) {
			return false;
		}
		if (cur.strikeout.get() != m.strikeout.get()) {
			return false;
		}
		if (cur.italic.get() != m.italic.get()) {
			return false;
		}
		if (cur.bold.get() != m.bold.get()) {
			return false;
		}


		return true;
	}

	/**
	 * Adds the document format, then one format per paragraph in order, so format index n matches
	 * the paralCnt that addLayoutResults gives fields of the n-th paragraph.
	 */
	private void setFormats(DSTextObj textObj, RtfDest dest) {
		DSTextObj obj = (JDSTextObj)textObj;

		DocObj docObj = (DocObj)dest.getHead();
		obj.setDocFormat(docObj.getObjValue("docfmt").getTextObjProps());
		ParObj para = (ParObj)((SecObj)docObj.getHead()).getHead();
		while (para != null) {
			HashVector paraFmtHolder = para.getObjValue("parfmt").getTextObjProps();

			putDefaultParaFont(paraFmtHolder, para);
			obj.addParaFormat(paraFmtHolder);
			para = (ParObj)para.getNext();
		}
	}

	/**
	 * Two null colors match, and a null never matches a non-null color.
	 */
	private boolean sameColor(Color a, Color b) {
		boolean result = false;
		if (a == null) {
			if (b == null) {
				result = true;
			}
		} else {
			if (b != null) {
				result = a.equals(b);
			}
		}
		return result;
	}

	/**
	 * When template is cur itself, appending would double the field's own text, so it is skipped.
	 */
	private void appendText(JetRptTextField cur, JRObjectTemplate template) {
		if (cur != template) {
			cur.text.set(cur.text.get() + ((JetRptTextField)template).text.get());
		}
	}


	/**
	 * Stores engine, template and record for this run, then creates a recycled JDSTextObj with
	 * bounds taken from the record. With AutoFit the height can only grow. A failed layout returns
	 * -1, which Math.max ignores, so the height stays as set.
	 */
	final public JRObjectResult createJRObjectResult(JReportEngine engine,
			JetRptTextObject rpt, Record record, DSContainable parent) {

		this.rpt = rpt;
		this.engine = engine;
		this.record = record;

		textObj = (JDSTextObj) engine.getRecycler().create(rpt.getObjectType());
		textObj.setTemplate(rpt);
		textObj.setParent(parent);
		JRObjectResultCreater.setBounds(textObj, record);

		if (!((JetBoolean) textObj.getPropertyByName("Suppressed", record)).get()) {
			int height = layoutTextObject( textObj );

			if (((JetBoolean) textObj.getPropertyByName("AutoFit", record)).get()) {
				textObj.setHeight(Math.max(textObj.getHeight(), height));
			}
		}

		return textObj;
	}
}
