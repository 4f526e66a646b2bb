package jet.report;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

/**
 * Index constants for the Vector[] these methods return. They must stay contiguous from 0 below
 * NUMOFIRT, because main walks them with ++tp.
 */
public class JReportUtil
{
	public static final int IRT_SUBREPORT=0;
	public static final int IRT_IMAGE=1;
	public static final int IRT_FONT=2;
	public static final int IRT_STYLEGROUP=3;
	public static final int IRT_NLSPROP=4;

	public static final int NUMOFIRT=5;

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportUtil.class.getName());

	/**
	 * Get the relative files for a report panel.
	 * MUST loop with resources[IRT_SUBREPORT]'s resource to get other relative files.
	 * @param rep report panel
	 * @param path parent path of report
	 * @param local true to use the base enviroment
	 * @return Vector[IRT_XX]'s resource
	 */
	public static final synchronized Vector[] getInternalResource(JetRptReportPanel rep,
		String path,boolean local)
	{
		Vector res[]=new Vector[NUMOFIRT];

		getInternalResource(rep,path,local,res);

		return res;
	}

	private static final synchronized void getInternalResource(JetRptReportPanel rep,
		String path,boolean local,Vector res[])
	{
		// Only the non-local path gets a trailing separator, because it is joined directly with
		// the style group name below. Local mode uses Env.templatePath instead.
		if(!local&&path!=null&&!path.endsWith(File.separator))
			path=path+File.separator;
		TreeIterater ti=new TreeIterater(rep,false);

		JetObject jo=null;
		JetProperty jp=null;
		Hashtable ht=null;
		Enumeration keys=null;
		String s=null;
		while((jo=(JetObject)ti.next())!=null){
			if(jo instanceof JetRptSubReport){
				if(res[IRT_SUBREPORT]==null)
					res[IRT_SUBREPORT]=new Vector(1);
				s=((JetRptSubReport)jo).report.get();
				if(s!=null&&s.trim().length()>0&&!res[IRT_SUBREPORT].contains(s))
					res[IRT_SUBREPORT].addElement(s);
			}
			else{
				ht=jo.getProperties();
				keys=ht.keys();
				while(keys.hasMoreElements()){
					jp=(JetProperty)ht.get(keys.nextElement());
					// Properties bound to another object are skipped, so only values set on this
					// object are collected.
					if(!jp.isChangeByOther()){
						if(jp instanceof JetImgProperty){
							if(res[IRT_IMAGE]==null)
								res[IRT_IMAGE]=new Vector(1);
							s=((JetImgProperty)jp).get();
							if(s!=null&&s.trim().length()>0&&!res[IRT_IMAGE].contains(s))
								res[IRT_IMAGE].addElement(s);
						}
						else if(jp instanceof JetFont){
							// Only fonts whose name starts with "*" resolve to a path; all other
							// fonts are left out.
							s=resolveFontPath(((JetFont)jp).get(),local,path);
							if(s!=null&&s.trim().length()>0){
								if(res[IRT_FONT]==null)
									res[IRT_FONT]=new Vector(1);
								if(!res[IRT_FONT].contains(s))
									res[IRT_FONT].addElement(s);
							}
						}
						else if(jp instanceof JetLink&&((JetLink)jp).linkReport()){
							s=((JetLink)jp).getReportName();
							if(res[IRT_SUBREPORT]==null)
								res[IRT_SUBREPORT]=new Vector(1);
							if(s!=null&&s.trim().length()>0&&!res[IRT_SUBREPORT].contains(s))
								res[IRT_SUBREPORT].addElement(s);
						}
					}
				}
			}
		}

		s=rep.stlGroup.get();
		// A style group of "None", in any case, or a blank one, means no style group file.
		if(s!=null&&s.trim().length()>0&&
			!s.trim().equalsIgnoreCase("None")){
			s=(local?Env.templatePath:path)+rep.stlGroup.get()
				+"_stl.xsd";
			if(res[IRT_STYLEGROUP]==null)
				res[IRT_STYLEGROUP]=new Vector(1);
			if(!res[IRT_STYLEGROUP].contains(s))
				res[IRT_STYLEGROUP].addElement(s);
		}

		// Localized property files are found by listing the report's folder, so this step needs a
		// path. Names must start with the report instance name plus the concat char.
		if(((JetBoolean)rep.nameToProperty("nationalLanguageSupport")).get()
			&&path!=null){
			FilenameFilter filter=new PropertiesFileFilter();
			String[] rnameary=(new File(path)).list(filter);
			String rn=rep.getInstName();
			for(int i=0;i<rnameary.length;i++){
				if(rnameary[i].startsWith(rn+NLSResourceBundle.FILENAME_CONCAT_CHAR)){
					if(res[IRT_NLSPROP]==null)
						res[IRT_NLSPROP]=new Vector(1);
					res[IRT_NLSPROP].addElement(rnameary[i]);
				}
			}
		}

		if(logger.isDebugEnabled()){
			logger.debug("getReportResource\n   Report ["+rep.getInstName()
				+"] at ["+path+"] base Enviroment "+local+":"
				+JRLogger.ary("Internal Resource",res));
		}
	}

	/**
	 * Reduces a file name to its base name. For a properties file it also drops up to two trailing
	 * locale segments, each at most two characters after the concat char. For example, "rpt", then
	 * the concat char and "en", then the concat char and "US", plus the properties extension,
	 * becomes "rpt". Any other file loses only its last extension, so "a.b.cls" becomes "a.b".
	 */
	private static String getFileName(String sFullName)
	{
		String rawname=Env.delXMLExt(new File(sFullName).getName());
		int i=rawname.lastIndexOf('.');
		if(i>-1){
			if(rawname.substring(i).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
				rawname=rawname.substring(0,i);
				int j=rawname.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
				if(j>-1&&(rawname.length()-j)<4){
					rawname=rawname.substring(0,j);
					j=rawname.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
					if(j>-1&&(rawname.length()-j)<4){
						rawname=rawname.substring(0,j);
					}
				}
			}
			else rawname=rawname.substring(0,i);
		}

		return rawname;
	}

	/**
	 * Get the files in the report's folder that belong to the report
	 * or to its sub-reports and linked reports.
	 * @param path report parent path
	 * @param rname report file name
	 * @return Vector
	 */
	public static Vector getRelaReportFiles(String path,String rname)
		throws InvalidParameterException, ReadFailureException, IOException
	{
		Vector res=new Vector(3);
		File pathFile=new File(path);
		if(!pathFile.isDirectory())
			throw new InvalidParameterException(path+" is invalid file path!");

		JetRptReportPanel rep=getReport(pathFile.getCanonicalPath()
			+File.separator+rname);
		if(rep!=null){
			JetObject jo=null;
			JetProperty jp=null;

			TreeIterater ti=new TreeIterater(rep,false);
			Hashtable ht=new Hashtable(6);
			String s=null;
			while((jo=(JetObject)ti.next())!=null){
				if(jo instanceof JetRptSubReport){
					s=((JetRptSubReport)jo).report.get();
					// Hashtable.contains tests values, while the keys are lower-cased base names.
					// A different spelling with the same base name replaces the earlier entry.
					if(s!=null&&s.trim().length()>0&&!ht.contains(s)){
						ht.put(getFileName(s).toLowerCase(),s);
					}
				}
				Hashtable tem=jo.getProperties();
				Enumeration keys=tem.keys();
				while(keys.hasMoreElements()){
					jp=(JetProperty)tem.get(keys.nextElement());
					if(jp instanceof JetLink&&((JetLink)jp).linkReport()){
						s=((JetLink)jp).getReportName();
						if(s!=null&&s.trim().length()>0&&!ht.contains(s)){
							ht.put(getFileName(s).toLowerCase(),s);
						}
					}
				}
			}

			FilenameFilter filter=new ReportOrPropertiesFileFilter();
			String[] fnames=pathFile.list(filter);
			String rfname=getFileName(rname);
			String rre=getExtension(rname);
			String fn=null;
			// File.list returns null on an I/O error, so a null list means no matches.
			for(int i=0;fnames!=null&&i<fnames.length;i++){
				fn=getFileName(fnames[i]);
				// Files sharing the report's base name are kept if they have the report's own
				// extension or are properties files.
				if(fn.equalsIgnoreCase(rfname)){
					if(fnames[i].toLowerCase().endsWith(rre.toLowerCase())){
						res.add(fnames[i]);
					}
					else if(getExtension(fnames[i]).
						equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
						res.add(fnames[i]);
					}
				}
				else if(ht.containsKey(fn.toLowerCase())){
					if(getExtension(fnames[i]).
						equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
						res.add(fnames[i]);
					}
					else if((new File(fnames[i])).getName().
						equalsIgnoreCase((String)ht.get(fn.toLowerCase()))){

						res.add(fnames[i]);
					}
				}
			}
		}
		return res;
	}

	public static Vector getRelaCatalFiles(String path)
		throws InvalidParameterException
	{
		return getRelaCatalFiles(path,false);
	}

	/**
	 * When all is true, every regular file is returned. Otherwise the result is files that
	 * Env.getFileName(name,Env.REPORT) does not recognise and that are not properties files.
	 */
	private static Vector getRelaCatalFiles(String path,boolean all)
		throws InvalidParameterException
	{
		File pathFile=new File(path);
		if(!pathFile.isDirectory())
			throw new InvalidParameterException(path+" is invalid file path!");

		FilenameFilter filter=null;
		String[] fnames=null;
		if(!all){
			filter=new NonReportFileFilter();
			fnames=pathFile.list(filter);
		}
		else{
			filter=new RegularFileFilter();
			fnames=pathFile.list(filter);
		}

		Vector ret=new Vector(fnames.length);
		for(int i=0;i<fnames.length;i++){
			ret.addElement(fnames[i]);
		}
		return ret;
	}

	private static String getExtension(String fileName)
	{
		fileName=Env.delXMLExt(fileName);
		int i=fileName.lastIndexOf(".");
		String fn="";
		if(i>-1){
			fn=fileName.substring(i);
		}

		return fn;
	}

	/**
	 * Returns null unless the font starts with "*". In non-local mode a null path also gives null.
	 */
	private static String resolveFontPath(String font,boolean local,String path)
	{
		String s=null;
		if(font!=null&&font.startsWith("*")){
			if(local) s=FontSets.getFontPath(font);
			else if(path!=null) s=FontSets.getUserFontPath(path,font);
		}
		return s;
	}

	/**
	 * Replace origion name with the mapping name in the report.
	 * @param panel  Report Panel
	 * @param morec Mapping for column. key is changeObject.
	 * @param mori Mapping for query. key is query name.
	 *
	 */
	public static final void replaceMappingName(JetRptReportPanel panel,Hashtable morec,Hashtable mori)
	{
		TreeIterater ti=new TreeIterater(panel,false);
		JetObject jo=null;
		Hashtable ht=null;
		Enumeration keys=null;
		JetProperty jp=null;
		while((jo=(JetObject)ti.next())!=null){
			if(jo instanceof JetRptDataSource&&
				mori!=null){
				// Mapping keys are matched in upper case, so lookups upper-case the current name.
				String s=(String)mori.get(((JetRptDataSource)jo).uQueryName.getInspValue().toUpperCase());
				if(s!=null)
					((JetRptDataSource)jo).uQueryName.set(s);
			}
			// A null column mapping skips property renaming, but the query renaming above has
			// already been applied.
			if(morec==null) continue;
			ht=jo.getProperties();
			keys=ht.keys();
			while(keys.hasMoreElements()){
				jp=(JetProperty)ht.get(keys.nextElement());
				if(jp.isChangeByOther()){
					String s=(String)morec.get(
						((String)(jp.getChangeByObject())).toUpperCase());
					if(s!=null)
						jp.setChangeByObject(s);
				}
				else if(jp instanceof JetColumnable){
					String s=null;
					if(jp instanceof JetColumnName){
						s=(String)morec.get(jp.getInspValue().toUpperCase());
						if(s!=null)
							jp.set(s);
					}
					else if(jp instanceof JetVector){
						Vector vec=((JetVector)jp).get();
						for(int i=0;i<vec.size();i++){
							s=(String)morec.get(vec.elementAt(i).toString().toUpperCase());
							if(s!=null)
								vec.setElementAt(s,i);
						}
					}
				}
			}
		}
	}

	/**
	 * @see getReportResource(String,boolean,boolean)
	 */
	public static final Vector[] getReportResource(String file)
		throws ReadFailureException, IOException
	{
		return getReportResource(file,true);
	}

	/**
	 * @see getReportResource(String,boolean,boolean)
	 */
	public static Vector[] getReportResource(String file,boolean local)
		throws ReadFailureException, IOException
	{
		return getReportResource(file,local,false);
	}

	/**
	 * @see getReportResource(String,boolean,boolean)
	 */
	public static final Vector[] getReportResource(String file,boolean base,
		boolean related) throws ReadFailureException, IOException
	{
		Vector[] res=new Vector[NUMOFIRT];
		getReportResource(file,base,related,res);
		return res;
	}

	/**
	 * Get the relative files for a report.
	 * <br>
	 * 1.File Path. Normally is only a report file.<br>
	 * 2.File Path.If target is a file said it is a report file.
	 * Otherwise it a path then catch the report files matched *.
	 * <br>3.Base or Local. If local it is using path specified.
	 * Otherwise it uses the report schema.
	 * @param file Report file or path.
	 * @param local true for the base Env, false for the Local Env.
	 * @param related Include the related Report.
	 * @param resources (Vector[NUMOFIRT]) filled with
	 * <p><table border="1" cellspacing="0" width="347">
	 * 	<tr>
	 * 	<td>[IRT_SUBREPORT] </td>
	 * 	<td>A vector that contains all sub report names (String).</td>
	 * 	</tr>
	 * 	<tr>
	 * 	<td>[IRT_IMAGE] </td>
	 * 	<td>A vector that contains all image path names (String). </td>
	 * 	</tr>
	 * 	<tr>
	 * 	<td>[IRT_FONT] </td>
	 * 	<td>A vector that contains all font path names (String).</td>
	 * 	</tr>
	 * 	<tr>
	 * 	<td>[IRT_STYLEGROUP] </td>
	 * 	<td>A vector that contains all style group path
	 *  names (String).</td>
	 * 	</tr>
	 * 	<tr>
	 * 	<td>[IRT_NLSPROP] </td>
	 * 	<td>A vector that contains properties file names (String).</td>
	 * 	</tr>
	 * </table>
	 * @throws IOException
	 * @throws ReadFailureException
	 */
	public static final void getReportResource(String file,boolean local,
		boolean related,Vector[] resources)
		throws ReadFailureException, IOException
	{
		// A file is read as one report. A directory is scanned for .cls, .rpt and .clx reports,
		// and sub-reports are not followed there.
		File f=new File(file);
		if( f.isFile()){

			JetRptReportPanel rp=getReport(file);
			String path=(new File(file)).getCanonicalFile().getParent();
			if(rp!=null){
				Vector vtm=resources[IRT_SUBREPORT];
				if(vtm==null) vtm=new Vector(1);

				getInternalResource(rp,path,local,resources);
				if(related){
					// Sub-report names are joined to the folder path, so it must end with a
					// separator.
					if(!path.endsWith(File.separator))
						path=path+File.separator;
					Vector subs=resources[IRT_SUBREPORT];
					if(subs!=null&&subs.size()>0){
						for(int i=0;i<subs.size();i++){
							if(!vtm.contains(subs.get(i)))
								getReportResource(path+subs.get(i),local,true,resources);
						}
					}
				}
			}
			else return;
		}else if(f.isDirectory()){
			if(!file.endsWith(File.separator))
				file=file+File.separator;
			String rfilter=new StringBuffer().append("*").append(".cls")
				.append(";").append("*").append(".rpt").append(";")
				.append("*").append(".clx").toString();
			WildcardMatcher wm=new WildcardMatcher(rfilter,true,2);

			JetRptReportPanel rp=null;
			String fns[]=f.list(wm);
			for(int i=0;i<fns.length;i++){
				rp=getReport(file+fns[i]);
				if(rp!=null) getInternalResource(rp,file,local,resources);
			}
		}
	}

	/**
	 * Returns null when the loaded object is null.
	 */
	private static JetRptReportPanel getReport(String file)
		throws ReadFailureException
	{
		LoaderNoCache loader=new LoaderNoCache(file);
		return (JetRptReportPanel)loader.loadObject(false);
	}

	public static Vector[] getInternalResource(JetRptReportPanel rep)
	{
		return getInternalResource(rep,null,true);
	}

	public static void main(String[] args)
	{
		if(args.length==2){
			Env.checkEnv(null);
			try {
				Vector[] ret=JReportUtil.getReportResource(args[0],true,true);
				String desPath=args[1];
				File desFile=new File(desPath);
				if(!(new File(desPath)).isDirectory()){
					printUsage();
				}
				else{
					if(!desPath.endsWith(File.separator))
						desPath+=File.separator;

					File soutFile=(new File(args[0])).getCanonicalFile();
					boolean isDirectory=soutFile.isDirectory();
					String soutFolder=isDirectory?soutFile.getPath():soutFile.getParent();
					String sfile=isDirectory?null:soutFile.getName();
					if(ret!=null){
						int tp=IRT_SUBREPORT;
						do{
							if(ret[tp]!=null){
								try {
									// Font and style group entries are already full paths. The
									// other entries are names relative to the source folder.
									if(tp==IRT_FONT||tp==IRT_STYLEGROUP)
										FileUtil.copyFiles(ret[tp],desPath);
									else
										FileUtil.copyFiles(soutFolder,desPath,ret[tp]);
								} catch (IOException e) {
									if(logger.isErrorEnabled())
										logger.error("zipRptFile\n"
										+e.getMessage(),e);
								}
							}
						}while(++tp<NUMOFIRT);
					}
					// A single report file also brings its same-named and referenced files along.
					if(!isDirectory){
						FileUtil.copyFiles(soutFolder,desPath,getRelaReportFiles(soutFolder,sfile));
					}
					// Given a directory, every regular file in it is copied. Given a file, only
					// the files from getRelaCatalFiles' narrower filter are copied.
					FileUtil.copyFiles(soutFolder,desPath,getRelaCatalFiles(soutFolder,isDirectory));
				}
			} catch (Exception e) {
				if(logger.isErrorEnabled())
					logger.error("",e);
			}
		}
		else{
			printUsage();
		}
		// Exits with status 0 in every case, including after logged errors and usage output.
		System.exit(0);
	}

	private static final void printUsage()
	{
		System.out.println("Usage:  java <-Dreporthome=reporthome> jet.report.JReportUtil "
			+"[reportfile] [destFolder]");
		System.out.println("Copy all the relative files of the report to the destination folder.");
	}

	/**
	 * Get all the related HDS file.
	 * @param uverse  {@link jet.universe.JetUUniverse}.
	 * @param panel  {@link jet.report.JetRptReportPanel}.
	 * @return the hds files (Vector of String).
	 */
	public static Vector getHdsFiles(JetUUniverse uverse,JetRptReportPanel panel)
	{
		Vector ret=new Vector(1);
		try{
			// A null panel, data source or hierarchical data source yields an empty vector.
			if(panel==null) return ret;

			JetRptDataSource ds=panel.getDataSource();
			if(ds==null) return ret;

			JetUHierDataSource hds=uverse.getDatabase(ds.sourceName.get())
				.getHierDataSourceByResourceName(ds.uQueryName.get());

			if(hds==null) return ret;
			String vec=hds.getURIValue();
			// Only bare file names are kept: non-blank, with no file separator and no "://".
			if(vec.trim().length()>0&&vec.indexOf(File.separator)<=-1
				&&!ret.contains(vec)&&vec.indexOf("://")<=-1){
				ret.add(vec);
			}
			vec=hds.getXSDValue();
			if(vec.trim().length()>0&&vec.indexOf(File.separator)<=-1
				&&!ret.contains(vec)&&vec.indexOf("://")<=-1){
				ret.add(vec);
			}
		}
		catch(Exception e){
			if(logger.isErrorEnabled())
				logger.warn("",e);
		}

		return ret;
	}
}
