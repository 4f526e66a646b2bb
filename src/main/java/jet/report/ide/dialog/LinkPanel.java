/*
 * Turns a SubReportLinks value into one line of text and back. getAsText builds the prefixed
 * string, and setAsText parses such a string into a new SubReportLinks. The custom editor's text
 * field sends its text back through setAsText when its action fires on Enter.
 */
package jet.report.ide.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import jet.report.JetLink;
import jet.report.SubReportLinks;

/**
 * Property editor of a link (<code>JetLink</code>): edits its text form, "0:report;links" for a
 * linked report, "2:..." for a filtered one and "1:url" for a URL.
 */
public class LinkPanel extends PropertyEditorSupport implements ActionListener
{
	private TextField linkField;

	public LinkPanel()
	{
		super();
	}

	public String getAsText()
	{
		SubReportLinks v = (SubReportLinks) getValue();
		if (v == null)
			return "";
		// A URL takes precedence over a report name when both are set; with neither, the text is
		// empty.
		if (v.urlValue != null)
			return JetLink.URLPREFIX + v.urlValue;
		if (v.rptName != null)
			return (v.isFiltered ? JetLink.FLTPREFIX : JetLink.RPTPREFIX) + JetLink.getString(v.rptName, v.links);
		return "";
	}

	public void setAsText(String s)
	{
		// Only the owner carries over from the old value; the URL, report name, filter flag and
		// links all start fresh in a new object handed to setValue.
		SubReportLinks old = (SubReportLinks) getValue();
		SubReportLinks v = new SubReportLinks();
		v.owner = old == null ? null : old.owner;
		if (s.startsWith(JetLink.URLPREFIX)) {
			v.urlValue = s.substring(JetLink.URLPREFIX.length());
		} else if (s.length() > 0) {
			// Text without a report prefix is still read as a report name with links, and stays
			// unfiltered.
			if (s.startsWith(JetLink.RPTPREFIX) || s.startsWith(JetLink.FLTPREFIX)) {
				v.isFiltered = s.startsWith(JetLink.FLTPREFIX);
				s = s.substring(JetLink.RPTPREFIX.length());
			}
			// JetLink.setAsString fills v.links, and its first returned element becomes the report
			// name; empty text sets neither URL nor report name.
			v.rptName = JetLink.setAsString(s, v.links)[0];
		}
		setValue(v);
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}

	public Component getCustomEditor()
	{
		Panel p = new Panel(new BorderLayout());
		p.add(new Label("Link:"), BorderLayout.WEST);
		// linkField is replaced on each call, so actionPerformed reads the field of the most
		// recently built editor.
		linkField = new TextField(getAsText(), 40);
		linkField.addActionListener(this);
		p.add(linkField, BorderLayout.CENTER);
		return p;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Trimming keeps leading spaces from defeating the prefix checks in setAsText.
		setAsText(linkField.getText().trim());
	}
}
