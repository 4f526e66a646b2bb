/*
 * Accepts directories, so the chooser can still navigate, and files whose text after the last dot,
 * lowercased, equals ext; logo.GIF matches gif, a name with no dot never matches, and ext itself
 * is not lowercased.
 */
package chart.dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

 class ChartFileFilter extends FileFilter{

	private String ext;

	public String getDescription(){
		return "*." + ext + " (" + ext + " file)";
	}

	public ChartFileFilter(String ext){
		this.ext = ext;
	}

	public boolean accept(File file){
		if(file != null){
			if(file.isDirectory()){
				return true;
			}
			String extension = getExtension(file);
			if(extension != null && extension.equals(ext)){
				return true;
			}
		}
		return false;
	}

	/*
	* Get the extension of a file.
	*/
	private String getExtension(File file){
		String s = file.getName();
		if(s != null){
			int i = s.lastIndexOf('.');
			if(i < 0){
				return null;
			}
			return s.substring(i + 1).toLowerCase();
		}
		return null;
	}
}
