package jet.controls.editor;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

/**
*
*    DoAction describe what action would be executed when
*    user try to do a undo or redo operation on the object.</br>
*    All kind action are verify flexiable on this system,
*    the only need user to complete was set the right something,
*     After that the undo manager would do the all bubbling about the action.</br>
*    chek subclass for more details.</br>
*/
public class  DoAction
{
    /**
     * Insert types are the negatives of their delete types (INSERTOBJECTS -1 and DELETEOBJECTS 1,
     * INSERTGUIDELINE -2 and DELETEGUIDELINE 2). The other types are positive and distinct. A new
     * type needs its own case in getDoActionName or it shows the ACTION_0 name.
     */
    public static final int UNKNOWN = 0;
    public static final int INSERTOBJECTS = -1;
    public static final int DELETEOBJECTS = 1;
    public static final int INSERTGUIDELINE = -2;
    public static final int DELETEGUIDELINE = 2;
    public static final int MOVINGGUIDELINE = 3;
    public static final int SELECTOBJECTS = 4;
    public static final int MOVINGRESIZEOBJECTS = 5;
    public static final int MOVINGSPLITTERBAR = 6;
    public static final int MOVEFORWARD = 7;
    public static final int MOVEBACKWARD = 8;
    public static final int MOVEBACK = 9;
    public static final int MOVEFRONT = 10;
    public static final int ALIGNLEFT = 11;
    public static final int ALIGNRIGHT = 12;
    public static final int ALIGNTOP = 13;
    public static final int ALIGNBOTTOM = 14;
    public static final int ALIGNHORICENTER = 15;
    public static final int ALIGNVERCENTER = 16;

    public static final int HIDESECTION = 17;		/*hide or show a section*/
    public static final int CHANGESTYLE = 18;       /* change style*/

    public static final int INSERTGROUP = 19;       /*insert group section*/
    public static final int CHANGEPROPERTY = 20;    /*change property*/
    public static final int MODIFYCROSSTAB = 21;    //modify crosstab
    public static final int INSERTSECTION = 22;     //insert section

    public static final int EDITTEXTOBJECT = 23;     // Edit text object

    //the following is for column layout
    public static final int ADDTOCOLUMN = 24;     // add object to column layout
    public static final int REMOVEFROMCOLUMN = 25; // remove object from column layout
    /**
     * Holds only AtomicDoAction instances, in execution order. Every accessor casts elements to
     * AtomicDoAction, and only the add and insert methods here put elements in.
     */
    private Vector atomicActions = new Vector();
    private int	type=UNKNOWN;



    /**
    * Return the PropertyAction that associated with the JetControl object.
    * @param object JetControl that you want to get.
    * @return the PropertyAction, return null when it's not found.
    */
    public PropertyAction getPropertyAction(JetObject object){
        // Matches by identity, not equals, and returns the first matching PropertyAction. Earlier
        // actions of other kinds on the same object are skipped.
        PropertyAction returnVal = null;

        for(int i =0; i < atomicActions.size(); i++){
            AtomicDoAction anAction = getAtomicDoAction(i);
            if(anAction.getAtomicDoActionObject() == object){
                if(anAction instanceof PropertyAction){
                    returnVal = (PropertyAction)anAction;
                    break;
                }
            }
        }

        return returnVal;
    }

    /**
    *	Insert an atomic action at the given position.
    */
    public void insertAtomicActionAt(AtomicDoAction atomicToInsert,int index){
        // index must be in 0..size, or Vector throws ArrayIndexOutOfBoundsException. Inserting at
        // size is the same as adding.
        atomicActions.insertElementAt(atomicToInsert,index);
    }
    /**
    *
    *	Constructor
    *	create a doaction with the right type.
    */
    public DoAction(int doType){
        type = doType;
    }


    /**
    *	Get the atomic action chain
    *
    */
    public Vector getAtomicDoActionChain(){
        // This is a shallow copy. Callers may reorder or trim the returned Vector without touching
        // this chain, but the atomic actions inside are shared.
        return (Vector)atomicActions.clone();
    }
    /**
    *
    *	return the type
    */
    public int getDoActionType(){
        return type;
    }

    /**
    *
    *	set the type
    *
    */
    public void setDoActionType(int type){
        this.type = type;
    }

    /**
    *
    * return the do-action name, which will appear on
    * undo/redo menu.
    */
    public String getDoActionName(){
        // UNKNOWN and any type without a case keep this default name. Message keys do not follow
        // the constant values: SELECTOBJECTS maps to ACTION_1 and INSERTOBJECTS to ACTION_4.
        String returnValue = JResource.getMessage("ACTION_0");

        switch(type){
            case INSERTOBJECTS:
                returnValue = JResource.getMessage("ACTION_4");
                break;
            case DELETEOBJECTS:
                returnValue = JResource.getMessage("ACTION_5");
                break;
            case INSERTGUIDELINE:
                returnValue = JResource.getMessage("ACTION_6");
                break;
            case DELETEGUIDELINE:
                returnValue = JResource.getMessage("ACTION_7");
                break;
            case MOVINGGUIDELINE:
                returnValue = JResource.getMessage("ACTION_8");
                break;
            case SELECTOBJECTS:
                returnValue = JResource.getMessage("ACTION_1");
                break;
            case MOVINGRESIZEOBJECTS:
                returnValue = JResource.getMessage("ACTION_2");
                break;
            case MOVINGSPLITTERBAR:
                returnValue = JResource.getMessage("ACTION_3");
                break;

            case MOVEFORWARD:
                returnValue = JResource.getMessage("ACTION_9");
                break;
            case MOVEBACKWARD:
                returnValue = JResource.getMessage("ACTION_10");
                break;
            case MOVEBACK:
                returnValue = JResource.getMessage("ACTION_11");
                break;
            case MOVEFRONT:
                returnValue = JResource.getMessage("ACTION_12");
                break;
            case ALIGNLEFT:
                returnValue = JResource.getMessage("ACTION_13");
                break;
            case ALIGNRIGHT:
                returnValue = JResource.getMessage("ACTION_14");
                break;
            case ALIGNTOP:
                returnValue = JResource.getMessage("ACTION_15");
                break;
            case ALIGNBOTTOM:
                returnValue = JResource.getMessage("ACTION_16");
                break;
            case ALIGNHORICENTER:
                returnValue = JResource.getMessage("ACTION_17");
                break;
            case ALIGNVERCENTER:
                returnValue = JResource.getMessage("ACTION_18");
                break;

            case HIDESECTION:
                returnValue = JResource.getMessage("ACTION_19");
                break;
            case CHANGESTYLE:
                returnValue = JResource.getMessage("ACTION_20");
                break;
            case INSERTGROUP:
                returnValue = JResource.getMessage("ACTION_21");
                break;
            case CHANGEPROPERTY:
                returnValue = JResource.getMessage("ACTION_22");
                break;
            case MODIFYCROSSTAB:
                returnValue = JResource.getMessage("ACTION_23");
                break;
            case INSERTSECTION:
                returnValue = JResource.getMessage("ACTION_24");
                break;
            case EDITTEXTOBJECT:
                returnValue = JResource.getMessage("ACTION_25");
                break;
            case ADDTOCOLUMN:
                returnValue = JResource.getMessage("ACTION_26");
                break;
            case REMOVEFROMCOLUMN:
                returnValue = JResource.getMessage("ACTION_27");
                break;
            default:
                break;
        }

        return returnValue;
    }





    /**
    *
    *	remove the atomic action
    *
    */
    public boolean removeAtomicAction(AtomicDoAction aAction){
        boolean returnVal = true;

        // Removes the first element equal to aAction. It returns false and leaves the chain
        // unchanged when aAction is absent.
        returnVal = atomicActions.removeElement(aAction);

        return returnVal;
    }

    /**
     * Reverses the chain in place. Walking a snapshot from the end, each action moves to the next
     * front slot: [A,B,C] becomes [C,A,B], then [C,B,A], and A stays at index 2.
     */
    public void reverseAtomicAction(){
        Vector tmpList = (Vector)atomicActions.clone();
        int tmpIndex = 0;

        for(int i = tmpList.size() - 1; i >= 0; i--){
            AtomicDoAction tmpAction = (AtomicDoAction)tmpList.elementAt(i);

            atomicActions.removeElement(tmpAction);
            atomicActions.insertElementAt(tmpAction,tmpIndex);
            tmpIndex++;
        }
    }

    public AtomicDoAction getAtomicDoAction(int index){
        // Throws ArrayIndexOutOfBoundsException when index is outside 0..size-1.
        return (AtomicDoAction)atomicActions.elementAt(index);
    }

    /**
        Find the AtomicDoAction that is affected by the JetControl parameter.
        Return null when not found.
    */
    public AtomicDoAction getAtomicDoAction(JetObject object){
        AtomicDoAction anAction = null;
        boolean found = false;

        // The found flag stops the loop before anAction is overwritten, so the first action whose
        // object is identical (==) wins. An empty chain returns null.
        for(int i = 0; i < atomicActions.size() && !found; i++){
            anAction = this.getAtomicDoAction(i);

            if(anAction.getAtomicDoActionObject() == object){
                found = true;
            }

        }

        return found ? anAction : null;
    }


    /**
    * Retrieve the InsDelAtomicDoAction that affect the specified control.
    * It's used to test if the control is inserted or deleted in this action.
    * @return InsDelAtomicDoAction that affect the specified control, null when not found.
    * @param anControl affected control.
    */
    public InsDelAtomicDoAction getInsDelAtomicDoAction(JetObject anControl){
        boolean found = false;
        InsDelAtomicDoAction returnVal = null;

        // Returns the first action on the identical object that is an insert/delete action; other
        // action kinds on the same control are passed over.
        for(int i = 0;
            (i < this.atomicActions.size()) && !found;
             i++){
            AtomicDoAction anAction = this.getAtomicDoAction(i);

            // if the same object and is InsDelAtomicDoAction
            if(anAction.getAtomicDoActionObject() == anControl &&
                anAction instanceof InsDelAtomicDoAction){
                returnVal = (InsDelAtomicDoAction)anAction;
                found = true;
            }

        }


        return returnVal;
    }

    /**
    * Retrieve the PropertyAtomicDoAction that affect the specified control.
    * @return PropertyAtomicDoAction that affect the specified control, null when not found.
    * @param anControl affected control.
    */
    public PropertyAtomicDoAction getPropertyAtomicDoAction(JetObject anControl){
        boolean found = false;
        PropertyAtomicDoAction returnVal = null;

        // Returns the first action on the identical object that is a property action; null when
        // there is none.
        for(int i = 0;
            (i < this.atomicActions.size()) && !found;
             i++){
            AtomicDoAction anAction = this.getAtomicDoAction(i);

            // if the same object and is PropertyAtomicDoAction
            if(anAction.getAtomicDoActionObject() == anControl &&
                anAction instanceof PropertyAtomicDoAction){
                returnVal = (PropertyAtomicDoAction)anAction;
                found = true;
            }

        }

        return returnVal;
    }


    public void sendToListener(Object[] args){

    }


    public void dump(){
        JDebug.INFO("\tThis action has " + this.getAtomicDoActionSize() + " atomicAciton:" + this);
        for(int i = 0; i < this.getAtomicDoActionSize(); i++){
            this.getAtomicDoAction(i).dump();
        }

    }
    /*
    *	Add an atomicaction
    */
    public void addAtomicAction(AtomicDoAction a){
        atomicActions.addElement(a);
    }

    /**
    *
    *	Return the size of this do action
    */
    public int getAtomicDoActionSize(){
        return atomicActions.size();
    }


    public void removeAllActions(){
        atomicActions.removeAllElements();
    }

    /**
     * Indicates the actual do action.
     * Loop through the containing atomicActions.
     */
    public void doAction(){
        // Atomic actions run in chain order, which reverseAtomicAction can flip. If one throws,
        // the actions before it stay applied and the rest are not run.
        for(int i = 0; i < atomicActions.size(); i++){
             Object anAction = atomicActions.elementAt(i);
             ((AtomicDoAction)anAction).doAtomicAction();
        }
    }
}
