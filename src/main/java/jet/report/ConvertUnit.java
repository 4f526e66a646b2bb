/*
 * Command-line batch tool that rewrites saved report files so their layout is stored at resolution
 * 96. main collects file paths from the arguments (plain names or * and ? patterns) and joins them
 * with appendArray. For each file it reads the header build number. When the build is below 501
 * and the chosen resolution is not 96, it loads the report under the old resolution through the
 * static JRObjectTemplate setting, then saves it back over the same path at 96. A failing file is
 * reported, logged and skipped, and the number of converted files is printed before the JVM exits.
 */
package jet.report;

import java.awt.Toolkit;
import java.io.File;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.util.WildcardMatcher;

public class ConvertUnit {
    /**
     * Filled lazily inside the logger initializer through lookupClass, so the logger is named
     * after this class.
     */
    private static Class ownClass;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger((ownClass != null ? ownClass
                                                                          : (ownClass = lookupClass("jet.report.ConvertUnit")) //NOTRANS
                                                                         ).getName());

    /**
     * If either argument is null the other is returned as is, so two nulls give null; otherwise a
     * new array holds s0 then s1, e.g. lengths 2 and 3 give length 5 with s1 starting at index 2.
     */
    public static String[] appendArray(String[] s0, String[] s1) {
        if (s0 == null) {
            return s1;
        } else if (s1 == null) {
            return s0;
        }
        String[] s = new String[s0.length + s1.length];
        System.arraycopy(s0, 0, s, 0, s0.length);
        System.arraycopy(s1, 0, s, s0.length, s1.length);
        return s;
    }

    public static void main(String[] args) {
        String res;
        if (args.length == 0 || args[0].equals("/?") || args[0].equals("-?") || args[0].equalsIgnoreCase("/help") || args[0].equalsIgnoreCase("-help")) {
            System.out.println("java -Dreporthome=<drive>:<path> -Dresolution=number jet.report.ConvertUnit ");
            System.out.println("  [[drive:][path][filename] +]");
            System.out.println("\t[drive:][path][filename]");
            System.out.println("\t\tSpecifies drive, directory, and/or files to list.");
            System.out.println("\t\tSeparates by space.");
            System.out.println(" If the report file is saved before build 472 (472 not included), please remove the resolution option.");
            System.out.println(" If the report file is saved before build 495 (495 not included), please set the resolution to 72.");
            System.out.println(" If the report file is saved before build 501 (501 not included), please remove the resolution option.");
            System.out.println(" If the report file is saved after build 501, please do not use this program.");
            System.exit(0);
        }
        res = System.getProperty("resolution");
        // Starts from the screen resolution; only the exact property value "72" overrides it, and
        // any other value is ignored.
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        if (res != null && res.equals("72")) {
            resolution = 72;
        }
        Object rootRef = new Object();
        ReportEnv.checkEnv(rootRef, null, 0);
        // When ReportEnv.ie() is true the tool prints a message and exits before any file is read
        // or written.
        if(ReportEnv.ie()){
            System.out.println("Your version is a evaluation version.");
            System.exit(0);
        }
        String startDir = System.getProperty("user.dir");
        String[] filename = null;
        if (args.length == 0) {
            File f = new File(startDir);
            filename = f.list(new WildcardMatcher("*.cls", false));
            for (int i = 0; i < filename.length; i++) {
                filename[i] = startDir + File.separator + filename[i];
            }
        } else {
            for (int i = 0; i < args.length; i++) {
                String[] names;
                File f = new File(args[i]);
                String cls = f.getName();
                // A name without * or ? is taken as a single file. A pattern is matched inside the
                // parent of the argument's absolute path, and a null listing (parent not a
                // readable directory) skips the argument.
                if (cls.indexOf("*") == -1 && cls.indexOf("?") == -1) {
                    names = new String[] {cls};
                } else {
                    names = f.getAbsoluteFile().getParentFile().list(new WildcardMatcher(cls, false));
                    if (names == null) continue;
                }
                for (int j = 0; j < names.length; j++) {
                    // Each match gets the argument's parent prefixed, or the working directory for
                    // a bare name, e.g. "*.cls" matching a.cls becomes startDir + separator +
                    // "a.cls".
                    String parent = f.getParent();
                    if (parent == null) {
                        parent = startDir;
                    }
                    names[j] = parent + File.separator + names[j];
                }
                filename = appendArray(filename, names);
            }
        }

        if (filename != null) {
            int count = 0;

            for (int i = 0; i < filename.length; i++) {
                System.out.print("Converting " + filename[i]/*NOI18N*/);
                try {
                    File f = new File(filename[i]);
                    JetCReader reader = new JetCReader(f.getPath());
                    reader.readHeader(filename[i]);
                    // Files at build 501 or later, or any file when resolution is 96, are skipped
                    // without "Ok!" and are not counted.
                    if (reader.getBuildNumber() < 501 && resolution != 96) {
                        // Resolution is static state: it is set to the source resolution for
                        // loading and switched to 96 before saving, so the saved file is written
                        // in 96 units.
                        JRObjectTemplate.setResolution(resolution);
                        ReportLoader loader = new ReportLoader(f.getParent(), f.getName());
                        JetObject o = loader.loadNoInit();
                        if (o instanceof JetRptReportPanel) {
                            JRObjectTemplate.setResolution(96);
                            JetRptReportPanel comp = (JetRptReportPanel) o;
                            ReportLoader.save(comp, comp.getInstName(), filename[i]);
                            count++;
                            System.out.println("\t\tOk!"/*NOI18N*/);
                        }
                    }
                } catch (Exception ex) {
                    // A failure in reading, loading or saving affects only this file; the loop
                    // moves on to the next name.
                    System.out.println("\t\tError!"/*NOI18N*/);
                    System.out.println("Cannot convert the file " + filename[i]/*NOI18N*/ + ", because of " + ex/*NOI18N*/);
                    if (logger.isErrorEnabled()) logger.error("", ex/*NOI18N*/);
                    continue;
                }
            }
            System.out.println("\n" + count + " reports Converted."/*NOI18N*/);
        }
        System.exit(0);
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the call
     * can run inside a static field initializer.
     */
    private static Class lookupClass(String name) {
        try {
            return Class.forName(name);
        }catch (ClassNotFoundException ex) {
             throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
