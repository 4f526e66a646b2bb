/*
 * Static entry points for opening help pages. initHelp loads the hyperlink table from Env.homePath
 * plus "Hyperlink.txt" and creates the shared HelpFrame; setHome and helpLink dereference both
 * static fields, so initHelp must run first. helpLink(int) resolves an id to a file and launches
 * it through the Windows shell, or through the configured browser on other systems. If launching
 * fails, it shows the page in the HelpFrame instead. main runs this flow on its own and exits when
 * the frame is closed.
 */
package jet.util;

import html.HelpFrame;
import html.Hyperlink;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.Env;
import jet.log.JRLogger;

public class JHelp {

    /**
     * Integer help ids of the kind that helpLink and setHome look up in the hyperlink table.
     */
    public static final int IDH_CHOOSERPT_NEW = 44;
    public static final int IDH_CHOOSERPT_EXIST = 45;
    public static final int IDH_CHOOSERPT_RECENT = 46;
    public static final int IDH_CHOOSERPT_INDEX = 47;

    public static final int IDH_RPTWIZARD_SUMMARY = 81;
    public static final int IDH_RPTWIZARD_CROSSTAB = 73;
    public static final int IDH_RPTWIZARD_DATA = 74;
    public static final int IDH_RPTWIZARD_DISPLAY = 75;
    public static final int IDH_RPTWIZARD_DRILLDOWN = 76;
    public static final int IDH_RPTWIZARD_GROUPSORT = 77;
    public static final int IDH_RPTWIZARD_INDEX = 78;
    public static final int IDH_RPTWIZARD_QUERY = 79;
    public static final int IDH_RPTWIZARD_STYLE = 80;
    public static final int IDH_RPTWIZARD_GRAPH = 100;
    public static final int IDH_RPTWIZARD_FORMLETTER = 105;
    public static final int IDH_RPTWIZARD_LABEL = 106;
    public static final int IDH_RPTWIZARD_IMAGE = 107;


    static Hyperlink helpLink;
    static HelpFrame helpFrame;

    /**
     * Used only on the non-Windows path of helpLink(int), as the command prefix.
     */
    static String browser;
    /**
     * Holds the last launched process so that the next non-Windows launch can destroy it first.
     */
    static Process browserProcess;

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(
	JHelp.class.getName());

    public static final String NEWS = "news.url";
    public static final String UPGRADE = "upgrade.url";
    public static final String UPDATE = "update.url";
    public static final String TUTORIAL = "demo.url";
    public static final String PROTUTORIAL = "reference\\tutorial.url";
    public static final String PRONEWS = "reference\\news.url";
    public static final String HOME = "reference\\jreport_home.url";

    public static void setBrowser(String browserPath) {
	browser = browserPath;
    }

    public static void setHome(int helpId) {
	try {
	helpFrame.setHome(helpLink.getHyperlink(helpId));
	}
	catch (IOException e) {
	    if (logger.isErrorEnabled())
		logger.error("", e);
	}
    }

    public static void main(String args[]) {


	// The report home is read from the "reporthome" system property before the help table paths
	// are resolved.
	Env.checkEnv((String)System.getProperties().get("reporthome") );
	initHelp();
	setBrowser(Env.browserPath);
	helpLink(140);
	helpFrame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		System.exit(0);
	    }
	});
    }

    public static void initHelp() {
	try {
			// If this throws, helpLink and helpFrame are left unset, and later help calls fail
			// with a NullPointerException.
			helpLink = new Hyperlink(Env.homePath + "Hyperlink.txt");
	    helpLink.setDirectory(Env.helpPath);
			helpFrame = new HelpFrame();
	} catch (FileNotFoundException e) {
	    if (logger.isErrorEnabled())
		logger.error("", e);
	}
	catch (IOException e) {
	    if (logger.isErrorEnabled())
		logger.error("", e);
	}
    }

    public static void startURL(String url) throws IOException {
	Runtime rt = Runtime.getRuntime();
	// Paths that contain a space are wrapped in double quotes, so "my help.htm" becomes
	// "\"<helpPath>my help.htm\"" before it goes into the shell command.
	url = Env.helpPath + url;

	if (url.charAt(0) == '\\')
	    url = url.substring(1);

	boolean hasSpace;
	if (hasSpace = (url.indexOf(' ') != -1))
	    url = '"' + url + '"';

	// On NT the command layout depends on whether the path was quoted; other systems run "start"
	// directly.
	if (SystemTools.isWinNT) {
	    if (hasSpace)
		rt.exec("cmd start /c "+url);
	    else
		rt.exec("cmd /c start "+url);
	} else {
		rt.exec("start "+url);
	}
    }

    public static void helpLink(int linkid, String targetWindow) {

	try {
	    helpFrame.setLocation(helpLink.getHyperlink(linkid, targetWindow));
	}
	catch (IOException e) {
	    if (logger.isErrorEnabled())
		logger.error("", e);
	}
    }

    public static void helpLink(int linkid) {

	Runtime rt = Runtime.getRuntime();

	try {
	    String os = System.getProperty("os.name");
	    String link = helpLink.getHyperlink(linkid).getFile();

	    String prefex = "";
	    boolean hasSpace;

			// The URL's file part may begin with '/', which is dropped before it is used as a
			// local path.
			if(link.charAt(0) == '/')
		    link = link.substring(1);
	    if (hasSpace = (link.indexOf(' ') != -1))
		link = '"' + link + '"';

	    if (os.indexOf("Windows") != -1) {
		// On Windows the forward slashes become backslashes and cmd or start opens the file;
		// elsewhere the browser path plus a space forms the prefix.
		link = link.replace('/','\\');
		if (SystemTools.isWinNT) {
		    if (hasSpace)
			prefex = "cmd /k ";
		    else
			prefex = "cmd /k start ";
		} else
		    prefex = "start ";
	    } else {
		prefex = browser + ' ';

		if (browserProcess != null)
		    browserProcess.destroy();

	    }
	    // The process is stored on every platform, but it is destroyed before the next launch only
	    // on the non-Windows branch.
	    browserProcess = rt.exec(prefex + link);
	}
	catch (IOException e) {
			// Any IOException from the lookup or the exec falls back to showing the same link
			// inside the help frame.
			try {
		helpFrame.setLocation(helpLink.getHyperlink(linkid));
	    }
	    catch (IOException e2) {
		if (logger.isErrorEnabled())
		    logger.error("", e2);
	    }
	}
    }
}
