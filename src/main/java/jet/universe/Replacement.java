/*
 * Finds and replaces property values across the object tree of a report, either on a loaded
 * JetObject tree or on a report file that is loaded, edited and saved. The core replace walks
 * every object, optionally filtered by class. Bindings, column-style properties and chart axes are
 * matched case-insensitively by value alone, while plain properties need an exact value and an
 * allowed property name. The file variants apply one replacement or each line of a parameter file,
 * back up the source as .bak when it is also the destination, then save.
 */
package jet.universe;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.ChartDefine;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.util.TreeIterater;
import lombok.SneakyThrows;

/**
 * The Replacement class provides a convenient way to replace string properties.
 */

public class Replacement
{
    /**
     * Abbreviations accepted in place of a class name on the command line and in parameter files,
     * mapped to fully qualified report class names.
     */
    final static Hashtable TYPE_NAMES=new Hashtable();
    static
    {
        TYPE_NAMES.put("Report","jet.report.JetRptReportPanel");
        TYPE_NAMES.put("SubReport","jet.report.JetRptSubReport");
        TYPE_NAMES.put("ReportHeader","jet.report.JetRptHeaderPanel");
        TYPE_NAMES.put("ReportFooter","jet.report.JetRptFooterPanel");
        TYPE_NAMES.put("Page","jet.report.JetRptPagePanel");
        TYPE_NAMES.put("PageHeader","jet.report.JetRptPageHeaderPanel");
        TYPE_NAMES.put("PageFooter","jet.report.JetRptPageFooterPanel");
        TYPE_NAMES.put("Group","jet.report.JetRptGroupPanel");
        TYPE_NAMES.put("GroupHeader","jet.report.JetRptGroupHeaderPanel");
        TYPE_NAMES.put("GroupFooter","jet.report.JetRptGroupFooterPanel");
        TYPE_NAMES.put("Detail","jet.report.JetRptDetail");
        TYPE_NAMES.put("Arc","jet.report.JetRptArcShape");
        TYPE_NAMES.put("Box","jet.report.JetRptGTBox");
        TYPE_NAMES.put("Line","jet.report.JetRptLine");
        TYPE_NAMES.put("Oval","jet.report.JetRptOvalShape");
        TYPE_NAMES.put("RoundBox","jet.report.JetRptRoundBoxShape");
        TYPE_NAMES.put("Label","jet.report.JetRptTextField");
        TYPE_NAMES.put("DBField","jet.report.JetRptDBField");
        TYPE_NAMES.put("MediaField","jet.report.JetRptMediaField");
        TYPE_NAMES.put("SystemField","jet.report.JetRptSystemField");
        TYPE_NAMES.put("Parameter","jet.report.JetRptParameterField");
        TYPE_NAMES.put("Image","jet.report.JetRptPicture");
        TYPE_NAMES.put("Text","jet.report.JetRptTextObject");
        TYPE_NAMES.put("ChartPlatform","jet.report.JetRptChartPlatform");
        TYPE_NAMES.put("ChartCoordinatepaper","jet.report.JetRptChartCoordinatepaper");
        TYPE_NAMES.put("ChartLabel","jet.report.JetRptChartLabel");
        TYPE_NAMES.put("ChartLegend","jet.report.JetRptChartLegend");
        TYPE_NAMES.put("CrossTab", "jet.report.JetRptCTCrossTab");
        TYPE_NAMES.put("CTAggField", "jet.report.JetRptCTAggField");
        TYPE_NAMES.put("CTAggInfo", "jet.report.JetRptCTAggInfo");
        TYPE_NAMES.put("CTDBField", "jet.report.JetRptCTDBField");
        TYPE_NAMES.put("CTHdDBField", "jet.report.JetRptCTHdDBField");
        TYPE_NAMES.put("CTHdTextField", "jet.report.JetRptCTHdTextField");
    }
    /**
     * Resolves an abbreviation from TYPE_NAMES, or else treats the argument as a fully qualified
     * name; an unknown name raises ClassNotFoundException from Class.forName. This overloads
     * rather than overrides Object.getClass.
     */
    public Class getClass(String cls) throws ClassNotFoundException
    {
        String prefName=(String)TYPE_NAMES.get(cls);
        if(prefName==null)prefName=cls;
        return Class.forName(prefName);
    }
    /**
     * Splits one parameter-file line into space-separated tokens. A token starting with a double
     * quote runs to the next unescaped quote, loses its quotes and has each backslash before a
     * quote removed. For example, Label Text "Customer List" "new \"Customer\" List" yields Label,
     * Text, Customer List and new "Customer" List. An empty line yields no tokens.
     */
    Vector parse(String par)
    {
        Vector v=new Vector();
        char c=0;
        // cur starts at the line length, so an empty line skips the loop; afterwards it holds the
        // last delimiter position, and -1 ends the loop once the final token is taken.
        int cur=par.length();
        while(cur!=-1 && cur>0)
        {
            while(par.length()>0 && (c=par.charAt(0))==' ')par=par.substring(1);
            if(c=='\"')
	    {
                cur=1;
                // drop the backslash of each escaped quote
		while((cur=par.indexOf('\"',cur))!=-1)
		{
		    if(par.charAt(cur-1)!='\\')
			break;
		    // After the backslash is removed, the quote sits at cur-1, so the next search from cur
		    // continues past it.
		    par=par.substring(0,cur-1)+par.substring(cur);
		}
                if(cur!=-1)
                {
                    // The token excludes both quotes, and parsing resumes just after the closing
                    // quote.
                    v.addElement(par.substring(1,cur));
                    par=par.substring(cur+1);
                }
            }
            else
            {
                cur=par.indexOf(' ',1);
                if(cur!=-1)
                {
                    v.addElement(par.substring(0,cur));
                    par=par.substring(cur+1);
                }
            }
            // The last token has no trailing space. An unterminated quoted token is kept as it is,
            // including its opening quote.
            if(cur==-1 && par.length()>0)
                v.addElement(par);
        }
        return v;
    }
    /**
     * Applies the lines of paraFile to the report in order, so later lines see values set by
     * earlier ones, then writes the result to fileOut.
     */
    public void replace(String file,String fileOut,String paraFile) throws ReadFailureException,WriteFailureException,IOException,ClassNotFoundException 
    {
        JetRptReportPanel rpt=(JetRptReportPanel)(new ReportLoader(file).loadNoInit());

        LineNumberReader reader=new LineNumberReader(new FileReader(new File(paraFile)));
        try
        {
        String line;
        // Blank lines produce no tokens and are skipped silently; a line with any token count
        // other than three or four is reported on standard error with its line number and skipped.
        while((line=reader.readLine())!=null)
        {
            Vector v=parse(line);
            // Three tokens mean property, old value and new value for objects of every class.
            // Four tokens start with the class name, and the next three follow it.
            if(v.size()==3)
                replace(rpt,null,(String)v.elementAt(0),(String)v.elementAt(1),(String)v.elementAt(2));
            else if(v.size()==4)
                replace(rpt,getClass((String)v.elementAt(0)),(String)v.elementAt(1),(String)v.elementAt(2),(String)v.elementAt(3));
            else if(v.size()>0)
                System.err.println("Line "+reader.getLineNumber()+" ignored: "+line);
        }
        }
        finally
        {
            // The reader is closed even when a replacement throws.
            reader.close();
        }

        // The backup runs only after the edits succeeded. It moves the original to .bak so save
        // writes a fresh file at the same path, and a failed rename throws before anything is
        // saved.
        if(file.equals(fileOut))
            backupFile(file);
        save(rpt,fileOut);
    }
    /**
     * Single-replacement variant: loads file, applies one replace over the tree, then backs up and
     * saves as the parameter-file variant does.
     */
    public void replace(String file,String fileOut,Class cls,String propertyName,String oldValue,String newValue) throws ReadFailureException,WriteFailureException
    {
        JetRptReportPanel rpt=(JetRptReportPanel)(new ReportLoader(file).loadNoInit());

        replace(rpt,cls,propertyName,oldValue,newValue);
        
        if(file.equals(fileOut))
            backupFile(file);

        save(rpt,fileOut);
    }

    /**
     * Visits each object returned by TreeIterater from root, skipping objects that are not
     * instances of cls when cls is given, and examines each of their properties. name_ is a
     * property name and only limits plain properties; bindings, column-style properties and chart
     * axes are renamed by value alone, case-insensitively.
     */
    public void replace(JetObject root,Class cls,String name_,String oldName,String newName)
    {
        TreeIterater it=new TreeIterater(root,false,true);
        JetObject obj;
        while((obj=(JetObject)it.next())!=null)
        {
            if(cls!=null && !cls.isInstance(obj))continue;
            Hashtable vecEle=obj.getProperties ();
            Enumeration en=vecEle.keys ();
            while (en.hasMoreElements ())
            {
                JetProperty ele=(JetProperty)vecEle.get (en.nextElement ());
                // A property bound to another object stores that object's name. Only the binding
                // name is renamed, and the property's own value is not checked.
                if (ele.isChangeByOther ())
                {
                    if (ele.getChangeByObjectName ().equalsIgnoreCase (oldName))
                    {
                        ele.setChangeByObject (newName);
                    }
                    continue;
                }
                if (ele instanceof JetColumnable)
                {
                    // A column-name property is compared by its string form and set to newName on
                    // a match.
                    if (ele instanceof JetColumnName)
                    {
                        if (ele.toString ().equalsIgnoreCase (oldName))
                        {
                            ele.set (newName);
                        }
                    }
                    else
                    {
                        // Each element of a vector property is compared by its string form, and
                        // matching slots are overwritten with newName.
                        if (ele instanceof JetVector)
                        {
                            Vector v = ((JetVector)ele).get ();
                            int size = v.size ();
                            for (int i = 0; i < size; i++)
                            {
                                String curNameS = v.elementAt (i).toString ();
                                if (curNameS != null && curNameS.equalsIgnoreCase (oldName))
                                {
                                    v.set (i, newName);
                                }
                            }
                        }
                        else
                        {
                            if (ele instanceof JetLink)
                            {
                                // For a link to a subreport, only the mainColumn of each
                                // JetRptSubLink is renamed.
                                if (((JetLink)ele).linkReport ())
                                {
                                    SubReportLinks l = ((JetLink)ele).getLink ();
                                    if ((l != null) && (l.links != null))
                                    {
                                        for (int i = 0; i < l.links.size (); i++)
                                        {
                                            JetRptSubLink link =
                                                (JetRptSubLink)(l.links.elementAt (i));
                                            if (link.mainColumn.get ().equalsIgnoreCase (oldName))
                                            {
                                                link.mainColumn.set (newName);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    String colName = ((JetLink)ele).getColumnName ();
                                    if ((colName.length () > 0) && (colName.equalsIgnoreCase (oldName)))
                                    {
                                    }
                                }
                            }
                            else
                            {
                                // Chart definitions keep axis field names in x, y and z; z is only
                                // considered for a 3D chart.
                                if (ele instanceof JetChartProperty)
                                {
                                    ChartDefine cd = (ChartDefine)(((JetChartProperty)ele).getObject ());
                                    if ((cd != null) && (cd.x != null) && (cd.x.equalsIgnoreCase (oldName)))
                                    {
                                        cd.x = newName;
                                    }
                                    if ((cd != null) && (cd.y != null) && (cd.y.equalsIgnoreCase (oldName)))
                                    {
                                        cd.y = newName;
                                    }
                                    if ((cd != null) && (cd.b3D) && (cd.z != null) && (cd.z.equalsIgnoreCase (oldName)))
                                    {
                                        cd.z = newName;
                                    }
                                }
                            }
                        }
                    }
                }
                else if ((ele.toString () != null) && (ele.toString ().equals (oldName)))
                {
                    // Plain properties need an exact, case-sensitive value match and change only
                    // when named name_, QueryName or SubColumn, so with a null name_ only those
                    // two names qualify. For example, property Text with old value Customer List
                    // changes a Text property holding exactly that string.
                    if ((ele.getName ().equals (name_)) ||
                        (ele.getName ().equals ("QueryName")) ||
                        (ele.getName ().equals ("SubColumn")))
                    {
                        ele.set (newName);
                    }
                }
            }
        }
    }
    /**
     * Command-line entry point. Three arguments select parameter-file mode, five a single
     * replacement on objects of every class, and six a single replacement on the class named by
     * the third argument; any other count prints usage. Exceptions are printed rather than
     * rethrown, and the process exits with status 0 in every case.
     */
    public static void main(String[] args)
    {
        Replacement rep=new Replacement();
        switch(args.length)
        {
            case 3:
                try
                {
                    rep.replace(args[0],args[1],args[2]);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 5:
            try
            {
                rep.replace(args[0],args[1],null,args[2],args[3],args[4]);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            break;
            case 6:
                try
                {
                    // The class argument may be a TYPE_NAMES abbreviation or a fully qualified
                    // class name.
                    rep.replace(args[0],args[1],rep.getClass(args[2]),args[3],args[4],args[5]);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            default:
                System.out.println ("\nYou must provide correct parameters.");
                System.out.println ("The parameter formats should be:");
                System.out.println ("  -- source file name, destination file name,");
                System.out.println ("     property name, old value, new value");
                System.out.println ("  -- source file name, destination file name, class name,");
                System.out.println ("     property name, old value, new value");
                System.out.println ("  -- source file name, destination file name,");
                System.out.println ("     parameter list file name");
                System.out.println ("\nThe source file name indicates a report that you want to modify");
                System.out.println ("The destination file name indicates a report including your effect");
                System.out.println ("If you only modify source report you can provide the ");
                System.out.println ("same destination file name as source one.");
                System.out.println ("If the sourece report and destination report have the same file name");
                System.out.println ("the old report is saved in a .bak file");
                System.out.println ("\nThe format of parameter list file should:");
                System.out.println ("  Label Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
                System.out.println ("  Label Foreground 0x900000 0xff0000 ");
                System.out.println ("or");
                System.out.println ("  Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
                System.out.println ("  Foreground 0x900000 0xff0000 ");
                System.out.println ("\nYou can use an abbreviation to define the calss name, but only ");
                System.out.println ("the following items are available:");
                // The abbreviations come out in Hashtable enumeration order, not the order in
                // which they were added.
                Enumeration en=TYPE_NAMES.keys ();
                while (en.hasMoreElements ())
                {
                    System.out.println ("  " + en.nextElement ());
                }
        }
        System.exit(0);
    }
    /**
     * Lombok's SneakyThrows lets checked exceptions raised here escape without a throws clause.
     */
    @SneakyThrows
    void save (JetRptReportPanel rpt, String fileOut)
    {
        // The report's instance name is taken from the output file name, so the saved report is
        // named after its new file. A name containing a dot is first passed through
        // Env.getFileName.
        String newInstName = new File (fileOut).getName ();
        if (newInstName.lastIndexOf ('.') != -1)
        {
            newInstName = Env.getFileName (newInstName, 6);
        }
        rpt.setInstName (newInstName);
        rpt.beforeSave ();
        ReportLoader.save (rpt, newInstName, fileOut);
    }
    /**
     * Moves the original to file + ".bak" instead of copying it, which frees the path for save; a
     * failed rename throws WriteFailureException.
     */
    void backupFile (String file) throws WriteFailureException
    {
        if (!new File (file).renameTo (new File (file + ".bak")))
            throw new WriteFailureException ("Cannot create backup file " + file + ".bak");
    }
}
