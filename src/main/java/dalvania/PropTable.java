/*
 * Loads a dialog's text and bounds from a property stream: loadTable keeps only the contiguous
 * lines beginning with the base name and "_", keyed by the rest of the key. lookupText returns the
 * stored text with \t and \n escapes expanded, or "" when the key is missing, and getBounds parses
 * a value of the form "x,y,w,h" into a Rectangle.
 */
package dalvania;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

class PropTable {
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(PropTable.class.getName());

	static String lookupText(String key, Hashtable prop) {
		String text = (String) prop.get(key);
		if (logger.isDebugEnabled() && text == null)
			logger.error(JResource.getDebugMsg("guistream5", key));
		if (text == null) {
			text = "";
		} else if (text.indexOf("\\t") != -1 || text.indexOf("\\n") != -1) {
			text = unescape(text);
		}
		return text;
	}

	/**
	 * Reads the consecutive block of lines starting with key into a table.
	 */
	private static Hashtable readEntries(String key, InputStream in) throws IOException {
		Hashtable pairs = new Hashtable();

		InputStream localized = in;
		String line;
		BufferedReader r = new BufferedReader(new InputStreamReader(localized, Resource.ENCONDING));
		int len = key.length(), idx;
		boolean bFound = false;

		// Earlier non-matching lines are skipped, but the first non-matching line after a match
		// ends the read, so a dialog's entries must be consecutive. Example: with key "dlg_",
		// "dlg_title=Hello" stores "title" mapped to "Hello".
		while ((line = r.readLine()) != null) {
			if (line.startsWith(key)) {
				idx = line.indexOf('=');
				pairs.put(line.substring(len, idx), line.substring(idx + 1));
				bFound = true;
			} else if (bFound)
				break;
		}

		if (!localized.equals(in))
			localized.close();

		return pairs;
	}
	
	static Hashtable loadTable(String baseName, InputStream in) {
		Hashtable t = null;

		try {
			Hashtable all_entries = readEntries(baseName + '_', in);

			// No matching lines yield null rather than an empty table.
			t = (all_entries.size() > 0) ? all_entries : null;
			in.close();
		} catch (IOException e) {
			try {
				in.close();
			} catch (IOException e2) {
				// the read error below is the one reported
			}
			// The stream is closed on both paths before the read error is rethrown as a GUIError.
			throw new GUIError(e.getMessage());
		}

		return t;
	}

	static String unescape(String s) {
		StringBuffer buf = new StringBuffer();
		int begin = 0, end;
		while ((end = s.indexOf('\\', begin)) != -1) {
			buf.append(s.substring(begin, end));
			begin = end + 1;
			// A backslash followed by any other character, or ending the string, is kept as is:
			// "x\q" stays "x\q", and the q is copied on the next pass.
			switch (begin < s.length() ? s.charAt(begin) : '\\') {
				case 't' :
					buf.append('\t');
					begin++;
					break;
				case 'n' :
					buf.append('\n');
					begin++;
					break;
				default :
					buf.append('\\');
			}
		}
		buf.append(s.substring(begin));
		return buf.toString();
	}
	
	static Rectangle getBounds(String key, Hashtable prop) {
		String text = (String) prop.get(key);
		int[] array;
		if (text == null) {
			if (logger.isDebugEnabled() && text == null)
				logger.error(JResource.getDebugMsg("guistream5", key));
			// A missing key yields an all-zero Rectangle.
			return new Rectangle();
		}
		
		
		StringTokenizer st = new StringTokenizer(text, ",");
		array = new int[4];
		int i = 0;
		boolean bOK = true;
		while (st.hasMoreTokens() && i<4){
			try{
				// A token that fails to parse, including one with spaces such as " 20", stays 0;
				// tokens beyond the fourth are ignored.
				array[i] = Integer.parseInt(st.nextToken());
			}catch (NumberFormatException e1){
				bOK = false;
			}
			i++;
		}
		if (i!=4)
			bOK = false;

		if (!bOK && logger.isDebugEnabled())
			logger.error(JResource.getDebugMsg("guistream6", key));
		// Partial input still returns a Rectangle: "10,x,5" gives x 10, y 0, width 5, height 0,
		// and is logged.
		return new Rectangle(array[0], array[1], array[2], array[3]);
	}

}
