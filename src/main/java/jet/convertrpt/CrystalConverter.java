/*
 * Converts a report file by running an external converter executable as a child process, and
 * checks the environment and input beforehand. All state is static and shared. converterDir is
 * resolved lazily from the ConverterPath system property and cleared again when it stops being a
 * directory. config.txt in that directory is read at most once, guarded by configLoaded, to fill
 * crystalPath and catalogFile. The GUI entry point checks the file signature with isCrystalRpt and
 * works out the expected output file. It then runs convert and judges success by whether that
 * output file exists afterwards.
 */
package jet.convertrpt;

import guitools.MsgBox;
import guitools.toolkit.StatusListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jet.JResource;
import jet.log.JRLogger;

/**
 * This class is used to provide services for convert Crystal Report to Jet
 * Report using the external convert command "convert.exe".
 */
public class CrystalConverter {

    /**
     * Set only by checkConverterPath, when convert.exe exists in the property's directory;
     * validateConverterDir resets it to null when it is no longer a directory.
     */
    private static File converterDir = null; // convert location
    /**
     * Filled from a CRYSTAL_FILE line of config.txt or by setCrystalPath.
     */
    private static File crystalPath = null;// crystal home (binaries)
    /**
     * Built by readConfig only when both JREPORT_PATH and CATALOG_NAME lines were found, or set
     * directly by setCatalogPath.
     */
    private static File catalogFile = null;
    public static final String cryFileExt = ".rpt";
    /**
     * Charset name handed to InputStreamReader when config.txt is read.
     */
    private static String encoding = "Unicode";
    /**
     * Becomes true after the first readConfig, even a failed one, so the getters never retry
     * reading the configuration.
     */
    private static boolean configLoaded = false;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(CrystalConverter.class
            .getName());

    /**
     * The first call reads config.txt and may append errors to errorBuf; later calls just return
     * the cached value, possibly null.
     */
    public static File getCrystalPathFromCfg(StringBuffer errorBuf) {
        if (!configLoaded)
            readConfig(errorBuf);

        return crystalPath;
    }

    /**
     * Returns the property value only when convert.exe exists there, and sets converterDir as a
     * side effect. A missing property, an empty property and a missing executable each append a
     * message and return null.
     */
    private static String checkConverterPath(StringBuffer errorBuf) {
        String path = System.getProperty("ConverterPath");
        if (path == null) {
            errorBuf.append(JResource.getMessage("CONVERTCRY_0",
                    new Object[] { "ConverterPath" }));
        } else if (path.length() == 0) {
            errorBuf.append(JResource.getMessage("CONVERTCRY_0",
                    new Object[] { "ConverterPath" })); //$NON-NLS-1$
            path = null;
        } else {
            String cmdName = "convert" + ".exe";
            File cmd = new File(path, cmdName);
            if (cmd.exists()) {
                converterDir = new File(path);
            } else {
                errorBuf.append(JResource.getMessage("CONVERTCRY_15",
                        new Object[] { cmdName, path }));
                path = null;
            }
        }

        return path;
    }

    /**
     * Appends nothing when the path names an existing, readable regular file; a null or empty path
     * gets its own message.
     */
    private static void checkRptFile(String rptFile, StringBuffer errorBuf) {
        if (rptFile == null || rptFile.length() == 0)
            errorBuf.append(JResource.getMessage("CONVERTCRY_2")); //$NON-NLS-1$
        else {
            File f = new File(rptFile);
            if (!f.isFile() || !f.exists() || !f.canRead())
                errorBuf.append(JResource.getMessage("CONVERTCRY_3",
                        new Object[] { rptFile }));
        }
    }

    // ----------------------------------------------------

    public static void convert(String rptFilePath, String outputFile,
            String outClsName) throws ConvertException {
        // Public entry without input validation; only the converter directory is checked before
        // the process is started.
        convert(rptFilePath, outputFile, outClsName, false);
    }

    // ----------------------------------------------------
    private static void convert(String rptFile, String outputFile,
            String outputFileJClass, boolean validate) throws ConvertException {
        // All checks share one buffer, and each stage throws as soon as it has added text, so the
        // exception carries only the first failing stage's messages.
        StringBuffer errorb = new StringBuffer();
        validateConverterDir(errorb);
        if (errorb.length() > 0) {
            throw new ConvertException(errorb.toString());
        }

        // When validation is requested, the source report must be readable and the output class
        // name's parent directory writable.
        if (validate) {
            checkRptFile(rptFile, errorb);
            if (errorb.length() > 0) {
                throw new ConvertException(errorb.toString());
            }

            checkCatName(outputFileJClass, errorb);
            if (errorb.length() > 0) {
                throw new ConvertException(errorb.toString());
            }
        }

        Process rpt = null;

        try {
            // The child is started with the command, source report, output file and, if given, the
            // class name, and runs with converterDir as working directory.
            String cmd = converterDir.toString() + File.separator + "convert"; //$NON-NLS-1$

            if (outputFileJClass != null && outputFileJClass.length() > 0)
                rpt = Runtime.getRuntime().exec(
                        new String[] { cmd, rptFile, outputFile,
                                outputFileJClass }, null, converterDir);
            else
                rpt = Runtime.getRuntime().exec(
                        new String[] { cmd, rptFile, outputFile }, null,
                        converterDir);

            // Both output pipes are read on background threads, so a child that writes a lot
            // cannot block on a full pipe while waitFor waits for it.
            drainStream(rpt.getInputStream());
            drainStream(rpt.getErrorStream());

            // Blocks until the child ends; an interrupt here becomes a ConvertException.
            rpt.waitFor();
            int exitStatus = rpt.exitValue();

        } catch (IOException ex) {
            // Failures from exec, such as a missing executable, are wrapped with the original
            // exception kept as cause.
            throw new ConvertException(ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            throw new ConvertException(ex.getMessage(), ex);
        } finally {
            // Runs on every path, so the child is terminated even when waiting was interrupted.
            if (rpt != null) {
                rpt.destroy();
                rpt = null;
            }
        }
    }

    /**
     * Starts a daemon thread that reads and discards bytes until end of stream; a read error just
     * ends the thread, and being a daemon it does not keep the JVM alive.
     */
    private static void drainStream(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    while (in.read(buf) >= 0) {
                    }
                } catch (IOException ex) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    // ----------------------------------------------------
    public static boolean isCrystalRpt(String filePath, StringBuffer errorMsg) {
        // Only names ending in .rpt, in any case, are examined. The first line is decoded as
        // ISO-8859-1, which maps each byte to one char, so getBytes with the same encoding gives
        // back the original bytes of the trimmed line.
        boolean isCry = false;

        if (filePath.toLowerCase().endsWith(cryFileExt)) {
            String encoding = "8859_1";
            File crytRpt = new File(filePath);
            BufferedReader input;
            try {
                input = new BufferedReader(new InputStreamReader(
                        new FileInputStream(filePath), encoding));
                String line = input.readLine();
                String firstLine = line == null ? "" : line.trim();
                input.close();

                try {
                    // A first line that parses as an integer is reported with its own message, and
                    // the method returns false.
                    Integer.parseInt(firstLine);
                    errorMsg.append(JResource.getMessage("CONVERTCRY_13"));
                } catch (NumberFormatException nfe) {
                    // compare against the OLE compound file signature
                    byte[] sixBytes = firstLine.getBytes(encoding);
                    // The trimmed first line must begin with all nine of these bytes; a shorter
                    // line or any mismatch gives false.
                    final byte[] firstSixBytesToMatch = { (byte) 0xD0,
                            (byte) 0xCF, (byte) 0x11, (byte) 0xE0,
                            (byte) 0xA1, (byte) 0xB1, (byte) 0x1A, (byte) 0xE1,
                            (byte) 0x00 };
                    isCry = true;
                    for (int i = 0; i < firstSixBytesToMatch.length; i++) {
                        if (i >= sixBytes.length || firstSixBytesToMatch[i] != sixBytes[i]) {
                            isCry = false;
                            break;
                        }
                    }
                }

            } catch (FileNotFoundException fnfe) {
                errorMsg.append(fnfe.getMessage());
            } catch (IOException ioex) {
                errorMsg.append(ioex.getMessage());
            }
        }
        // The generic message is added only when the buffer is still empty, so a caller passing a
        // buffer that already holds text gets no extra message.
        if (!isCry && errorMsg.length() == 0) {
            errorMsg.append(JResource.getMessage("CONVERTCRY_14"));
        }

        return isCry;

    }

    // ----------------------------------------------------
    public static void main(String[] args) {
        // Test driver: args[0] is the source report and args[1] the target. The fixed class name
        // "a.rpt" already ends in .rpt, so the output is expected as a.rpt in the target's parent
        // directory.
        JRLogger.setDebugLevel(1);

        String crpt = args[0];
        String jrpt = args[1];
        String clsName = "a.rpt";
        StringBuffer errorMsg = new StringBuffer();

        boolean ok = isValidEnv(errorMsg);
        System.out.println("+++++++isValidEnv+++++" + ok + " ,"
                + errorMsg);
        ok = isCrystalRpt(crpt, errorMsg);
        System.out.println("++++++++isCrystalRpt+++++" + ok + "< " + errorMsg);

        convertReport(new Frame("test"), jrpt, crpt, clsName, null);

        System.exit(0);

    }

    /**
     * Only an existing directory is accepted; otherwise the previous crystalPath stays unchanged.
     */
    public static boolean setCrystalPath(String dir) {
        File f = new File(dir);
        boolean ok = f.exists() && f.isDirectory();
        if (ok)
            crystalPath = f;
        return ok;
    }

    /**
     * Resolves the directory on first use. If a directory resolved earlier is no longer a
     * directory, a message is appended and it is cleared, so the next call reads the property
     * again.
     */
    private static void validateConverterDir(StringBuffer errorb) {
        if (converterDir == null) {
            checkConverterPath(errorb);
        }
        if (converterDir != null
                && (!converterDir.isDirectory() || !converterDir.exists())) {
            errorb.append(JResource.getMessage("CONVERTCRY_1",
                    new Object[] { converterDir }));
            converterDir = null;
        }
    }

    /**
     * Runs a validated conversion; any ConvertException is logged through debug() and turned into
     * false.
     */
    public static boolean convertReport(String crystalRpt, String jetRpt,
            String clsName) {
        try {
            convert(crystalRpt, jetRpt, clsName, true);
            return true;
        } catch (ConvertException ex) {
            ex.debug();
            return false;
        }

    }

    /**
     * Method to convert Crystal Report file to Jet Report.
     * 
     * @param jetRpt
     *            Report file to be created
     * @param crystalRpt
     *            Report file to convert to Jet Report
     * @return the absolute path of the converted report, or null
     */
    public static String convertReport(Component parent, String jetRpt,
            String crystalRpt, String clsName, StatusListener listener) {

        String errorTitle = "Convert Crystal Report";
        StringBuffer errorMsg = new StringBuffer();
        // isCrystalRpt always leaves a message when it returns false with a fresh buffer, so the
        // error box shows the reason for rejection.
        if (!isCrystalRpt(crystalRpt, errorMsg)) {
            if (errorMsg.length() > 0)
                MsgBox.promptError(parent, errorMsg + "", 0);
        } else {
            String processName = JResource.getMessage("CONVERTCRY_8",
                    new Object[] { crystalRpt });
            File jrptFile;

            // Example: clsName "Sales" becomes "Sales.cls" and "x.RPT" stays as it is, each placed
            // in jetRpt's parent directory. Without a class name the file name is derived from the
            // source report by getRptFile.
            if (clsName != null && clsName.length() != 0) {
                String s = clsName.toLowerCase();

                if (!s.endsWith(".cls") && !s.endsWith(".rpt"))
                    clsName += ".cls";
                jrptFile = new File((new File(jetRpt)).getParent(), clsName);

            } else {
                jrptFile = getRptFile(jetRpt, crystalRpt);
            }
            // Only the bare file name reaches the converter as the class argument; the output
            // directory comes from jetRpt's parent.
            String jrptName = jrptFile.getName();
            if (logger.isDebugEnabled())
                logger.debug(errorTitle + "\n" + processName);
            if (listener != null)
                listener.startProcess(processName);
            String ret = null;
            try {
                // The wait cursor is restored in the finally block even when convert throws.
                Cursor org = parent.getCursor();
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    convert(crystalRpt, jetRpt, jrptName);
                } finally {
                    parent.setCursor(org);
                }

                if (listener != null) {
                    listener.endProcess(processName);
                }

                // The exit status is not consulted; success means the expected output file exists
                // once the child has ended.
                if (jrptFile.exists()) {
                    String msg = JResource.getMessage("CONVERTCRY_9",
                            new Object[] { crystalRpt, jrptFile });
                    if (logger.isDebugEnabled()) {
                        logger.debug(errorTitle + "\n" + msg);
                    }
                    ret = jrptFile.getAbsolutePath();
                } else {
                    String msg = JResource.getMessage("CONVERTCRY_5",
                            new Object[] { crystalRpt });
                    if (logger.isErrorEnabled()) {
                        logger.error(errorTitle + "\n" + msg);
                    }

                    // The listener already received endProcess(processName) above, so on a missing
                    // output it receives a second endProcess carrying the failure message.
                    if (listener != null) {
                        listener.endProcess(msg);
                    }
                }
            } catch (ConvertException ce) {
                // On conversion errors the listener, the log and an error dialog each receive the
                // failure, and ret stays null.
                String msg = JResource.getMessage("CONVERTCRY_11", new Object[] {
                        crystalRpt, ce.getMessage() });
                if (listener != null) {
                    listener.endProcess(msg);
                }
                if (logger.isErrorEnabled()) {
                    logger.error("", ce);
                }
                MsgBox.promptError(parent, errorTitle, ce, 0);

            }

            // Absolute path of the output file, or null when conversion failed.
            return ret;
        }

        return null;
    }

    /**
     * The parent directory of catName is tested for write access; a name without a directory part
     * is taken in the current directory.
     */
    public static void checkCatName(String catName, StringBuffer errorMsg) {
        if (catName == null || catName.length() == 0) {
            errorMsg.append(JResource.getMessage("CONVERTCRY_6")); //$NON-NLS-1$
        } else {
            File f = new File(catName);
            // getAbsoluteFile resolves relative names against the working directory, which gives a
            // plain file name a non-null parent.
            File dir = f.getAbsoluteFile().getParentFile();
            // canWrite also returns false when the directory does not exist, so a missing
            // directory is reported the same way.
            if (!dir.canWrite()) 
                errorMsg.append(JResource.getMessage("CONVERTCRY_4",
                            new Object[] { dir })); //$NON-NLS-1$

        }
    }
    
    
    /**
     * Drops the last four characters, assuming a .rpt ending, and appends .cls: "/r/Sales.rpt"
     * gives "Sales.cls". A name shorter than four characters makes substring throw.
     */
    public static String getJRptName(String file) {
        String rptName = new File(file).getName();
        return rptName.substring(0, rptName.length() - cryFileExt.length())
                + ".cls";
    }

    
    public static File getCatPathFromCfg(StringBuffer errorBuf) {
        if (!configLoaded)
            readConfig(errorBuf);

        return catalogFile;
    }

    /**
     * Reads the property again on every call and, on success, sets converterDir as a side effect;
     * the buffer is logged only when isShowError is true.
     */
    public static boolean isCMDExists(StringBuffer errorBuf, boolean isShowError) {
        String path = checkConverterPath(errorBuf);
        boolean ok = (path != null && path.length() > 0);
        if (isShowError && errorBuf.length() > 0 && logger.isDebugEnabled())
            logger.error(errorBuf.toString());
        return ok;
    }

    /**
     * Scans config.txt for lines starting with CRYSTAL_FILE, JREPORT_PATH or CATALOG_NAME in any
     * case. Returns true if any such line appears, even with an empty value, and appends to
     * errorBuf on read failures or a missing file.
     */
    private static boolean readConfig(StringBuffer errorBuf) {
        boolean isFoundCatPath = false;

        validateConverterDir(errorBuf);
        if (converterDir != null) {

            File config = new File(converterDir, "config.txt");
            if (config.exists()) {
                BufferedReader bReader = null;
                try {
                    bReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(config), encoding));
                    String crystalFreader = null;
                    String jrPathFreader = null;
                    File jrPath = null;
                    String jrptName = null;
                    while ((crystalFreader = bReader.readLine()) != null) {

                        boolean isCrystalPath = crystalFreader.toUpperCase()
                                .startsWith("CRYSTAL_FILE");

                        // The key tests exclude each other, with CRYSTAL_FILE checked first, so
                        // each line counts for at most one key.
                        boolean isJrptPath = !isCrystalPath
                                && crystalFreader.toUpperCase().startsWith(
                                        "JREPORT_PATH");

                        boolean isJrptName = !isCrystalPath
                                && !isJrptPath
                                && crystalFreader.toUpperCase().startsWith(
                                        "CATALOG_NAME");

                        if ((isCrystalPath || isJrptPath || isJrptName)) {
                            isFoundCatPath = true;

                            // The value is everything after the first '='; a line without '='
                            // gives index -1, so the whole line becomes the value.
                            String path = crystalFreader.substring(crystalFreader.indexOf("=")+1, crystalFreader.length());
                            if (path != null && path.length() > 0) {
                                if (!isJrptName) {
                                    File f = new File(path);
                                    // Paths that do not exist are ignored. An existing file is
                                    // replaced by its parent directory, so "/data/out/x.cat"
                                    // yields "/data/out".
                                    if (f.exists()) {
                                        if (f.isDirectory())
                                            f = f;
                                        else
                                            f = f.getParentFile();

                                        if (isCrystalPath)
                                            crystalPath = f;
                                        else
                                            jrPath = f;
                                    }

                                } else
                                    jrptName = path;
                            }

                        }
                    }

                    // A later matching line overrides an earlier one, and the catalog file is
                    // built only when both parts were found.
                    if (jrPath != null && jrptName != null)
                        catalogFile = new File(jrPath, jrptName);

                } catch (FileNotFoundException fne) {
                    errorBuf.append(fne.getClass().getName() + " : "
                            + fne.getMessage());
                } catch (UnsupportedEncodingException use) {
                    errorBuf.append(use.getClass().getName() + " : "
                            + use.getMessage());
                } catch (IOException ioe) {
                    errorBuf.append(ioe.getClass().getName() + " : "
                            + ioe.getMessage());
                } finally {
                    try {
                        if (bReader != null)
                            bReader.close();
                    } catch (IOException ioex) {
                    }
                }
            } else {
                errorBuf.append(JResource.getMessage("CONVERTCRY_7", new Object[] { "config.txt" }));
            }
        }
        // Marked loaded even when no converter directory was found, so later getter calls return
        // whatever is cached without trying again.
        configLoaded = true;
        return isFoundCatPath;
    }

    public static boolean updateConfig(String key, String val,
            StringBuffer errorMsg) {
        throw new RuntimeException("Not implement");
    }

    /**
     * Accepted when the parent directory is writable; the file itself need not exist yet.
     */
    public static boolean setCatalogPath(String path) {
        StringBuffer errorBuf = new StringBuffer();
        checkCatName(path, errorBuf);
        if (errorBuf.length() == 0) {
            catalogFile = new File(path);
            return true;
        } else
            return false;

    }

    //--------------------------------------------------------------
    public static boolean isValidEnv(StringBuffer errorMsg) {
        // Validity is judged by whether validateConverterDir appended anything past the starting
        // length, so a caller may pass a buffer that already holds text.
        boolean isValid = true;
        int l = errorMsg.length();
        validateConverterDir(errorMsg);
        isValid = (errorMsg.length() == l);
        if (isValid) {
            String convertName = "convert" + ".exe";

            String convertCmd = converterDir.toString() + File.separator
                    + convertName;
            if (!new File(convertCmd).exists()) {
                errorMsg
                        .append(JResource.getMessage("CONVERTCRY_12",
                                new Object[] { convertName, converterDir }));
                isValid = false;
            } else {
                //now check config.
                File config = new File(converterDir, "config.txt");
                // Only the presence of config.txt is checked here, not its contents.
                isValid = config.exists();
                if (!isValid) {
                    errorMsg.append(JResource.getMessage("CONVERTCRY_7",
                            new Object[] { config }));
                }
                
            }
        }
        return isValid;
    }

    //--------------------------------------------------------------
    public static File getRptFile(String outputJrpt, String rptFile) {
        // Example: outputJrpt "/out/new.cls" and rptFile "/in/Sales.rpt" give "/out/Sales.cls".
        String rptName = getJRptName(rptFile);
        String outPutPath = (new File(outputJrpt))
                .getParent();
        return new File(outPutPath, rptName);
    }

}
