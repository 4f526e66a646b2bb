/*
 * Serves as a base for objects positioned by top and bottom attachments to report sections instead
 * of by X, Y, Width and Height. Each instance owns two body objects that are handed to the
 * attached sections. afterInit locks every property against change by others and then registers
 * the body objects. setParent removes them from their sections when the object loses its parent,
 * and re-registers them otherwise.
 */
package jet.report;

import guitools.PainterConstants;

import java.util.Enumeration;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetUnitNumber;

public abstract class JetRptGeometryObject extends JRObjectTemplate implements PainterConstants {
   public JetQualifyReference topAttach = new JetQualifyReference(this, "TopAttach");
   public JetQualifyReference bottomAttach = new JetQualifyReference(this, "BottomAttach");
   public JetUnitNumber topAttachPosX = new JetUnitNumber(this, "TopAttachPosX");
   public JetUnitNumber topAttachPosY = new JetUnitNumber(this, "TopAttachPosY");
   public JetUnitNumber bottomAttachPosX = new JetUnitNumber(this, "BottomAttachPosX");
   public JetUnitNumber bottomAttachPosY = new JetUnitNumber(this, "BottomAttachPosY");

   /**
    * Created once per instance and reused on every attach and detach.
    */
   private JetRptBodyObject bottomBodyObject = new JetRptBodyObject(this);
   private JetRptBodyObject topBodyObject = new JetRptBodyObject(this);

   /**
    * Excel attach column and row start at -1.
    */
   public JetNumber tAttachC = new JetNumber(this, "TopAttachCol", -1);
   public JetNumber tAttachR = new JetNumber(this, "TopAttachRow", -1);
   public JetNumber bAttachC = new JetNumber(this, "BottomAttachCol", -1);
   public JetNumber bAttachR = new JetNumber(this, "BottomAttachRow", -1);

	/**
	 * A null attachment skips that end. A non-null one must be a JetRptSection, or the cast
	 * throws.
	 */
	private void attachBodyObjects() {
		JetRptSection bottomSec = (JetRptSection)bottomAttach.getObject();
		if (bottomSec != null) {
			bottomSec.addBottomBodyObject(getBottomBodyObject());
		}
		JetRptSection topSec = (JetRptSection)topAttach.getObject();
		if (topSec != null) {
			topSec.addTopBodyObject(getTopBodyObject());
		}
	}

	/**
	 * Locking runs after the superclass initialisation and covers every property, including those
	 * unlocked elsewhere.
	 */
	public void afterInit() {
		super.afterInit();
		for (Enumeration enm = getProperties().elements(); enm.hasMoreElements(); )
			((JetProperty) enm.nextElement()).setCanChangeByOthers(false);
		attachBodyObjects();
	}

	/**
	 * Hides X, Y, Width and Height from Geometry and clears their edit flags, then offers the four
	 * attach positions instead. In the Excel group, the Column and Row indexes are replaced the
	 * same way by the attach column and row.
	 */
	public JetRptGeometryObject() {
		setObjectType(16);
		removePropertyFromGroup("Others", "Suppressed");

		removePropertyFromGroup("Geometry", "X");
		removePropertyFromGroup("Geometry", "Y");
		removePropertyFromGroup("Geometry", "Width");
		removePropertyFromGroup("Geometry", "Height");
		x.setEditFlag(0);
		y.setEditFlag(0);
		width.setEditFlag(0);
		height.setEditFlag(0);

		addPropertyToGroup("TopAttachPosX", "Geometry");
		addPropertyToGroup("TopAttachPosY", "Geometry");
		addPropertyToGroup("BottomAttachPosX", "Geometry");
		addPropertyToGroup("BottomAttachPosY", "Geometry");

		removePropertyFromGroup("Others","TOCAnchor");
		removePropertyFromGroup("Excel", "ColumnIndex");
		removePropertyFromGroup("Excel", "RowIndex");
		addPropertyToGroup("TopAttachCol", "Excel");
		addPropertyToGroup("TopAttachRow", "Excel");
		addPropertyToGroup("BottomAttachCol", "Excel");
		addPropertyToGroup("BottomAttachRow", "Excel");

		tAttachC.setCanChangeByOthers(false);
		tAttachR.setCanChangeByOthers(false);
		bAttachC.setCanChangeByOthers(false);
		bAttachR.setCanChangeByOthers(false);

	}

	/**
	 * Acts only when a parent already exists and both attachments are set. A null new parent
	 * detaches, any other parent re-attaches, and the superclass call always follows.
	 */
	public void setParent(JetContainable p) {
		if (getParent() != null &&
			 bottomAttach.getObject() != null &&
			 topAttach.getObject() != null) {
			 if( p==null )
				detachBodyObjects();
			else
				attachBodyObjects();
		 }
		super.setParent(p);
	}

	public JetRptBodyObject getBottomBodyObject() {
		return bottomBodyObject;
	}

	public JetRptBodyObject getTopBodyObject() {
		return topBodyObject;
	}

	/**
	 * Removes each body object from whichever section currently holds it, whatever the attach
	 * references now say.
	 */
	private void detachBodyObjects() {
		if(bottomBodyObject!=null && bottomBodyObject.getParent()!=null)
		{
			JetRptSection parent=(JetRptSection)bottomBodyObject.getParent();
			parent.removeBottomBodyObject(bottomBodyObject);
		}
		if(topBodyObject!=null && topBodyObject.getParent()!=null)
		{
			JetRptSection parent=(JetRptSection)topBodyObject.getParent();
			parent.removeTopBodyObject(topBodyObject);
		}
	}
}
