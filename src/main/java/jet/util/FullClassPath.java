/*
 * Builds a class path string that starts with java.class.path and appends entries from
 * env.class.path, sun.boot.class.path and the jars in each java.ext.dirs directory. Entries
 * already present are not appended again. When the vendor is not Sun, it then appends the report
 * and engine archives from Env.libPath.
 */
package jet.util;

import java.io.File;
import java.util.StringTokenizer;

import jet.Env;

public class FullClassPath{
	public static String getFullClassPath(){
		String vendor=System.getProperty("java.vendor");
		//put class path as first
		String cpath=System.getProperty("java.class.path");
		String ext=null, cp=null;
		if((ext=System.getProperty("env.class.path"))!=null){
			for(StringTokenizer st=new StringTokenizer(ext,File.pathSeparator); st.hasMoreTokens();){
				cp=st.nextToken();
				// A substring test, so an entry also counts as present when it appears inside a
				// longer path already in cpath.
				if(cpath.indexOf(cp)<0){
					if(!cpath.endsWith(File.pathSeparator)) cpath+=File.pathSeparator;
					cpath+=cp;
				}
			}
		}
		if((ext=System.getProperty("sun.boot.class.path"))!=null){
			for(StringTokenizer st=new StringTokenizer(ext,File.pathSeparator); st.hasMoreTokens();){
				cp=st.nextToken();
				if(cpath.indexOf(cp)<0){
					if(!cpath.endsWith(File.pathSeparator)) cpath+=File.pathSeparator;
					cpath+=cp;
				}
			}
		}
		if((ext=System.getProperty("java.ext.dirs"))!=null){
			for(StringTokenizer st=new StringTokenizer(ext,File.pathSeparator); st.hasMoreTokens();){
				cp=st.nextToken();
				File dir=new File(cp);
				// The separator is added so each jar name can be appended to form a full path.
				if(!cp.endsWith(File.separator)) cp+=File.separator;
				if(dir.isDirectory()){
					String[] files=dir.list();
					// Walks the directory listing from last to first.
					for(int j=files.length;--j>=0;){
						String file=files[j];
						if(file.endsWith(".jar")){
							file=cp+file;
							if(cpath.indexOf(file)<0){
								if(!cpath.endsWith(File.pathSeparator)) cpath+=File.pathSeparator;
								cpath+=file;
							}
						}
					}
				}
			}
		}
		// For vendors whose name lacks "Sun", the library jars and zips are appended, and the
		// result ends with a trailing path separator.
		if(vendor.indexOf("Sun")==-1){
			if(cpath.length() != 0) cpath += File.pathSeparator;
			cpath += Env.libPath + "report.jar" + File.pathSeparator + Env.libPath + "JREngine.jar" + File.pathSeparator;
			cpath += Env.libPath + "report.zip" + File.pathSeparator + Env.libPath + "JREngine.zip" + File.pathSeparator;
		}
		return cpath;
	}
}
