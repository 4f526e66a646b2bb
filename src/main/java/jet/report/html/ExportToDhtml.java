/*
 * Publishes the report through the HTML exporter with the file name redirected to a content
 * suffix, then writes a group-tree index page and a two-frame page that joins them. publish sets
 * prefix first, because the tree image names, the script file names and the image rewriting in the
 * scripts all build on it. The tree comes from the deepest level of group branches. Each leaf
 * climbs its parents and reuses nodes already made, and its click points the content frame at the
 * page or anchor recorded in groupAnchors. Each written file path is pushed on files, which
 * publish returns.
 */
package jet.report.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jet.datastream.Communicator;
import jet.datastream.DSLeafGroup;
import jet.web.toolkit.Execute;
import jet.web.toolkit.Label;
import jet.web.toolkit.Tree;
import jet.web.toolkit.TreeNode;

/* Exports a report as DHTML: a frameset with a group tree index page
* beside the content pages.
*/
public class ExportToDhtml extends ExportToHtml
{
	/**
	 * Content pages take "_12", the tree page "_11" and the multifile frameset "_1";
	 * INDEXFILESUFFIX also serves as the fallback page suffix for a group with no recorded anchor.
	 */
	public static final String CONTENTFILESUFFIX="_12",
		TABLEFILESUFFIX="_11",
		INDEXFILESUFFIX="_1";
		
	/**
	 * CONTENTFRAMEPOS is passed with every click action built in buildTree; the content frame is
	 * the second FRAME written by writeFrameset.
	 */
	public static final int CONTENTFRAMEPOS=1,
		INDEXFRAMELEVEL=1;
	
	public static final String TABLELABEL="Table of Contents";
	/**
	 * prefix holds the report's base file name from publish. treeImages holds the collapsed image
	 * at index 0 and the expanded one at index 1. reportHome and zipFile are filled lazily by
	 * copyResource.
	 */
	private String reportHome,
		javascriptDir="javascripts",
		imageDir="images"+File.separatorChar+"en",
		prefix,
		treeImages[]={"collapsed_nt.gif","expanded_nt.gif"},
		zipFile,
		resourceImageDir="resource/images/",
		resourceJsDir="resource/javascripts/";
		
   private String filter(String s)
   {
   		// f and r are index-aligned, so '<' maps to "&lt;", ' ' to "&nbsp;", and so on. For
   		// example, "a-b" becomes "a&minus;b".
   		String f="< >-", r[]={"&lt;","&nbsp;","&gt;","&minus;"};
   		StringBuffer sb=new StringBuffer(s.length());
   		for(int i=0;i<s.length();++i)
   		{
   			char c=s.charAt(i);
   			int j=f.indexOf(c);
   			if(j>-1) sb.append(r[j]); else sb.append(c);
   		}
   		return sb.toString();
   }
   
   /**
    * path collects "_"+group names from a child up to its top ancestor. For leaf C under B under
    * A, where A has no parent, it is "_B_C"; a later leaf D under B stops at B's stored path "_B"
    * and gets "_B_D". ht maps each group to its node and tp maps each node to its path. A leaf
    * with no parent adds nothing.
    */
   private Tree buildTree(int childGroupLevelNumber)
	{
		Hashtable ht=new Hashtable(), tp=new Hashtable();
		DSLeafGroup[][] da=communicator.getAllGroupBranch(childGroupLevelNumber);
		TreeNode tn=null,
			n;
		int i,
			l=da.length-1;
		Execute exec=null;
		int[] actionVariable={1};
		DSLeafGroup lfg,gp;
		String line,path="";
		Label title=new Label(TABLELABEL);
		boolean m=false;
		Tree tree=new Tree(title);
		tree.setX(20);
		tree.setY(20);
		tree.setNodeInterval(25);
		tree.setTitleInterval(28);
		title.setHeight(30);
		title.setWidth(200);
		title.setFontWeight(1);
		title.setFontSize(16);
		for(i=0;i<da[l].length;++i) //attach a branch to tree
		{
			n=new TreeNode("",getNodeValue(lfg=da[l][i]));
			configureNode(n,lfg.getGroupModel().getUnderline());
			path="";
			m=false;
			while((gp=lfg.getParent())!=null)
			{
				path="_"+lfg.getGroupName()+path; //prepend the group name
				if((tn=(TreeNode) ht.get(gp))!=null)
				{
					path=(String) tp.get(tn)+path;
					break;
				}lfg=gp;
			}lfg=da[l][i];
			// Each pass attaches the current node n under its parent's node and then moves n up,
			// so a new chain is linked bottom-up.
			while((gp=lfg.getParent())!=null)
			{
				if((tn=(TreeNode) ht.get(gp))==null)
				{
					m=true;
					tn=new TreeNode("",getNodeValue(gp));
					configureNode(tn,gp.getGroupModel().getUnderline());
					ht.put(gp,tn);
					exec=new Execute();
					// The key is the child's full path, so each node's click targets its own
					// group. With no entry, multifile falls back to the first content page and a
					// single file to an empty anchor.
					line=(String) groupAnchors.get(filename+CONTENTFILESUFFIX+"_group"+path);
					if(line==null)
					{
						if(multifile) line=INDEXFILESUFFIX; else line="";
					}	
					//remove group name from path before putting
					path=path.substring(0,path.lastIndexOf("_"+lfg.getGroupName()));
					tp.put(tn,path);
					if(multifile) //change doc url
					{
						// In multifile mode the anchor value is a page suffix within the file
						// name; otherwise it is a fragment in the one content file. The escaped
						// quotes are nested inside the generated script string.
						exec.add("document.URL=\\\""+filename+CONTENTFILESUFFIX+line+exp+"\\\"",CONTENTFRAMEPOS,actionVariable);
					}
					else
					{
						exec.add("document.URL=\\\""+filename+CONTENTFILESUFFIX+exp+"#"+line+"\\\"",CONTENTFRAMEPOS,actionVariable);
					}
					n.collapse(false);
					n.setExecute(exec);
					n.setDblExec(exec);
					tn.add(n);
					n=tn;
				}
				else
				{
					exec=new Execute();
					line=(String) groupAnchors.get(filename+CONTENTFILESUFFIX+"_group"+path);
					if(line==null)
					{
						if(multifile) line=INDEXFILESUFFIX; else line="";
					}
					if(multifile)
					{
						exec.add("document.URL=\\\""+filename+CONTENTFILESUFFIX+line+exp+"\\\"",CONTENTFRAMEPOS,actionVariable);
					}
					else
					{
						exec.add("document.URL=\\\""+filename+CONTENTFILESUFFIX+exp+"#"+line+"\\\"",CONTENTFRAMEPOS,actionVariable);
					}
					n.collapse(false);
					n.setExecute(exec);
					n.setDblExec(exec);
					tn.add(n);
					// Reaching an existing node ends the climb, and clearing m keeps this branch
					// from being added again at the top level.
					m=false;
					break;
				}lfg=gp;
			}
			// m still set means the climb ended at a group without a parent, and tn is then the
			// topmost new node.
			if(m)
			{
				tn.collapse(false);
				tree.add(tn);
				tn.activate(true);
			}
		}
		tree.updateSize();
		return tree;
	}
   
	public ExportToDhtml(Communicator dh, String f, String d, boolean opw, boolean multifile,boolean scaleLayout,boolean jointPage)
	{
		super(dh, f, d, opw, multifile,scaleLayout,jointPage);
	}
	
    public ExportToDhtml(Communicator dh, String f, String d, boolean opw, boolean multifile,boolean scaleLayout)
	{
		super(dh, f, d, opw, multifile,scaleLayout);
	}
	
	public ExportToDhtml(Communicator dh, String f, String d, boolean opw, boolean multifile)
	{
		super(dh, f, d, opw, multifile);
	}
	
	public ExportToDhtml(Communicator dh, String f, String d, boolean opw, boolean multifile, String contextPath)
	{
		super(dh, f, d, opw, multifile,contextPath);
	}
	
	private void configureNode(TreeNode curNode,boolean underline)
	{
		curNode.setWidth(400);
		curNode.setFontSize(12);
		curNode.setUnderline(underline);
		curNode.setLabelCursor(3);
		// These names match the files written by copyTreeImages and the names rewritten into the
		// scripts.
		curNode.setCollapsedImg(prefix+"_"+treeImages[0]);
		curNode.setExpandedImg(prefix+"_"+treeImages[1]);
	}
	
	private void writeFrameset(String targetPath)
	{
		try
		{
			PrintWriter pw;
			String file;
			// Runs after publish has restored filename. For base "sales" this is "sales_1"+exp in
			// multifile mode, else "sales"+exp.
			file=multifile?filename+INDEXFILESUFFIX+exp:filename+exp;
			pw=new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(targetPath,file))));
			files.push(targetPath+File.separatorChar+file);
			pw.println("<html>\n\t<head>");
			pw.println("\t\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");
			pw.println("\t\t<meta name=\"copyright\" content=\"&copy; 2001, Acme Corp.\">");
			pw.println("\t\t<title> DHTML --"+filename+"</title>");
			pw.println("\t</head>");
			pw.println("\t<FRAMESET cols=\"20%,80%\">");
			// Tree page on the left, content on the right; in multifile mode the content frame
			// opens the first content page.
			pw.println("<FRAME src=\""+filename+TABLEFILESUFFIX+exp+"\" name=\"index\">");
			if(multifile)
				pw.println("<FRAME src=\""+filename+CONTENTFILESUFFIX+"_1"+exp+"\" name=\"content\">");
			else
				pw.println("<FRAME src=\""+filename+CONTENTFILESUFFIX+exp+"\" name=\"content\">");
			pw.println("</FRAMESET>\n<NOFRAMES>");
			pw.println("<H2> frame Alert </H2>");
			pw.println("<P>\nThis document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
			pw.println("<BR>Link to <A HREF=\""+filename+CONTENTFILESUFFIX+exp+"\">Non-frame version.</A></NOFRAMES>\n</HTML>");
			pw.close();
		}catch(Throwable th){throw sneakyThrow(th);}
	}
	
	public Stack publish() throws IOException
	{
		// The order matters: super.publish writes the content pages under "<prefix>_12", and
		// filename is restored before the tree page and frameset take their own suffixes.
		prefix=filename;
		filename=prefix+CONTENTFILESUFFIX;
		super.publish();
		filename=prefix;
		writeTreePage(path,filename+TABLEFILESUFFIX+exp,buildTree(0));
		writeFrameset(path);
		return files;
	}
	
	/**
	 * Each unescaped % in the group mask becomes the encoded group name and "\%" stays a literal
	 * %. With mask "100\% %" and group "West" the result is "100% West". With no mask the label is
	 * "groupBy: name" or just the name, and any exception gives "NULL".
	 */
	private String getNodeValue(DSLeafGroup lfg)
	{
		int i;
		String s;
		String mask=lfg.getGroupModel().getGroupMask();
		if(mask==null) mask="";
		StringBuffer sb=new StringBuffer(mask.length());
		if(mask.length()>0)
		{
			i=mask.indexOf("%");
			while(i>-1)
			{
				if(i>0&&mask.charAt(i-1)=='\\')
					sb.append(mask.substring(0,i-1)+'%');
				else sb.append(mask.substring(0,i)+lfg.getEncodedGroupName(communicator.getEncoding()));
				mask=mask.substring(i+1);
				i=mask.indexOf("%");
			}sb.append(mask);
			s=sb.toString();
		}
		else
		{
			try
			{
				s=lfg.getGroupBy()==null?lfg.getEncodedGroupName(communicator.getEncoding()):
					lfg.getGroupBy()+": "+lfg.getEncodedGroupName(communicator.getEncoding());
			}
			catch(Exception e){s="NULL";}
		}
		return filter(s);
	}
	
   /**
    * At each step the earlier of the two image names is found and prefixed. With prefix "sales",
    * "collapsed_nt.gif" becomes "sales_collapsed_nt.gif". The newline is added back because
    * readLine drops it.
    */
   private String replaceImageNames(String line)
   {
   		StringBuffer sb=new StringBuffer(line.length());
		int i;
		String image;
		while(line.length()>0)
		{
			image=treeImages[0];
			i=line.indexOf(treeImages[0]);
			int j=line.indexOf(treeImages[1]);
			if(i==-1||(j>-1&&j<i))
			{
				image=treeImages[1];
				i=j;
			}
			if(i>-1)
			{
				sb.append(line.substring(0,i));
				sb.append(prefix+'_'); //change name
				sb.append(image);
				line=line.substring(i+image.length());
			}
			else
			{
				sb.append(line);
				line="";
			}
		}sb.append("\n");
		return sb.toString();
   }
	
	/**
	 * Copies in 10 KB chunks, and any exception is rethrown unchanged through sneakyThrow.
	 */
	void copy(File src, File dst)
	{
		try
		{
			FileInputStream fis=new FileInputStream(src);
			FileOutputStream fos=new FileOutputStream(dst);
			byte buf[]= new byte[10240];
			int result;
			while((result = fis.read(buf))!= -1)
			{
				fos.write(buf, 0, result);
			}
			fis.close();
			fos.close();
		}catch(Throwable th){throw sneakyThrow(th);}
	}
	
	
	private void copyZipEntry(ZipFile zip,String fullPath,File dst)
	{
		try
		{
			ZipEntry zentry=zip.getEntry(fullPath);
			// A missing entry copies nothing and raises no error.
			if(zentry==null) return;
			InputStream is=zip.getInputStream(zentry);
			FileOutputStream fos=new FileOutputStream(dst);
			byte buf[]= new byte[262140];
			int result;
			while((result = is.read(buf))!= -1)
			{
				fos.write(buf, 0, result);
			}
			is.close();
			fos.close();
		}catch(Throwable th){throw sneakyThrow(th);}
	}

	private void copyClasspathResource(String resourceName,File dst)
	{
		try
		{
			// Looked up through the class loader, so the resource name is a path relative to the
			// classpath root.
			InputStream is=ExportToDhtml.class.getClassLoader().getResourceAsStream(resourceName);
			try
			{
				FileOutputStream fos=new FileOutputStream(dst);
				try
				{
					byte buf[]= new byte[262140];
					int result;
					while((result = is.read(buf))!= -1)
					{
						fos.write(buf, 0, result);
					}
				}
				finally
				{
					fos.close();
				}
			}
			finally
			{
				if(is!=null) is.close();
			}
		}catch(Throwable th){throw sneakyThrow(th);}
	}
	
	public void setReportHome(String reportHome)
	{
		// A null or blank value falls back to the "reporthome" system property.
		this.reportHome=reportHome==null||reportHome.trim().length()==0?System.getProperty("reporthome"):reportHome;
	}
	
	private void copyTreeImages()
	{
		for(int i=0;i<treeImages.length;++i)
		{
			// Each image is saved as "<prefix>_<image>" beside the output, as configureNode refers
			// to it.
			copyClasspathResource(resourceImageDir+treeImages[i],new File(path,prefix+'_'+treeImages[i]));
			files.push(path+File.separatorChar+prefix+'_'+treeImages[i]);
		}
	}
   
	private void copyFilteringImageNames(File file,File dstFile)
	{
		try
		{
			String aLine;
			FileReader fr=new FileReader(file);
			BufferedReader br=new BufferedReader(fr);
			try
			{
				FileWriter fw=new FileWriter(dstFile);
				try
				{
					while((aLine=br.readLine())!=null)
					{
						// Line terminators in the output all become "\n", since each rewritten
						// line ends with one.
						fw.write(replaceImageNames(aLine));
						fw.flush();
					}
				}
				finally
				{
					fw.close();
				}
			}
			finally
			{
				br.close();
			}
		}catch(Throwable th){throw sneakyThrow(th);}
	}
	
	private void writeTreePage(String targetPath,String file,Tree tree)
	{
		try
		{
			String encoding=communicator.getEncoding(),
                   charset=mapEncoding(encoding);
			PrintWriter pw=new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(new File(targetPath,file)),communicator.getEncoding()));
			try
			{
			pw.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">");
			pw.println("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">");
            pw.println("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" charset=\""+charset+"\">");
            pw.println("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html\" charset=\""+charset+"\">");
			pw.println("\n\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");
			pw.println("\n\t<meta name=\"copyright\" content=\"&copy; 2001, Acme Corp.\">");
			String tjs=prefix+"_tree.js";
			String ujs=prefix+"_"+"util.js";
			pw.println("\t\t<script src=\""+ujs+"\" type=text/javascript></script>");
			pw.println("\t\t<script src=\""+tjs+"\" type=text/javascript></script>");
			// Copied while the head is written, so the files exist under the same prefixed names
			// the script tags use.
			copyResource("tree.js",tjs);
			copyResource("util.js",ujs);
			copyTreeImages();
			pw.println("\t</head>");
			pw.print("\t<body leftmargin=0px topmargin=0px marginwidth=0 marginheight=0>");
			tree.export("\n\t\t",pw);
			pw.println("\n\t</body>\n</html>");
			}
			finally
			{
				pw.close();
			}
			// Recorded only after the writer has closed without error.
			files.push(targetPath+File.separatorChar+file);
		}
		catch(Throwable th){throw sneakyThrow(th);}
	}
	
   private void copyResource(String resourceName,String targetFile)
   {
   		if(reportHome==null) setReportHome(null);
   		if(zipFile==null) zipFile=System.getProperty("resourcezip");
   		File tmpF=new File(path,targetFile+".tmp");
   		// Staged in a .tmp file, then rewritten to the target with prefixed image names, and the
   		// staging file is deleted.
   		copyClasspathResource(resourceJsDir+resourceName,tmpF);
   		copyFilteringImageNames(tmpF,new File(path,targetFile));
   		tmpF.delete();
   		files.push(path+File.separatorChar+targetFile);
   }

	//rethrows the original throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T
	{
		// T is inferred as an unchecked type at each call site, so checked exceptions pass without
		// a throws clause. The RuntimeException return type lets callers write "throw
		// sneakyThrow(th)" so each path visibly ends.
		throw (T) th;
	}
}
