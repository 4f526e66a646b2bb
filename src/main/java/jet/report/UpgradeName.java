/*
 * Renames components inside compiled report files and saves each report back over the same path.
 * main reads the command line, sets up log4j through configLog, and gathers .cls files: either the
 * ones named, or every .cls file in a directory (the working directory by default). Each report is
 * loaded without initialisation, and updateName walks its component tree depth-first. checkName
 * gives each component whose name still starts with its type's default prefix the object's
 * instance prefix instead, adding a numeric suffix when needed so the name is unique within that
 * report. The static conversionPattern is written by configLog and read afterwards by main for the
 * console layout, so configLog must run first.
 */
package jet.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.JetCReader;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRPatternLayout;
import jet.util.WildcardMatcher;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.xml.XMLLayout;

public class UpgradeName {
    /**
     * ownClass has no initializer, so assigning it inside this expression is not undone when
     * static initialisation later reaches its declaration.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(
            (UpgradeName.ownClass != null ? UpgradeName.ownClass : (UpgradeName.ownClass = classForName(
                    "jet.report.UpgradeName"))).getName());

    /**
     * Recursively checks the names of a container and all of its children,
     * collecting the names in use.
     */
    private static void collectNames(JetContainable itemContainer,
                                     Vector nameList) {
        // The container is checked before its children, so names are claimed in pre-order: an
        // earlier object keeps the unsuffixed name and later ones get suffixes.
        checkName((JetObject) itemContainer, nameList);
        Vector children = itemContainer.getChildren();
        int nsize = children.size();
        for (int i = 0; i < nsize; ++i) {
            JetObject jetObj = (JetObject) children.elementAt(i);
            // Containers are not passed to checkName here, because the recursive call checks them
            // first; each object is therefore checked exactly once.
            if (jetObj instanceof JetContainable)
                collectNames((JetContainable) jetObj, nameList);
            else
                checkName(jetObj, nameList);
        }
    }

    /**
     * Returns the type prefix of the object, or the object's own instance
     * prefix when the type has none.
     */
    public static String getInstancePrefix(JetObject obj) {
        // For a JetRptDBField this yields "DBField"; only types with no entry in getTypePrefix
        // fall back to the object's own prefix.
        String name = getTypePrefix(obj);
        if (name == null)
            name = obj.getInstancePrefix();
        return name;
    }

    public static void updateName(JetRootable root) {
        // A fresh Vector per call means names are kept unique within one report tree only, not
        // across reports.
        collectNames((JetContainable) root, new Vector());
        ((JetObject) root).createNamingSystem();
    }

    private static FileAppender configLog(String logfilename) {
        // The properties file is read from Env.binPath; a failed read is handled by the catch
        // below.
        String log4jLocation = Env.binPath + "LogConfig.properties";
        String logFile = Env.binPath + "UpgradeName.log";
        String format = "text";
        String conversionPattern = JRPatternLayout.DEF_PATTERN;
        boolean append = true;
        // Whenever the caller's name differs from the bin-path default, the caller's name is used
        // as given.
        if (!logfilename.equals(logFile))
            logFile = logfilename;
        FileAppender fileAppender = null;
        // BasicConfigurator attaches a console appender; switching the root off and removing all
        // appenders leaves nothing logging until main adds its own appenders.
        BasicConfigurator.configure();
        Category.getRoot().setLevel(Level.OFF);
        Logger.getRootLogger().removeAllAppenders();
        try {
            if (log4jLocation != null) {
                FileInputStream inputStream = new FileInputStream(
                        log4jLocation);
                Properties props = new Properties();
                props.load(inputStream);
                inputStream.close();
                format = props.getProperty("format", format);
                conversionPattern = props.getProperty("layout", conversionPattern);
                // main reuses this static copy, not the local, when it builds the console layout.
                UpgradeName.conversionPattern = conversionPattern;
                // If the "append" key is absent, append_t is null and the equals call throws; the
                // catch then restores the defaults.
                String append_t = (String) props.get("append");
                if (append_t.equals("true"))
                    append = true;
                else
                    append = false;
            }
        } catch (Exception e) {
            // Any failure, including a missing properties file, falls back to the text format, the
            // default pattern and appending.
            format = "text";
            conversionPattern = JRPatternLayout.DEF_PATTERN;
            append = true;
        }
        // The format picks both the layout and the file extension, which is added only when it is
        // not already present past the first character: "run" becomes "run.log", while "a.log" is
        // kept. An unrecognised format returns null.
        if (format.equals("text")) {
            PatternLayout layout = new JRPatternLayout();
            layout.setConversionPattern(conversionPattern);
            try {
                if (logFile.indexOf(".log") > 0)
                    fileAppender = new FileAppender(layout, logFile, append);
                else
                    fileAppender = new FileAppender(layout, logFile + ".log",
                            append);
            } catch (IOException ie) {
                logger.error("", ie);
            }
        } else if (format.equals("html")) {
            HTMLLayout layout = new HTMLLayout();
            try {
                if (logFile.indexOf(".html") > 0)
                    fileAppender = new FileAppender(layout, logFile, append);
                else
                    fileAppender = new FileAppender(layout, logFile + ".html",
                            append);
            } catch (IOException ie) {
                logger.error("", ie);
            }
        } else if (format.equals("xml")) {
            XMLLayout layout = new XMLLayout();
            try {
                if (logFile.indexOf(".xml") > 0)
                    fileAppender = new FileAppender(layout, logFile, append);
                else
                    fileAppender = new FileAppender(layout, logFile + ".xml",
                            append);
            } catch (IOException ie) {
                logger.error("", ie);
            }
        }
        return fileAppender;
    }

    public static void main(String args[]) {
        {
            // -help is looked for before anything else is parsed, so it wins wherever it appears.
            boolean bhelp = false;
            for (int i = 0; i < args.length; ++i) {
                String arg = args[i];
                if (arg.equalsIgnoreCase("-help")) {
                    bhelp = true;
                    break;
                }
            }
            if (bhelp) {
                printUsage();
                return;
            }
        }
        boolean parseGood = true;
        String catlogPath = null;
        boolean bExtDebg = false;
        String logfilename = "UpgradeName.log";
        Level level = Level.OFF;
        boolean bVdebug = false;
        Vector tableList = new Vector();
        String arg;
        FileAppender fileAppender = null;
        // Parsing stops at the first bad argument, and the usage text is then printed with exit
        // status 1.
        for (int i = 0; i < args.length && parseGood; ++i) {
            arg = args[i];
            if (arg.equalsIgnoreCase("-vError")) {
                level = Level.ERROR;
                bVdebug = true;

            } else if (arg.equalsIgnoreCase("-vDebug")) {
                level = Level.DEBUG;
                bVdebug = true;
            } else if (JRLogger.isExternal()
                    && arg.toUpperCase().startsWith("-log".toUpperCase())) {
                if (!arg.equalsIgnoreCase("-log")) {
                    try {
                        if (arg.charAt("-log".length()) == ':') {
                            logfilename = arg.substring("-log".length() + 1);
                            bExtDebg = true;
                        } else {
                            parseGood = false;
                        }
                    } catch (Exception elogCh) {
                        parseGood = false;
                    }
                } else
                    bExtDebg = true;
            } else {
                // An existing .cls file is stored as an absolute path. Another existing path
                // becomes the catalog path only if it comes first and no .cls file has been seen
                // yet. A path that does not exist stops parsing. The suffix match is
                // case-sensitive.
                File curFile = new File(arg);
                if (curFile.exists()) {
                    if (curFile.isFile() && arg.endsWith(".cls".toLowerCase())) {
                        tableList.add(curFile.getAbsolutePath());
                    } else {
                        if (catlogPath == null && tableList.isEmpty()) {
                            catlogPath = arg;
                        }
                    }
                } else {
                    System.out.println("Fail to find file:" + curFile);
                    parseGood = false;
                }
            }
        }
        if (!parseGood) {
            printUsage();
            System.exit(1);
        }
        ReportEnv.checkEnv(new Object(), null, 0);
        // When ReportEnv.ie() is true, the program exits with status 1 before any log setup or
        // report work.
        if (ReportEnv.ie()) {
            System.out.println("This is an evaluation version.");
            System.exit(1);
        }
        // The appender is created whatever the options; it is attached only for -log.
        fileAppender = configLog(logfilename);
        if (bVdebug) {
            consoleLayout = new JRPatternLayout();
            ((PatternLayout) consoleLayout)
                    .setConversionPattern(conversionPattern);
            ConsoleAppender consoleAppender = new ConsoleAppender(consoleLayout);
            Logger.getRootLogger().removeAllAppenders();
            Logger.getRootLogger().addAppender(consoleAppender);
            Logger.getRootLogger().setLevel(level);
        }
        // This runs after the console setup, so with both -v and -log only the file appender
        // remains. Without a -v option the level stays Level.OFF.
        if (bExtDebg) {
            Logger.getRootLogger().setLevel(level);
            Logger.getRootLogger().removeAllAppenders();
            Logger.getRootLogger().addAppender(fileAppender);
        }
        boolean noCmdTbl = tableList.isEmpty();
        if (catlogPath == null) {
            if (noCmdTbl) {
                catlogPath = System.getProperty("user.dir");
            }
        }
        // The listing returns bare file names, which are resolved against catlogPath in the loop
        // below. If catlogPath names a file, nothing is added.
        if (noCmdTbl) {
            File tempNode = new File(catlogPath);
            if (!tempNode.isFile()) {
                final WildcardMatcher clsfiler = new WildcardMatcher("*.cls", false);
                String tallFiles[] = tempNode.list(clsfiler);
                for (int i = 0; i < tallFiles.length; i++) {
                    tableList.addElement(tallFiles[i]);
                }
            }
        }
        if (!tableList.isEmpty()) {
            String curName;
            int convertSum = 0;
            // Set once before any report is loaded and never reset in this method.
            JetObject.UPDATENAME = true;
            for (int i = 0; i < tableList.size(); ++i) {
                curName = (String) tableList.elementAt(i);
                // Entries from the command line are already absolute; only names taken from the
                // directory listing are joined to catlogPath here.
                if (catlogPath != null && !new File(curName).isAbsolute())
                    curName = new File(catlogPath, curName).getAbsolutePath();
                try {
                    System.out.println("Upgrade Name : " + curName);
                    File reportfile = new File(curName);
                    JetCReader reportReader = new JetCReader(reportfile.getPath());
                    ReportLoader reportLoader = new ReportLoader(reportfile.getAbsolutePath());
                    JetObject obj = reportLoader.loadNoInit();
                    // A loaded root that is not a JetRptReportPanel is skipped silently: it is not
                    // saved or counted, and no "Ok!" is printed.
                    if (obj instanceof JetRptReportPanel) {
                        JetRptReportPanel rpt = (JetRptReportPanel) obj;
                       UpgradeName.updateName(rpt);
                        rpt.createNamingSystem();
                        // The upgraded report overwrites the file it was loaded from.
                        reportLoader.save(rpt, rpt.getInstName(),
                                          curName);
                       convertSum++;
                        System.out.println("\t\tOk!");
                    }
                } catch (Exception e) {
                    // A failure affects only this file; the loop goes on with the next one, and
                    // convertSum counts successes only.
                    System.out.println("\t\tError!");
                    System.out.println("Cannot convert the file " + curName
                                       + ", because of " + e);
                    if (logger.isErrorEnabled())
                        logger.error("", e);
                }
            }
            System.out.println("\n" + convertSum + " reports have been upgraded.");

        } else {
            System.out.println("Fail to find any .cls file to upgrade name.");
        }
        // The exit status is 0 even when some files failed or none were found.
        System.exit(0);
    }

    private static Class ownClass;

    /**
     * The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError so it
     * can be used inside the static field initializer.
     */
    private static Class classForName(String espName) {
        try {
            return Class.forName(espName);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }

    private static JRPatternLayout consoleLayout = null;

    /**
     * Written by configLog and read by main for the console layout.
     */
    private static String conversionPattern = JRPatternLayout.DEF_PATTERN;

    private static void printUsage() {
        System.out
                .println("java -Dreporthome=<reportHome> jet.report.UpgradeName "
                           + "[-options] reportfiles");
        System.out
                .println("Usage: Update the name of DBFields in the report using the field name in catalog for exporting to XML file.");
        System.out.println("\n     <reportHome>\t specify the JReport install path.");
        System.out
                .println("     reportfiles\t Specify the location of the existing report.\n"
                           + "\t\t\t If the location is not specified, the current user path will be used.");
        System.out
                .println("If the report file is created by JReport Designer that is higher than build 589, please do not use this program.");
        System.out.println("\nwhere options include:");
        System.out.println("    " + "-help" + "\t\t " + "Print this help message.");
        System.out.println("    " + "-vDebug" + "\t\t "
                           + "Enable output debug message.");
        System.out.println("    " + "-vError" + "\t\t "
                           + "Enable output error message.");
        // The -log line is shown only when JRLogger.isExternal(), the same condition under which
        // main accepts -log.
        if (JRLogger.isExternal())
            System.out.println("    " + "-log" + "[:< file" + ">] \t "
                               + "Output debug message to " + ".\\"
                               + "UpgradeName.log" + " or " + ".\\"
                               + "< file" + ">.");
    }

    /**
     * Returns the default name prefix for the object's type, or null if the
     * type has none.
     */
    private static String getTypePrefix(JetObject jetObj) {
        String nm = null;
        // The first matching instanceof test wins, so an object that matches several of these
        // types gets the prefix of the earliest test.
        if (jetObj instanceof JetRptCTHdDBField)
            nm = "CTDBField";
        else if (jetObj instanceof JetRptCTAggField)
            nm = "CTAggField";
        else if (jetObj instanceof JetRptMap)
            nm = "Map";
        else if (jetObj instanceof JetRptMapDBField)
            nm = "MapDBField";
        else if (jetObj instanceof JetRptMediaField)
            nm = "MediaField";
        else if (jetObj instanceof JetRptBarcode)
            nm = "Barcode";
        else if (jetObj instanceof JetRptDBField)
            nm = "DBField";
        else if (jetObj instanceof JetRptArea)
            nm = "Area";
        else if (jetObj instanceof JetRptParameterField)
            nm = "ParameterField";
        else if (jetObj instanceof JetRptSystemField)
            nm = "SpecialField";
        else if (jetObj instanceof JetRptSubReport)
            nm = "Subreport";
        return nm;
    }

    private static void checkName(JetObject jetObj, Vector nameList) {
        String curName = jetObj.getInstName();
        String upCurName = curName.toUpperCase();
        String prefix = getTypePrefix(jetObj);
        // Only names that still begin with the default type prefix (ignoring case) are upgraded,
        // plus system fields named "SYSTEMFIELD..."; every other name is left unchanged.
        if (((prefix != null && upCurName.startsWith(prefix.toUpperCase()))
                || (jetObj instanceof JetRptSystemField && upCurName.startsWith("SYSTEMFIELD")))) {
            String instName = jetObj.getInstancePrefix();
            // An instance prefix equal to the current name, ignoring case, leaves the name as it
            // is.
            if (instName != null && instName.length() > 0
                && !instName.equalsIgnoreCase(curName)) {
                // make the name unique by appending 1, 2, 3...
                if (nameList.contains(instName)) {
                    // The suffix is the smallest integer from 1 not yet taken: with "Price" and
                    // "Price1" already listed, the new name is "Price2". contains is
                    // case-sensitive, unlike the equalsIgnoreCase checks.
                    int ind = 1;
                    while (true) {
                        if (nameList.contains(instName + ind)) {
                            ++ind;
                        } else
                            break;
                    }
                    instName += ind;
                }
                nameList.add(instName);
                if (!instName.equalsIgnoreCase(curName)) {
                    if (logger.isDebugEnabled())
                        logger
                                .debug("Upgrade Name\n[" + curName
                                       + "] upgrade to [" + instName + "]");
                    jetObj.setInstName(instName);
                }
            } else if (instName == null || instName.length() == 0) {
                // With no usable instance prefix the name is kept and only an error is logged.
                if (logger.isErrorEnabled())
                    logger.error("Upgrade Name\nFail to change the " + curName
                                 + "!");
            }
        }
        // The current name is reserved as well, so after a rename both the old and new names block
        // later objects.
        nameList.add(curName);
    }
}
