/*
 * Provides an abstract report object that keeps its own child list and ignores broadcast events.
 * add first detaches the object from any previous parent, then makes this node its parent and
 * appends it. remove clears the parent and returns the object only if it was in the list.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * <p/>
 * Title: Jet Report Virtual Node
 * </p>
 */
public abstract class JetRptVirtualNode extends JetRptObject implements JetContainable {
	
	Vector children = new Vector();
  
  public void broadcast(JetObject caller, int event) {
  }
  
  public JetRptVirtualNode() {    
    super();
	removePropertyGroup("Others");
    
    
  }
	
    public JetObject add(JetObject object){
		
		JetContainable parent = object.getParent();
		if (parent != null)
			parent.remove(object);	

		object.setParent(this);
		children.addElement(object);
		return object;
	}	
	
	public abstract String getInstancePrefix();
	
	
	
	public Vector getChildren() {
		// Returns a shallow copy, so callers cannot change the node's list through it.
		return (Vector) children.clone();
	}	
	public abstract String getPrefix();
	
	public JetObject remove(JetObject object){
		// The parent is cleared even when the object is not a child, in which case null is
		// returned.
		object.setParent(null);
		if (children.removeElement(object))
		    return object;
		
		return null;
	}	
	
}
