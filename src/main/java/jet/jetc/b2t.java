/*
 * Converts a stored report object into a text class definition. main reads a file through
 * JetCReader, trims the object's instance name, sets its CatalogName to the universe name when
 * there is one, and passes the object to save. Both save overloads write a numeric header line and
 * a class wrapper. writeObject then emits one "set" line for each property that differs from a
 * fresh instance's default, and recurses into contained children as nested "declare" blocks.
 * formatLines and formatRtf split expression and RTF values into several quoted pieces, indented
 * by nesting level.
 */
package jet.jetc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.controls.JetChangeBy;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetMultiSel;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JetRTFProperty;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextObject;
import jet.universe.JetUFormula;

import org.apache.log4j.Category;

import timer.Clocker;

public class b2t {

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(b2t.class.getName());

	public b2t() {
	}

	/**
	 * Writes four spaces per nesting level; level 0 writes nothing.
	 */
	private static void indent(PrintWriter out, int level) {
		for(int i = 0; i < level; i++) {
			out.print("    ");
		}
	}

	/**
	 * Each line of str becomes a quoted piece ending in an escaped newline, then a real newline
	 * and (indent + 3) * 3 spaces; e.g. "a\r\nb" at indent 0 gives "a\n" in quotes, a line break
	 * and nine spaces, then the same for b. Blank lines vanish because the tokenizer skips empty
	 * tokens.
	 */
	private static String formatLines(String str, int indent) {
		String BLANK3 = "";		
		for(int i = 0; i < indent + 3; ++i) {
			BLANK3 += "   ";
		}

		String text = "";
		if (str == null)
			return "";		
		StringTokenizer tokens = new StringTokenizer(str, "\r\n");
		try {
			// The loop ends only when nextToken throws NoSuchElementException after the last line;
			// an empty string yields "".
			while (true) {
				text += '"' + tokens.nextToken() + "\\n" + '"' + '\n' + BLANK3;
			}
		}
		catch (NoSuchElementException e) {
		}
		return text;
	}

	public static void main(String args[]) {		
		try {			
			Object hashObj = new Object();			
			String chmodPath = (String)System.getProperties().get("reporthome");			
			Object check[] = ReportEnv.checkEnv(hashObj, chmodPath, 0); 			
			// Conversion continues only when the first element from checkEnv equals a value
			// computed from hashObj's hash code; otherwise the second element is printed and main
			// returns.
			if(((Integer)check[0]).intValue() != hashObj.hashCode() % 126342217 + 126344669) {
				System.out.println(check[1]);
				return;
			}			
			String output = null;
			String universe = null;
			String fileName = null;
			if(args.length == 3 && args[1].equals("-o")) {
				output = args[2];
				fileName = args[0];
			}
			else if(args.length == 1) {
				fileName = args[0];
			}
			if(fileName != null) {
				// read jetb file
				Clocker clock = new Clocker();
				JetCReader reader = new JetCReader();
				JetObject jetObject = reader.read(args[0]);
				universe = reader.getUniverseName(args[0]);		
				clock.output(">>>> read time ");
				clock.reset();
				
				if(jetObject instanceof JetRootable) {
					// create uniqueness Name
					jetObject.createNamingSystem();				
				}
				// write jetz file
				OutputStream os = output == null ? System.out : new FileOutputStream(output);
				// A non-rootable object is named after the output file, or the input file when
				// writing to standard output, cut at the first dot; e.g. "/tmp/sales.v2.rpt"
				// becomes "sales".
				if(!(jetObject instanceof JetRootable)) {
					String name = output == null ? fileName : output;
					name = new File(name).getName();
					int dot = name.indexOf(".");
					if(dot > 0) {
						name = name.substring(0, dot);
					}					
					jetObject.setInstName(name);
				}
				else{
					// A rootable object keeps its own name, trimmed at the first dot unless the
					// dot is the first character.
					String name = jetObject.getInstName();
					int dot = name.indexOf(".");
					if(dot > 0) {
						jetObject.setInstName(name.substring(0, dot));
					}

				}				
				if(universe != null) {
					JetProperty catalog = jetObject.nameToProperty("CatalogName");
					if(catalog != null) {
						catalog.set(universe);
					}
				}
				b2t.save(jetObject, os, jetObject.getInstName());
				clock.output(">>> output time");
				if(os != System.out) {
					os.close();
				}
				// A successful conversion ends the JVM here, while any exception is only logged.
				System.exit(0);
			}
		}
		catch(Exception e) {
            if( logger.isErrorEnabled()) logger.error("",e);
		}
		
	}	
	
	/**
	 * Cuts str into quoted chunks of 80 characters, each followed by a newline and the same
	 * padding as formatLines; e.g. 170 characters give chunks of 80, 80 and 10. No escaped newline
	 * is added.
	 */
	private static String formatRtf(String str, int indent) {
		if (str == null)
			return "";
		
		String BLANK3 = "";		
		for(int i = 0; i < indent + 3; ++i) {
			BLANK3 += "   ";
		}

		String text = "";
		int len = 80;
		while (str.length() > len) {
			String now = str.substring(0, len);
			text += '"' + now + '"' + '\n' + BLANK3;
			str = str.substring(len);
		}		
		text += '"' + str + '"' + '\n' + BLANK3;

		return text;
	}

	/**
	 * The caller supplies the class name, and closing the PrintWriter also closes os.
	 */
	public static void save(JetObject jetObject, OutputStream os, String name) {
		PrintWriter out = new PrintWriter(os);
		out.println(""+65547); 
		out.println("class " + name + " extends " + jetObject.getClass().getName() + " {");
		writeObject(out,jetObject,0,false);
		out.println("}");
		out.close();
	}

	/**
	 * Appends ".rpt" unless the name already ends with it in any case. A writable existing file is
	 * deleted, and a read-only one raises IOException. Returns the name used. filepath is joined
	 * without a separator, so it must end with one.
	 */
	public static String save(JetObject jetObject, String filepath, String name) throws IOException {
		String newname = name+(name.toLowerCase().endsWith(".rpt") ? "" : ".rpt");
		File file = new File(filepath+newname);
		if(file.exists()) {
			if(file.canWrite()) {
				file.delete();				
			} else
			{
				throw new IOException("The file is read-only, can not save!");				
			}
		}
		 
		PrintWriter out = new PrintWriter(new FileOutputStream(filepath + newname));
		boolean done = false;
		try {
        // use the file name without extension as the class name
        String cname = file.getName();
        // The class name is the file name up to its first dot, e.g. "Sales.rpt" gives "Sales".
        int ext_idx = cname.indexOf(".");
        if (ext_idx != -1)
            cname = cname.substring(0, ext_idx);
		out.println(""+65547); 
		// Report panels get no extends clause; other objects extend their own runtime class.
		out.println("class " + cname
			 + (jetObject instanceof JetRptReportPanel ? "" : " extends " + jetObject.getClass().getName())
			 + " {");
		writeObject(out,jetObject,0,false);
		out.println("}");
		done = true;
		} finally {
			out.close();
			// If writing threw, the partial file is removed before the exception propagates.
			if(!done) {
				file.delete();
			}
		}
		return newname;
	}

	/**
	 * Accepts an ASCII letter or underscore followed by letters, digits or underscores; names such
	 * as "2col" or "a-b" fail and are quoted by writeObject.
	 */
	private static boolean isIdentifier(String name){
		char c = name.charAt(0);
		if ( (c < 'a' || c > 'z') 
		 && (c < 'A' || c > 'Z') 
		 && (c != '_') )
			return false;
		for(int i = 1;i < name.length();i++){
			c = name.charAt(i);
			if ( (c < 'a' || c > 'z') 
			 && (c < 'A' || c > 'Z') 
			 && (c != '_') 
			 && (c < '0' || c > '9') )
				return false;
		 }
		 return true;
	}

	/**
	 * Compares each property with the same key on a new instance of the same class, so mostly
	 * non-default values are written. This needs a no-argument constructor. needDeclare is false
	 * at the top level because save already opened the class block.
	 */
	private static void writeObject(PrintWriter out, JetObject jetObject, int level, boolean needDeclare) {
		if(needDeclare) {
			indent(out,level);
			String keyName = jetObject.getInstName();
			if(!isIdentifier(keyName))
			    keyName="\""+keyName+"\"";
			out.println("declare " + jetObject.getClass().getName() + " " + keyName + " = {");
		}
		JetObject tmpObject = null;
		try {
			tmpObject = (JetObject)jetObject.getClass().newInstance();
		} catch (Exception e) {
            if( logger.isErrorEnabled()) logger.error("",e);
		}
		
		// Keys come from the fresh instance, so jetObject is expected to have a property for each
		// of them.
		Enumeration e = tmpObject.getProperties().keys();
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			JetProperty jetProperty = jetObject.nameToProperty(key);
			JetProperty classProperty = tmpObject.nameToProperty(key);
	
			// currentState is not written out
			{
			if(key.equalsIgnoreCase("currentState"))
				continue;
			}
			
			// A property driven by another object is written as a "$$" reference instead of a
			// value.
			if(jetProperty.isChangeByOther()) {
				indent(out,level+1);
				out.print("set " + key + " = ");
				out.println("$$" + jetProperty.getChangeByObject() + ";");
			}
			else if(classProperty instanceof JetReference) {
				indent(out,level+1);
				out.print("set " + key + " = ");
				out.println(""+jetProperty+";");
			}
			else {
				String str = jetProperty.toUnitString();
				if (jetProperty instanceof JetChangeBy && str==null)
					continue;
			
				// Formula properties are written quoted even when they equal the default.
				if(jetProperty instanceof FormulaInfo) {
					indent(out,level+1);
					out.println("set " + key + " = \"" + str + "\";");
					continue;
				}
				String classdefstr = classProperty.toUnitString();
				// A value equal to the class default is skipped; when the default is null the
				// value is always written.
				if(classdefstr != null && str.equals(classdefstr))
					continue;
					
				indent(out,level+1);
				out.print("set " + key + " = ");

				if(
					(jetProperty instanceof JetString)
					|| (jetProperty instanceof JetColor)
					|| (jetProperty instanceof JetRTFProperty)
					|| (jetProperty instanceof JetEnumeration)
					|| (jetProperty instanceof JetVector)
					|| (jetProperty instanceof JetMultiSel)
				) {
					// Text-like values are quoted; expressions are split per line and RTF text
					// into 80-character chunks.
					if (
						(jetObject instanceof JetRptFormula) && 
						key.equals("Expression")
					) {
						String formatstr = formatLines(str,level);
						out.println(formatstr + ";");	
					}
					else if (
						(jetObject instanceof JetRptTextObject) && 
						key.equals("RTFProperty")
					)
					{
						String formatstr = formatRtf(str,level);
						out.println(formatstr + ";");	
					}
					else if (
						(jetObject instanceof JetUFormula) && 
						key.equals("Expression")
					) {
						String formatstr = formatLines(str,level);
						out.println(formatstr + ";");	
					} 					
					else {
						out.println("\"" + str + "\";");
					}
				}
				else {
					// Other types are written unquoted, and a null value here aborts with an
					// Error.
					if(str != null) {
						out.println(str + ";");
					}
					else {
						throw new Error("no value of prop: " + key);						
					}
				}
				
			}
		}
		// Children that are JetObjects are written one level deeper in their own declare blocks;
		// other children are skipped.
		if(jetObject instanceof JetContainable) {
			Enumeration ecx = ((JetContainable)jetObject).getChildren().elements();
			while(ecx.hasMoreElements()) {
				Object obj = ecx.nextElement();
				if(obj instanceof JetObject) {
					writeObject(out,(JetObject)obj,level+1,true);				
				}
			}				
		}			
		if(needDeclare) {
			indent(out,level);
			out.println("};");
		}
	} 
}
