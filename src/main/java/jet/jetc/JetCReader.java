/*
 * Reads a binary object file into a tree of JetObject instances. The file has a 32-byte header, a
 * string pool made of a table of 4-byte lengths followed by the string bytes, a tag-encoded object
 * table, and then typed blocks such as the name block and the formula block. read parses all of
 * these in that order. getUniverseName and getFormula read only the header, skip the pool and the
 * table, and search for one block. The header values and the charset are instance fields shared by
 * these steps, so readHeader must run before anything that uses the sizes.
 */
package jet.jetc;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;
import jet.util.convertRTF;

import timer.Clocker;

/**
 * One reader can be reused: each read overwrites the header fields, the string pool and the
 * charset, so getVersion and getBuildNumber report the most recent header.
 */
public class JetCReader {

    /**
     * Number of strings in the pool; each has a 4-byte big-endian length in the size table.
     */
    private int stringCount;
    /**
     * Bytes of string data only, because readHeader subtracts the stringCount*4 bytes of the size
     * table from the stored value.
     */
    private int dataSize;
    /**
     * Length in bytes of the object table, which readObjects loads into memory in one read.
     */
    private int tableSize;
    /**
     * String pool; the table refers to class names, instance names, property names and string
     * values by 4-byte index into this array.
     */
    private String strings[];
    private int buildNumber;
    /**
     * Packed as major<<16 | minor, the same way readHeader splits it for the version exception;
     * for example 0x10004 is major 1, minor 4.
     */
    private int version = 0;
    private String fileName = null;
    /**
     * Charset for strings from format 0x10000 on. readStrings or readUniverseName sets it, and
     * read reuses it to decode the name block.
     */
    private String encoding = null;
    /**
     * When true, a property name the object does not know gets a new JetString, so its value is
     * applied instead of skipped.
     */
    private boolean createMissingProperties = false;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetCReader.class.getName());
    
    /**
     * Fills strings from the size table and the data area that follow the header. Both areas are
     * read in full before any string is decoded.
     */
    private void readStrings(DataInputStream is)
            throws IOException
    {
        int lastSize = 0;
        // 4 length bytes per string.
        byte sizes[] = new byte[stringCount * 4];
        byte data[] = new byte[dataSize];
        String tmpStrings[] = new String[stringCount];
        is.readFully(sizes);
        is.readFully(data);
        int idx = 0;
        int nidx = 0;

        byte buf[] = new byte[256];
        for (int i = 0; i < stringCount; i++) {
            // Big-endian 32-bit decode: bytes 00 00 01 02 give 258. Only the first byte stays
            // signed; the others are masked because Java bytes are signed.
            lastSize = ((sizes[idx++]<<8 | sizes[idx++]&0xff)<<8 |
                        sizes[idx++]&0xff)<<8 | sizes[idx++]&0xff;

            // The scratch buffer starts at 256 bytes and grows only when a longer string appears.
            if (buf.length < lastSize)
                buf = new byte[lastSize];
            System.arraycopy(data, nidx, buf, 0, lastSize);
            // Formats before 0x10000 have no stored charset, so the platform default decodes every
            // string.
            if(version < 0x10000 ) {
            	tmpStrings[i] = new String(buf, 0, lastSize);
            } else {
                // Decoding uses the charset chosen when i was 0, so that first entry must be
                // handled first.
                if(i > 0) {
                	tmpStrings[i] = new String(buf, 0, lastSize, encoding);
                } else {
                    // From 0x10004 the stored first string is ignored: both the charset and
                    // strings[0] become the BinaryJetC constant.
                    if(version >= 0x10004) {
                        encoding = BinaryJetC.ENCODING;
                    	tmpStrings[i] = encoding;
                    } else {
                    	// Older versioned files keep the stored text in strings[0], but the rest
                    	// of the pool is decoded with Encoding.getEncoding().
                    	encoding = new String(buf, 0, lastSize);
                    	tmpStrings[i] = encoding;
                        encoding = Encoding.getEncoding();
                    }
                }
            }
            // Strings lie back to back in the data area, so each offset is the running sum of the
            // lengths before it.
            nidx += lastSize;
        }
        strings = tmpStrings;
    }

    /**
     * Scans 5-byte block headers (one type byte and a 4-byte size) and returns the payload of the
     * first block of the wanted type. Blocks of other types are skipped.
     */
    private byte[] readBlock(byte type, DataInputStream is)
            throws IOException
    {
        byte block[] = new byte[5];

        while(is.available() > 0) {
            is.readFully(block);
            int size = ((block[1]<<8 | block[2]&0xff)<<8 |
                        block[3]&0xff)<<8 | block[4]&0xff;
            // The stored size counts its own 4 bytes: a size of 14 means 10 payload bytes.
            size -= 4;
            if(block[0] == type) {
                block = new byte[size];
                is.readFully(block);
                return block;
            } else {
                is.skip(size);
            }
        }
        // Returns null when the stream reports no more bytes before a matching block is found.
        return null;
    }

    public JetCReader(String fileName)
    {
    	// Used only as the prefix of error messages until a read by file name replaces it.
    	this.fileName = fileName;
    }

    public JetCReader()
    {
    }

    public JetCReader(boolean createMissingProperties)
    {
        // Readers built by the other constructors leave this false.
        this.createMissingProperties = createMissingProperties;
    }

    /**
     * Returns null for versions below 9 or when no formula block is present.
     */
    public byte[] getFormula(String fileName)
            throws ReadFailureException
    {
        return (byte[])read(fileName, false, true);
    }

    public JetObject read(String fileName)
            throws ReadFailureException
    {
        return (JetObject)read(fileName, false, false);
    }

    /**
     * Opens the file, delegates to the stream version and always closes the stream. A failure to
     * close becomes a ReadFailureException, which replaces any result that was being returned.
     */
    private Object read(String fileName, boolean universeName, boolean formula)
            throws ReadFailureException
    {
        assert_("fileName != null", fileName != null);
        this.fileName = fileName;
        InputStream inputstream = null;
        try {
            return read(inputstream = new FileInputStream(fileName), universeName, formula);
        }
        catch(FileNotFoundException filenotfoundexception) {
            // A missing file is logged and turned into a ReadFailureException with a resource
            // message.
            String message = JResource.getMessage("JET_1", fileName);  //$NON-NLS-1$
            if(logger.isFatalEnabled())
                logger.fatal(message, filenotfoundexception);
            throw new ReadFailureException(message);
        }
        finally {
            if(inputstream != null)
                try {
                    inputstream.close();
                }
                catch(IOException ioexception) {
                    throw new ReadFailureException(JResource.getMessage("JET_2", fileName));  //$NON-NLS-1$
                }
        }
    }


    public String getUniverseName(String fileName)
            throws ReadFailureException
    {
        return (String)read(fileName, true, false);
    }

    public String getUniverseName(DataInputStream is)
            throws ReadFailureException
    {
        // Clears any earlier file name so that error messages from a stream read carry no prefix.
        fileName = null;
        return (String)read(is, true, false);
    }

    public JetObject read(DataInputStream is)
            throws ReadFailureException
    {
        return (JetObject)read(is, false, false);
    }

    public JetObject read(InputStream is)
            throws ReadFailureException
    {
        return (JetObject)read(is, false, false);
    }

    /**
     * The header is always read first. Then either a name or formula lookup returns early, or the
     * full path reads the pool, the object table and the trailing name block, in that order. Every
     * failure is logged and turned into a ReadFailureException.
     */
    private Object read(InputStream is, boolean universeName, boolean formula)
            throws ReadFailureException
    {
        Clocker clocker = new Clocker();
        clocker.reset();
        assert_("is != null", is != null);   //$NON-NLS-1$
        DataInputStream dis = new DataInputStream(is);
        Object result = null;
        // Header fields, the pool and the charset are instance fields, so reads on one instance
        // are serialised.
        synchronized (this) {
            result = null;
            JetObject jet = null;
            try {
                readHeader(dis);
                if(universeName) {
                    // Name lookup needs version 7 or later and formula lookup needs 9 or later;
                    // older files give null, not an error.
                    if(version < 7) {
                        return null;
                    } else {
                        return readUniverseName(dis,true);
                     }
                } else {
                    if(formula) {
                        if(version < 9) {
                            return null;
                        } else {
                            return readFormula(dis);
                        }
                    }
                }
                // This order follows the file layout: readObjects indexes into strings, and the
                // name block lies after the object table.
                readStrings(dis);
                jet = readObjects(dis);
                // The same name block that getUniverseName returns is stored here in the root's
                // CatalogName property, if the root has one.
                byte[] catByte =  readBlock(BinaryJetC.GUNameTagIdentifier, dis);
                if(catByte != null) {
                    String cata;
                    if(encoding != null) {
                        cata = new String(catByte, encoding);
                    } else {
                        cata = new String(catByte);
                    }
                    JetProperty prop = jet.nameToProperty("CatalogName");
                    if(prop != null){
                    	prop.set(cata);
                    }
                }
            }
            catch(IOException ioexception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(ioexception.getClass().getName()).append(' ').append(ioexception.getMessage()).toString(); //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, ioexception);
                throw new ReadFailureException(message);
            }
            catch(InvalidJetCVersionException invalidjetcversionexception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(invalidjetcversionexception.getClass().getName()).append(' ').append(invalidjetcversionexception.toString()).toString(); //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, invalidjetcversionexception);
                throw new ReadFailureException(message);
            }
            catch(InvalidJetCFileFormatException invalidjetcfileformatexception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(invalidjetcfileformatexception.getClass().getName()).append(' ').append(invalidjetcfileformatexception.toString()).toString(); //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, invalidjetcfileformatexception);
                throw new ReadFailureException(message);
            }
            catch(ClassNotFoundException classnotfoundexception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(classnotfoundexception.getClass().getName()).append(' ').append(classnotfoundexception.getMessage()).toString(); //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, classnotfoundexception);
                throw new ReadFailureException(message);
            }
            catch(InstantiationException instantiationexception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(instantiationexception.getClass().getName()).append(' ').append(JResource.getMessage("JET_3", instantiationexception.getMessage())).toString(); //$NON-NLS-2$ //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, instantiationexception);
                throw new ReadFailureException(message);
            }
            catch(IllegalAccessException illegalaccessexception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(illegalaccessexception.getClass().getName()).append(' ').append(JResource.getMessage("JET_4", illegalaccessexception.getMessage())).toString(); //$NON-NLS-2$ //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, illegalaccessexception);
                throw new ReadFailureException(message);
            }
            catch(InvalidPropertyValueException invalidpropertyvalueexception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(invalidpropertyvalueexception.getClass().getName()).append(' ').append(JResource.getMessage("JET_5", invalidpropertyvalueexception.getMessage())).toString(); //$NON-NLS-2$ //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, invalidpropertyvalueexception);
                throw new ReadFailureException(message);
            }
            catch(Exception exception) {
                String message = (new StringBuffer()).append(fileName != null ? (fileName + ": ") : //$NON-NLS-1$
                    "").append(exception.getClass().getName()).append(' ').append(exception.getMessage()).toString(); //$NON-NLS-2$ //$NON-NLS-1$
                if(logger.isFatalEnabled())
                    logger.fatal(message, exception);
                throw new ReadFailureException(message);
            }
            // Timing is reported only on the full-read path; the early name and formula returns
            // skip it.
            clocker.output((new StringBuffer()).append("Load ").append(fileName != null ? fileName : "").toString());    //$NON-NLS-1$ //$NON-NLS-2$
            // Root objects receive the file version, which is set only after the whole tree has
            // loaded without error.
            if(jet instanceof JetRootable)
                ((JetRootable)jet).setVersion(version);
            result = jet;
        }
        return result;
    }

    public int getVersion()
    {
        return version;
    }


    /**
     * Skips the size table, the string data and the object table by byte count, then reads the
     * name block.
     */
    private String readUniverseName(DataInputStream is,boolean bFlag)
            throws IOException
    {
       String unvName = null;
       int  sumSize = 0;
       byte universe[] = null;

       // Total bytes between the header and the blocks.
       sumSize = stringCount * 4 + dataSize + tableSize;
       if(version >= 65536) {
           byte sizes[] = new byte[4];
           is.readFully(sizes);
           int lastSize = ((sizes[0]<<8 | sizes[1]&0xff)<<8 |
                   sizes[2]&0xff)<<8 | sizes[3]&0xff;
           // Only the first length is needed; the other size entries are skipped.
           is.skip(stringCount * 4 - 4);

           // the first string holds the encoding name; it is read and dropped
           byte data[] = new byte[lastSize];
           is.readFully(data);

           // Chooses the charset with the same rule as readStrings, so the name decodes the same
           // way on both paths.
           if(version >= 0x10004) {
               encoding = BinaryJetC.ENCODING;
           } else {
               encoding = Encoding.getEncoding();
           }
           // Subtracts what has already been consumed. With 3 strings, dataSize 40, tableSize 100
           // and a 5-byte first string, 152 - (12 + 5) leaves 135 bytes, which is 35 string bytes
           // plus 100 table bytes.
           sumSize -= stringCount * 4 + lastSize;
       }
       is.skip(sumSize);
       universe =   readBlock(BinaryJetC.GUNameTagIdentifier, is);

       if(universe != null) {
           if(encoding != null) {
               unvName = new String(universe, encoding);
               return unvName;
           } else {
               unvName = new String(universe);
               return unvName;
           }
       }
       return null;
    }
    
    private void assert_(String s, boolean flag)
    {
        // When the condition is false the process is ended with System.exit(0), so no exception
        // reaches the caller.
        if(!flag)
            System.exit(0);
    }

    /**
     * Expects the stream to be positioned just after the header. It jumps over the string pool and
     * the object table to the formula block.
     */
    private byte[] readFormula(DataInputStream is)
            throws IOException
    {
        is.skip(stringCount * 4 + dataSize + tableSize);
        return readBlock(BinaryJetC.formulaClassTagIdentifier, is);
    }

    public int getBuildNumber()
    {
        return buildNumber;
    }

    /**
     * Reads only the header, so getVersion and getBuildNumber can be checked without loading the
     * object tree.
     */
    public void readHeader(String fileName)
            throws IOException, InvalidJetCVersionException, InvalidJetCFileFormatException
    {
        FileInputStream fis = new FileInputStream(fileName);
        try {
            readHeader(new DataInputStream(fis));
        } finally {
            fis.close();
        }
    }

    /**
     * Reads eight 4-byte big-endian integers (32 bytes) and leaves the stream at the string size
     * table.
     */
    public void readHeader(DataInputStream is)
            throws IOException, InvalidJetCVersionException, InvalidJetCFileFormatException
    {
        // file signature
        if(is.readInt() != BinaryJetC.JetCMagicNumber)
            throw new InvalidJetCFileFormatException();
        version = is.readInt();
        // Newer files are rejected, and the exception gets the major and minor parts; 0x10009
        // gives 1 and 9.
        if(version > BinaryJetC.currentVersion)
            throw new InvalidJetCVersionException(version >> 16, version & 0xffff);
        dataSize = is.readInt();
        stringCount = is.readInt();
        dataSize -= stringCount * 4;
        tableSize = is.readInt();
        // This integer and the one after the build number are read only to keep the stream
        // aligned.
        is.readInt();
        buildNumber = is.readInt();
        is.readInt();
    }

    /**
     * Rebuilds the object tree from the table, using objects as a stack of open objects. Each
     * object entry is followed by tagged sections until its end tag. A children tag starts a new
     * entry that is added to the object on top of the stack.
     */
    private JetObject readObjects(DataInputStream is)
            throws IOException, InvalidJetCFileFormatException, ClassNotFoundException,
            InstantiationException, IllegalAccessException, InvalidPropertyValueException
    {
        int lastSize = 0;

        // Stack of currently open objects; iindex is its depth, and objects[iindex-1] is the
        // parent of the next child.
        JetObject objects[] = new JetObject[20];
        int iindex = 0;
        int a_request = 20;
        byte data[] = new byte[tableSize];

        // Starts at 1, just past the class-description tag checked below.
        int bidx = 1;
        is.readFully(data);
        Hashtable namingCount = null;
        if(data[0] != BinaryJetC.ClassDescriptionTagIdentifier)
            throw new InvalidJetCFileFormatException();
        try {
            while (true) {
                int firstIdx = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                int secondIdx = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                // the root stores its instance name before its class name, children the other way round
                String classname = strings[iindex == 0 ? secondIdx : firstIdx];
                String instName = strings[iindex == 0 ? firstIdx : secondIdx];
                // The class is loaded without running its static initialisers and must be a
                // JetObject subclass.
                Class objectClass = Class.forName(classname, false, JetCReader.class.getClassLoader());
                if(!JetObject.class.isAssignableFrom(objectClass))
                    throw new InvalidJetCFileFormatException();
                // Needs an accessible no-argument constructor; failures propagate as
                // InstantiationException or IllegalAccessException.
                JetObject jetobject = (JetObject)objectClass.newInstance();
                if(iindex == 0) {
                    // The root gets its instance name only if it is JetRootable.
                    if(jetobject instanceof JetRootable)
                        jetobject.setInstName(instName);
                    // For this report panel class in files before 0x10007, name counts are rebuilt
                    // from the loaded objects instead of taken from the stored name table.
                    if(classname.equals("jet.report.JetRptReportPanel") && (version >= 0x10007 ? false : true)) //$NON-NLS-1$
                        namingCount = new Hashtable();
                } else {
                    jetobject.setInstName(instName);
                    ((JetContainable)objects[iindex - 1]).add(jetobject);
                }
                // Keeps, for each instance name, the index of its last occurrence: three objects
                // named Label leave 2 for Label.
                if(namingCount != null) {
                    String currentName = jetobject.getInstName();
                    Object previous = namingCount.get(currentName);
                    int i = previous != null ? ((Integer)previous).intValue() + 1 : 0;
                    namingCount.put(currentName, new Integer(i));
                }
                // The stack grows by 20: pushing the 21st object copies 20 entries into an array
                // of 40.
                if(iindex >= a_request) {
                    JetObject grown[] = new JetObject[a_request + 20];
                    System.arraycopy(objects, 0, grown, 0, a_request);
                    a_request += 20;
                    objects = grown;
                }
                objects[iindex++] = jetobject;
                JetProperty prop = null;
                while (true) {
                    // Each tag byte selects a section of the current object; every case but the
                    // children tag keeps reading the same object.
                    switch (data[bidx++]) {
                    case BinaryJetC.PropertyTagIndentifier:
                        int propCount = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                        // The stored byte length is divided by the entry size to get the number of
                        // properties.
                        propCount /= BinaryJetC.propertySize;
                        for (int k = 0; k < propCount; k++) {
                            // Each entry holds a 4-byte name index, then a type byte and a 4-byte
                            // value.
                            int l = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                            prop = jetobject.nameToProperty(strings[l]);
                            if(prop == null) {
                                if(createMissingProperties)
                                    prop = new JetString(jetobject, strings[l]);
                            }
                            String propName = strings[l];
                            // The value is read ahead without moving bidx; the fixed step of 5
                            // below covers the type byte and the value even when the property is
                            // unknown.
                            l = (data[bidx + 1] << 8 | data[bidx + 2] & 0xff) << 8 | data[bidx + 3] & 0xff;
                            l = l << 8 | data[bidx + 4] & 0xff;
                            if(prop != null) {
                                if(data[bidx] == BinaryJetC.PTypeInt) {
                                    // Files before 0x10003 store these three sizes in pixels and
                                    // convert them; other unit numbers are rescaled by version.
                                    if(version < 0x10003) {
                                        String name = prop.getName();
                                        if(prop != null && (name.equals("FontSize") || name.equals("BorderSize") || name.equals("LabelWidth"))) //$NON-NLS-1$
                                            l = Unit.convertPixelToUnit(l);
                                        else
                                            if(prop != null && (prop instanceof JetUnitNumber)) {
                                                // A value of 120 becomes 5760 at these versions. In
                                                // the branch below, 65535 becomes 5760 and 32768
                                                // becomes 2880.
                                                if(version <= 0x10001)
                                                    l = (int)Math.round(((double)l * 5760D) / 120D);
                                                else if(version <= 0x10004)
                                                    l = (int)Math.round(((double)l * 5760D) / 65535D);
                                            }
                                    } else
                                        if(version <= 0x10004) {
                                            if(prop != null && (prop instanceof JetUnitNumber))
                                                l = (int)Math.round(((double)l * 5760D) / 65535D);
                                        }
                                    // The value is applied only when the property accepts ints;
                                    // otherwise it is dropped.
                                    if(prop instanceof Integerable)
                                        ((Integerable)prop).setInt(l);
                                } else if(data[bidx] == BinaryJetC.PTypeFloat) {
                                    // Float values are stored as raw IEEE bits in the 4 value
                                    // bytes.
                                    if(prop instanceof JetNumber)
                                        ((JetNumber)prop).set(Float.intBitsToFloat(l));
                                } else if(prop instanceof JetReference) {
                                    // A reference property accepts only a null or a reference
                                    // type; any other type fails the whole read.
                                    if(data[bidx] == BinaryJetC.PTypeNull)
                                        ((JetReference)prop).setReference(null);
                                    else if(data[bidx] == BinaryJetC.PTypeReference)
                                        ((JetReference)prop).set(strings[l]);
                                    else
                                        throw new InvalidPropertyValueException(strings[l]);
                                } else if(data[bidx] == BinaryJetC.PTypeSpecial) {
                                    // For this type the value is a pool index passed to
                                    // setChangeByObject.
                                    if(prop != null)
                                        prop.setChangeByObject(strings[l]);
                                } else if(prop != null && version < 0x10003 && (propName.equals("LineWidth") || propName.equals("BorderWidth"))) { //$NON-NLS-2$ //$NON-NLS-1$
                                    // Old files store these widths as pixel text. Text that is not
                                    // a number, or any failure in the conversion, is ignored and
                                    // the property is left unchanged.
                                    try {
                                        int pixels = Integer.parseInt(strings[l]);
                                        int units = Unit.convertPixelToUnit(pixels);
                                        ((JetUnitNumber)prop).setUnitValue(units);
                                    } catch(Exception exception) { }
                                } else if(prop != null) {
                                    // Only files of exactly version 0x10009 have their RTF text
                                    // converted, and the pool entry itself is replaced.
                                    if(version == 0x10009 && prop.getName().equals("RTFProperty")) //$NON-NLS-1$
                                        strings[l] = convertRTF.convert(strings[l]);
                                    // Any other type is treated as a pool index and set as a
                                    // string value.
                                    prop.setUnitValue(strings[l]);
                                } else if(propName.endsWith("_by")) { //$NON-NLS-1$
                                    propName.substring(0, propName.length() - 3);
                                }
                            }
                            // Steps past the type byte and the 4 value bytes.
                            bidx += 5;
                        }

                        continue;

                    case BinaryJetC.EndClassBodyTagIdentifier:
                        // Closes the current object: closing the root returns it; otherwise the
                        // parent on the stack becomes current. For a root with one child, the
                        // depth goes 2 to 1 and then 1 to 0.
                        if(--iindex <= 0)
                            return objects[0];
                        jetobject = objects[iindex - 1];
                        continue;

                    // No length follows this tag; the next bytes are the two name indexes of a
                    // child entry.
                    case BinaryJetC.ChildrenTag:
                        break;

                    case BinaryJetC.BytesTypedPropertyTagIdentifier:
                        // The stored length covers the 4-byte name index plus the payload, so a
                        // value of 14 means 10 data bytes.
                        int skip = (((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) - 4;
                        int proNameIdx = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                        byte proData[] = new byte[skip];
                        System.arraycopy(data, bidx, proData, 0, skip);
                        bidx += skip;
                        // The bytes are always consumed but are applied only to a BytedProperty.
                        prop = jetobject.nameToProperty(strings[proNameIdx]);
                        if(prop instanceof BytedProperty)
                            ((BytedProperty)prop).setByteArray(proData);
                        continue;

                    case BinaryJetC.NameTableTagIndentifier:
                        int entryCount = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                        // Each entry is a 4-byte name index and a 4-byte count; a table with no
                        // entries changes nothing.
                        entryCount /= BinaryJetC.nameTableEntrySize;
                        if(entryCount > 0) {
                            // The current object must be JetRootable here; the rebuilt counts,
                            // when present, take priority over the stored ones.
                            Hashtable readNamingCount = new Hashtable();
                            for(int n = 0; n < entryCount; n++) {
                                int nameIdx = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                                int r = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                                readNamingCount.put(strings[nameIdx], new Integer(r));
                            }

                            ((JetRootable)jetobject).setNamingCount(namingCount == null ? readNamingCount : namingCount);
                        }
                        continue;

                    case BinaryJetC.LongTypedPropertyTagIdentifier:
                    case BinaryJetC.DoubleTypedPropertyTagIdentifier:
                        // The tag byte just read decides whether the 8 bytes form a long or a
                        // double.
                        byte blockType = data[bidx - 1];
                        // The 4-byte length is not used, because the layout is fixed: a name index
                        // and 8 value bytes.
                        bidx += 4;
                        int propNameIdx = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8| data[bidx++] & 0xff;
                        prop = jetobject.nameToProperty(strings[propNameIdx]);
                        if(prop != null) {
                            // Joins 8 bytes big-endian; the sign bits from the first int are
                            // pushed out by the four later shifts.
                            long bits = ((data[bidx++] << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff) << 8 | data[bidx++] & 0xff;
                            bits = bits << 8 | data[bidx++] & 0xff;
                            bits = bits << 8 | data[bidx++] & 0xff;
                            bits = bits << 8 | data[bidx++] & 0xff;
                            bits = bits << 8 | data[bidx++] & 0xff;
                            if(blockType == BinaryJetC.LongTypedPropertyTagIdentifier)
                                ((JetNumber)prop).set(bits);
                            else
                                ((JetNumber)prop).set(Double.longBitsToDouble(bits));
                        } else {
                            // The 8 value bytes of an unknown property are skipped so that parsing
                            // stays aligned.
                            bidx += 8;
                        }
                        continue;

                    default:
                        // Unknown tags are skipped by their 4-byte length, so newer sections do
                        // not stop the read.
                        lastSize = ((data[bidx++] << 8 | data[bidx++]&0xff)<<8 |
                        data[bidx++]&0xff)<<8 | data[bidx++]&0xff;
                        bidx += lastSize;
                        continue;
                    }

                    // a new child object follows
                    if(iindex <= 0)
                        return objects[0];
                    // Leaves the section loop so that the outer loop reads the child's class and
                    // instance name indexes.
                    break;
                }
            }

        } catch(ArrayIndexOutOfBoundsException exception) {
            // A truncated table or an out-of-range string index runs past an array bound and is
            // reported as a format error.
            if(logger.isFatalEnabled())
                logger.fatal("", exception); //$NON-NLS-1$
            throw new InvalidJetCFileFormatException();
        }
    }
}
