/*
 * Keeps RTF text for a report object and parses it lazily into an RtfDest. set stores the raw text
 * and clears the parsed object. get parses on first use, feeding the parent's children to
 * RTFParser, so the parent must be a JetContainable. toString returns the raw text until it has
 * been parsed, then serializes the parsed object back to RTF.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.textobj.TextDest;
import jet.textobj.rtf.RTFParser;

public class JetRTFProperty extends JetProperty
{
	private String rtfText = null;

	/**
	 * Installs JetTxtFieldImpl as the field implementation once, when the class loads, before any
	 * RTF here is parsed.
	 */
	static
	{
		FieldDest.setFieldImpl(new JetTxtFieldImpl());
	}

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRTFProperty.class.getName());
	
	public void set(String rtf)
	{
		String oldValue = rtfText;
		rtfText = rtf;
		setValue((RtfDest) null);

		isnull = (rtfText == null);

		propertyChanged(new PropertyChangeEvent(this, getName(), oldValue, rtf));
		propertyChanged();
	}

	public void setValue(RtfDest dest)
	{
	   	setObject(dest);
	}

	public RtfDest get()
	{
		if (getObject() == null && rtfText != null)
		{
			try
			{
				Vector vdatas = new Vector(1);
				vdatas.addElement(((JetContainable)getParent()).getChildren());
				RTFParser rtf = new RTFParser(new StringBufferInputStream(rtfText),vdatas);
				setValue(rtf.rtf());
			}			
			catch(Exception e)
			{
				// A parse failure is only logged. The object stays null, so get returns null and
				// tries parsing again on the next call.
				if(logger.isErrorEnabled())
   				logger.error("",e);
			}
		}

		return (RtfDest) getObject();
	}
	/**
	 * Forces a parse first, so text that cannot be parsed yields null here while toString would
	 * still return it.
	 */
	public String toUnitString() {
		RtfDest txtobj =get();
		if (txtobj == null) return null;	
		return toString();
	}
	public String toString()
	{
		if (getObject() == null && rtfText != null)
		{
			return rtfText;
		}
		TextDest txtobj = get();
		if (txtobj == null) return null;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try
		{
			txtobj.toRTF(dos);
		}
		catch (IOException e)
		{
			if(logger.isErrorEnabled())
				logger.error("",e);
		}
		return bos.toString();
	}

	public JetRTFProperty()
	{
		super();
	}

	public JetRTFProperty(JetObject owner, String name)
	{
		super(owner, name);
	}
}
