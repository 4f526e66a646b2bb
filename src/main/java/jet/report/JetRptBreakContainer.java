/*
 * Keeps an ordered list of report children and their parent links in step. add detaches an object
 * from its old parent, inserts it and sets section edit flags from the orientation, and remove
 * notifies and unlinks it. Both then set the enclosing report panel's level. The other methods
 * scan the children for headers, footers, detail panels, nested containers and parallel branches.
 * For branch queries, a report panel reads the children of its first nested break container
 * instead of its own.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.log.JRLogger;

public class JetRptBreakContainer extends JetRptObject implements JetContainable{    
	/**
	 * Children in display order; getChildren returns this same Vector, so callers share it.
	 */
	Vector children = new Vector();
	boolean horizontal;
	/**
	 * Finds a nested break container only if it comes before every detail panel: for [header,
	 * detail, group] the scan stops at the detail and returns null.
	 */
	public JetRptBreakContainer nextBreakContainer(){
		JetRptBreakContainer brk = null;
	    Object n;
	    int count = children.size();
	    
	    for(int i = 0 ; i < count; i++){
	    	n = children.elementAt(i);
	    	if(n instanceof JetRptDetailPanel){
	    		break;
	    	}else if(n instanceof JetRptBreakContainer){
	    		brk = (JetRptBreakContainer)n;
	    		break;
	    	}
	    }
	    return brk;
	}
	/**
	 * Returns distinct branch names in first-seen order. A parallel detail counts only when it has
	 * section fields, while a parallel group always counts. Two children on branch A give one
	 * entry.
	 */
	public Vector getParallelNodes(){
		Vector names = new Vector();
		JetRptSection p;
		String b;
		Vector v = children;
		if(this instanceof JetRptReportPanel){
			v = nextBreakContainer().getChildren();
		}
		int count = v.size();
		for(int i = 0; i < count; i++){
			Object o = v.elementAt(i);
			if(o instanceof JetRptParallelDetailPanel){
				p = (JetRptSection)o;
				if(p.getSectionFields().size() > 0){
					b = ((JetRptParallelDetailPanel)p).branchName.get();
					if(!names.contains(b))
						names.add(b);
				}
			}else if(o instanceof JetRptParallelGroupPanel){
				b = ((JetRptParallelGroupPanel)o).branchName.get();
				if(!names.contains(b))
					names.add(b);
			}
	    }
		return names;
	}
	public void broadcast(JetObject o, int id){	
	}
    public JetObject add(JetObject o){
       return add(o, -1);    
    }
    
    public JetObject add(JetObject o, int layer){
       if(o instanceof JetRptSection){
          ((JetRptSection)o).width.setEditFlag(horizontal ? 2 : 0);  
          ((JetRptSection)o).height.setEditFlag(horizontal ? 0 : 2);  
       }
       
   // Runs only after initialisation; a failed report panel lookup is logged and the add continues.
   if( isAfterInit())
   		try {
			JetRptReportPanel.getReportPanel(this).setLevel(1);
		} catch (UserException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
       // Detaching first keeps the object out of two lists. If it is already a child here, layer
       // indexes the shortened list, so moving a to layer 2 in [a, b, c] gives [b, c, a].
       if(o.getParent() != null){
          o.getParent().remove(o);
       }
       if(layer == -1){
       
          children.addElement(o);
      }else{
          children.insertElementAt(o, layer);
      }
       
   
       o.setParent(this);

       return o;
    }
    
    /**
     * With o null, searches the parent's children after this container, and the parent must be a
     * break container; otherwise searches this container's children after o. Returns the next
     * detail panel or break container, or null when none follows, there is no parent or o is
     * absent.
     */
    public Object getSiblingContainer(Object o){
    	Object obj = null;
        int idx;
        int size;
        Vector nodes = null;
        if(o == null){
        	JetContainable parent = getParent();
        	if(parent != null){
        		nodes = ((JetRptBreakContainer)parent).getChildren();
        		idx = nodes.indexOf(this);
        	}else{
        		idx = -1;
        	}
        }else{
        	nodes = children;
        	idx = nodes.indexOf(o);	
        }
        
        if(idx >= 0){
	    	size = nodes.size();
	    	for(int i = idx + 1; i < size; i++){
	    		Object n = nodes.elementAt(i);
	    		if(n instanceof JetRptDetailPanel || n instanceof JetRptBreakContainer){
	    			obj = n;
	    			break;
	    		}
	    	}
        }
        return obj;
    }
    public Vector getChildren(){
        return children;
    }

    public void beforeRemoved(){
       super.beforeRemoved();
        
       for(int i = 0, count = children.size(); i < count; i++){
          ((JetObject)children.elementAt(i)).beforeRemoved();
       }
    }
    //get the n-th parallel detail or group child
    public  Object getNSiblingContainer(int branchNameNo){
    	// Counting is 1-based and checked after each child, so 2 returns the second parallel
    	// detail or group child; returns null when fewer exist.
    	Object obj = null;
	    Vector nodes = children;
	    if(this instanceof JetRptReportPanel){
	    	nodes = nextBreakContainer().getChildren();
	    }
	    int size = nodes.size();
	    int count = 0;
	    for(int i = 0; i < size; i++){
	    	Object  n = nodes.elementAt(i);
	    	if(n instanceof JetRptParallelDetailPanel || n instanceof JetRptParallelGroupPanel){
	    		count++;
	    	}
	        if(count == branchNameNo){
	        	obj = n;
		    	break;
		    }
	    }
	    return obj;
    }

    private static JRLogger logger;

    
    /**
     * Null unless this is a group panel with a parallel detail or parallel group child.
     */
    public String getFirstBranchName(){
    	String name = null;
  	  if(this instanceof JetRptGroupPanel){
  		  Vector nodes = ((JetRptGroupPanel)this).getChildren();
  		  if(this instanceof JetRptReportPanel){
  			  nodes = this.nextBreakContainer().getChildren();
  		  }
  		  Object  n;
  		  for(int i=0;i<nodes.size();i++){
  	    		n = nodes.elementAt(i);
  	    		if(n instanceof JetRptParallelDetailPanel)
  	    			return ((JetRptParallelDetailPanel)n).branchName.get();
  	    		else if(n instanceof JetRptParallelGroupPanel){
  	    			return ((JetRptParallelGroupPanel)n).branchName.get();
  	    		}
  		  }
  	  }
      return name;
    }
    public Vector getHeaders(){
    	Vector top = new Vector();
	    int size = children.size();
	    for(int i = 0; i < size; i++){
	    	Object n = children.elementAt(i);
	    	if(n instanceof JetRptHeaderPanel){
	    		top.addElement(n);
	    	}
	    }
	    return top;  
    }
    
    public Vector getFooters(){
    	Vector bottom = new Vector();
	    int size = children.size();
	    for(int i = 0; i < size; i++){
	    	Object n = children.elementAt(i);
	    	if(n instanceof JetRptFooterPanel){
	    		bottom.addElement(n);
	    	}
	    }
	    return bottom;  
    }
    /**
     * Appends depth-first, recursing into nested containers, so details keep child order; v is not
     * cleared first.
     */
    public void getDetails(Vector v){
    	int size = children.size();
    	for(int i = 0 ; i < size; i++){
    		Object n = children.elementAt(i);
    		if(n instanceof JetRptDetailPanel){
    			v.addElement(n);
    		}else if (n instanceof JetRptBreakContainer){
    			((JetRptBreakContainer)n).getDetails(v);
    		}
    	}
    }
 
    /**
     * Starts after o, or at the first child when o is null or absent, since indexOf then gives -1.
     * Keeps the first parallel child per branch name: branches A, A, B yield the first A and the
     * B.
     */
    public Vector getDetails_Groups(Object o) {
   	  Vector nodes=new Vector();   //return value
   	  Vector pallelNode=new Vector();   //branch names
   	  
   	  if(this instanceof JetRptGroupPanel){
  		  Vector ns = ((JetRptGroupPanel)this).getChildren();
    	  if(this instanceof JetRptReportPanel){
    			  ns = this.nextBreakContainer().getChildren();
    	  }
  		  Object  n;
  		  int idx = 0;
  		  if(o != null)
  			  idx = ns.indexOf(o)+1;
  		  for(int i = idx; i < ns.size(); i++){
  			  n=ns.elementAt(i);	    		
	    	  if(n instanceof JetRptParallelDetailPanel ||n instanceof JetRptParallelGroupPanel ){
	    		  String name="";
	    		  if(n instanceof JetRptParallelDetailPanel ){
	    			  name=((JetRptParallelDetailPanel)n).branchName.get();
	    		  }else if(n instanceof JetRptParallelGroupPanel){
	    			  name=((JetRptParallelGroupPanel)n).branchName.get();
	    		  }
	    		  if(!pallelNode.contains(name)){
	    			  pallelNode.addElement(name);
	    			  nodes.addElement(n);
	    		  }
	    	   } 
	       }
   	   }
   	  return nodes;
    }

    /**
     * Non-children are returned untouched. beforeRemoved runs while the parent link still exists;
     * then the link is cleared and the report panel's level is set to 2.
     */
    public JetObject remove(JetObject o){
        if(children.contains(o)){
           o.beforeRemoved();
           o.setParent(null);
           children.removeElement(o);
         
           try {
			JetRptReportPanel.getReportPanel(this)
					.setLevel(2);
		} catch (UserException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
        }
        return o;
    }
                   
    /**
     * Recurses into nested break containers so the whole subtree gets the same flags.
     */
    public void setOrientation(boolean h){
       this.horizontal = h;
       
       for(int i = children.size(); --i >= 0;){
           JetObject o = (JetObject)children.elementAt(i);
           if(o instanceof JetRptSection){
              ((JetRptSection)o).width.setEditFlag(horizontal ? 2 : 0);  
              ((JetRptSection)o).height.setEditFlag(horizontal ? 0 : 2);  
           }else if(o instanceof JetRptBreakContainer){
              ((JetRptBreakContainer)o).setOrientation(h);
           }
       }
    }

    
    static
    {
        logger = (JRLogger)JRLogger.getLogger(JetRptBreakContainer.class.getName());
    }
}
