package jet.controls.editor;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.RefResourceException;
import jet.universe.ReferenceResource;

/**
    Insert and delete object action.
*/
public class InsDelAtomicDoAction extends AtomicDoAction implements InsDelActionable{

    // The parent that holding this object.
    // It changes when it's inserted or removed.
    private JetContainable parent = null;

    // The insert position.
    private int index = -1;

    // The peer of this action
    private Object peer = null;

    /** Indicate that this object is inserted/removed from a report.
    */
    private void insertOrRemoveInReport(JetObject pObject,JetRptReportPanel report) throws RefResourceException{
        JetUUniverse universe =  report.getRptDataSource().getUniverse();

        // The direction follows the object's current parent: attached means insert into the
        // report, detached means remove from it.
        if(actionObject.getParent() != null){
            ReferenceResource.getInstance(universe).insertIntoReport(pObject,report);
        }
        else{
            ReferenceResource.getInstance(universe).removeFromReport(pObject,report);
        }
    }


    /**
    *	Do the add/remove deeds
    *
    *
    */
    public void doAtomicAction(){
            // Each call toggles the object. A non-null parent means insert into it, and null means
            // remove from the object's current parent. The former parent is then stored in parent,
            // so the next call undoes this one.
            JetContainable tempParent = actionObject.getParent();

            if(parent !=null){
                Vector vector = parent.getChildren();
                int allChildrenNumber = vector.size();
                // An index of -1, or one at or past the child count, appends at the end.
                if(!(index == -1 || index >= allChildrenNumber)){
                    // remove the children from the insert position on,
                    // add the object, then add the removed children back in order
                    Vector removedChildren = new Vector();
                    // Children are taken off from the end so that lower positions in vector stay
                    // valid while removing. For children [a,b,c,d] and index 1, removedChildren
                    // holds [d,c,b]. X is appended to give [a,X], then b, c and d are re-added to
                    // give [a,X,b,c,d].
                    for(int i = allChildrenNumber - 1; i >= index; i--){
                        removedChildren.addElement(parent.remove((JetObject)vector.elementAt(i)));
                    }
                    parent.add(actionObject);
                    for(int i = removedChildren.size() - 1; i >= 0; i--){
                        parent.add((JetObject)removedChildren.elementAt(i));
                    }
                }
                else{
                    parent.add(actionObject);
                }
                // This runs after every insertion, redo included.
                actionObject.afterInitInternal();
            }
            else{
                // With no parent on either side, nothing changes and parent stays null.
                if(tempParent !=null){
                    actionObject.beforeRemoved();
                    tempParent.remove(actionObject);
                }
            }


            // index is kept here, so a removed object is re-inserted at the same position on the
            // next call.
            parent = tempParent;

        applyToReport();
    }

    public String toString(){
        return "InsDelAction:" + this.actionObject + "< " + this.parent;
    }


    /**
     * Set the parent of this action.This parent object will use the object for undo/redo.
     * If it's null, means this action is remove the object from this parent.
     */
    public void setParent(JetContainable pInsDelOfParent){
        parent = pInsDelOfParent;
    }

    /**
        Get the parent of this object.
        If it's null, so that means it's object has been deleted.
    */
    public JetContainable getParent(){
        return this.parent;
    }

    /**
        Constructor, the object can be insert or deleted.
    */
    public InsDelAtomicDoAction(JetObject deleteObject){
        actionObject = deleteObject;
    }

    /*
    *	We must manually sychronize the resourceset
    */
    private void applyToReport(){
        JetRptReportPanel report = null;
        JetObject object = null;
        // After a removal the object has no parent, so the report is found from the former parent
        // now held in parent.
        if(actionObject.getParent() == null){
            report = toReportPanel(parent);
        }
        else{
            report = toReportPanel(actionObject.getParent());
        }
        // Only these object kinds and DB or parameter fields update report references.
        // RefResourceException is printed and not rethrown, so the insert or removal above stays
        // in effect.
        if(actionObject instanceof JetRptQueryFloat ||
            actionObject instanceof JetRptCTCrossTab ||
            actionObject instanceof JetRptChartPlatform ||
            actionObject instanceof JetRptSubReport){
                try{
                    if(report == null){
                        return;
                    }
                    object = actionObject;

                    this.insertOrRemoveInReport(object,report);
                    return;

                }catch(RefResourceException ex){
                    ex.printStackTrace();
                    return;
                }
        }
        else if(actionObject instanceof JetRptDBField ||
            actionObject instanceof JetRptParameterField){
                if(report != null ){
                    // Fields register the resource entity looked up by name, not the field object
                    // itself.
                    object = findResourceEntity(report);
                    try{

                        this.insertOrRemoveInReport(object,report);
                        return;

                    }catch(RefResourceException ex){
                        ex.printStackTrace();
                        return;
                    }
                }
        }
    }

    /**
        Indicate where this object should insert into the parent.
    */
    public void setIndex(int size){
        // size is a child position; -1 means append.
        index = size;
    }

    /**
    *	Print out the details out of this object.
    * Used to debug.
    */
    public void dump(){
        JDebug.INFO("InsDelAtomicDoAction, object is:" + actionObject + ", parent is:" + parent);
    }

    private JetObject findResourceEntity(JetRptReportPanel report){

        JetUResourceEntity entity =null;
        if(actionObject instanceof JetRptDBField){
            entity = report.getDataSource()
                .getResourceByName(((JetRptDBField)actionObject).columnName.get());
        }
        else if(actionObject instanceof JetRptParameterField){
            entity = report.getDataSource()
                .getResourceByName(((JetRptParameterField)actionObject).param.get());
        }
        return entity;
    }

    /**
     * Set the peer of this action.
     * @param peer the peer object, could be null.
     */
    public void setPeer(Object peer){
        this.peer = peer;
    }

    /**
     * Retrieve the peer object.
     * @return the peer object
     */
    public Object getPeer(){
        return this.peer;
    }

    private JetRptReportPanel toReportPanel(JetContainable container){
        if(container instanceof JetRptReportPanel){
            return (JetRptReportPanel)container;
        }
        // A container that is not a report panel resolves to its root, which is then cast to a
        // report panel.
        return (JetRptReportPanel)JetObject.getRoot((JetObject)container);
    }



}
