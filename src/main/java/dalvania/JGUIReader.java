package dalvania;

import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import jet.JResource;
import jet.log.JRLogger;

public class JGUIReader {
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JGUIReader.class.getName());

	public final static String FILEEXT = ".jdl";
	public final static String DEF_FILEPATH = "resource/dialog/";

	/**
	 * Both streams are required. When both are null, the property-file reason replaces the
	 * input-stream reason.
	 */
	public static JGUIReg Reader(InputStream in, InputStream propFile, String baseName, Container target) {
		JGUIReg comp = null;
		String reason = null;
		Hashtable resource;

		if (in != null && propFile != null) {
			resource = PropTable.loadTable(baseName, propFile);
			if (resource != null) {
				comp = Reader.Reader(in, target, resource);
			} else {
				reason = JResource.getDebugMsg("guistream0", baseName);
			}
		} else {
			if (in == null){
				reason = JResource.getDebugMsg("guistream1");
				}
			if (propFile == null)
				reason = JResource.getDebugMsg("guistream2");
		}

		if (comp == null)
			throw new GUIError(JResource.getDebugMsg("guistream3")+ ((reason != null) ? reason : JResource.getDebugMsg("guistream4")));

		return comp;
	}
	
	/**
	 * Maps each key prefix (text before the first '_') to the byte offset of its first line.
	 */
	public static Hashtable speedUp(URL url) {
		Hashtable t = null;
		InputStream in = null;
		try {
			in = url.openStream();
			if (in != null) {
				t = new Hashtable();
				// Lines are read byte by byte, each byte taken as one char, so pos counts the
				// file's own bytes whatever its encoding or line endings; the prefixes are ASCII.
				InputStream r = new BufferedInputStream(in);
				StringBuffer line = new StringBuffer();
				String l;
				String classKey = "", cachedKey = "";
				int idx, c = 0;
				long pos = 0L, next = 0L;
				while (c != -1) {
					c = r.read();
					if (c != -1)
						next++;
					if (c != '\n' && c != -1) {
						line.append((char) c);
						continue;
					}
					l = line.toString();
					line.setLength(0);
					// Blank and '#' lines get no entry but still count toward the offset.
					if (l.length()>0 && l.charAt(0) != '#') {
						idx = l.indexOf('_');
						if (idx > 0){
							classKey = l.substring(0, idx);
					
							// Only the first line of each run of the same prefix is stored. A
							// prefix that recurs later overwrites the earlier offset.
							if (!cachedKey.equals(classKey)) {
								cachedKey = classKey;
					
								t.put(cachedKey, new Long(pos));
							}
						}
						
					}
					// The next line starts after this one's '\n'. Example: "ab_x=1\r\n" advances pos by 8.
					pos = next;
				}
			}
		} catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			t = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return t;
	}
}
