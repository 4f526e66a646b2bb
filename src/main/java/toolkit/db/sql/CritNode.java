/*
 * Models a criterion tree whose children are AND leaves holding a predicate, OR branches and
 * nested MORE groups, and splits it into a local part and a server part. isLocal(true) walks the
 * tree, asks each predicate through the NameFinder whether it is local, and marks localId.
 * getLocalNode and getServerNode call it first, then pick children into a fresh NODE_MORE root by
 * those flags and by whether the node has a direct OR child. The tree can also be rendered as a
 * SQL-style condition or a formula string, and walked by getSTW to fill a shared Vector.
 */
package toolkit.db.sql;

import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class CritNode extends TKTreeNode
{
	public static final int NODE_AND = 0;
	public static final int NODE_OR = 1;
	public static final int NODE_MORE = 2;
	
	/**
	 * NODE_AND is a leaf read through thePrd, NODE_OR is joined with OR, and NODE_MORE is a
	 * parenthesised group. Every walk below casts each child to CritNode.
	 */
	public int type = NODE_AND;
	
	/**
	 * Written by isLocal. With bFind true it is only ever raised, never cleared; with bFind false
	 * it is recomputed from the stored flags of the children.
	 */
	public boolean localId = false;
	public String sInfo = null; // CriterionTree Name!!!
	
	/**
	 * The predicate of an AND leaf. A null predicate is skipped by the splitting walks, but its
	 * NOT and truth-value text is still rendered.
	 */
	public Predicate thePrd = null;
	
	public boolean notId = false;
	public String truthValue = null;
	
	/**
	 * Used only by isLocal(true). Nodes built with the int constructor, including the roots made
	 * by getLocalNode and getServerNode, get no finder.
	 */
	private NameFinder nf = null;
	
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(CritNode.class.getName());
	
    public String toString()
    {
    	return sInfo;
    }
	
	public CritNode()
	{
        super();
        sInfo = null;
	}
    
    public CritNode(NameFinder nf)
    {
    	this();
    	this.nf = nf;
    }
	
    public CritNode(int type)
    {
        this();
        this.type = type;
    }
	
	/**
	 * Checks direct children only: deeper OR nodes are not seen.
	 */
	public boolean isSqlorNode()
	{
	    int nChildCount = children.size();
	    for(int i=0;i<nChildCount;i++)
	    {
	        CritNode child = (CritNode)children.elementAt(i);
	        if(child.getType() == CritNode.NODE_OR)
	        {
	            return true;
	        }
	    }
	    return false;
	}
	
    /**
     * Refreshes the flags with isLocal(true), then passes to addChild of a new local NODE_MORE
     * root the child objects that belong on the local side. MORE groups without an OR child are
     * split again by recursion.
     */
    public CritNode getLocalNode()
	{
	    isLocal(true);
	    CritNode localRoot = new CritNode(CritNode.NODE_MORE);
	    localRoot.localId = true;
		boolean bContainsOR = isSqlorNode();
	    
	    int nChildCount = children.size();
	    for(int i=0;i<nChildCount;i++)
	    {
	        CritNode child = (CritNode)children.elementAt(i);
	        switch(child.getType())
	        {
		        case CritNode.NODE_AND:
		            if(child.thePrd != null)
		            {
		                // A local predicate always goes local. A non-local one also goes local
		                // when this node is local and has an OR child, so that in this case every
		                // AND leaf lands on the local side.
		                if(child.thePrd.localId)
		                    localRoot.addChild(child);
		                else if(localId && bContainsOR)
		                    localRoot.addChild(child);
		            }
		            break;
		        case CritNode.NODE_OR:
		            if(localId)
		            {
		                localRoot.addChild(child);
		            }
		            break;
		        case CritNode.NODE_MORE:
		            // isLocal(false) only reads the flags set by the isLocal(true) above. A local
		            // group holding an OR is taken whole. Otherwise only its local part is taken,
		            // and that part is dropped if it holds no AND or OR node.
		            if(child.isLocal(false))
		            {
		                if(child.isSqlorNode())
		                    localRoot.addChild(child);
		                else
		                {
		                    CritNode mchild = child.getLocalNode();
		                    if(mchild.isOnlyMore() == false)
		                        localRoot.addChild(mchild);
		                }
		            }
		            else if(localId && bContainsOR)
		            {
 		                localRoot.addChild(child);
		            }
		            break;
	        }
	    }
	    
	    return localRoot;
	}
	
	/**
	 * 生成criterion tree中server端的结构, 根节点为虚拟的NODE_MORE节点,
	 * 其子节点为server端的节点
	 * 
	 * @return CritNode
	 */
	public CritNode getServerNode()
	{
	    // Mirrors getLocalNode. For example, with localId true and an OR child present, AND
	    // leaves, the OR child and non-local groups all stay off the server root, because
	    // getLocalNode takes them.
	    isLocal(true);
	    CritNode serverRoot = new CritNode(CritNode.NODE_MORE);
	    serverRoot.localId = false;
		boolean bContainsOR = isSqlorNode();
	    
	    int nChildCount = children.size();
	    for(int i=0;i<nChildCount;i++)
	    {
	        CritNode child = (CritNode)children.elementAt(i);
	        switch(child.getType())
	        {
		        case CritNode.NODE_AND:
		            if(child.thePrd != null)
		            {
		                if(child.thePrd.localId == false)
		                {
		                    if(localId)
		                    {
		                        if(bContainsOR == false)
		                            serverRoot.addChild(child);
		                    }
		                    else
		                        serverRoot.addChild(child);
		                }
		            }
		            break;
		        case CritNode.NODE_OR:
		            if(localId == false)
		                serverRoot.addChild(child);
		            break;
		        case CritNode.NODE_MORE:
		            if(child.isLocal(false) == false)
		            {
		                if(localId)
		                {
	                    	if(bContainsOR == false)
	                    	    serverRoot.addChild(child);
		                }
		                else
		                    serverRoot.addChild(child);
		            }
		            else
		            {
		        		// A local group holding an OR is left out here because getLocalNode takes
		        		// it whole. A local group without one is split, and its server part is
		        		// kept if it holds any AND or OR node.
		        		if(child.isSqlorNode() == false)
		        	    {
		                    CritNode mchild = child.getServerNode();
	                        if(mchild.isOnlyMore() == false)
	                            serverRoot.addChild(mchild);
		                		            
		        	    }
		            }
		            break;
	        }
	    }
	    
	    return serverRoot;
	}
	
	public void printChildren()
	{
	    // Runs only with debug logging on; children labelled a and b give "[ a, b,  ]".
	    if(logger.isDebugEnabled())	
	    {	        
	        String logstr = "[ ";
	        int ncnt = children.size();
	        for(int i = 0;i<ncnt;i++)
	        {
	            CritNode cn = (CritNode)children.elementAt(i);
	            logstr += cn.toString() + ", ";
	        }
	        logstr += " ]";
	        logger.debug(logstr);
	    }
	}
	
	public void printTree()
	{
	    // Each child's subtree is logged by its own recursive call before this node's line. That
	    // line holds the path followed by each child's label wrapped as "a{ a }".
	    if(logger.isDebugEnabled())	
	    {
	        String logstr = toPathString();
	        printChildren();
	        logstr += "\n";
	        int nCount = children.size();
	        for(int i=0;i<nCount;i++)
	        {
	            CritNode elem = (CritNode)children.elementAt(i);
	            logstr += elem.toString() + "{ ";
	            elem.printTree();
	            logstr += elem.toString() + " }";
	        }
	        logger.debug(logstr);
	    }
	}
	
	/**
	 * 返回条件内容字符串(使用AND OR分割)
	 * 
	 * @return String
	 */
	public String getConditionString()
	{
	    // For AND leaf a, an OR child holding leaf b and a MORE child holding leaf c, this gives
	    // "a OR b AND ( c )". The OR text is appended directly. A group is wrapped in parentheses,
	    // with " AND" before it unless the text so far is empty.
	    String strCond = "";
	    int cnt = children.size();
	    for(int i=0;i<cnt;i++)
	    {
	        CritNode cn = (CritNode)children.elementAt(i);
	        
	        switch(cn.getType())
	        {
	            case CritNode.NODE_AND:
	                {
	                    String critname = "";
	                    if(cn.notId)
	                        critname += " NOT ";
	                    if(cn.thePrd != null)
	                        critname += cn.thePrd.toString();
	                    if(cn.truthValue != null)
	                        critname += cn.truthValue;
	                    
	                    if(i == 0)
	                        strCond = critname;
	                    else
	                        strCond += " AND " + critname;
	                }
	                break;
	                
	            case CritNode.NODE_OR:
	                strCond += " OR " + (cn.notId?("NOT "):("")) + cn.getConditionString();
	                break;
	                
	            case CritNode.NODE_MORE:
	                {
	                    String subcrit = " ";
	                    if(cn.notId)
	                        subcrit = " NOT ";
	                                
	                    if(strCond.length() == 0)
	                        strCond += subcrit + "( " + cn.getConditionString() + " )";
	                    else
	                        strCond += " AND" + subcrit + "( " + cn.getConditionString() + " )";
	                }
	        }
	    }
	    
	    return strCond;
	}
	/**
	 * 从树的顶端的抽象路径
	 * 
	 * @return String
	 */
	public String toPathString()
	{
		// A node labelled c under b under a root labelled a gives "#a->b->c".
		if(parent == null)
		    return "#"+sInfo;

	    return parent.toPathString() + "->" + sInfo;
	}
	
    public void setInfo(String sInfo)
    {
        this.sInfo = sInfo;
    }
    
    public String getInfo()
    {
        return this.sInfo;
    }
    
    /**
     * Scans until it meets an AND or OR child, which gives false, or a MORE child whose own check
     * gives false. Children of any other type, and MORE children holding only MORE nodes, are
     * passed over, and true means nothing else was met.
     */
    public boolean isOnlyMore()
    {
        // 若其中含有sqlOR 则不能忽略!!!
        
        int cnt = children.size();
        // A node with no children counts as only MORE, so getLocalNode and getServerNode drop
        // empty split results.
        for(int i=0;i<cnt;i++)
        {
            CritNode cn = (CritNode)children.elementAt(i);
            switch(cn.getType())
            {
            	case CritNode.NODE_AND:
            	case CritNode.NODE_OR:
            		return false;
                case CritNode.NODE_MORE:
            		// check the children
            		if(cn.isOnlyMore() == false)
            		    return false;
            		break;
                default:
            }
        }
        
        return true;
    }
    
    /**
     * get the scantable weights on each CriterionTree
     * 
     */
    public void getSTW(Vector stwv)
    {
	    // A node with any direct OR child contributes nothing, and neither do its groups.
	    // Otherwise each AND leaf's predicate and each nested MORE group add to the same vector;
	    // OR children are never visited.
	    if(isSqlorNode() == false)
	    {
		    int cnt = children.size();
		    for(int i=0;i<cnt;i++)
		    {
		        CritNode cn = (CritNode)children.elementAt(i);
		        switch(cn.getType())
		        {
		        	case CritNode.NODE_AND:
		        		if(cn.thePrd != null)
		        			cn.thePrd.getSTW(stwv);
		        		break;
		        	case CritNode.NODE_MORE:
		        		cn.getSTW(stwv);
		        }
		    }
	    }
    }
    
	public void setNameFinder(NameFinder nf)
	{
		this.nf = nf;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public int getType()
	{
		return this.type;
	}
	
    /**
     * With bFind true it visits every child, asks each AND predicate through nf, and recurses into
     * OR and MORE children, each of which uses its own nf. It raises localId when any child is
     * local and returns the flag without clearing it first. With bFind false it only reads the
     * stored flags, returns true at the first local child, and otherwise clears localId and
     * returns false.
     */
    public boolean isLocal(boolean bFind)
    {
	    int cnt = children.size();
	    for(int i=0;i<cnt;i++)
	    {
	        CritNode cn = (CritNode)children.elementAt(i);
	        switch(cn.getType())
	        {
	        	case CritNode.NODE_AND:
	        		if(cn.thePrd != null)
	        		{
	        			if(bFind)
	        			{
	        			    if(cn.thePrd.isLocal(nf))
	        			        localId = true;
	        			}
	        			else if(cn.thePrd.localId)
	        			{
	        			    localId = true;
	        			    return true;
	        			}
	        		}
	        		break;
	        	case CritNode.NODE_MORE:
	        	case CritNode.NODE_OR:
	        		if(cn.isLocal(bFind))
	        		{
	        		    localId = true;
	        		    if(bFind == false)
	        		        return true;
	        		}
	        }
	    }
        if(bFind == false)
            localId = false;
        return localId;
    }
    
    
   public String getFormulaString()
	{
	    // Same walk as getConditionString, but with formula operators and toFmlString. Leaves a,
	    // an OR child with leaf b and a MORE child with leaf c give "a || b && (c)".
	    String strCond = "";
	    int cnt = children.size();
	    
	    for(int i=0;i<cnt;i++)
	    {
	        CritNode cn = (CritNode)children.elementAt(i);
	        
	        switch(cn.getType())
	        {
	            case CritNode.NODE_AND:
	                {
	                    String critname = "";
	                    if(cn.notId)
	                        critname += " !";
	                    if(cn.thePrd != null)
	                        critname += cn.thePrd.toFmlString();
	                    if(cn.truthValue != null)
	                        critname += cn.truthValue;
	                    
	                    if(i == 0)
	                        strCond = critname;
	                    else
	                        strCond += " && " + critname;
	                }
	                break;
	                
	            case CritNode.NODE_OR:
	                strCond += " || " + (cn.notId?("! "):("")) + cn.getFormulaString();
	                break;
	                
	            case CritNode.NODE_MORE:
	                {
	                    String subcrit = "";
	                    if(cn.notId)
	                        subcrit = " !";
	                                
	                    if(strCond.length() == 0)
	                        strCond += subcrit + "(" + cn.getFormulaString() + ")";
	                    else
	                        strCond += " && " + subcrit + "(" + cn.getFormulaString() + ")";
	                }
	        }
	    }
	    
	    return strCond;
	}
}
