/*
 * Abstract base for HTML-style form controls. It declares attribute, font and event properties and
 * arranges them in a "TextFormat" group placed first, an "Attribute" group and an "Event" group.
 * It also hides the Excel group and several "Others" properties. Each of the thirteen event
 * properties gets a combo editor whose choices come from one shared list of 32 script calls.
 * Subclasses supply the instance prefix and the display text.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

/** Base class of form controls with HTML attributes and events.
 */
public abstract class JetRptControl extends JRObjectTemplate
{
	/**
	 * These nine attribute properties, from ID through Size, make up the "Attribute" group in the
	 * order the constructor adds them.
	 */
	public JetString id					= new JetString(this, "ID");
	public JetString name				= new JetString(this, "Name");
	public JetBoolean disabled			= new JetBoolean(this, "Disabled");
	public JetString title				= new JetString(this, "Title");
	public JetNumber tabindex			= new JetNumber(this, "TabIndex");

	/** Class attribute of the element. */
	public JetString elmtClass				= new JetString(this, "Class");
	public JetString dir				= new JetString(this, "Dir");
	public JetString lang				= new JetString(this, "Lang");
	public JetNumber size				= new JetNumber(this, "Size");

	/** face of font. */
	public JetFont fontName			= new JetFont(this, "FontFace");

    /**  size of font. */
	public JetUnitNumber fontSize			= new JetUnitNumber(this, "FontSize");

	/**
	 * Bold and italic both start as false.
	 */
	public JetBoolean bold				= new JetBoolean(this, "Bold", false);

	public JetBoolean italic			= new JetBoolean(this, "Italic", false);

	/** Events */
	public JetString onfocus			= new JetString(this, "onfocus");
	/**
	 * onfocus through onkeyup are thirteen properties that form the "Event" group. Each one holds
	 * text chosen from, or edited against, defaultEvents.
	 */
	public JetString onblur				= new JetString(this, "onblur");
	public JetString onchange			= new JetString(this, "onchange");
	public JetString onclick			= new JetString(this, "onclick");
	public JetString ondblclick			= new JetString(this, "ondblclick");
	public JetString onmousedown		= new JetString(this, "onmousedown");
	public JetString onmouseup			= new JetString(this, "onmouseup");
	public JetString onmouseover		= new JetString(this, "onmouseover");
	public JetString onmousemove		= new JetString(this, "onmousemove");
	public JetString onmouseout			= new JetString(this, "onmouseout");
	public JetString onkeypress			= new JetString(this, "onkeypress");
	public JetString onkeydown			= new JetString(this, "onkeydown");
	public JetString onkeyup			= new JetString(this, "onkeyup");

	/**
	 * One vector per instance, passed as the same object to all thirteen event properties as their
	 * choice list. Its initial capacity of 20 grows to fit the 32 entries added in the
	 * constructor.
	 */
	protected Vector defaultEvents = new Vector(20);

	/** Constructor.
	 */
	public JetRptControl()
	{
		// Index 0 puts "TextFormat" ahead of any groups already present, so font settings are
		// listed first.
		addPropertyGroupAt("TextFormat", 0);
		addPropertyToGroup("FontFace", "TextFormat");
		addPropertyToGroup("FontSize", "TextFormat");
		addPropertyToGroup("Bold", "TextFormat");
		addPropertyToGroup("Italic", "TextFormat");
		// The default font size comes from JRObjectTemplate, so every control starts at the same
		// size.
		fontSize.setUnitValue(JRObjectTemplate.DEFAULT_FONTSIZE);

		addPropertyGroup("Attribute");
		addPropertyToGroup("ID", "Attribute");
		addPropertyToGroup("Name", "Attribute");
		addPropertyToGroup("Disabled", "Attribute");
		addPropertyToGroup("Title", "Attribute");
		addPropertyToGroup("TabIndex", "Attribute");
		addPropertyToGroup("Class", "Attribute");
		addPropertyToGroup("Dir", "Attribute");
		addPropertyToGroup("Lang", "Attribute");
		addPropertyToGroup("Size", "Attribute");

		addPropertyGroup("Event");
		addPropertyToGroup("onfocus", "Event");
		addPropertyToGroup("onblur", "Event");
		addPropertyToGroup("onchange", "Event");
		addPropertyToGroup("onclick", "Event");
		addPropertyToGroup("ondblclick", "Event");
		addPropertyToGroup("onmousedown", "Event");
		addPropertyToGroup("onmouseup", "Event");
		addPropertyToGroup("onmouseover", "Event");
		addPropertyToGroup("onmousemove", "Event");
		addPropertyToGroup("onmouseout", "Event");
		addPropertyToGroup("onkeypress", "Event");
		addPropertyToGroup("onkeydown", "Event");
		addPropertyToGroup("onkeyup", "Event");

		// Combo editors let each event be set from the choice list attached at the end of the
		// constructor.
		onfocus.setEditorType(JetProperty.COMBO_EDITOR);
		onblur.setEditorType(JetProperty.COMBO_EDITOR);
		onchange.setEditorType(JetProperty.COMBO_EDITOR);
		onclick.setEditorType(JetProperty.COMBO_EDITOR);
		ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
		onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
		onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
		onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
		onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
		onkeyup.setEditorType(JetProperty.COMBO_EDITOR);

		// Removes the Excel group and the record and export options from "Others", so they are not
		// offered for form controls.
		removePropertyGroup("Excel");
		removePropertyFromGroup("Others", "SuppressedIfNoRecords");
		removePropertyFromGroup("Others", "RecordLocation");
		removePropertyFromGroup("Others", "ExportToCSV");
		removePropertyFromGroup("Others", "ExportToXLS");
		removePropertyFromGroup("Others", "TOCAnchor");

		// The entries are kept sorted by function name, ignoring case; the parameter names inside
		// the parentheses are part of each choice's text.
		defaultEvents.add("exit(popwin)");
		defaultEvents.add("firstPage()");
		defaultEvents.add("lastPage()");
		defaultEvents.add("nextPage()");
		defaultEvents.add("oneStepfilter(columns, operators, values, logics)");
		defaultEvents.add("oneStepSearch(value, isContent, colName, isUp, matchcase, isWordOnly)");
		defaultEvents.add("oneStepSort(columns, sorts)");
		defaultEvents.add("prevPage()");
		defaultEvents.add("redo()");
		defaultEvents.add("refresh()");
		defaultEvents.add("reset()");
		defaultEvents.add("saveRpt()");
		defaultEvents.add("saveRst()");
		defaultEvents.add("searchNext(isFindTxt)");
		defaultEvents.add("showExportExcelDlg()");
		defaultEvents.add("showExportHTMLDlg()");
		defaultEvents.add("showExportPDFDlg()");
		defaultEvents.add("showExportPSDlg()");
		defaultEvents.add("showExportRtfDlg()");
		defaultEvents.add("showExportTextDlg()");
		defaultEvents.add("showExportXmlDlg()");
		defaultEvents.add("showFilterPanel()");
		defaultEvents.add("showHelp()");
		defaultEvents.add("showNavibar()");
		defaultEvents.add("showPageSetupDlg()");
		defaultEvents.add("showPrintDialog()");
		defaultEvents.add("showSearchDlg()");
		defaultEvents.add("showSortPanel()");
		defaultEvents.add("showTOC()");
		defaultEvents.add("showUserPanel()");
		defaultEvents.add("undo()");
		defaultEvents.add("zoom(value)");
		// All thirteen event properties receive the same defaultEvents vector.
		onfocus.setPropertyChoice(defaultEvents);
		onblur.setPropertyChoice(defaultEvents);
		onchange.setPropertyChoice(defaultEvents);
		onclick.setPropertyChoice(defaultEvents);
		ondblclick.setPropertyChoice(defaultEvents);
		onmousedown.setPropertyChoice(defaultEvents);
		onmouseup.setPropertyChoice(defaultEvents);
		onmouseover.setPropertyChoice(defaultEvents);
		onmousemove.setPropertyChoice(defaultEvents);
		onmouseout.setPropertyChoice(defaultEvents);
		onkeypress.setPropertyChoice(defaultEvents);
		onkeydown.setPropertyChoice(defaultEvents);
		onkeyup.setPropertyChoice(defaultEvents);
	}

	/**
	 * Each concrete control must supply its own instance prefix and display text.
	 */
	abstract public String getInstancePrefix();
	abstract public String getPrefix();
}
