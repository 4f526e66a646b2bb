/*
 * Models the fixed set of built-in report classes (containers, drawing objects and special fields)
 * as class-tree nodes held in shared static vectors. getAllBuildIn builds these vectors the first
 * time it is called, creating one node per entry of the three name arrays, and they stay null
 * until then. changeNode puts a copy of another node in place of this one, both in its parent and
 * in the static vectors. getBuildType maps a node's name back to one of three localized category
 * labels by searching the same name arrays.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.log.JRLogger;

/** 
 * Build-in Class in the Class Tree
 */

public class JetUBuildInClassNode extends JetUClassTreeNode
{
    /**
     * All four vectors stay null until getAllBuildIn fills them. vAllBuildIn holds the same node
     * objects as the other three, in container, draw, special-field order, which is why changeNode
     * replaces a node in both places.
     */
    public static Vector    vContainers    =   null,
                            vDraws         =   null,
                            vSpecialFields =   null,
                            vAllBuildIn    =   null;
    public static final String containersTag   = JResource.getLabel("Container");
    public static final String drawsTag        = JResource.getLabel("Draw");
    public static final String specialFieldsTag= JResource.getLabel("SpecialField");
    private static final String[] containerNames={"Text", "Chart", "CrossTab", "Section", "GroupSort", "Subreport"};
    private static final String[] drawNames     ={"Line", "Box", "RoundBox", "Arc", "Oval", "Label", "Image"};
    private static String[] specialFieldNames = {"PrintDate", "PrintTime", "FetchDate", "FetchTime", "RecordNumber", "GroupName", "GroupNumber",
                                                 "TotalGroupNumber", "PageNumber", "TotalPageNumber", "SQLStatement", "PageNofM"};

    /**
     * Maps each localized category label to its array of class names; the initial capacity of 3
     * matches the three entries put in the static block.
     */
    public static Hashtable hashClassName=new Hashtable(3);
    static{
        hashClassName.put(containersTag, containerNames);
        hashClassName.put(drawsTag, drawNames);
        hashClassName.put(specialFieldsTag, specialFieldNames);
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUBuildInClassNode.class.getName());

    /**
     * Appends src's element references after dst's existing elements, in order, and leaves src
     * unchanged.
     */
    private static void appendAll(Vector dst, Vector src)
    {
        int nCount=src.size();
        for (int i=0; i<nCount; i++)
            dst.addElement(src.elementAt(i));
    }

    public String toString()
    {
        return super.toString();
    }

    /**
    * Default constructor
    */

    public JetUBuildInClassNode()
    {
    }

    public JetUBuildInClassNode(String name, String desc)
    {
        super(name, desc);
    }

    /**
     * True once at least one derived class node has been added below this built-in node;
     * buildAllUserClassTree uses this to skip built-ins that have no subclasses.
     */
    protected boolean getDerived()
    {
        if(getChildren().size()>0)
            return true;
        else
            return false;
    }

    /**
     * Creates one node per name, in array order, with a description built from the localized
     * "ClassDesc" message applied to the name's label; for example, drawNames yields seven nodes.
     */
    private static Vector createNodes(String nameArray[])
    {
        Vector vClasses= null;

        int nCount=nameArray.length;
        vClasses= new Vector(nCount);

        for(int i=0;i<nCount;i++)
        {
            String className= nameArray[i];
            vClasses.addElement(new JetUBuildInClassNode(className, JResource.getMessage("ClassDesc", JResource.getLabel(className))));
        }

        return vClasses;
    }

    public JetObject add(JetObject v, int sid)
    {
        super.add(v, sid);
        return v;
    }

    /**
     * Copies modifiedNode together with its whole subtree through copyNode. It then removes this
     * node from its parent and adds the copy there, and swaps the copy into the slots this node
     * held in the static vectors.
     */
    public synchronized JetUBuildInClassNode changeNode(JetUBuildInClassNode modifiedNode)
    {
        getName();

        JetUUserDefinedClassNode parent=(JetUUserDefinedClassNode)getParent();
        JetUBuildInClassNode retImp=(JetUBuildInClassNode)copyNode(modifiedNode);

        if (parent!=null)
        {
            parent.remove(this);
            parent.add(retImp);
        }

        int idParent=-1;
        if (vAllBuildIn!=null)
            idParent=vAllBuildIn.indexOf(this);

        if (idParent!=-1)
            vAllBuildIn.setElementAt(retImp, idParent);

        // The catch covers the case where getAllBuildIn has not run yet and the category vectors
        // are null. The search stops at the first category vector that holds this node.
        try
        {
            idParent=vContainers.indexOf(this);
            if (idParent!=-1)   //container
                vContainers.setElementAt(retImp, idParent);
            else
            {
                idParent=vDraws.indexOf(this);
                if (idParent!=-1) //draw
                    vDraws.setElementAt(retImp, idParent);
                else
                {
                    idParent=vSpecialFields.indexOf(this);
                    if (idParent!=-1)
                        vSpecialFields.setElementAt(retImp, idParent);
                }
            }
        }
        catch(NullPointerException ex)
        {}

        return retImp;
    }

    /**
     * Checks the node's exact, case-sensitive name against containers, then draws, then special
     * fields, and returns that category's tag; for example, "Arc" gives drawsTag, while "arc" or
     * any unlisted name gives null.
     */
    public String getBuildType()
    {
        String buildtype = null;
        String name = getName();

        for (int i=0; i<containerNames.length; i++)
        {
            if (name.equals(containerNames[i]))
            {
                buildtype=containersTag;
                break;
            }
        }

        if (buildtype==null)
        {
            for (int i=0; i<drawNames.length; i++)
            {
                if (name.equals(drawNames[i]))
                {
                    buildtype=drawsTag;
                    break;
                }
            }
        }

        if (buildtype==null)
        {
            for (int i=0; i<specialFieldNames.length; i++)
            {
                if (name.equals(specialFieldNames[i]))
                {
                    buildtype=specialFieldsTag;
                    break;
                }
            }
        }

        return buildtype;
    }

    public String getInstancePrefix()
    {
        return "BuildInClassNode";
    }

    /**
     * Built-in class files sit directly in the template directory, so "Chart" resolves to the
     * template path plus separator plus "Chart.jcls".
     */
    public String getPath()
    {
        return getTempPath();
    }

    /**
     * Only the first call creates nodes; later calls return the same vector, so changeNode's
     * indexOf lookups find the nodes that were handed out.
     */
    static Vector getAllBuildIn()
    {
        if (vAllBuildIn==null)
        {
            vContainers=createNodes(containerNames);
            vDraws=createNodes(drawNames);
            vSpecialFields=createNodes(specialFieldNames);
            vAllBuildIn=new Vector();
            appendAll(vAllBuildIn, vContainers);
            appendAll(vAllBuildIn, vDraws);
            appendAll(vAllBuildIn, vSpecialFields);
        }
        return vAllBuildIn;
    }
}
