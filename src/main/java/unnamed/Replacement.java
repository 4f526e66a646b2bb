/*
 * Loads a report, walks its object tree and changes each property whose current value matches an
 * old value, then writes the report to a destination file. main picks one of three forms by
 * argument count: a single change with or without a class filter, or a parameter file whose lines
 * parse splits into items. getClass turns class names or the abbreviations in classNames into the
 * Class filter. The tree-walking replace does the changing; the file-based overloads wrap it with
 * loading, an optional .bak rename of the source, and save.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptReportPanel;
import jet.util.TreeIterater;

public class Replacement{

	/**
	 * Static table from abbreviation to fully qualified class name, shared by getClass and by the
	 * usage listing in main.
	 */
	final static Hashtable classNames = new Hashtable();

	static {
		classNames.put("Report", "jet.report.JetRptReportPanel");
		classNames.put("SubReport", "jet.report.JetRptSubReport");
		classNames.put("ReportHeader", "jet.report.JetRptHeaderPanel");
		classNames.put("ReportFooter", "jet.report.JetRptFooterPanel");
		classNames.put("Page", "jet.report.JetRptPagePanel");
		classNames.put("PageHeader", "jet.report.JetRptPageHeaderPanel");
		classNames.put("PageFooter", "jet.report.JetRptPageFooterPanel");
		classNames.put("Group", "jet.report.JetRptGroupPanel");
		classNames.put("GroupHeader", "jet.report.JetRptGroupHeaderPanel");
		classNames.put("GroupFooter", "jet.report.JetRptGroupFooterPanel");
		classNames.put("Detail", "jet.report.JetRptDetail");
		classNames.put("Arc", "jet.report.JetRptArcShape");
		classNames.put("Box", "jet.report.JetRptGTBox");
		classNames.put("Line", "jet.report.JetRptLine");
		classNames.put("Oval", "jet.report.JetRptOvalShape");
		classNames.put("RoundBox", "jet.report.JetRptRoundBoxShape");
		classNames.put("Label", "jet.report.JetRptTextField");
		classNames.put("DBField", "jet.report.JetRptDBField");
		classNames.put("MediaField", "jet.report.JetRptMediaField");
		classNames.put("SystemField", "jet.report.JetRptSystemField");
		classNames.put("Parameter", "jet.report.JetRptParameterField");
		classNames.put("Image", "jet.report.JetRptPicture");
		classNames.put("Text", "jet.report.JetRptTextObject");
		classNames.put("ChartPlatform", "jet.report.JetRptChartPlatform");
		classNames.put("ChartCoordinatepaper", "jet.report.JetRptChartCoordinatepaper");
		classNames.put("ChartLabel", "jet.report.JetRptChartLabel");
		classNames.put("ChartLegend", "jet.report.JetRptChartLegend");
		classNames.put("CrossTab", "jet.report.JetRptCTCrossTab");
		classNames.put("CTAggField", "jet.report.JetRptCTAggField");
		classNames.put("CTAggInfo", "jet.report.JetRptCTAggInfo");
		classNames.put("CTDBField", "jet.report.JetRptCTDBField");
		classNames.put("CTHdDBField", "jet.report.JetRptCTHdDBField");
		classNames.put("CTHdTextField", "jet.report.JetRptCTHdTextField");
	}


	/**
	 * The abbreviation is tried first and any other name goes to Class.forName as given, so
	 * "Label" loads jet.report.JetRptTextField while "jet.report.JetRptLine" loads directly; an
	 * unknown name throws ClassNotFoundException.
	 */
	public Class getClass(String s) throws ClassNotFoundException {
		String full = (String) classNames.get(s);
		if(full == null)
			return Class.forName(s);
		else
			return Class.forName(full);
	}


	/**
	 * parse a string to fetch string item.
	 * The string item that includes spaces shoud 
	 * be surrounded by "". A quote inside such an item 
	 * is escaped as \".
	 */
	Vector parse(String s) {
		char ch = 0;
		Vector v = new Vector();
		// k doubles as the loop flag: it becomes -1 once no further separator or closing quote is
		// found, which ends the loop after the last item; an empty string gives an empty vector.
		int k = s.length();

		while(k != -1 && k > 0) {
			while(s.length() > 0 && (ch = s.charAt(0)) == ' ')
				s = s.substring(1);

			// Searching starts at 1 to skip the opening quote; each backslash before a quote is
			// removed and the search goes on from the same index, which now lies past that quote.
			if(ch == '"') {
				k = 1;
				while(true) {
					k = s.indexOf('"', k);
					if(k != -1 && s.charAt(k-1) == '\\') {
						s = s.substring(0, k-1) + s.substring(k);
					}else {
						break;
					}
				}

				// For "a \"b\" c" rest the item is a "b" c and parsing continues after the closing
				// quote; with no closing quote the remainder, opening quote included, is added by
				// the last check.
				if(k != -1) {
					v.addElement(s.substring(1, k));
					s = s.substring(k + 1);
				}
			}else {
				// An unquoted item ends at the next space, so "Foreground 0x900000 0xff0000 "
				// yields three items and the trailing space adds nothing.
				k = s.indexOf(' ', 1);
				if(k != -1) {
					v.addElement(s.substring(0, k));
					s = s.substring(k + 1);
				}
			}
			// The final item has no space after it and is taken whole here.
			if(k == -1 && s.length() > 0)
				v.addElement(s);
		}
		return v;
	}


	/**
	 * replace properties
	 */
	public void replace(String src, String dest, String paramFile)
		throws ReadFailureException, WriteFailureException, IOException, ClassNotFoundException
	{
		// The report is loaded before the parameter file is opened; if either step fails nothing
		// is written.
		JetRptReportPanel obj = (JetRptReportPanel) new ReportLoader(src).loadNoInit();

		LineNumberReader in = new LineNumberReader(new FileReader(new File(paramFile)));
		String line;

		try {
		// Lines are applied in file order, so a later line can match a value set by an earlier
		// one.
		while((line = in.readLine()) != null) {
			Vector v = parse(line);

			// Three items mean property, old value and new value with no class filter; four or
			// more start with a class name or abbreviation. A blank line is passed over.
			if(v.size() == 3){
				replace(obj, null, (String)v.elementAt(0), (String)v.elementAt(1), (String)v.elementAt(2));
			}else if(v.size() > 3){
				replace(obj, getClass((String)v.elementAt(0)), (String)v.elementAt(1), (String)v.elementAt(2), (String)v.elementAt(3));
			}
		}
		}finally {
			// The reader is closed even when a line fails; such a failure propagates before
			// anything is saved.
			in.close();
		}

		// Renaming the source to .bak before saving keeps the old report when writing back to the
		// same name.
		if(src.equals(dest))
			backup(src);
		save(obj, dest);
	}


	/**
	 * replace properties
	 */
	public void replace(String src, String dest, Class ct, String name, String value, String chValueStr)
		throws ReadFailureException, WriteFailureException
	{
		JetRptReportPanel obj = (JetRptReportPanel) new ReportLoader(src).loadNoInit();
		replace(obj, ct, name, value, chValueStr);

		if(src.equals(dest))
			backup(src);
		save(obj, dest);
	}


	/**
	 * Replace properties which have oldValue.
	 * @param root  the object whose tree is searched
	 * @param ct    the class of objects to change; if null, objects of any class are changed
	 * @param name   the name of property that will be replaced
	 * @param oldValue  the value of property that will be replaced
	 * @param newValue  the new value of property
	 */
	public void replace(JetObject root, Class ct, String name, String oldValue, String newValue) {
		JetObject obj;
		// next returns null once every object under root has been visited.
		TreeIterater treeIter = new TreeIterater(root, false, true);

		while((obj = (JetObject) treeIter.next()) != null) {
			if(ct == null || ct.isInstance(obj)) {
				JetProperty prop = obj.nameToProperty(name);
				// The match is exact on the property's string form, so the old value must be
				// written as toString renders it; objects lacking the property are skipped.
				if(prop != null && prop.toString().equals(oldValue)) {
					prop.set(newValue);
				}
			}
		}
	}


	public static void main(String[] args) {
		Replacement rep = new Replacement();

		// Only 3, 5 or 6 arguments are accepted; any other count prints the usage text.
		switch(args.length) {
		case 3: // parameter list file
			try {
				rep.replace(args[0], args[1], args[2]);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 5: // no class name
			try {
				rep.replace(args[0], args[1], null, args[2], args[3], args[4]);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 6: // all
			try {
				// The class argument goes through getClass, so an abbreviation or a full name both
				// work.
				rep.replace(args[0], args[1], rep.getClass(args[2]), args[3], args[4], args[5]);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			break;
		default:
			System.out.println("\nYou must provide correct parameters.");
			System.out.println("The parameter formats should be:");
			System.out.println("  -- source file name, destination file name,");
			System.out.println("     property name, old value, new value");
			System.out.println("  -- source file name, destination file name, class name,");
			System.out.println("     property name, old value, new value");
			System.out.println("  -- source file name, destination file name,");
			System.out.println("     parameter list file name");
			System.out.println("\nThe source file name indicates a report that you want to modify");
			System.out.println("The destination file name indicates a report including your effect");
			System.out.println("If you only modify source report you can provide the ");
			System.out.println("same destination file name as source one.");
			System.out.println("If the sourece report and destination report have the same file name");
			System.out.println("the old report is saved in a .bak file");
			System.out.println("\nThe format of parameter list file should:");
			System.out.println("  Label Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
			System.out.println("  Label Foreground 0x900000 0xff0000 ");
			System.out.println("or");
			System.out.println("  Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
			System.out.println("  Foreground 0x900000 0xff0000 ");
			System.out.println("\nYou can use an abbreviation to define the calss name, but only ");
			System.out.println("the following items are available:");
			for(Enumeration en = classNames.keys(); en.hasMoreElements();) {
				System.out.println("  " + en.nextElement());
			}
		}

		// Every form ends here with status 0, even after an exception was printed.
		System.exit(0);
	}


	void save(JetRptReportPanel obj, String fileName) {
		try {
			// The instance name comes from the file's base name; when it has an extension it is
			// passed through Env.getFileName with the REPORT type.
			String instName = new File(fileName).getName();
			if(instName.lastIndexOf('.') != -1)
				instName = Env.getFileName(instName, Env.REPORT);

			obj.setInstName(instName);
			// beforeSave runs on the panel before it is written.
			obj.beforeSave();
			ReportLoader.save(obj, instName, fileName);
		}catch(Throwable t) {
			// Any throwable, checked ones from ReportLoader.save included, leaves unchanged
			// although save declares none.
			throw rethrow(t);
		}
	}


	/**
	 * rename
	 */
	void backup(String filename) throws WriteFailureException {
		// renameTo reports failure by returning false, which is turned into WriteFailureException
		// so the save is not attempted.
		if(!new File(filename).renameTo(new File(filename + ".bak")))
			throw new WriteFailureException("Cannot create backup file " + filename + ".bak");
	}


	/**
	 * Throws the given throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked at run time, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
