/*
 * Loads and saves report object trees, choosing a reader or writer by the file name's suffix. A
 * constructor sets fileName and file once; load, loadNoInit and loadObject then route .rpt files
 * to LoadFromText and JetCParser, XML suffixes to XMLToObject, and any other name to JetCReader as
 * a binary stream. Binary roots that are JetRootable get refer() and a naming system chosen by the
 * reader's version. With init set, a JetUUniverse is also given its file before
 * JetObject.afterNewTree runs. The static save methods dispatch the same way by suffix to b2t,
 * ObjectToXML or JetCWriter.
 */
package jet.jetc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.convertrpt.CrystalConverter;
import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.universe.JetUUniverse;

public class LoaderNoCache {

    /**
     * Null only after the no-argument constructor; the stream loaders then name the reader after
     * fileName instead.
     */
    private File file;
    /**
     * fileName defaults to "", which makes both file-name loadObject overloads return null; the
     * two-argument constructor stores the joined path here.
     */
    String path = "", fileName = "";

    /**
     * Reads a text report: the first line decides the format version, then the whole file is
     * reopened as a DataInputStream and handed to JetCParser.parse with that version. Empty files,
     * non-numeric first lines, and parser or reflection failures all surface as
     * ReadFailureException.
     */
    public JetObject LoadFromText(String targetFile) throws ReadFailureException {
        BufferedReader f = null;
        JetObject app = null;
        DataInputStream in = null; // new data input stream
        try {
            // The first line is read through a separate reader, which is closed again at once; it
            // is used only to find a version number or a class header.
            f = new BufferedReader(new FileReader(targetFile));
            String s = f.readLine();
            // Default version, kept when the first line starts with "class", that is, when the
            // file has no version line.
            int filever = 0x00010004;
            f.close();
            if (s == null)
                throw new ReadFailureException(JResource.getMessage("RPT_23", new Object[] {
                    targetFile
                }));
            s = s.trim();
            if (!s.startsWith("class")) {
                //the first line maybe version number
                try {
                    // A numeric first line becomes the version; any other text is treated as a
                    // foreign format below.
                    filever = Integer.parseInt(s);
                } catch (NumberFormatException ne) {
                    StringBuffer info = new StringBuffer();
                    // isCrystalRpt may fill info with its own message, which is used in place of
                    // the generic RPT_23 text when no Crystal report is recognised.
                    if (CrystalConverter.isCrystalRpt(targetFile, info))
                        throw new ReadFailureException(JResource.getMessage("RPT_CRY", new Object[] {
                            targetFile
                        }));
                    if (info.length() > 0)
                        throw new ReadFailureException(info + "");
                    else
                        throw new ReadFailureException(JResource.getMessage("RPT_23", new Object[] {
                            targetFile
                        }));
                }
            }
            in = new DataInputStream(new FileInputStream(targetFile)); // new input stream from the report
            // file
            if (filever > 0x00010004) {
                // The stream starts again at the top, so a version line must be consumed before
                // parsing; only versions above 0x00010004 skip it, while a header-first file keeps
                // its first line for the parser.
                s = in.readLine();
            }
            JetCParser parser = new JetCParser(in);
            app = parser.parse(filever);
            return app;
        } // end of try
        catch (ParseException ep) {
            // Each parse and reflection failure is rewrapped with the file name, so callers handle
            // only ReadFailureException.
            throw new ReadFailureException(targetFile + ":" + ep.getMessage());
        } catch (IOException eio) {
            throw new ReadFailureException(targetFile + ":" + eio.getMessage());
        } catch (ClassNotFoundException ne) {
            throw new ReadFailureException(targetFile + JResource.getMessage("JET_10") + ne.getMessage());
        } catch (InstantiationException ie) {
            throw new ReadFailureException(targetFile + JResource.getMessage("JET_11") + ie.getMessage());
        } catch (IllegalAccessException le) {
            throw new ReadFailureException(targetFile + JResource.getMessage("JET_12") + le.getMessage());
        } finally {
            // Only the data stream is closed here; the reader f was already closed right after its
            // single readLine.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    } // end of LoadFromText

    /**
     * Stream variant of the text writer; it passes target on to b2t and declares no checked
     * exceptions.
     */
    public static void saveToText(JetObject root, String target, OutputStream out) {
        b2t.save(root, out, target);
    }

    public LoaderNoCache() {}

    public LoaderNoCache(String fileName) {
        this.fileName = fileName;
        this.file = new File(fileName);
    }

    /**
     * Joins path and name with exactly one separator: on Unix, "/rpt" or "/rpt/" with "a.cls" both
     * give "/rpt/a.cls". An empty path, or one equal to the separator itself, leaves the name
     * unchanged.
     */
    public LoaderNoCache(String filePath, String fileName) {
        path = filePath;
        this.fileName = fileName;
        if (path != null && path.length() != 0 && !path.equals(File.separator)) {
            this.fileName = path + (path.endsWith(File.separator) ? "" : File.separator) + this.fileName;
        }
        file = new File(this.fileName);
    }

    public JetObject loadNoInit() throws ReadFailureException {
        return loadObject(false);
    }

    public JetObject loadNoInit(Locale loc) throws ReadFailureException {
        return loadObject(false, loc);
    }

    /**
     * Matching is case-insensitive, so "A.RPT" and "b.Cls" both count.
     */
    public static boolean isReportName(String target) {
        target = target.toLowerCase();
        if (target.endsWith(".cls".toLowerCase())) {
            return true;
        } else if (target.endsWith(".rpt".toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Differs from loadNoInit only in passing init as true.
     */
    public JetObject load() throws ReadFailureException {
        return loadObject(true);
    }

    public JetObject loadReport(InputStream is, boolean init, Locale loc) throws ReadFailureException {
        return loadObject(is, init);
    }

    /**
     * The key array goes on to JetCWriter; the overloads without it write with no key.
     */
    public static void save(JetObject root, OutputStream out, String lib, byte[] key) throws WriteFailureException {
        (new JetCWriter()).write(root, out, lib, key);
    }

    public static void save(JetObject root, OutputStream out, String lib) throws WriteFailureException {
        (new JetCWriter()).write(root, out, lib);
    }

    public static void save(JetObject root, String lib, String fileName, byte[] key) throws WriteFailureException {
        (new JetCWriter()).write(root, fileName, lib, key);
    }

    /**
     * Refuses a read-only target, then picks the format by suffix: ".rpt" is written as text,
     * ".cls.xml" through ObjectToXML, and any other name as binary by JetCWriter.
     */
    public static String save(JetObject root, String lib, String fileName) throws WriteFailureException {
        //check whether can change the file?
        File file = new File(fileName);
        if (file.exists()) {
            if (!file.canWrite()) {
                throw new WriteFailureException("The file " + fileName + " is read-only, can not save!");
            } else {
                // A writable existing file is removed before any writer runs.
                file.delete();
            }
        }

        if (fileName.endsWith(".rpt")) {
            try {
                saveToText(root, lib, fileName);
            } catch (IOException e) {
                throw new WriteFailureException(fileName + ":" + e.getMessage());
            }
        } else if (fileName.endsWith(".cls.xml")) {
            try {
                new ObjectToXML(root, fileName, null);
            } catch (IOException e) {
                throw new WriteFailureException(fileName + ":" + e.getMessage());
            }
        } else {
            (new JetCWriter()).write(root, fileName, lib);

        }
        // Returns the given name unchanged, whichever writer ran.
        return fileName;
    }

    public JetObject loadObject() throws ReadFailureException {
        return loadObject(false);
    }

    /**
     * Empty fileName yields null; otherwise the suffix chooses text, XML or binary loading, and
     * init controls whether the tree is finished with setFullFileName and afterNewTree.
     */
    public JetObject loadObject(boolean init) throws ReadFailureException {
        if (fileName.equals(""))
            return null;
        // .rpt files skip the init step: LoadFromText returns the parsed tree without
        // setFullFileName or afterNewTree.
        if (fileName.endsWith(".rpt")) {
            return LoadFromText(fileName);
        }
        if (fileName.endsWith(".cls.xml") || fileName.endsWith(".csd") || fileName.endsWith(".cat.xml")) {
            try {
                JetObject obj = XMLToObject.toObject(fileName);
                if (init) {
                    // A universe learns its own file before afterNewTree walks the new tree.
                    if (obj instanceof JetUUniverse)
                        ((JetUUniverse)obj).setFullFileName(file);
                    JetObject.afterNewTree(obj);
                }
                return obj;
            } catch (LoadXSDException e) {
                throw new ReadFailureException(e.getMessage());
            }
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(fileName);
            return loadObject(is, init);
        } catch (FileNotFoundException e) {
            throw new ReadFailureException(JResource.getMessage("JET_1", fileName));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    // A throw from finally replaces the pending return, so a failed close turns a
                    // completed load into a ReadFailureException.
                    throw new ReadFailureException(JResource.getMessage("JET_8", fileName));
                }
            }
        }
    }

    /**
     * Same as loadObject(boolean) but with no XML branch, so .cls.xml, .csd and .cat.xml names go
     * to the binary reader.
     */
    public JetObject loadObject(boolean init, Locale loc) throws ReadFailureException {
        if (fileName.equals(""))
            return null;
        if (fileName.endsWith(".rpt")) {
            return LoadFromText(fileName);
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(fileName);
            return loadObject(is, init, loc);
        } catch (FileNotFoundException e) {
            throw new ReadFailureException(JResource.getMessage("JET_1", fileName));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    throw new ReadFailureException(JResource.getMessage("JET_8", fileName));
                }
            }
        }
    }

    /**
     * The caller keeps ownership of stream; the file-name overloads close theirs in a finally
     * block.
     */
    public JetObject loadObject(InputStream stream, boolean init) throws ReadFailureException {
        JetCReader reader = new JetCReader(file != null ? file.toString() : fileName);
        JetObject obj = reader.read(new DataInputStream(stream));
        // Only JetRootable roots are post-processed; any other object is returned exactly as read,
        // and init has no effect on it.
        if (obj != null && obj instanceof JetRootable) {
            ((JetRootable)obj).refer();
            //create naming system
            if (reader.getVersion() < 65547) {
                // Versions below 65547 get createNamingSystemB; all others get
                // createNamingSystem(true).
                obj.createNamingSystemB();
            } else {
                obj.createNamingSystem(true);
            }
            if (init) {
                if (obj instanceof JetUUniverse)
                    ((JetUUniverse)obj).setFullFileName(file);
                JetObject.afterNewTree(obj);
            }
        }
        return obj;
    }

    /**
     * Repeats the two-argument stream overload step for step.
     */
    public JetObject loadObject(InputStream stream, boolean init, Locale loc) throws ReadFailureException {
        JetCReader reader = new JetCReader(file != null ? file.toString() : fileName);
        JetObject obj = reader.read(new DataInputStream(stream));
        if (obj != null && obj instanceof JetRootable) {
            ((JetRootable)obj).refer();
            //create naming system
            if (reader.getVersion() < 65547)
                obj.createNamingSystemB();
            else
                obj.createNamingSystem(true);
            if (init) {
                if (obj instanceof JetUUniverse)
                    ((JetUUniverse)obj).setFullFileName(file);
                JetObject.afterNewTree(obj);
            }
        }
        return obj;
    }

    public static void clearMem() {}

    /**
     * Parent directory of fileName with a trailing separator, or "" when there is none:
     * "/rpt/a.cls" gives "/rpt/", while plain "a.cls" gives "".
     */
    public String getFilePath() {
        String s = (new File(fileName)).getParent();
        if (s == null)
            return "";
        if (!s.endsWith(File.separator))
            s = s + File.separator;
        return s;
    }

    /**
     * Writes through b2t with an empty target string, so the target argument is not passed on.
     */
    public static void saveToText(JetObject root, String target, String toFile) throws IOException {
        b2t.save(root, "", toFile);
    }

    public String getFileName() {

        return fileName;
    }
}
