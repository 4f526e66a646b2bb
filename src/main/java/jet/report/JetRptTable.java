/*
 * Represents a report table that lays out its column children side by side. They run across the
 * page width or, when the enclosing report panel is horizontal, down the page height. The table
 * links to two sections through topAttach and bottomAttach. It hands its own top and bottom body
 * objects to those sections on initialization or when re-parented, and takes them back when the
 * parent is cleared. adjustSize splits the available size equally among the columns and positions
 * each column's referred objects inside it with padding. Column order is the order of the children
 * vector, which changeColumnOrder swaps in place.
 */
package jet.report;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetStringList;
import jet.universe.JetUUniverse;

public class JetRptTable extends JetRptDataContainer {
	
	public JetStringList pattern = new JetStringList(this, "Pattern", "");
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetColor borderColor = new JetColor(this, "BorderColor", Color.black);
	public JetBoolean showBorder = new JetBoolean(this, "ShowBorder", true);
	public JetQualifyReference topAttach = new JetQualifyReference(this, "TopAttach");
	public JetQualifyReference bottomAttach = new JetQualifyReference(this, "BottomAttach");
	/**
	 * When false, adjustSize and attach do nothing, so the table keeps its current layout and
	 * section links.
	 */
	boolean bEditable = true;
	
	/**
	 * Each body object is created with this table and is handed to the top or bottom section
	 * referenced by topAttach or bottomAttach.
	 */
	private JetRptBodyObject topBodyObject = new JetRptBodyObject(this);
	private JetRptBodyObject bottomBodyObject = new JetRptBodyObject(this);
	
	/**
	 * A reference that is not set is skipped, so only one of the two sections may receive its body
	 * object.
	 */
	private void attachBodyObjects() {
		
			JetRptSection bsection = (JetRptSection)bottomAttach.getObject();
           	if (bsection != null) {
			    bsection.addBottomBodyObject(getBottomBodyObject());    	      
           	}
			
			JetRptSection tsection = (JetRptSection)topAttach.getObject();
           	if (tsection != null) {
			    tsection.addTopBodyObject(getTopBodyObject());    	      
           	}
		
	}	
	
	public void afterInit() {
		   
		super.afterInit();
		
		// Any exception while reading the panel's page is ignored, leaving the size unchanged so
		// that initialization still reaches the property locking and attaching below.
		try {
			JetContainable parent = getParent();
			if (parent instanceof JetRptReportPanel) {
		   		JetRptReportPanel panel = (JetRptReportPanel)parent;
		   		// A horizontal panel stretches the table to the full page height; otherwise it
		   		// takes the full page width.
		   		if (panel.horizontal.get())
		   			height.setUnitValue(panel.getPage().getUnitPageHeight());
		   		else width.setUnitValue(panel.getPage().getUnitPageWidth());
			}
			
		} catch (Exception e){}
		
		// Marks each property as not changeable by other objects, after the size above has been
		// set.
		Enumeration enm = getProperties().elements();
		while (enm.hasMoreElements()) {
			JetProperty prop = (JetProperty)enm.nextElement();
			prop.setCanChangeByOthers(false);
		}	
		
		// Attaches only after the parent and size are known, so the sections receive the body
		// objects of a fully initialized table.
		attachBodyObjects();
	}	
		
    public JetRptTable(){
		
		super();
    	setObjectType(16385);

		// X, Y, Width and Height are taken out of the editor; afterInit sets the table size from
		// the page instead.
		removePropertyFromGroup("Geometry", "X");
 		removePropertyFromGroup("Geometry", "Y");
		removePropertyFromGroup("Geometry", "Width");
  		removePropertyFromGroup("Geometry", "Height");
		
		removePropertyFromGroup("Others", "Suppressed");
		removePropertyFromGroup("Others", "Invisible");
		
		addPropertyGroup("Border");
		addPropertyToGroup("ShowBorder", "Border");

		addPropertyToGroup("Pattern", "Others");
		pattern.setCanChangeByOthers(false); 

		// Pattern choices are the universe's style group names, minus "None".
		Vector patterns = JetUUniverse.getStyleGroupNameList();
		patterns.remove("None");
		pattern.setList(patterns);
   
		
	    removePropertyFromGroup("Others", "TOCAnchor");
        removePropertyGroup("Excel");
		
        // TABLE_STL becomes the default style and is guaranteed to be a choice: it is inserted
        // first when missing, and an existing list keeps its other entries.
        style.setDefault(TABLE_STL);
        if (style.getList() == null) {
			Vector vec = new Vector();
			vec.add(TABLE_STL);
			style.setList(vec);
       	} else if (!style.getList().contains(TABLE_STL)) {
       		style.getList().insertElementAt(TABLE_STL, 0);
       	}

    	
	}

	public void setParent(JetContainable parent) {
		
		// Body objects move only when the table already has a parent and both sections are set. A
		// null new parent detaches them; any other parent re-attaches them before the parent
		// changes.
		if (getParent() != null && bottomAttach.getObject() != null && topAttach.getObject() != null) {
		   if (parent == null) {
			   detachBodyObjects();
		   } else {
			   attachBodyObjects();
		   }
		}
		
		super.setParent(parent);
	}	
	
	// InstancePrefix 
	public String getInstancePrefix(){
		return "Table";
	}	

	public JetRptBodyObject getBottomBodyObject() {
		
		return bottomBodyObject;
	
	}
	
	/**
	 * Example: a total of 1000 over 3 columns gives SIZE 333 and LAST_SIZE 334, so columns start
	 * at 0, 333 and 666 and the last one absorbs the remainder. Each referred object gets 333
	 * minus twice the padding, or the full 333 if that would be zero or less.
	 */
	public void adjustSize() {
		if (!bEditable)
			return;
		Vector children = getChildren();
		if (children == null || children.size() == 0)
			return;
		
		int count = children.size();
		
		int totalSize = 0;
		JetContainable parent = getParent();
		boolean horizontal = false;
		if (parent instanceof JetRptReportPanel) {
			JetRptReportPanel panel = (JetRptReportPanel)parent;
			horizontal = panel.horizontal.get();
			if (horizontal) {
				totalSize = height.get();
				// A zero height means it has not been set, so the page height is used; the width
				// branch below does the same with the page width.
				if (totalSize == 0) {
					totalSize = panel.getPage().getPageHeight();
				}
			} else {
				totalSize = width.get();
				if (totalSize == 0) {
					totalSize = panel.getPage().getPageWidth();
				}
				
			}				
		} else totalSize = width.get();
		
		final int SIZE = totalSize / count;
		final int LAST_SIZE = totalSize - (SIZE * (count - 1));
		int bodyObjSize = SIZE - 2 * JetRptColumn.PADDING;
		if (bodyObjSize <= 0)
			bodyObjSize = SIZE;
		
		for (int i = 0; i < count; i++) {
			// Every child is cast to JetRptColumn, so only columns may be children of a table.
			JetRptColumn col = (JetRptColumn)children.elementAt(i);
			
			JetObject[] objects = col.refers.get();

			if (horizontal) {
				col.height.set(i == count - 1 ? LAST_SIZE : SIZE);
				col.y.set(SIZE * i);
			} else {
				col.width.set(i == count - 1 ? LAST_SIZE : SIZE);
				col.x.set(SIZE * i);
			}
			
			// Each referred object sits at its column's offset plus padding along the split axis,
			// and fills its own parent minus padding along the other axis.
			for (int j = 0; j < objects.length; j++) {
				JRObjectTemplate el = (JRObjectTemplate)objects[j];
				JRObjectTemplate parentEl = (JRObjectTemplate)el.getParent();
				if (horizontal) {
					el.height.set(bodyObjSize);
					el.y.set(SIZE * i + JetRptColumn.PADDING);
					el.x.set(JetRptColumn.PADDING);
					el.width.set(parentEl.width.get() - 2 * JetRptColumn.PADDING);
				} else {
					el.width.set(bodyObjSize);
					el.x.set(SIZE * i + JetRptColumn.PADDING);
					el.y.set(JetRptColumn.PADDING);
					el.height.set(parentEl.height.get() - 2 * JetRptColumn.PADDING);
				}
			}
		}
	}
	
	/**
	 * Compares by identity, scanning from the last index down; returns -1 when the column is
	 * absent or there are no children.
	 */
	public int indexOf(JetRptColumn col) {
				
		Vector columns = getChildren();
		if (columns != null){
			for (int i = columns.size() ; --i >= 0;)
				if (col == (JetRptColumn)columns.elementAt(i))
					return i;
		}
		return -1;

	}
	
	/**
	 * Only stores the section references; the body objects are handed over later by afterInit or
	 * setParent.
	 */
	public void attach(JetRptSection tsection, JetRptSection bsection){
		
		if (bEditable){
			topAttach.setObject(tsection);
		    bottomAttach.setObject(bsection);
        }
	}
	
	public String getPrefix(){
		
		return JResource.getLabel("Table");
	}
	
	public JetRptBodyObject getTopBodyObject() {
		return topBodyObject;
	}
	
	/**
	 * A column that is not a child resolves to -1, which makes the swap fail and return false.
	 */
	public boolean changeColumnOrder(JetRptColumn col, JetRptColumn col1){
		
		
		return changeColumnOrder(indexOf(col), indexOf(col1));
	}
	
	/**
	 * Swaps two columns when both indices are in range and differ, returning true; for example,
	 * with columns A, B, C, the call (0, 2) gives C, B, A.
	 */
	public boolean changeColumnOrder(int idx, int idx1) {
		
		boolean isMoved = false;
		
		Vector columns = getChildren();
		
		int size = (columns == null) ? 0 : columns.size();
		
		if (idx >= 0 && idx1 >= 0 && idx < size && idx1 < size && idx != idx1){
						
			// Keeps the first column before its slot is overwritten by the second.
			JetRptColumn col = getColumn(idx);
			
		    columns.setElementAt(getColumn(idx1), idx);
		    columns.setElementAt(col, idx1);
		    
		    return true;
		}
		
        return isMoved;
	}
	
	/**
	 * Each body object is removed from the section that currently holds it as parent; one that has
	 * no parent is skipped.
	 */
	private void detachBodyObjects() {
		
		if (bottomBodyObject != null && bottomBodyObject.getParent() != null){
			JetRptSection bsection = (JetRptSection)bottomBodyObject.getParent();
			bsection.removeBottomBodyObject(bottomBodyObject);
			
		}
		
		if (topBodyObject != null && topBodyObject.getParent() != null){
			JetRptSection tsection = (JetRptSection)topBodyObject.getParent();
			tsection.removeTopBodyObject(topBodyObject);
		}

    }

	/**
	 * Returns null instead of throwing when the index is out of range or there are no children.
	 */
	public JetRptColumn getColumn(int idx) {
		
		Vector columns = this.getChildren();
		
		return (columns == null || idx < 0 || idx >= columns.size()) ? (JetRptColumn) null : (JetRptColumn)columns.elementAt(idx);
	}	
	

}
