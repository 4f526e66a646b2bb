package jet.report;

import guitools.GTDropCombo;
import guitools.MsgBox;
import guitools.toolkit.Unit;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.log.JRPatternLayout;
import jet.universe.JetUUniverse;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * It will convert a property value(or its default value) in an object of a 
 * report file or several report files into another value.
 *
 * <p>PropertyConverter Usage:	<BR>
 *                          	<BR>
 * * -f:fileName		<BR>
 * the report file or files in one folder. Such as:		<BR>
 * "c:\mynames.rpt"		<BR>
 * "c:\\ *.rpt",(convert all files in this folder)		<BR>
 * The default is NULL(only open a form without converting the report).		<BR>
 * * -o:objName		<BR>
 * The name of the object releated to this property in the report(s).	<BR>
 * If the value is null, all objects that have this property should be 	<BR>
 * converted. 		<BR>
 * The default is NULL.		<BR>
 * * -p:propertyName		<BR>
 * The name of the property that is to be converted.	<BR>
 * The default is NULL(only open a form without converting the report).		<BR>
 * * -ov:oldPropertyValue		<BR>
 * The value that will be transfer to new value if the object is releated		<BR>
 * to this value.It includes the default value.		<BR>
 * The default is NULL.		<BR>
 * * -nv:newPropertyValue		<BR>			
 * The value that will substitute the old value.		<BR>
 * The default is NULL(only open a form without converting the report).		<BR>
 * 
 * <p>* For Example:		<BR>
 * java PropertyConverter -f:*.rpt -o:chart -p:lineColor -ov:255,0,0 -nv:255,0,255		<BR>
 *      If the object name is "chart" and the property name is "lineColor"	<BR>
 * and one of the old value(or default value) is "255,0,0", change all of them 	<BR>
 * into "255,0,255" in all report files within the same folder.		<BR>
 * 
 * java PropertyConverter -f:*.rpt -p:lineColor -nv:255,0,255		<BR>
 *      In all reports within one folder,change all "lineColor" into "255,0,255"		<BR>
 * not matter what others property is.		<BR>
 */
public class PropertyConverter extends Frame implements ActionListener, ItemListener
{
	/** The class that needs to create a property name list that 	<BR>
	 *   will be used to find the object which needs to be converted.	<BR>
	*/
	String[] componentClasses = {
        "jet.report.JetRptArcShape", "jet.report.JetRptBreakContainer",
        "jet.report.JetRptChart2DCoordinatepaper",
        "jet.report.JetRptChartCoordinatepaper", "jet.report.JetRptChartLabel",
        "jet.report.JetRptChartLegend", "jet.report.JetRptChartPlatform",
        "jet.report.JetRptCTAggField", "jet.report.JetRptCTAggInfo",
        "jet.report.JetRptCTCrossTab", "jet.report.JetRptCTDBField",
        "jet.report.JetRptCTHdDBField", "jet.report.JetRptCTHdTextField",
        "jet.report.JetRptDataSource", "jet.report.JetRptDBField",
        "jet.report.JetRptDetailPanel", "jet.report.JetRptFooterPanel",
        "jet.report.JetRptGroupFooterPanel", "jet.report.JetRptGroupHeaderPanel",
        "jet.report.JetRptGroupPanel", "jet.report.JetRptGTBox",
        "jet.report.JetRptHeaderPanel", "jet.report.JetRptLine",
        "jet.report.JetRptMediaField", "jet.report.JetRptObject",
        "jet.report.JetRptOvalShape", "jet.report.JetRptPageFooterPanel",
        "jet.report.JetRptPageHeaderPanel", "jet.report.JetRptPagePanel",
        "jet.report.JetRptParameterField", "jet.report.JetRptParamLink",
        "jet.report.JetRptPicture", "jet.report.JetRptReportFooterPanel",
        "jet.report.JetRptReportHeaderPanel", "jet.report.JetRptReportPanel",
        "jet.report.JetRptRoundBoxShape", "jet.report.JetRptSection",
        "jet.report.JetRptSubLink", "jet.report.JetRptSubReport",
        "jet.report.JetRptSystemField", "jet.report.JetRptTextField",
        "jet.report.JetRptTextObject"
    };
	
	Panel panel;
	Label fileNameLabel;
	Label objectNameLabel;
	Label propertyNameLabel;
	Label oldValueLabel;
	Label newValueLabel;
	TextField fileNameField;
	TextField objectNameField;
	Button fileButton;
	Choice propertyChoice;
	GTDropCombo oldValueCombo;
	GTDropCombo newValueCombo;
	Label inchLabel;
	Label inchLabel2;
	Button convertButton;
	/**
	 * Both tables are keyed by property name.
	 */
	Hashtable choicesByProperty = new Hashtable(100);
	Hashtable propertyClassNames = new Hashtable(100);
	
	/**
	 * Keeps the vector in ascending String.compareTo order and adds a key only once; the insertion
	 * point is found by a linear scan.
	 */
	void addSorted(Vector vector, String key) {
		int size = vector.size();
		boolean found = false;
		
		for (int i = 0; i < size; i++) {
			int diff = key.compareTo((String)vector.elementAt(i));
			
			if (diff < 0) {
				vector.insertElementAt(key, i);
				found = true;
				break;
			}
			if (diff == 0) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			vector.addElement(key);
		}
	}
	
	// Used for command line conversion without showing the form
	PropertyConverter(boolean tag) {
		
	}
	
	public void itemStateChanged(ItemEvent ie)
	{
		if (ie.getSource() == propertyChoice) {
			Object itemObj = ie.getItem();
			Vector v = (Vector)choicesByProperty.get(itemObj);
			
			if (v != null) {
				//  repaint oldValue and newValue
				if (v.size() > 0) {
					String firstValue = (String)v.elementAt(0);
					oldValueCombo.setChoice(v);
					oldValueCombo.setText(firstValue);
					newValueCombo.setChoice(v);
					newValueCombo.setText(firstValue);
				}
			}
			else {
				oldValueCombo.setChoice(null);
				oldValueCombo.setText(null);
				newValueCombo.setChoice(null);
				newValueCombo.setText(null);
			}
			
			Object propClassName = propertyClassNames.get(itemObj);
			
			// Every name in propertyChoice was also put into propertyClassNames by init, so this
			// lookup finds a class name.
			if (((String)propClassName).equalsIgnoreCase("jet.controls.JetUnitNumber")) {
				inchLabel.show();
				inchLabel2.show();
			}
			else {
				inchLabel.hide();
				inchLabel2.hide();
			}
		}
	}
	
	/**
	 * initControls must run before init, because init fills propertyChoice and may show the inch
	 * labels.
	 */
	PropertyConverter() {
		super(JResource.getLabel("PropConverter"));
		setBounds(0, 0, 370, 260);
		setResizable(false);
		initControls();
		
		this.init();
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(
				WindowEvent ev)
			{
				// Closing the form ends the whole JVM.
				System.exit(0);
			}
		});
		
		show();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Called for a conversion given on the command line.
	//
	private void convertFiles(
		String file, 
		String objectName, 
		String PorpertyName, 
		String oldValue, 
		String newValue) 
	{
		if (logger.isDebugEnabled()) {
			logger.debug("Trace info\n" + "   The report is:" + file
				+ ",properName:" + PorpertyName + ",oldValue:" + oldValue 
				+ ",newValue:" + newValue + ".");		
		}
		
		// main passes a file and a new value only when they are non-null, so these checks see
		// strings.
		if (file.equals(""))  {
			MsgBox.promptWarning(this, "Please choose a report!", 0);
			return;
		}
		
		if (newValue.equals("")) {
			MsgBox.promptWarning(this, "Please set the new value!", 0);
			return;
		}
		
		// An empty old value means "any value", the same as leaving -ov out.
		if (oldValue != null && oldValue.equals("")) {
			oldValue = null;
		}
		
		FileNameAnalyse fNA = new FileNameAnalyse(file);
		Vector vector = fNA.getFiles();
		int size = vector.size();
		
		for (int i = 0; i < size; i ++) {
			String fileName = (String)vector.elementAt(i);
			new Converter(fileName, objectName, PorpertyName, oldValue, 
				newValue);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	//   Analyse the file name and convert * to valid file name
	class FileNameAnalyse 
	{
		Vector files = null;
		
		FileNameAnalyse(String file)
		{
			final File orgFile = new File(file);
			
			if (orgFile.isDirectory()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Trace info\n" 
						+ "   It is a directory name, not a file name");
				}
			}
			
			String orgFileName = orgFile.getName();        // Get only the name of a file
			
			if (orgFileName.indexOf("*") != -1) {
				final String filePath = orgFile.getPath();
				
				if (logger.isDebugEnabled()) {
					logger.debug("Trace info\n" + "   The path:" + filePath
						+ ",file name:" + orgFileName);
				}
				
				File fileDir;
				
				// getPath equals getName only when no directory was given, so the pattern is
				// resolved against the working directory.
				if (filePath.equals(orgFileName)) {
					// Only file name exists withot the directory
					// that is the current user dir.
					//
					fileDir = new File(System.getProperty("user.dir"));	
				}
				else {
					// The directory is everything before the name and keeps its trailing
					// separator.
					int sIndex = filePath.indexOf(orgFile.getName());
					fileDir = new File(filePath.substring(0, sIndex));        // get directory
				}
				
				// File.list returns null when fileDir is not an existing directory; no file matches then.
				String[] files = fileDir.list(new Filter(orgFileName));
				if (files == null) {
					files = new String[0];
				}

				this.files = new Vector(files.length);
				
				String currentDir = fileDir.getPath();
				
				if (! currentDir.endsWith(File.separator)) {
					currentDir = currentDir + File.separator;
				}
				
				for (int i = 0; i < files.length; i ++) {
					String name = files[i];
					String validFile = currentDir + name;
					
					// Matched names are checked again for existence; missing ones are logged and
					// dropped.
					if (isExistingFile(validFile)) {
						this.files.addElement(validFile);
					}
				}
				
			}
			else {
				// A name without "*" yields a vector with that single file, or an empty one if it
				// does not exist.
				this.files = new Vector(1);
				
				if (isExistingFile(file)) {
					this.files.addElement(file);
				}
			}			
		}
		
		boolean isExistingFile(String aFile) 
		{
			File file = new File(aFile);
			
			if (file.exists()) {
				return true;
			}
			else {
				if (logger.isDebugEnabled()) {
					logger.debug("Trace info\n" + "   The file:" 
						+ aFile + " does not exist!");
				}
				
				return false;
			}
		}
		
		public Vector getFiles()
		{
			return files;
		}

	}
	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This class will find all files matching the given wildcard pattern.
	 * It will be used to filter the files you selected.
	 *
	 */
	class Filter implements FilenameFilter 
	{
		String lowerPattern;
		String[] parts;
		int[] positions;
		String extension = null;;
		
		Filter(String pattern)
		{
			//
			// break the pattern into parts by asterisk
			// and store the parts
			String base = pattern.toLowerCase();
			lowerPattern = base;
			
			// Only the first dot splits the pattern, so "a.b.rpt" gives base "a" and extension
			// "b.rpt".
			int dotIndex = base.indexOf(".");
			
			if (dotIndex != -1) {
				extension = base.substring(dotIndex + 1, base.length());
				base = base.substring(0, dotIndex);
			}
			int lastPosition;
			int position;
			
			lastPosition = 0;
			//
			// run through looking for asterisk
			Vector vector = new Vector(3);
			
			while ((position = base.indexOf("*", lastPosition)) != -1) {
				vector.addElement(base.substring(lastPosition, position));
				lastPosition = position + 1;
			}
			vector.addElement(base.substring(lastPosition, base.length()));
			parts = new String[vector.size()];
			positions = new int[parts.length];
			
			for (int i = 0; i < parts.length; i ++) {
				String partString = (String)vector.elementAt(i);
				// Empty parts stand for a "*" at either end or two adjacent ones: "*ab*" splits
				// into ["", "ab", ""] and is stored as [null, "ab", null].
				parts[i] = partString.equals("") ? null : partString;              // null represents "*"
			}
		}
		
		public boolean accept(File dir, String name)
		{
			// Both the pattern and the name are lowercased, so matching ignores case.
			return equals(name.toLowerCase());
		}
		
		//
		// returns true if the string passed in matches the filter
		// string contains "*" which are treated as wildcards
		private boolean equals(String str)
		{
			boolean bool = false;
			
			if (lowerPattern.equals("*.*")) {
				bool = true;
			}
			else if ((lowerPattern.startsWith("*."))) {
				if ((extension != null) && (str.endsWith(extension)))
					bool = true;
			}
			else {
				for (int i = 0; i < positions.length; i ++) {
					positions[i] = 0;
				}
				
				// A pattern without a dot has no extension, so in this branch it matches no name.
				if (! ((extension != null) 
						&& (str.endsWith(extension)))) {
					return bool;
				}
				
				// strip the extension and its dot
				str = str.substring(0, Math.max(0, str.length() - extension.length() - 1));
				boolean findCannotStart = false;       // Can not find a substring for a part of "*"
				//
				// look for the substrings
				for (int i = 0; i < parts.length; i ++) {
					if (parts[i] == null)
						continue;
					
					if (i == 0) {
						positions[i] = str.startsWith(parts[i]) ? 0 : -1;
					}
					else if (i == (parts.length - 1)) {
						// The last part must end the name, and its position is recorded as the
						// last index so that it sorts after the others. For pattern "a*b.rpt", the
						// name "axb.rpt" strips to "axb" and gives positions [0, 2].
						positions[i] = str.endsWith(parts[i]) ? (str.length() - 1) : -1;
					}
					else {
						positions[i] = str.indexOf(parts[i]);
					}
					
					if (positions[i] == -1) {
						findCannotStart = true;
						break;                   // Can not find substring, so don't need to search more
					}
				}
				
				if (!findCannotStart) {
					boolean ordered = true;
					
					// We will assume that all substrings have had their
					// valid positions.
					//
					for (int i = 0; i < (positions.length - 1); i ++) {
						// A position of 0 is left by a skipped "*" part or set by a start match,
						// so it is not compared; only non-zero positions must not go backwards.
						if (positions[i+1] != 0 && (positions[i] > positions[i+1])) {
							ordered = false;
							break;
						}
					}
					if (ordered) {
						bool = true;
					}
				}
			}
			return bool;
		}
	}
	
	/**
	 * This class will load a report file, convert the property and save it.
	 */
	class Converter 
	{
		String objName;
		String propName;
		String oldValue;
		String newValue;
		
		Converter(
			String file, 
			String objName, 
			String PorpertyName, 
			String oldValue, 
			String newValue)
		{
			this.objName = objName;
			this.propName = PorpertyName;
			this.oldValue = oldValue;
			this.newValue = newValue;
			
			JetRptReportPanel rp = null;
			
			try {
				ReportLoader rl = new ReportLoader(file);
				rp = (JetRptReportPanel)rl.loadNoInit();
				
				/////////////////////////////////////////////////////////////////////
				// JetDataSource(Universe) will be saved in a *.cat file or *.csd file.
				JetUUniverse univ = null;
				// Exactly one .cat or .csd file must sit in the report's folder; with two or more,
				// the report is left untouched.
				boolean conflictCatFile = false;
				
				File fileDir = new File(file);
				File dir = new File(fileDir.getAbsoluteFile().getParent());
				String[] names = dir.list();
				String catFileName = null;
				
				for (int i = 0; i < names.length; i++) {
					if (names[i].endsWith(".cat") || names[i].endsWith(".csd")) {
						if (catFileName == null) {
							catFileName = names[i];
						}
						else {
							if (logger.isDebugEnabled()) {
								logger.debug("Trace info\nMore then one catalog "
									+ "reside within one folder: " + catFileName 
									+ " & " + names[i] + "!");
							}
							
							conflictCatFile = true;
						}
					}
					else {
						continue;
					}
				}
				
				if (!conflictCatFile) {
					// The catalog path is built from the report's own folder, not from the working
					// directory.
					catFileName = dir + File.separator + catFileName;
					rl = new ReportLoader(catFileName);
					univ = (JetUUniverse)rl.loadNoInit();
					/////////////////////////////////////////////////////////////////////
					
					// Add dataSource to report...
					rp.getDataSource().setUniverse(univ);
					// Do the real work
					convert(rp);
					/////////////////////////////////////////////////////////////////////
					
					// Save the file...
					int atIndex = file.lastIndexOf(File.separatorChar);
					String fileName = (atIndex == -1) ? file : file.substring(atIndex + 1);
					int dotIndex = fileName.lastIndexOf(".");
					
					if (dotIndex != -1) {
						fileName = Env.getFileName(fileName, 6);
					}
					
					// The instance name becomes the bare file name, or the result of
					// Env.getFileName when the name has a dot.
					rp.setInstName(fileName);
					rp.beforeSave();
					// The converted report is written back over the file it was read from.
					ReportLoader.save(rp, fileName, file);
					/////////////////////////////////////////////////////////////////////
					
					if (logger.isDebugEnabled()) {
						logger.debug("Trace info\n" 
							+ "   Successful convert report:" + file);
					}
				}
				else {
					return;
				}
			}
			catch (ReadFailureException rfe) {
				if (logger.isErrorEnabled()) {
					logger.error("", rfe);
				}
				else {
					System.err.println(rfe);
				}
				
				return;
			}
			catch (WriteFailureException wfe) {
				if (logger.isErrorEnabled()) {
					logger.error("", wfe);
				}
				else {
					System.err.println(wfe);
				}
			}
		}
		
		void convert(JetObject jobject)
		{
			// Children are converted before their parent, so the early returns below skip only
			// this object and never its subtree.
			if (jobject instanceof JetContainable) {
				Vector v = ((JetContainable)jobject).getChildren();
				int size = v.size();
				
				for (int i = 0; i < size; i ++) {
					convert((JetObject)v.elementAt(i));
				}
			}
			
			JetProperty property = jobject.nameToProperty(propName);
			
			if (property != null) {
				// Reference properties are never changed.
				if (property instanceof JetReference) {
					if (logger.isDebugEnabled()) {
						logger.debug("Trace info\n" 
							+ "   Can not convert the reference property:" 
							+ propName);
					}
					return;
				}
				else {
					// A null or blank object name matches every object; otherwise the instance
					// name must match, ignoring case.
					if ((objName == null) || (objName.trim().length() == 0)
							|| objName.equalsIgnoreCase(jobject.getInstName())) {
						if (oldValue != null) {
							if (property instanceof JetUnitNumber) {
								// Unit values are compared in inches rounded to hundredths, so
								// "-ov:0.5" matches any stored value from 0.495 up to but not
								// including 0.505 inch.
								double old = Unit.convertUnitToInch((
									(JetUnitNumber)property).getUnit());
								double oldInch;
								try {
									oldInch = new Double(oldValue).doubleValue();
								}
								catch (NumberFormatException nfe) {
									if (logger.isErrorEnabled()) {
										logger.error("", nfe);
									}
									return;
								}
								System.out.println(jobject + " :" + old + " : " 
									+ Math.round(oldInch * 100) + " : " 
									+ Math.round(old * 100));
								if (Math.round(oldInch * 100) != Math.round(old * 100)) {
									return;
								}
							}
							else if (! oldValue.equals(property.toString())) {
								return;
							}
						}
						
						if (property instanceof JetUnitNumber) {
							try {
								// For unit properties the new value is read as inches and stored
								// as a whole pixel count; text that is not a number is logged and
								// leaves the property unchanged.
								double newInchValue = Double.valueOf(newValue)
									.doubleValue();
								int newValue = Unit.convertInchToPixel(
									newInchValue);
								property.set(new StringBuffer()
									.append(newValue).toString());
							}
							catch (NumberFormatException nfe) {
								if (logger.isErrorEnabled()) {
									logger.error("", nfe);
								}
							}
						}
						else {
							property.set(newValue);
						}
					}
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	
	public static void main(String[] args)
	{
		int i = 0;
		boolean isShowHelp = false;
		// The root logger is set to this level below, so with OFF the debug traces are never
		// printed.
		Level level = Level.OFF;           // A silent model
		
		String fileName = null;
		String objectName = null;
		String properName = null;
		String oldValue = null;
		String newValue = null;        
		
		// A repeated option keeps its last value, options after -help are ignored, and arguments
		// without a known prefix are skipped.
		for (i = 0; i < args.length; i ++) {
			if (args[i].equalsIgnoreCase("-help")) {
				isShowHelp = true;
				break;
			}
			else if (args[i].startsWith("-f:")) {
				fileName = args[i].substring(3);
			}
			else if (args[i].startsWith("-o:")) {
				objectName = args[i].substring(3);
			}
			else if (args[i].startsWith("-p:")) {
				properName = args[i].substring(3);
			}
			else if (args[i].startsWith("-ov:")) {
				oldValue = args[i].substring(4);
			}
			else if (args[i].startsWith("-nv:")) {
				newValue = args[i].substring(4);
			}
		}
		
		if (isShowHelp) {
			printUsage();
			return;
		}
		else {
			/////////////////////////////////////////////////////////////////////
			// Call checkEnv() to verify the environment
			//
			Object rootObj = new Object();
			Object[] ret = ReportEnv.checkEnv(rootObj, null, 0);
			
			if (((Integer)ret[0]).intValue() != (rootObj.hashCode() % 126342217 + 126344669)) {
				System.out.println(ret[1]);
				System.exit(1);
			}
			/////////////////////////////////////////////////////////////////////
			layout = new JRPatternLayout();
			layout.setConversionPattern(conversionPattern);
			ConsoleAppender appender = new ConsoleAppender(layout);
			
			// BasicConfigurator adds its own console appender; it is removed so that output goes
			// only through the pattern layout.
			BasicConfigurator.configure();                // Configure
			
			if (Logger.getRootLogger().getAllAppenders() != null) {
				Logger.getRootLogger().removeAllAppenders();
			}
			
			Logger.getRootLogger().addAppender(appender);
			Logger.getRootLogger().setLevel(level);
			
			// A conversion runs only when -f, -p and -nv are all given; otherwise the form opens.
			if ((fileName != null) && (properName != null) && (newValue != null))
				new PropertyConverter(true).convertFiles(fileName, objectName, 
					properName, oldValue, newValue);
			else
				new PropertyConverter();
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		String aceCommand = ae.getActionCommand();
		
		if (aceCommand.equals("Choice File")) {
			FileDialog fd = new FileDialog(this, "Choice Report", FileDialog.LOAD);
			
			// The dialog's default name filter is "*.cls".
			fd.setFile("*.cls");
			fd.show();
			
			String file = fd.getFile();
			String dir = fd.getDirectory();
			
			if ((file != null) && (dir != null)) {
				fileNameField.setText(dir + file);
			}
		}
		else if (aceCommand.equals("Convert")) {
			String file = fileNameField.getText();
			String objectName = objectNameField.getText();
			String PorpertyName = propertyChoice.getSelectedItem();
			String oldValue = oldValueCombo.getText();
			String newValue = newValueCombo.getText();
			
			if (logger.isDebugEnabled()) {
				logger.debug("Trace info\n" + "   The report is:" + file
					+ ",properName:" + PorpertyName + ",oldValue:" + oldValue 
					+ ",newValue:" + newValue + ".");
			}
			
			if (file.equals(""))  {
				MsgBox.promptWarning(this, "Please choose a report!", 0);
				return;
			}
			
			if (newValue.equals("")) {
				MsgBox.promptWarning(this, "Please set the new value!", 0);
				return;
			}
			
			// An empty old value means "any value" for this conversion.
			if (oldValue.equals("")) {
				oldValue = null;
			}
			
			// The wait cursor spans the conversion of every matched file.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			FileNameAnalyse fNA = new FileNameAnalyse(file);
			Vector vector = fNA.getFiles();
			int size = vector.size();
			
			for (int i = 0; i < size; i ++) {
				String fileName = (String)vector.elementAt(i);
				new Converter(fileName, objectName, PorpertyName, oldValue, 
					newValue);
			}
			
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	private static Class classFor(String s)
	{
		// The checked exception becomes an Error so that this method can be called from a static
		// field initializer.
		try {
			return Class.forName(s);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Show "PropertyConverter Usage"
	//
	private static void printUsage()
	{
		System.out.println(
			"Usage:  java PropertyConverter [options]"
			+ " -vDebug -vError");
		System.out.println("\nwhere options include:");
		System.out.println("    -help" 
			+ "\t\t print out this message.");
		System.out.println("For example:");
		System.out.println("\tjava PropertyConverter -vDebug -vError -f:fileName"
			+ " -o:objname -p:propertyname -ov:oldvalue -nv:newvalue");
	}
	
	void init() {
		Vector names = new Vector(100);
		
		for (int i = 0; i < componentClasses.length; ++i) {
			try {
				// Each class is instantiated only to read its property table; a class that cannot
				// be loaded or instantiated is logged and skipped.
				JetObject jobj = 
					(JetObject)Class.forName(componentClasses[i]).newInstance();
				Hashtable propHt = jobj.getProperties();
				Enumeration propEnum = propHt.keys();
				
				while (propEnum.hasMoreElements()) {
					String pn = (String)propEnum.nextElement();
					// The list is the sorted union of property names across all classes, without
					// duplicates.
					addSorted(names, pn);
					
					JetProperty prop = jobj.nameToProperty(pn);
					int et = prop.getEditorType();

					// Get Choice Property Definition
					if ((et == JetProperty.COMBO_EDITOR) || (et == JetProperty.CHOICE_EDITOR)) {
						if (prop.getPropertyChoice() != null) {
							// When several classes define the same property name, the last class
							// processed decides its choice list and its class name.
							choicesByProperty.put(pn, prop.getPropertyChoice());
						}
					}
					
					// Get PropertyClass definition
					propertyClassNames.put(pn, prop.getClass().getName());
				}
			}
			catch (InstantiationException ie) {
				if (logger.isErrorEnabled()) {
					logger.error("", ie);
				}
			}
			catch (IllegalAccessException iae) {
				if (logger.isErrorEnabled()) {
					logger.error("", iae);
				}
			}
			catch (ClassNotFoundException cnfe) {
				if (logger.isErrorEnabled()) {
					logger.error("", cnfe);
				}
			}
		}
		
		int size = names.size();
		
		// Add all names to the property list
		for (int j = 0; j < size; j ++) {
			propertyChoice.add((String)names.elementAt(j));
		}
		
		// Initialize the interface because there is no call to the itemStateChange() method
		String propName = (String)names.elementAt(0);
		
		if (((String)propertyClassNames.get(propName)).equalsIgnoreCase("jet.controls.JetUnitNumber")) {
			inchLabel.show();
			inchLabel2.show();
		}
	}

	void initControls() {
		panel = new Panel();
		panel.setLayout(null);
		panel.setBackground(Color.lightGray);

		fileNameLabel = new Label("File Name");
		fileNameLabel.setBounds(20, 20, 130, 25);
		panel.add(fileNameLabel);
		fileNameField = new TextField();
		fileNameField.setBounds(150, 20, 150, 25);
		panel.add(fileNameField);
		fileButton = new Button("File...");
		fileButton.setBounds(310, 20, 40, 25);
		fileButton.setActionCommand("Choice File");
		fileButton.addActionListener(this);
		panel.add(fileButton);

		objectNameLabel = new Label("Object Name");
		objectNameLabel.setBounds(20, 55, 130, 25);
		panel.add(objectNameLabel);
		objectNameField = new TextField();
		objectNameField.setBounds(150, 55, 150, 25);
		panel.add(objectNameField);

		propertyNameLabel = new Label("Property Name");
		propertyNameLabel.setBounds(20, 90, 130, 25);
		panel.add(propertyNameLabel);

		propertyChoice = new Choice();
		propertyChoice.setBounds(150, 90, 150, 25);
		propertyChoice.addItemListener(this);
		panel.add(propertyChoice);

		oldValueLabel = new Label("Old Value");
		oldValueLabel.setBounds(20, 125, 130, 25);
		panel.add(oldValueLabel);
		oldValueCombo = new GTDropCombo(null, true);
		oldValueCombo.setBounds(150, 125, 150, 25);
		panel.add(oldValueCombo);

		inchLabel = new Label("Inch");
		inchLabel.setBounds(310, 125, 40, 25);
		panel.add(inchLabel);
		inchLabel.hide();

		newValueLabel = new Label("New Value");
		newValueLabel.setBounds(20, 160, 130, 25);
		panel.add(newValueLabel);

		newValueCombo = new GTDropCombo(null, true);
		newValueCombo.setBounds(150, 160, 150, 25);
		panel.add(newValueCombo);

		inchLabel2 = new Label("Inch");
		inchLabel2.setBounds(310, 160, 40, 25);
		panel.add(inchLabel2);
		inchLabel2.hide();

		convertButton = new Button("Convert");
		convertButton.setBounds(150, 200, 80, 25);
		convertButton.addActionListener(this);
		convertButton.setActionCommand("Convert");
		panel.add(convertButton);

		add("Center", panel);
	}

	// JRLogger related 
	private static String conversionPattern = JRPatternLayout.DEF_PATTERN;
	private static JRPatternLayout layout;
	
	/**
	 * Static initializers run in textual order, so ownClass is still null here; classFor loads
	 * this class and stores it, and since ownClass has no initializer of its own, that value is
	 * not reset afterwards.
	 */
	static JRLogger logger = (JRLogger)JRLogger.getLogger((PropertyConverter.ownClass != null
		? PropertyConverter.ownClass
		: (PropertyConverter.ownClass = classFor("jet.report.PropertyConverter"))).getName());                // Initialize
	private static Class ownClass;
}
