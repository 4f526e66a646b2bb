/*
 * Exports a report as a two-frame DHTML page. One frame shows a collapsible tree of report groups
 * and the other shows the HTML written by the inherited exporter. publish first runs the parent
 * export under the content suffix. It then builds the tree from the communicator's group branches
 * and writes the tree page, copying the tree scripts and the two expand/collapse icons beside it,
 * each renamed with the report's base name. Last it writes the frameset. Output paths are pushed
 * onto the inherited files stack that publish returns, and I/O failures are rethrown unchecked and
 * unwrapped through sneakyThrow.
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

public class ExportToDhtml1 extends ExportToHtml1 {
    // Suffix of the content file(s)
    public static final String CONTENTFILESUFFIX = "_12";
    // Suffix of the table of contents file
    public static final String TABLEFILESUFFIX = "_11";
    // Suffix of the frameset file and of the first content page in multi-file mode
    public static final String INDEXFILESUFFIX = "_1";
    public static final int	CONTENTFRAMEPOS			= 1;
    public static final int	INDEXFRAMELEVEL			= 1;
    /**
     * Title shown above the tree in the table-of-contents frame.
     */
    public static final String	TABLELABEL			= "Table of Contents";
    
    /**
     * Set by setReportHome; copyScript fills it from the reporthome system property when it is
     * still null.
     */
    private String reportHome;
    private String scriptDir = "javascripts";
    private String imageDir = "images" + File.separatorChar + "en";
    /**
     * The report file name without any suffix; publish sets it before anything that prefixes
     * copied icons and scripts with it.
     */
    private String baseName;
    /**
     * Index 0 is the collapsed icon and index 1 the expanded icon; configureNode, copyIcons and
     * rewriteIconNames all rely on this order.
     */
    private String[] iconNames = {"collapsed_nt.gif", "expanded_nt.gif"};
    private String resourceZip = "lib" + File.separatorChar + "resource.zip";

    /**
     * Classpath prefixes that copyResource reads the icons and scripts from.
     */
    private String resourceImagePath = "resource/images/";
    private String resourceScriptPath = "resource/javascripts/";

    /**
     * Replaces characters that need escaping in HTML by their entities
     */
    private String filter(String source) {
      // Each character in specials is replaced by the entity at the same index, so the two must
      // stay aligned. For example, "a-b c" becomes "a&minus;b&nbsp;c".
      String specials = "< >-";
      String[] entities = {"&lt;", "&nbsp;", "&gt;", "&minus;"};
      StringBuffer res = new StringBuffer(source.length());
      for (int i = 0; i < source.length(); i++) {
          char c = source.charAt(i);
          // Characters not in specials give -1 and are copied unchanged.
          int pos = specials.indexOf(c);
          if (pos > -1) {
              res.append(entities[pos]);
          } else {
              res.append(c);
          }
      }
      return res.toString( );
    }

    /**
     * Builds tree
     * @param level level parameter to build tree by
     * @return Tree
     */
    private Tree buildTree(int level) {
        // tree maps each group object already placed in the tree to its node; paths maps each
        // created ancestor node to its underscore-joined name path, which is reused when a later
        // leaf joins an existing branch.
        Hashtable tree = new Hashtable( );
        Hashtable paths = new Hashtable( );
        DSLeafGroup group = null;
        DSLeafGroup[][] groups = communicator.getAllGroupBranch(level);
        TreeNode root = null,node = null;
        // Only the last row of the branch array is walked, so its groups become the leaves, and
        // their ancestors are created on demand while climbing getParent links.
        int lv = groups.length - 1;
        int[] activeRef = {1};
    Label label = new Label(TABLELABEL);
        // Create the tree.
        Tree outline = new Tree(label);
        outline.setX(20);
        outline.setY(20);
        outline.setNodeInterval(25);
        outline.setTitleInterval(28);

        label.setHeight(30);
        label.setWidth(200);
        label.setFontWeight(1);
        label.setFontSize(16);
        int index = 0;
        String path="";
        // Example: leaf C under B under A, where A has no parent. C builds path _B_C, then nodes
        // for B and A are created, C links through key ..._group_B_C, B through ..._group_B, and A
        // joins the outline. A later leaf D under B finds B's node, gets path _B_D and is only
        // attached to B.
        for(;index < groups[lv].length; index++){
          group = groups[lv][index];
      root = new TreeNode("", getNodeValue(group));
            configureNode(root, group.getGroupModel().getUnderline( ));
        DSLeafGroup tmp = group;
        path="";
        // set when the topmost node of this branch has been newly created
        boolean newTopNode=false;
        // Climbs from the leaf, prefixing each group's name, until a parent already has a node;
        // that node's stored path is then prepended. The name of a group with no parent is never
        // added.
        for(;(group = tmp.getParent( ))!= null;){
            path="_"+tmp.getGroupName( )+path;
            if ((node=(TreeNode)tree.get(group))!=null) {
                path=paths.get(node)+ path;
                break;
            }
            tmp=group;
        }
        // Second climb: each missing ancestor gets a node, the current child node gets its link
        // and is attached, and the new node becomes the child for the next step.
        group = groups[lv][index];
            while((tmp = group.getParent( )) != null){
              if ((node=(TreeNode)tree.get(tmp))==null) {
                  node = new TreeNode("", getNodeValue(tmp));
                  configureNode(node, tmp.getGroupModel( ).getUnderline( ));
                  tree.put(tmp, node );
                  Execute ex0=new Execute( );      
                  // The key is the content file name plus _group plus the child's path. Its value
                  // is used as a page suffix in multi-file mode and as an anchor name otherwise,
                  // defaulting to the first page or an empty anchor.
                  String l= (String)groupNames.get(filename + CONTENTFILESUFFIX +"_group"+path);
                  if (l==null) {
                     l=(multifile)?INDEXFILESUFFIX:"";
                  }
                  // Drops the child's own name from the end of path so the stored path belongs to
                  // the parent, e.g. _B_C becomes _B.
                  path=path.substring(0,path.lastIndexOf("_"+group.getGroupName( )));
                  paths.put(node, path);
                  // With filename rpt and exp .htm, multi-file with l = _3 emits
                  // document.URL=\"rpt_12_3.htm\", and single-file with l = g5 emits
                  // document.URL=\"rpt_12.htm#g5\"; the quotes come out backslash-escaped.
                  if (multifile )
         ex0.add("document.URL=\\\"" + filename + CONTENTFILESUFFIX+l + exp + "\\\"", 1, activeRef);
                     else ex0.add("document.URL=\\\"" + filename + CONTENTFILESUFFIX+exp+"#"+l+ "\\\"", 1, activeRef);
                  root.collapse(false);
                  root.setExecute(ex0);
                  root.setDblExec(ex0);  
                  node.add(root);
                  root = node;
      group = tmp;
                  newTopNode=true;
              } else {
      // The ancestor already has a node, so the child is linked the same way, hung under it and
      // the climb stops; nothing new reaches the outline.
      Execute ex0=new Execute( );      
      String l= (String)groupNames.get(filename + CONTENTFILESUFFIX +"_group"+path);
      if (l==null) {
                l=(multifile)?INDEXFILESUFFIX:"";
      }
      if (multifile) ex0.add("document.URL=\\\"" + filename + CONTENTFILESUFFIX+l+ exp + "\\\"", 1, activeRef);
      else ex0.add("document.URL=\\\"" + filename + CONTENTFILESUFFIX+exp+"#"+l+ "\\\"", 1, activeRef);
                  root.collapse(false);
                  root.setExecute(ex0);
                  root.setDblExec(ex0);  
      node.add(root);
                  newTopNode=false;
                  break;
              }
            }
            // Only a branch whose topmost node was newly created is added to the outline; a leaf
            // with no parent enters neither loop body and adds nothing.
            if (newTopNode) {
                root.collapse(false);
                outline.add(root);
                root.activate(true);
            }
        }
        outline.updateSize( );
        return outline;
    }

    /**
     * Creates exporting tool
     */
    public ExportToDhtml1(Communicator comm,String fname,String pagePath,boolean multiFile, boolean useExternPict,boolean superTD, boolean nestedSupported) {
	  super(comm,fname,pagePath,multiFile,useExternPict,superTD, nestedSupported);  
    }

    /**
     * Creates exporting tool
     */
    public ExportToDhtml1(Communicator comm,String fname,String pagePath,boolean multiFile, boolean useExternPict,boolean superTD) {
	  super(comm,fname,pagePath,multiFile,useExternPict,superTD);  
    }

    /**
     * Creates exporting tool
     */
    public ExportToDhtml1(Communicator comm,String fname,String pagePath,boolean multiFile, boolean useExternPict) {
	  super(comm,fname,pagePath,multiFile,useExternPict);  
    }

  /**
   * Icon file names carry the baseName prefix that copyIcons writes, so baseName must be set
   * before the tree is built.
   */
  private void configureNode(TreeNode node, boolean underline) {
      node.setWidth(400);
      node.setFontSize(12);
      node.setUnderline(underline);
      node.setLabelCursor(3);
      node.setCollapsedImg(baseName + "_" + iconNames[0]);
      node.setExpandedImg(baseName + "_" + iconNames[1]);
  }
  
  /**
   * With filename rpt and exp .htm, multi-file writes rpt_1.htm framing rpt_11.htm and
   * rpt_12_1.htm, and single-file writes rpt.htm framing rpt_11.htm and rpt_12.htm, split 20% to
   * 80%.
   */
  private void writeFrameset(String fpath) {
      try {
        String cont=(multifile)? filename+ INDEXFILESUFFIX + exp:filename + exp;
          // This writer uses the platform default encoding, unlike writeIndex.
          PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(fpath,cont))));
      files.push(fpath+File.separatorChar+cont);

          out.println("<html>\n\t<head>");
      out.println("\t\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");

      out.println("\t\t<meta name=\"copyright\" content=\"&copy; 2001, Sample Vendor Corp.\">");
          out.println("\t\t<title> DHTML --"+filename+"</title>");
          out.println("\t</head>");
          out.println("\t<FRAMESET cols=\"20%,80%\">");
      out.println("<FRAME src=\""+filename+TABLEFILESUFFIX+exp+"\" name=\"index\">");
      if (multifile) out.println("<FRAME src=\""+filename+CONTENTFILESUFFIX+INDEXFILESUFFIX+exp+"\" name=\"content\">");
      else out.println("<FRAME src=\""+filename+CONTENTFILESUFFIX+exp+"\" name=\"content\">");
      out.println("</FRAMESET>\n<NOFRAMES>");
      out.println("<H2> frame Alert </H2>");
      out.println("<P>\nThis document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
      // The no-frames link always points at the unpaged content name, in both modes.
      out.println("<BR>Link to <A HREF=\""+filename+CONTENTFILESUFFIX+exp+"\">Non-frame version.</A></NOFRAMES>\n</HTML>");
          out.close( );
        }catch(Throwable e) {
         throw sneakyThrow(e);
        }

  }

    /**
     * Publishes report
     * @exception java.io.IOException
     */
    public Stack publish( ) throws java.io.IOException {
      // Switches filename to the content name so the inherited export writes under the _12 suffix,
      // then restores it. buildTree, writeIndex and writeFrameset append the suffixes themselves,
      // so the restore must come before them.
      baseName=filename;
      filename=baseName+CONTENTFILESUFFIX;
    super.publish( );
    filename=baseName;
    // The tree page, e.g. rpt_11.htm, goes into the inherited output path and is built from branch
    // level 0.
    writeIndex(path,filename+TABLEFILESUFFIX+exp, buildTree(0));
    writeFrameset(path);
      return files;
  }

    /**
     * Returns group name representation
     * @param g group
     * @return group name string
     */
    private String getNodeValue(DSLeafGroup g) {
    // A null mask counts as empty and selects the fallback label.
    String mask = g.getGroupModel().getGroupMask();
    if( mask == null )
        mask = "";
    StringBuffer res = new StringBuffer(mask.length());
     String ret;
    if( mask.length() > 0 ){
        int pos = mask.indexOf("%");
        // Each % is replaced by the encoded group name, while \% yields a literal %; with name
        // East, the mask 100\% % gives 100% East.
        while( pos > -1 ){
            if( pos > 0  && mask.charAt(pos - 1) == '\\' ) {
              res.append(mask.substring(0, pos - 1) + '%');
            } else
              res.append(mask.substring(0, pos) + g.getEncodedGroupName(communicator.getEncoding()));
            mask = mask.substring(pos + 1);
            pos = mask.indexOf("%");
        }
        res.append(mask);
        ret = res.toString();
    } else {
        // Without a mask the label is groupBy: name, or just the name when groupBy is null; any
        // exception gives NULL.
        try {
          ret = (g.getGroupBy( )==null)?g.getEncodedGroupName(communicator.getEncoding()):
          g.getGroupBy( ) + ": "+g.getEncodedGroupName(communicator.getEncoding());
        } catch (Exception e) {
          ret="NULL";
        }
    }
    // The whole label, inserted name included, is escaped, so spaces and hyphens become &nbsp; and
    // &minus;.
    return filter(ret);
  }


  /**
   * Prefixes every occurrence of either icon name with baseName and an underscore, taking
   * whichever occurs first at each step; with baseName rpt, src='expanded_nt.gif' becomes
   * src='rpt_expanded_nt.gif'.
   */
  private String rewriteIconNames(String source) {
    StringBuffer res = new StringBuffer(source.length());
    while (source.length()>0) {
        int pos = source.indexOf(iconNames[0]);
        String subs=iconNames[0];
        int pos1 = source.indexOf(iconNames[1]);
        // Switches to the expanded icon when the collapsed one is absent or occurs later.
        if (pos==-1 || (pos1>-1 && pos1<pos)) {
            pos = pos1;
            subs=iconNames[1];
        }    
        if (pos>-1) {
            res.append(source.substring( 0, pos));
            res.append(baseName+'_');
            res.append(subs);
            source=source.substring(pos+subs.length( ));
        } else {
            res.append(source);
            source="";
        }    
    }    
    // Restores the line break that readLine removed in copyRewritten.
    res.append("\n");
    return res.toString( );
  }
  
  /**
   * Copies f1 to f2 byte for byte through a 10 KB buffer.
   */
  void copy( File f1, File f2 ) {
      try{
      FileInputStream in = new FileInputStream( f1 );
      FileOutputStream out = new FileOutputStream( f2 );

      int bufferSize= 10*1024;
      byte[] buff = new byte[ bufferSize ];
      int readCount;

      while( ( readCount = in.read( buff ) ) != -1 )
          out.write( buff, 0, readCount );

      in.close( );
      out.close( );
    }catch(Throwable e) {
         throw sneakyThrow(e);
    }
  }
    /**
     * Copies one zip entry to f2; a missing entry returns without creating f2.
     */
    private void copyZipEntry(ZipFile zip,String entryName, File f2 )  {
      try {
          ZipEntry ze = zip.getEntry(entryName);
          if (ze==null) return;
          InputStream in=zip.getInputStream(ze);
          FileOutputStream out = new FileOutputStream( f2 );
          int bufferSize= 262140;
          byte[] buff = new byte[ bufferSize ];
          int readCount;

          while( ( readCount = in.read( buff ) ) != -1 )
              out.write( buff, 0, readCount );

          in.close( );
          out.close( );
      } catch (Throwable e) {
            throw sneakyThrow(e);
      }
  }  
    
    /**
     * Copies a classpath resource to f2; the nested finally closes out and then in, even if the
     * first close throws. A missing resource gives a null stream, so the read throws and that
     * exception propagates unchanged.
     */
    private void copyResource(String entryName, File f2 )  {
      try {
          InputStream in=ExportToDhtml1.class.getClassLoader().getResourceAsStream(entryName);
          FileOutputStream out = null;
          try {
          out = new FileOutputStream( f2 );
          int bufferSize= 262140;
          byte[] buff = new byte[ bufferSize ];
          int readCount;

          while( ( readCount = in.read( buff ) ) != -1 )
              out.write( buff, 0, readCount );
          } finally {
              try {
                  if (out != null) out.close( );
              } finally {
                  if (in != null) in.close( );
              }
          }
      } catch (Throwable e) {
            throw sneakyThrow(e);
      }
  }  
  /**
   * A null or blank argument falls back to the reporthome system property, which may itself be
   * null.
   */
  public void setReportHome(String jrhome) {
      if (jrhome==null||jrhome.trim( ).length()==0) {
          reportHome=System.getProperty("reporthome");
      } else reportHome=jrhome;    
  }
  /**
   * Copies both icons into the output path under baseName_ names, matching the image names that
   * configureNode sets.
   */
  private void copyIcons()  {
    for (int i=0; i<iconNames.length; i++) {
         copyResource(resourceImagePath+iconNames[i],new File( path, baseName +'_'+ iconNames[i]));
      files.push(path+ File.separatorChar + baseName +'_'+ iconNames[i]);
      
    }
  }  
  /**
   * Rewrites icon references line by line with rewriteIconNames; both files use the default
   * charset, and every output line ends in a newline.
   */
  private void copyRewritten( File f1, File f2 ) {
    try {
        FileReader in=new FileReader(f1);
        BufferedReader bufIn=new BufferedReader(in);
        try {
        FileWriter out=new FileWriter(f2);
        try {
        String str=null;
        while( ( str=bufIn.readLine( ) ) != null ) {
            out.write(rewriteIconNames(str));
            out.flush( );
        }    
        } finally {
            out.close( );
        }
        } finally {
            bufIn.close( );
        }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }    
  }

  /**
   * Scripts are both referenced and copied under baseName-prefixed names, and the body is the
   * exported tree. The writer uses the communicator's encoding, while the meta tags name
   * mapEncoding's form of it. The page is pushed onto files only after it closes without error.
   */
  private void writeIndex(String fpath,String index, Tree tree) {
      try {
          String enc=mapEncoding(communicator.getEncoding());
          PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(fpath, index)),communicator.getEncoding()));
          try {
      out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">");
          out.println("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">");

          out.println("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" charset=\""+enc+"\">");
          out.println("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html\" charset=\""+enc+"\">");
          out.println("\n\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");
          out.println("\n\t<meta name=\"copyright\" content=\"&copy; 2001, Sample Vendor Corp.\">");

          String tree_js=baseName + "_tree.js";
          String qp_common_js=baseName + "_util.js"; 
      out.println("\t\t<script src=\""+qp_common_js+"\" type=text/javascript></script>");
          out.println("\t\t<script src=\""+tree_js+"\" type=text/javascript></script>");
            copyScript("tree.js",tree_js);
            copyScript("util.js",qp_common_js);
            copyIcons( );
          out.println("\t</head>");
          out.print("\t<body leftmargin=0px topmargin=0px marginwidth=0 marginheight=0>");
          tree.export("\n\t\t", out);
      out.println("\n\t</body>\n</html>");
          } finally {
          out.close( );
          }
      files.push(fpath+ File.separatorChar+index);
      } catch (Throwable e) {
       throw sneakyThrow(e);
      }
  }
  /**
   * Copies the script to a .tmp file, rewrites its icon names into the target and deletes the temp
   * file, so only the target is pushed onto files.
   */
  private void copyScript(String rsName,String targetName) {
     if (reportHome==null) setReportHome(null);
      File fTmp=new File( path, targetName+".tmp");
      copyResource(resourceScriptPath+rsName,fTmp);
      copyRewritten(fTmp, new File( path, targetName));
      fTmp.delete();
    files.push(path+ File.separatorChar + targetName);
      
  } 

  /**
   * Rethrows the given throwable without wrapping it, checked or not
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      // The cast to T is erased, so any throwable, checked or not, leaves unchanged; the
      // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler sees
      // the branch end.
      throw (T) e;
  }
  
}
