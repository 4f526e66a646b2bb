/*
 * PatternLayout whose header, produced once per instance, gives the JVM version and the version
 * read from ReportEnv by the constructor.
 */
package jet.log;

import jet.ReportEnv;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

public class JRPatternLayout extends PatternLayout {
	private static String versionInfo;

	private boolean writeHeader = true;
	private final static String javaVersionLine="The Java VM version : " + System.getProperty("java.version");
	public static String DEF_PATTERN = "====%-5p %d %n%C - %m%n%n";

	 public String getHeader(){
		 if (writeHeader) {
			 StringBuffer sbuf = new StringBuffer();
			 sbuf.append(javaVersionLine+Layout.LINE_SEP);
			 sbuf.append(versionInfo+Layout.LINE_SEP+Layout.LINE_SEP);
			 // Later calls return null, so no second header is written.
			 writeHeader = false;
			 return sbuf.toString();
		 }
		 return null;
	 }

	 public JRPatternLayout(){
		 versionInfo = ReportEnv.getVersion();
	 }

}
