/*
 * Represents a report field as two rich-text character objects that the text layer uses: an
 * instruction object holding "JetField_<rtfId> \* " and a result object holding the Format text.
 * Two static tables map Jet property names to character-format labels and back, and the static
 * copy methods walk them to move font, colour and style values in either direction. getInst and
 * getRslt build their objects lazily, while propsUpdated and refreshField rebuild or patch them
 * and then notify the FieldDest set through setTxtOwner. Calls that notify the owner need
 * setTxtOwner to have been called first.
 */
package jet.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.TextobjFieldable;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.util.CharBuf;

abstract public class JetRptField extends JetRptBox
	implements Field, TextobjFieldable {
	public JetColor patternColor = new JetColor(this, "PatternColor", Color.black, false);
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	public JetFont fontName = new JetFont(this, "FontFace");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	public JetBoolean strikeout = new JetBoolean(this, "StrikeOut", false);
	public JetBoolean underline = new JetBoolean(this, "Underline", false);
	public JetEnumeration align = new JetEnumeration(this, "Alignment");
	public JetEnumeration patternStyle = new JetEnumeration(this, "PatternStyle");

	public static final String[] JOINOP = {
		"=", ">", ">=", "<", "<=", "<>"
	};

	public static final String[] LOGIC = {
		"AND", "OR", "END"
	};

	public boolean isFixedField() {
		return isFixedField;
	}

	/**
	 * Fills the pattern enumeration with codes 0 to 5 and selects None, and zeroes the four box
	 * margins. It then registers twelve alignment codes, where the Justify rows use 10 to 12
	 * rather than following the 1 to 9 grid, so stored values cannot be derived from list
	 * position. The default alignment is CenterCenter, which is code 5.
	 */
	public JetRptField() {
		// Properties that build pattern
		patternStyle.add("None", new Integer(0));
		patternStyle.add("Percent50", new Integer(1));
		patternStyle.add("Horizontal", new Integer(2));
		patternStyle.add("Vertical", new Integer(3));
		patternStyle.add("Hatch", new Integer(4));
		patternStyle.add("Slash", new Integer(5));
		patternStyle.set(new Integer(0));

		top.set(new Integer(0));
		bottom.set(new Integer(0));
		left.set(new Integer(0));
		right.set(new Integer(0));

		// TextFormat
		fontSize.setUnitValue(JRObjectTemplate.DEFAULT_FONTSIZE);
		align.add("LeftTop", new Integer(1));
		align.add("CenterTop", new Integer(2));
		align.add("RightTop", new Integer(3));
		align.add("JustifyTop", new Integer(10));
		align.add("LeftCenter", new Integer(4));
		align.add("CenterCenter", new Integer(5));
		align.add("RightCenter", new Integer(6));
		align.add("JustifyCenter", new Integer(11));
		align.add("LeftBottom", new Integer(7));
		align.add("CenterBottom", new Integer(8));
		align.add("RightBottom", new Integer(9));
		align.add("JustifyBottom", new Integer(12));
		align.set("CenterCenter");
		setObjectType(256);
		addPropertyGroup("Pattern");
		addPropertyGroup("TextFormat");

		// add property to property group
		addPropertyToGroup("FontFace", "TextFormat");
		addPropertyToGroup("PatternColor", "Pattern");
		addPropertyToGroup("Foreground", "Color");
		addPropertyToGroup("PatternStyle", "Pattern");
		addPropertyToGroup("FontSize", "TextFormat");
		addPropertyToGroup("Bold", "TextFormat");
		addPropertyToGroup("Italic", "TextFormat");
		addPropertyToGroup("StrikeOut", "TextFormat");
		addPropertyToGroup("Underline", "TextFormat");
		addPropertyToGroup("Alignment", "TextFormat");
		addPropertyToGroup("Format", "TextFormat");
		addPropertyToGroup("AutoFit", "TextFormat");
		addPropertyToGroup("MaxWidth", "TextFormat");
		addPropertyToGroup("WordWrap", "TextFormat");
		addPropertyToGroup("TransWhileToHtml", "TextFormat");
		addPropertyGroup("Others");

		// Hyper link
		addPropertyToGroup("Link", "Others");
		addPropertyToGroup("EnableHyperlinkOnPDF", "Others");
		addPropertyToGroup("EnableHyperlinkOnExcel", "Others");
		addPropertyToGroup("EnableHyperlinkOnHTML", "Others");
		link.setTransient(true);

		// detail rpt
		addPropertyToGroup("DetailReport", "Others");
		detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);

		autoFit.setTransient(true);
		maxWidth.setTransient(true);

		// field's geometry can be modified by other objects
		x.setCanChangeByOthers(true);
		y.setCanChangeByOthers(true);
		width.setCanChangeByOthers(true);
		height.setCanChangeByOthers(true);
	}

	public Color getForeColor() {
		return foreColor;
	}

	/**
	 * Any non-empty link makes the field linkable.
	 */
	public boolean isLinkable() {
		if (link.isEmpty())
			return false;
		else
			return true;
	}

	public Font getFont() {
		return font;
	}

	public void setRtf(RtfDest r) {
		rtf = r;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	public jet.controls.JetProperty getLinkProperty() {
		return link;
	}

	/**
	 * Built on first call only, and the font size is then halved and written back as a decimal
	 * string, so a stored 24 becomes "12.0". Objects rebuilt later by propsUpdated or refreshField
	 * are not halved, because inst is then non-null and this branch is skipped.
	 */
	public jet.textobj.ChrObj getInst() {
		if (inst == null) {
			buildInst();
			if (inst.hasProp("chrfmt.fs")) {
				String inst_fs = inst.getIntValue("chrfmt.fs") / 2.0 + "";
				inst.setPropValue("chrfmt.fs", inst_fs, rtf);
			}
		}
		return inst;
	}

	/**
	 * Same lazy build as getInst, applied to the result object, including the one-time halving of
	 * chrfmt.fs.
	 */
	public jet.textobj.ChrObj getRslt() {
		if (rslt == null) {
			buildRslt();
			if (rslt.hasProp("chrfmt.fs")) {
				String rslt_fs = rslt.getIntValue("chrfmt.fs") / 2.0 + "";
				rslt.setPropValue("chrfmt.fs", rslt_fs, rtf);
			}
		}
		return rslt;
	}

	public void paint(ExtGraphics evg) {
	}

	/**
	 * pName must be a key of txtPropNames, otherwise the label lookup gives null and the equals
	 * call fails. Font size is converted with integer division of the unit value by 80, so 960
	 * becomes "12". Every other property uses its toString. The value is written only when the
	 * target object supports that label.
	 */
	public static final void copyJetPropToTxt(DSTemplatible dsi, String pName, jet.textobj.Obj inst, RtfDest rtf) {
		String str;
		String prop_lbl = (String) txtPropNames.get(pName);
		if (prop_lbl.equals("chrfmt.fs")) {
			str = Integer.toString(((JetUnitNumber) dsi.getPropertyByName(pName)).getUnit() / 80);
		} else {
			str = dsi.getPropertyByName(pName).toString();
		}
		if (str != null && inst.hasProp(prop_lbl)) {
			inst.setPropValue(prop_lbl, str, rtf);
		}
	}

	/**
	 * Here pName is a character-format label such as "chrfmt.fs", which is mapped back to the Jet
	 * name. Nothing changes if the form has no such property. An integer font size is multiplied
	 * by 80, so "12" gives 960. A value that does not parse, such as "12.0", falls through to a
	 * plain set.
	 */
	public static final void copyTxtPropToJet(jet.textobj.Obj inst, String pName, jet.controls.JetObject form, RtfDest rtf) {
		String prop_lbl = (String) jetPropNames.get(pName);
		JetProperty p = form.nameToProperty(prop_lbl);
		if (p == null) return;

		if (inst.hasProp(pName)) {
			String str = inst.getPropValue(pName, rtf);
			if (str != null && str.length() > 0) {
				if (pName.equals("chrfmt.fs")) {
					try {
						int fs = Integer.parseInt(str);
						((JetUnitNumber) p).setUnitValue(fs * 80);
						return;
					} catch (NumberFormatException ex) {
					}
				}
				p.set(str);
			} else {
				//Avoid '' to blank mappings  
				if (pName.endsWith("cb")) {
					p.set("Transparent");
				}
			}
		}
	}

	/**
	 * Copies every registered property in Hashtable enumeration order, which is unspecified, so
	 * each copy must not depend on another.
	 */
	static public void copyJetPropsToTxt(DSTemplatible dsi, jet.textobj.Obj inst, RtfDest rtf) {
		Enumeration enumer = txtPropNames.keys();
		String pName;
		while (enumer.hasMoreElements()) {
			pName = (String) enumer.nextElement();
			copyJetPropToTxt(dsi, pName, inst, rtf);
		}
	}

	public static void copyTxtPropsToJet(jet.textobj.Obj inst, jet.controls.JetObject dsi, RtfDest rtf) {
		Enumeration enumer = jetPropNames.keys();
		String pName;
		while (enumer.hasMoreElements()) {
			pName = (String) enumer.nextElement();
			copyTxtPropToJet(inst, pName, dsi, rtf);
		}
	}

	public void setTextobjFieldable(boolean val) {
		isTextobjFieldable = val;
	}

	public boolean isTextobjFieldable() {
		return isTextobjFieldable;
	}

	/**
	 * Rebuilds both objects from scratch and reports the change without a format flag. txtOwner
	 * must already be set.
	 */
	public void refreshField() {
		buildInst();
		buildRslt();
		txtOwner.fieldUpdated(false);
	}

	public static String getJetPropName(String txtPropName) {
		return (String) jetPropNames.get(txtPropName);

	}

	public static String getTxtPropName(String jetPropName) {
		return (String) txtPropNames.get(jetPropName);
	}

	public String getFormat() {
		return formatValue;
	}

	public void ownerUpdated() {
	}

	/**
	 * Properties in the mapping table are patched into the existing objects, or cause a build if
	 * an object is missing. A Format change rebuilds only the result and makes the owner call
	 * carry true. An RTFID change rebuilds only the instruction. The owner is notified once, after
	 * the loop, and only if some name matched.
	 */
	public void propsUpdated(Vector props) {
		if (txtOwner == null) {
			return;
		}
		boolean updated = false;
		boolean formatChanged = false;
		for (int i = 0; i < props.size(); i++) {
			String pName = (String) props.elementAt(i);
			if (txtPropNames.get(pName) != null) {
				updated = true;
				if (inst == null) {
					buildInst();
				} else {
					copyJetPropToTxt(this, pName, inst, rtf);
				}
				if (rslt == null) {
					buildRslt();
				} else {
					copyJetPropToTxt(this, pName, rslt, rtf);
				}
			} else if (pName.equalsIgnoreCase("Format")) {
				formatChanged = true;
				buildRslt();
				updated = true;
			} else if (pName.equalsIgnoreCase("RTFID")) {
				buildInst();
				updated = true;
			}
		}
		if (updated) {
			txtOwner.fieldUpdated(formatChanged);
		}
	}

	/**
	 * With rtfId 7 the instruction text is "JetField_7 \* ", which getJetRtfId parses back.
	 */
	void buildInst() {
		inst = ChrObj.newChrObj(null, new CharBuf("JetField_" + rtfId.get() + " \\* "));
		copyJetPropsToTxt(this, inst, rtf);
	}

	/**
	 * A null or empty Format falls back to the placeholder text, so the result object always has
	 * some characters.
	 */
	void buildRslt() {
		String rsltText = format.get();
		if (rsltText == null || rsltText.length() == 0) {
			rsltText = "[Null Field]";
		}

		rslt = ChrObj.newChrObj(null, new CharBuf(rsltText));
		copyJetPropsToTxt(this, rslt, rtf);
	}

	/**
	 * Reverses buildInst by taking the text between the header and " \*", so "JetField_7 \* "
	 * gives 7. Text without " \*" or with a non-numeric id throws.
	 */
	public static int getJetRtfId(String text) {
		int end = text.indexOf(" \\*");
		return Integer.valueOf(text.substring(text.indexOf(JET_FIELD_INST_HEADER) + JET_FIELD_INST_HEADER.length(), end)).intValue();
	}

	public Object clone() {
		return dup();
	}

	public boolean getFontByOther() {
		return fontByOther;
	}

	public boolean getFormatByOther() {
		return formatByOther;
	}

	public boolean getForeByOther() {
		return foreByOther;
	}

	/**
	 * Keeps both tables in step, so each Jet name and each label should be registered only once.
	 */
	static void registerProp(String jName, String tName) {
		txtPropNames.put(jName, tName);
		jetPropNames.put(tName, jName);
	}

	public Dimension getSize() {
		return null;
	}

	public void setSize(Dimension dim) {
		;
	}

	public void setTxtOwner(FieldDest fd) {
		this.txtOwner = fd;
	}

	public FieldDest getTxtOwner() {
		return this.txtOwner;
	}

	/**
	 * Source text for the result object built by buildRslt.
	 */
	public JetStringList format = new JetStringList(this, "Format");
	private Color foreColor;
	private Font font;

	public JetUnitNumber maxWidth = new JetUnitNumber(this, "MaxWidth", 0);
	public JetBoolean autoFit = new JetBoolean(this, "AutoFit", false);
	public JetBoolean wordWrap = new JetBoolean(this, "WordWrap", false);
	public JetBoolean transWhileToHtml = new JetBoolean(this, "TransWhileToHtml", true);

	private boolean fontByOther;
	private boolean formatByOther;
	private boolean foreByOther;

	private String formatValue;

	private boolean isFixedField = false;

	boolean isTextobjFieldable = false;

	public JetLink link = new JetLink(this, "Link");
	public JetBoolean enableHyperlinkOnPDF = new JetBoolean(this, "EnableHyperlinkOnPDF", true);
	public JetBoolean enableHyperlinkOnExcel = new JetBoolean(this, "EnableHyperlinkOnExcel", true);
	public JetBoolean enableHyperlinkOnHTML = new JetBoolean(this, "EnableHyperlinkOnHTML", true);
	public JetString detailRpt = new JetString(this, "DetailReport");
	public JetString detailJoin = new JetString(this, "DetailJoin");
	public JetString joinOp = new JetString(this, "JoinOP");

	public JetString masterJoin = new JetString(this, "MasterJoin");
	public JetVector detailCols = new JetVector(this, "DetailCols");
	public JetVector ops = new JetVector(this, "Operators");
	public JetVector masterCols = new JetVector(this, "MasterCols");
	public JetVector logics = new JetVector(this, "Logics");
	public JetBoolean sameEnc = new JetBoolean(this, "SameEncode", true);

	/**
	 * Receives fieldUpdated notifications from propsUpdated and refreshField.
	 */
	private FieldDest txtOwner;
	private RtfDest rtf;

	/**
	 * Cached instruction and result objects, which stay null until first built.
	 */
	private jet.textobj.ChrObj inst;
	private jet.textobj.ChrObj rslt;

	final static public String JET_FIELD_INST_HEADER = "JetField_";
	/**
	 * txtPropNames maps a Jet property name to a label, and jetPropNames maps the label back.
	 */
	static Hashtable txtPropNames = new Hashtable();
	static Hashtable jetPropNames = new Hashtable();

	static {
		registerProp("Background", "chrfmt.cb");
		registerProp("Foreground", "chrfmt.cf");
		registerProp("FontFace", "chrfmt.f");
		registerProp("FontSize", "chrfmt.fs");
		registerProp("Bold", "chrfmt.b");
		registerProp("Italic", "chrfmt.i");
		registerProp("StrikeOut", "chrfmt.strike");
		registerProp("Underline", "chrfmt.ul");
	}
}
