/*
 * Moves translatable text between a report object tree and a locale-specific resource bundle.
 * saveNLSResources walks the tree with abstractResources and stores each text under itself as key,
 * giving a starting bundle for translation. doProcessNLS loads or takes a bundle, walks the same
 * tree, replaces each text that has a translation and records the replaced value per object in
 * basebundle. undoProcessNLS then writes those recorded values back, so a basebundle filled by
 * doProcessNLS must be kept until the undo. Containers are handled recursively through their
 * children, and properties changed by others are skipped except column names and report root
 * labels.
 */
package jet.report;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.log.JRLogger;
import jet.udos.JHyperLinkTmpl;
import jet.util.LocaleUtil;
import jet.util.NLSResourceBundle;

public class JReportNLSSupport
{
    public static String CATEGORY_LABEL_TEXT = "LBL_TXT";
    public static String CATEGORY_COLUMN_TEXT = "COL_TXT";
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportNLSSupport.class.getName());

    /**
     * Internationalization support
     * Save the resources in special locale
     * @param rptPanel
     * @param bundleBaseName
     * @param locale
     */
    public static void saveNLSResources(JetRptReportPanel rptPanel, String bundleBaseName, Locale locale)
    throws IOException
    {
        if (JRLogger.isExternal() && logger.isDebugEnabled())
        {
            String message = "Save resources in "+LocaleUtil.getLocaleId(locale) + " language.";
            logger.debug("National Language Support\n" + message);
        }
        NLSResourceBundle bundle = new NLSResourceBundle();
        abstractResources(rptPanel, bundle);
        bundle.store(bundleBaseName, locale);
    }

    /**
     * The instanceof branches are checked in order, so an object that matches an earlier type
     * never reaches a later branch. Each text is put with itself as both key and value, so a label
     * "Total" yields LBL_TXT entry Total=Total. Column display names go under COL_TXT with no
     * change-by-other check.
     */
    protected static void abstractResources(JetRptObject obj, NLSResourceBundle bundle)
    {
        if (obj instanceof JetRptTextField)
        {
            boolean otherChanged = ((JetRptTextField)obj).text.isChangeByOther();
            String text = ((JetRptTextField)obj).text.get();
            if (!otherChanged)
                bundle.put(CATEGORY_LABEL_TEXT, text, text);
        }
        else if (obj instanceof JetRptPicture)
        {
            boolean otherChanged = ((JetRptPicture)obj).alt.isChangeByOther();
            String text = ((JetRptPicture)obj).alt.get();
            if (!otherChanged)
                bundle.put(CATEGORY_LABEL_TEXT, text, text);
        }
		else if(obj instanceof JetRptMediaField)
		{
			boolean otherChanged = ((JetRptMediaField)obj).alt.isChangeByOther();
			String text = ((JetRptMediaField)obj).alt.get();
			if(!otherChanged)
			    bundle.put(CATEGORY_LABEL_TEXT, text, text);
		}
        else if (obj instanceof JHyperLinkTmpl)
        {
            // For a hyperlink with a non-empty display image the alt text is the translatable one;
            // otherwise the displayed value is.
            String text;
            boolean otherChanged;
            if (!((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase(""))
            {
                otherChanged = ((JHyperLinkTmpl)obj).alt.isChangeByOther();
                text = ((JHyperLinkTmpl)obj).alt.get();
            }
            else
            {
                otherChanged = ((JHyperLinkTmpl)obj).displayValue.isChangeByOther();
                text = ((JHyperLinkTmpl)obj).displayValue.get();
            }
            if(!otherChanged)
                bundle.put(CATEGORY_LABEL_TEXT, text, text);
        }
        else if (obj instanceof JetRptColAttr)
        {
            String name = ((JetRptColAttr)obj).displayName.get();
            bundle.put(CATEGORY_COLUMN_TEXT, name, name);
        }
        else if (obj instanceof JetContainable)
        {
            // The report panel's root label is added first, then every child is visited through
            // the same method.
            if (obj instanceof JetRptReportPanel)
            {
                String name = ((JetRptReportPanel)obj).rootLabel.get();
                bundle.put(CATEGORY_LABEL_TEXT, name, name);
            }
            Vector children = ((JetContainable)obj).getChildren();
            for (int i=0; i<children.size(); i++)
                abstractResources((JetRptObject)children.elementAt(i), bundle);
        }
        else if (obj instanceof JetRptChartLabel)
        {
            boolean otherChanged = ((JetRptChartLabel)obj).text.isChangeByOther();
            String text = ((JetRptChartLabel)obj).text.get();
            String name = ((JetRptChartLabel)obj).getInstName();
            if (!otherChanged)
                bundle.put(CATEGORY_LABEL_TEXT, name, text);
        }
    }

    /**
     * basebundle maps each object to the value recorded before translation. Those values are
     * written back for report panels, text fields, pictures, media fields, hyperlinks, column
     * attributes and chart labels. A null map does nothing.
     */
    public static void undoProcessNLS(Hashtable basebundle)
    {
        String val;
        if (basebundle != null)
        {
            Enumeration keys = basebundle.keys();
            while(keys.hasMoreElements())
            {
                // Keys are the report objects themselves, each mapped to the text it held before
                // doProcessNLS changed it.
                JetRptObject obj = (JetRptObject)keys.nextElement();
                if (obj instanceof JetRptReportPanel)
                {
                    val = (String)basebundle.get(obj);
                    ((JetRptReportPanel)obj).rootLabel.set(val);
                }
                else if (obj instanceof JetRptTextField)
                {
                    val = (String)basebundle.get(obj);
                    ((JetRptTextField)obj).text.set(val);
                }
                else if (obj instanceof JetRptPicture)
                {
                    val = (String)basebundle.get(obj);
                    ((JetRptPicture)obj).alt.set(val);
                }
                else if (obj instanceof JetRptMediaField)
                {
                	val = (String)basebundle.get(obj);
                	((JetRptMediaField)obj).alt.set(val);
                }
                else if (obj instanceof JHyperLinkTmpl)
                {
                    val = (String)basebundle.get(obj);
                    // Which hyperlink property is restored depends on the display image at undo
                    // time, matching doProcessNLS only if that image has not changed in between.
                    if(!(((JHyperLinkTmpl)obj).displayImage.get()).equalsIgnoreCase(""))
                    {
                    	((JHyperLinkTmpl)obj).alt.set(val);
                    }
                    else
                    {
                    	((JHyperLinkTmpl)obj).displayValue.set(val);
                    }
                }
                else if (obj instanceof JetRptColAttr)
                {
                    val = (String)basebundle.get(obj);
                    ((JetRptColAttr)obj).displayName.set(val);
                }
                else if (obj instanceof JetRptChartLabel)
                {
                    val = (String)basebundle.get(obj);
                    ((JetRptChartLabel)obj).text.set(val);
                }
            }
        }
    }

    /**
     * NLS，
     * 
     * @param obj
     * @param bundleBaseName
     * @param bundleLocale
     * @param basebundle
     */
    public static void doProcessNLS(JetRptObject obj, String bundleBaseName, Locale bundleLocale, Hashtable basebundle)
    throws IOException
    {
        // The bundle is loaded first, then the tree is processed with the in-memory overload.
        NLSResourceBundle bundle = loadNLSResources(bundleBaseName, bundleLocale);
        doProcessNLS(obj, bundle, basebundle);
    }

    /**
     * A text is replaced only when the bundle has a translation for it, and the old value goes
     * into basebundle before the change, so a text with no translation leaves no undo entry. For
     * example, with LBL_TXT Total=Gesamt, a text field holding "Total" is recorded as obj to
     * "Total" and then set to "Gesamt". A null basebundle still translates but records nothing to
     * undo.
     */
    public static void doProcessNLS(JetRptObject obj, NLSResourceBundle bundle, Hashtable basebundle)
    {
        if (obj instanceof JetRptTextField)
        {
            boolean otherChanged = ((JetRptTextField)obj).text.isChangeByOther();
            String text = ((JetRptTextField)obj).text.get();
            if (!otherChanged)
            {
                String val = bundle.get(CATEGORY_LABEL_TEXT, text);
                if (val != null)
                {
                    if (basebundle != null)
                        basebundle.put(obj, text);
                    ((JetRptTextField)obj).text.set(val);
                }
            }
        }
        else if (obj instanceof JetRptPicture)
        {
            boolean otherChanged = ((JetRptPicture)obj).alt.isChangeByOther();
            String text = ((JetRptPicture)obj).alt.get();
            if (!otherChanged)
            {
                String val = bundle.get(CATEGORY_LABEL_TEXT, text);
                if (val != null)
                {
                    if (basebundle != null)
                        basebundle.put(obj, text);
                    ((JetRptPicture)obj).alt.set(val);
                }
            }
        }
        else if (obj instanceof JetRptMediaField)
        {
            boolean otherChanged = ((JetRptMediaField)obj).alt.isChangeByOther();
            String text = ((JetRptMediaField)obj).alt.get();
            if (!otherChanged)
            {
                String val = bundle.get(CATEGORY_LABEL_TEXT, text);
                if (val != null)
                {
                    if (basebundle != null)
                        basebundle.put(obj, text);
                    ((JetRptMediaField)obj).alt.set(val);
                }
            }
        }
        else if (obj instanceof JHyperLinkTmpl)
        {
            String text;
            boolean otherChanged;
            if (!((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase(""))
            {
                otherChanged = ((JHyperLinkTmpl)obj).alt.isChangeByOther();
                text = ((JHyperLinkTmpl)obj).alt.get();
            }
            else
            {
                otherChanged = ((JHyperLinkTmpl)obj).displayValue.isChangeByOther();
                text = ((JHyperLinkTmpl)obj).displayValue.get();
            }
            if (!otherChanged)
            {
                String val = bundle.get(CATEGORY_LABEL_TEXT, text);
				if(val != null)
				{
					if (basebundle != null)
					    basebundle.put(obj, text);
					// The same image test as above picks which property gets the translation, so
					// the value goes back to the property it was read from.
					if (!(((JHyperLinkTmpl)obj).displayImage.get()).equalsIgnoreCase(""))
					{
					    ((JHyperLinkTmpl)obj).alt.set(val);
					}
					else
					{
					    ((JHyperLinkTmpl)obj).displayValue.set(val);
					}
				}
            }
        }
        else if (obj instanceof JetRptColAttr)
        {
        	// Column names are translated from the COL_TXT category and do not check whether
        	// another source changed them.
        	String name = ((JetRptColAttr)obj).displayName.get();
        	String val = bundle.get(CATEGORY_COLUMN_TEXT,name);
        	if (val != null)
			{
			    if (basebundle != null)
			        basebundle.put(obj,name);
			    ((JetRptColAttr)obj).displayName.set(val);
			}
        }
        else if (obj instanceof JetContainable)
        {
			if (obj instanceof JetRptReportPanel)
			{
				String name = ((JetRptReportPanel)obj).rootLabel.get();
				String val = bundle.get(CATEGORY_LABEL_TEXT, name);
				if (val != null)
				{
				    if (basebundle != null)
				        basebundle.put(obj,name);
				    ((JetRptReportPanel)obj).rootLabel.set(val);
				}
			}
            // Children are processed with the same bundle and basebundle, so one basebundle
            // gathers undo entries for the whole subtree.
            Vector children = ((JetContainable)obj).getChildren();
            for (int i=0; i<children.size(); i++)
            {
                JetRptObject element = (JetRptObject)children.elementAt(i);
                doProcessNLS(element, bundle, basebundle);
            }
        }
        else if (obj instanceof JetRptChartLabel)
        {
            boolean otherChanged = ((JetRptChartLabel)obj).text.isChangeByOther();
            String text = ((JetRptChartLabel)obj).text.get();
            String name = ((JetRptChartLabel)obj).getInstName();
            if (!otherChanged)
            {
                // The lookup uses the instance name, as stored by abstractResources, but
                // basebundle records the label's current text, which is what undoProcessNLS
                // restores.
                String val = bundle.get(CATEGORY_LABEL_TEXT, name);
                if (val != null)
                {
                    if (basebundle != null)
                        basebundle.put(obj, text);
                    ((JetRptChartLabel)obj).text.set(val);
                }
            }
        }
    }

    /**
     * Load the resources in special locale
     * @param bundleBaseName
     * @param locale
     * @return the loaded resource bundle
     */
    public static NLSResourceBundle loadNLSResources(String bundleBaseName, Locale locale)
    throws IOException
    {
        // The debug message is built only when logging is external and debug is enabled, so normal
        // loads skip the string work.
        if (JRLogger.isExternal() && logger.isDebugEnabled())
        {
            String message = "Load resources in "+LocaleUtil.getLocaleId(locale) + " language.";
            logger.debug("National Language Support\n" + message);
        }
        return NLSResourceBundle.getBundle(bundleBaseName, locale);
    }

}
