/*
 * Holds guidelines in a list created on the first addGl, and makes itself each guideline's parent
 * so that positions map through it. Each guideline is registered with the paint board tpb when tpb
 * is an EditablePaintBoard, either as it is added or when addNotify runs. It is unregistered on
 * removal or in removeNotify. Acting as its own ComponentListener, the container shows or hides
 * every guideline along with itself and realigns ruler cursors when it moves.
 */
package guitools.toolkit;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class GuidelineContainer extends EContainer implements GlContainerPeer,ComponentListener {
    Vector guidelines;
    public void componentShown(ComponentEvent e) {
        // The list stays null until the first addGl, so each listener checks for it first.
        if(guidelines == null) return ;
        int s;
        for(s = guidelines.size() - 1; s >= 0; s--) {
            Guideline value = (Guideline) guidelines.elementAt(s) ;
            value.setVisible(true) ;
        }
    }

    public void componentResized(ComponentEvent e) {
    } 

    public void componentMoved(ComponentEvent e) {
        if(guidelines == null) return ;
        int s;
        for(s = guidelines.size() - 1; s >= 0; s--) {
            Guideline value = (Guideline) guidelines.elementAt(s) ;
            value.updateCursor() ;
        }
    } 
   
    public void componentHidden(ComponentEvent e) {
        if(guidelines == null) return ;
        int s;
        for(s = guidelines.size() - 1; s >= 0; s--) {
            Guideline value = (Guideline) guidelines.elementAt(s) ;
            value.setVisible(false) ;
        }
    }



    public GuidelineContainer() {
        curPos = 0 ;
    }

    public boolean canBeMultiSelect() {
        return false;
    }

    public int getEdCtrls() {
        return 0;
    }

    public void addNotify() {
        // Guidelines are registered only after super.addNotify; the listener added here is removed
        // again in removeNotify.
        addComponentListener(this) ;
        super.addNotify();

        if(guidelines != null && tpb != null && tpb instanceof EditablePaintBoard) {
            EditablePaintBoard epb = (EditablePaintBoard) tpb ;
            for(int i = 0 ; i < guidelines.size(); i++) {
                Guideline t = (Guideline) guidelines.elementAt(i) ;
                t.addNotify(epb) ;
            }
        }
    }

    public void addGl(Guideline gl) {
        if(guidelines == null) {
            guidelines = new Vector() ;
        }
        // A guideline belongs to one container at a time, so it first leaves its old one.
        if( gl.parent != null ) {
            gl.parent.removeGl(gl) ;
        }

        gl.parent = this ;

        guidelines.addElement(gl) ;
        if(tpb != null && tpb instanceof EditablePaintBoard) {
                gl.addNotify((EditablePaintBoard)tpb) ;
        }
    }

    public Guideline indexOfGl(int pos) {
        if(guidelines == null) {
            return null ;
        }
        // Throws if pos is out of range once the list exists.
        return (Guideline) guidelines.elementAt(pos) ;
    }

    public int glCount() {
        if(guidelines == null) {
            return 0 ;
        }
        return guidelines.size() ;
    }

    public void removeGl(Guideline gl) {
        // Guidelines owned by another container are ignored.
        if( gl.parent == this ) {
            gl.parent = null ;
            guidelines.removeElement(gl) ;
            if(tpb != null && tpb instanceof EditablePaintBoard) {
                gl.removeNotify() ;
            }
        }
    }

    /**
     * Calls removeNotify on each guideline without checking tpb, clears each parent, then empties
     * the list.
     */
    public void remvoeAllGl() {
        if(guidelines == null) return ;
        int s;
        for(s = guidelines.size() - 1; s >= 0; s--) {
            Guideline value = (Guideline) guidelines.elementAt(s) ;
            value.parent = null ;
            value.removeNotify() ;
        }
        guidelines.removeAllElements() ;
    }

    public void removeNotify() {
        removeComponentListener(this) ;
        // Guidelines are unregistered before super.removeNotify runs.
        if(guidelines != null && tpb != null && tpb instanceof EditablePaintBoard) {
            for(int i = 0 ; i < guidelines.size(); i++) {
                ((Guideline) guidelines.elementAt(i)).removeNotify() ;
            }
        }
        super.removeNotify();
    }
}
