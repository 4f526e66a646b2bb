package jet.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * A class to load resources in a jar file
 */

public final class JarResources {

    /**
     * The logger 
     */
    private static JRLogger logger = null;
    
    /**
     * The sizes for the entries in the jar
     */
    private Hashtable entrySizes = new Hashtable();

    // de-serialized hash table to contain jar entries
    private Hashtable htJarContents = new Hashtable();
    
    /**
     * The names of the classes and resources in the jar
     */
    private Vector classAndResourceNames = new Vector();

    // jar resource file name
    private String jarFileName;

	/**
	 * Initializes the logger of the jar resources
	 */
    static{
        // The logger is named after jet.util.DynamicClassManager.
        logger = (JRLogger) JRLogger.getLogger(DynamicClassManager.class.getName());
    }

	/**
	 * Gets the names of the classes in the jar 
	 */
	public Vector getClassAndResourceNames(){
		// This returns the internal Vector itself, so changes made by callers show up here.
		return classAndResourceNames;
	}

    /**
     * An accessor method to the jar file contents.  This method takes 
     * a fully qualified class file name.  For example, if your class 
     * is called 'HelloWorld' and it was in a package called 'test', 
     * this method would be called with the string 
     * 'test/HelloWorld.class'

     * @param name the name of the entry in the jar
     * @return the resource's contents
     */
    public byte[] getResource(String name) {
		// Keys are jar paths with '/' separators. The stored array itself is returned, and an
		// unknown name gives null.
		return (byte[]) htJarContents.get(name);
    }

    /**
     * Creates a JarResources that extracts all classes and resources 
     * from a jar.

     * @param jarFileName the jar file name
     */
    public JarResources(String jarFileName) {
		this.jarFileName = jarFileName;
        this.init();
    }
    
    /**
     * Reads the length of the entries in the jar
     */
    private void readEntrySizes() throws IOException {
		ZipFile zf = null;
		try {
			zf = new ZipFile(jarFileName);
			Enumeration ens = zf.entries();
			while(ens.hasMoreElements()){
				ZipEntry ze = (ZipEntry)ens.nextElement();
				// The size is cast to int, so an entry of 2 GB or more would give a wrong length.
				entrySizes.put(ze.getName(), new Integer((int)ze.getSize()));	
			}
		} finally {
			if(zf != null)
				zf.close();
		}
	}
	
	/**
	 * Adds the name of the class or resource
	 * @param fileName The name of the class or resource
	 */
	private void addName(String fileName) {
		// The suffix check ignores case. For example, "test/HelloWorld.class" is listed as
		// "test.HelloWorld", while other entries keep their jar path.
		if(fileName.toLowerCase().endsWith(".class")) {
			String className = fileName.substring(0, 
			    fileName.length() - ".class".length());
			className = className.replace('/', '.');
			classAndResourceNames.add(className);
		} else {
			classAndResourceNames.add(fileName);
		}
	}

    /**
     * Extracts jar file contents and stores them in a hash table
     */
    private void readJarContents() throws IOException {
		FileInputStream fis = null;
		ZipInputStream zis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(jarFileName);
			bis = new BufferedInputStream(fis);
			zis = new ZipInputStream(bis);
			ZipEntry ze = null;
			while( ( ze = zis.getNextEntry()) != null ) {
				// Directory entries are neither stored nor listed in the names.
				if( ze.isDirectory() )
					continue;
				int size = (int)ze.getSize();
				// -1 means unknown size.
				if( size == -1 )
					size = ((Integer)(entrySizes.get(ze.getName()))).intValue();
				byte[] b = new byte[ size ];
				int rb = 0;
				int offset = 0;
				// read may return fewer bytes than asked, so the loop repeats until the buffer is
				// full. If the stream ends early, the remaining bytes stay zero.
				while( ( size - offset ) > 0 ) {
					rb = zis.read(b, offset, (size - offset));
					if( rb == -1 )
						break;
					offset += rb;
				}
				htJarContents.put(ze.getName(), b);
				//check to add the name of the class
				addName(ze.getName());
			}
			
		} finally {
			zis.close();
			bis.close();
			fis.close();
		}
    }

    /**
     * Reads jar file contents and converts them into a buffer on 
     * memory
     */
    private void init() {
		// Failures are only logged and never thrown, so the object may hold partial or no contents
		// after construction.
		try {
			// Sizes must be read first. ZipInputStream reports -1 for entries whose size follows
			// the data, and readJarContents then falls back to these central-directory sizes.
			readEntrySizes();
			readJarContents();
		} catch (FileNotFoundException fnfe) {
			logger.error("File not found: " + jarFileName);
			return;
		} catch (IOException ioe) {
			logger.error("Failed to read file: " + jarFileName + " , " +
				"please check whether it is a valid file");
			return;
		}catch(Throwable e){
		    logger.error("Failed to read file: " + jarFileName + " , " +
		        "please check whether it is damaged!");		    
		}
    }
}
