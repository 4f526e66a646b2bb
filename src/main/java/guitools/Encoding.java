package guitools;

/**
 * The character encoding the program reads and writes its text files in: the property
 * "file.encoding" of this JVM (as the files beside expect, a Java encoding name).
 */
public class Encoding {
	public static String getEncoding() {
		String e = System.getProperty("file.encoding");
		return e == null ? "8859_1" : e;
	}
}
