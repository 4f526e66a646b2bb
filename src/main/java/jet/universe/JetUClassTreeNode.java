/*
 * Base for nodes of the universe class tree, each with a name, a description and an instance that
 * is loaded lazily from a ".jcls" class file. That file is found at getPath() plus name plus
 * extension, with getPath supplied by subclasses. getObjectInfo loads the file once through
 * ReportLoader and caches the result, and getInstance and addDerivedClass build on that cache.
 * Static helpers walk children recursively to collect descendants or user classes, find a node's
 * built-in ancestor and deep-copy subtrees. Load errors are reported by appending text to a
 * StringBuffer supplied by the caller.
 */
package jet.universe;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;

/**
 * Header of the Universe Class Tree node for universe
 */
public abstract class JetUClassTreeNode extends JetUTree
{
    public JetString name= new JetString(this, "Name");
    public JetString desc= new JetString(this, "Description");

    /**
     * Filled by createObjectInfo and left null after a failed load, so each later getObjectInfo
     * call tries to load again.
     */
    protected transient ObjectInfo objInfo=null; // for editing

    private static final String templatePath=Env.templatePath;
    public  static final String extCls= ".jcls";

    /**
     * Cached on the first getUnvPath call and never refreshed, so this node does not see a later
     * change of the current universe.
     */
    private transient String unvPath= null;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUClassTreeNode.class.getName());

    public JetObject getInstance(StringBuffer buffer)
    {
        getObjectInfo(buffer);
        if (objInfo != null)
            return objInfo.getObject();
        return null;
    }

    /**
     * Creates a user-defined subclass whose instance is a deep copy of this class's loaded
     * instance, saves its class file and only then attaches it below this node. If this class's
     * file cannot be loaded or the save fails, it returns null, the tree is left unchanged and the
     * reason is in buffer.
     */
    public JetUUserDefinedClassNode addDerivedClass(String name, String description, StringBuffer buffer)
    {
        JetUUserDefinedClassNode node = null;

        node = new JetUUserDefinedClassNode(name, description);

        JetObject inst = getInstance(buffer);
        if (inst!=null)
        {
            node.setInstance(inst.deepDup());
            if ( !node.saveClassFile(buffer) )
            {
                node = null;
            }
            else
            {
                addClass(node);
            }
        }
        else
        {
            node = null;
        }
        return node;
    }

    // Collect all descendant classes recursively
    static void collectDescendants(JetUClassTreeNode node, Vector result)
    {
        // Lists nodes in pre-order, each child before its own descendants; for example, a node
        // with children B (which has child C) and D gives B, C, D.
        Vector children = node.getChildren();
        int sz = children.size();
        JetUClassTreeNode n;
        for (int i=0; i<sz; i++)
        {
            n = (JetUClassTreeNode)children.elementAt(i);
            result.addElement(n);
            collectDescendants( n, result );
        }
    }

    /**
     * Renders the subtree with brackets; a node A with leaf children B and C gives "A[B C ]", with
     * a space after each child.
     */
    public String toString()
    {
        Vector children = getChildren();
        int sz = children.size();
        String name = getName();
        if (sz>0)
        {
            String s = name + "[";
            for (int i=0; i<sz; i++)
                s += ((JetUClassTreeNode)children.elementAt(i)).toString()+" ";
            return s+"]";
        }
        return name;
    }

    /**
     * Default constructor
     */
    public JetUClassTreeNode()
    {
    }

    public JetUClassTreeNode(String name, String desc)
    {
        setName(name);
        setDesc(desc);
    }

   public JetObject add(JetObject v, int sid)
    {
        super.add(v, sid);
        return v;
    }

    /**
     * Makes sure the template directory ends with exactly one separator, so a file name can be
     * appended to it directly.
     */
    protected String getTempPath()
    {
        if (templatePath.endsWith(File.separator))
            return templatePath;
        else
            return templatePath+ File.separator;
    }

    /**
     * Returns false if the class file does not exist or cannot be read, and appends a message to
     * buffer in either case. On failure objInfo keeps its previous value.
     */
    protected boolean createObjectInfo(StringBuffer buffer)
    {
        boolean bIsSuccess = false;
        ObjectInfo oi = null;
        String tempJetcFile = getFullJetcFile();

        if (tempJetcFile!=null)
        {
            // Jetc file found --> load
            ReportLoader loader = new ReportLoader(tempJetcFile);
            try
            {
                oi = new ObjectInfo(loader.loadObject(), null);
                objInfo = oi;

                bIsSuccess = true;
            }
            catch(ReadFailureException e)
            {
                buffer.append(e.toString());
            }
        }
        else
        {
            // should have a jet class file here
            buffer.append(JResource.getMessage("CAT_11", new Object[] { getName(), getPath() }));
        }

        return bIsSuccess;
    }

    /**
     *  Remove the specified class from the subclass and from this class.
     */
    public synchronized JetUClassTreeNode removeClass(JetUUserDefinedClassNode cls)
    {
        // The class file is deleted before the node is detached. The tree changes only if the
        // delete succeeds or no file was found. If the delete fails, or the file vanishes between
        // the two checks, the method returns null and the node stays in place.
        boolean bIsSuccess=false;

        String classFileName = cls.getFullJetcFile();
        if (classFileName!=null)
        {
            File clsFile = new File(classFileName);
            if (clsFile.exists())
            {
                bIsSuccess = clsFile.delete();
            }
        }
        else
            bIsSuccess=true;
        if (bIsSuccess)
        {
            return (JetUClassTreeNode)remove( (JetUTreeNode)cls);
        }
        return null;
    }

    /**
     * Returns a path only when the file exists on disk, and null otherwise; callers treat null as
     * "no class file".
     */
    public String getFullJetcFile()
    {
        String fullFileName = null;

        fullFileName = getPath()+ getName() + extCls;

        File tempFile = new File(fullFileName);
        if (tempFile==null || !tempFile.exists())
            fullFileName = null;
        else
            fullFileName = tempFile.getPath();
        return fullFileName;
    }

    /**
     * Check if the class name matches with the naming of JBCL standard.
     */
    public static boolean isValidClassName( String name )
    {
        // Accepts an ASCII letter followed by any ASCII letters, digits or underscores; for
        // example, "Sales_2" passes, while "2Sales", "my-class" and "" fail.
        if ( name==null || name.length() == 0)
            return false;
        int n = name.length();
        char ch = name.charAt(0);
        if (  ch >= 'a' && ch <= 'z'  ||   ch >= 'A' && ch <= 'Z')
        {
            for (int i=1; i<n; ++i)
            {
                ch = name.charAt(i);
                if (  ch >= 'a' && ch <= 'z'  ||  ch >= 'A' && ch <= 'Z'  || ch >= '0' && ch <= '9' || ch == '_' )
                    continue;
                else
                return false;
            }
            return true;
        }
        return false;
    }

    public abstract String getPath();

    /**
     * Walks the tree in pre-order like collectDescendants but adds only user-defined nodes; it
     * still descends through built-in nodes to reach user classes below them.
     */
    static void collectUserClasses(JetUClassTreeNode node, Vector result)
    {
        Vector children = node.getChildren();
        int sz = children.size();
        JetUClassTreeNode n;
        for (int i=0; i<sz; i++)
        {
            n = (JetUClassTreeNode)children.elementAt(i);
            if ( n instanceof JetUUserDefinedClassNode )
                result.addElement(n);
            collectUserClasses( n, result );
        }
    }

    /**
     * Climbs parent links until it reaches a built-in node. It returns null once the chain reaches
     * a parent that is null or not a class-tree node.
     */
    public static JetUBuildInClassNode getBuildSuperNode(JetUClassTreeNode classnode)
    {
        JetObject o;
        if (classnode instanceof JetUBuildInClassNode)
        return (JetUBuildInClassNode)classnode;
        o = (JetObject)classnode.getParent();
        if (o instanceof JetUClassTreeNode)
            return getBuildSuperNode((JetUClassTreeNode)o);
        else
            return null;
    }

    public JetUClassTreeNode addClass(JetUClassTreeNode clsNode)
    {
        add( (JetUTreeNode)clsNode );
        return clsNode;
    }

    public String getName()
    {
        return name.get();
    }

    public void setName( String name )
    {
        this.name.set( name );
    }

    public JetUUniverse getUniverse()
    {
        JetObject o= (JetUTreeNode)getParent();

        while(o!=null)
        {
            if(o instanceof JetUUniverse)
                return (JetUUniverse)o;
            o=(JetUTreeNode)o.getParent();
        }
        return null;
    }

    public String getDesc()
    {
        return desc.get();
    }

    public void setDesc(String desc)
    {
        this.desc.set( desc);
    }

    public String getBuildSuperType( )
    {
        JetUBuildInClassNode superNode = getBuildSuperNode( this );
        if ( superNode != null )
        {
            return superNode.getBuildType();
        }
        return null;
    }

    /**
     * Needs a built-in ancestor; the image is looked up by that ancestor's name, for example
     * "Chart".
     */
    public Image getImg()
    {
        JetUClassTreeNode classnode = this;
        String superName = getBuildSuperNode( classnode ).getName();
        return JResource.getImage( superName );
    }

    public String getUnvPath()
    {
        if (unvPath == null)
        {
            unvPath = JetUUniverse.GetCurrentUniverse().getFilePath();
        }
        return unvPath;
    }

    /**
     * Loads the instance on the first call only; if that load failed, this returns null and the
     * next call tries again.
     */
    public ObjectInfo getObjectInfo(StringBuffer buffer)
    {
        if (objInfo == null)
        {
            createObjectInfo(buffer);
        }
        return objInfo;
    }

    /**
     * Copies only names, descriptions and the child structure, not objInfo. A built-in source
     * stays built-in, and every other kind of node becomes user-defined.
     */
    static JetUClassTreeNode copyNode(JetUClassTreeNode source)
    {
        String name= source.getName();
        JetUClassTreeNode retNode, currentSource;

        if (source instanceof JetUBuildInClassNode)
            retNode=new JetUBuildInClassNode(name, source.getDesc());
        else
            retNode=new JetUUserDefinedClassNode(name, source.getDesc());

        int nLen=0;
        Vector vChildren=null;
        JetUClassTreeNode child=null;
        vChildren=source.getChildren();
        nLen=vChildren.size();

        for (int i=0; i<nLen; i++)
        {
            currentSource=(JetUClassTreeNode)vChildren.elementAt(i);
            child=copyNode(currentSource);
            retNode.add(child);
        }

        return retNode;
    }

    /**
     * Matches names case-insensitively, in getClasses order, and returns the first match; because
     * direct children come first, a direct child wins over a deeper node with the same name.
     */
    public JetUClassTreeNode getClassByName(String name)
    {
        JetUClassTreeNode cls=null;

        Vector vClasses=getClasses();
        int size=vClasses.size();
        JetUClassTreeNode curr=null;

        for(int i=0;i<size;i++)
        {
            curr=(JetUClassTreeNode)vClasses.elementAt(i);
            if(curr.getName().equalsIgnoreCase(name))
            {
                cls=curr;
                break;
            }
        }

        return cls;
    }

    public Vector getClasses()
    {
        // Cloning keeps the live children vector from growing while descendants are appended. The
        // result lists direct children first, then each child's descendants in pre-order; for
        // example, children A (with child B) and C (with child D) give A, C, B, D.
        Vector result=(Vector)getChildren().clone();
        Vector children=result;
        int size=children.size();
        JetUClassTreeNode curr;

        for(int i=0;i<size;i++)
        {
            curr=(JetUClassTreeNode)children.elementAt(i);
            collectDescendants(curr, result);
        }
        return result;
    }

    /**
     *  Copies the build-in class nodes that already have derived classes into a new user class tree.
     */
    protected JetUUserDefinedClassNode buildAllUserClassTree()
    {
        // The copied root gets a fresh universe as its parent, so getUniverse on the copied nodes
        // returns that new universe, not the current one. Only direct built-in children that have
        // derived classes are copied.
        JetUUserDefinedClassNode retTree=new JetUUserDefinedClassNode();
        retTree.setParent(new JetUUniverse());

        Vector vChildren=this.getChildren();
        int nLen=0;
        JetUClassTreeNode curr=null;
        JetUBuildInClassNode currBuildIn;
        nLen=vChildren.size();

        for(int i=0;i<nLen;i++)
        {
            curr=(JetUClassTreeNode)vChildren.elementAt(i);
            if(curr instanceof JetUBuildInClassNode)
            {
                currBuildIn=(JetUBuildInClassNode)curr;
                if(currBuildIn.getDerived()) //derived==true: already binded
                    retTree.add(copyNode(currBuildIn));
            }
        }
        return retTree;
    }
}
