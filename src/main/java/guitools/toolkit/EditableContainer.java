package guitools.toolkit;

/**
 * <code>EContainer</code> type of <code>PaintComponent</code> which edited by <code>Guideline</code>.
 */
public class EditableContainer extends EContainer implements AttachPeer {
    /**
     * Six slots, indexed 0 to 5. deattachGl starts its walk at index 5, so it depends on this
     * length.
     */
    Guideline[] attachments = new Guideline[6];

    /**
     * Scans from the top slot, so a guideline held in several slots returns its highest index, and
     * an absent one returns -1. A null argument matches the highest empty slot.
     */
    public int getAttachment(Guideline gl) {
        for (int i = attachments.length - 1; i >= 0; i--) {
            if (attachments[i] == gl)
                return i;
        }
        return -1;
    }

    public Guideline getGuideline(int i) {
        return attachments[i];
    }

    /**
     * Does nothing unless the container can be edited. The old guideline is detached before the
     * new one is stored. Setting the guideline the slot already holds does nothing.
     */
    public void setAttachment(Guideline gl, int i) {
        if (canBeEdited()) {
            Guideline old = attachments[i];
            if (gl != old) {
                if (old != null) {
                    old.removeAttachPeer(this);
                }
                attachments[i] = gl;
                if (gl != null) {
                    gl.addAttachPeer(this);
                }
            }
        }
    }

    public EditableContainer() {
        super();
        for (int count = attachments.length - 1; count >= 0; count--) {
            attachments[count] = null;
        }
    }

    public void addNotify() {
        super.addNotify();
        //auto listen event
        if (tpb instanceof EditablePaintBoard) {
            addMouseListener((EditablePaintBoard) tpb);
            addMouseMotionListener((EditablePaintBoard) tpb);
        }
    }

    /**
     * Check if this container can be throw in <code>EditableContainer</code>
     * @return true if this container can side in <code>EditbleContainer</code>.
     */
    public boolean canBeThrownIn() {
        return canThrowIn;
    }

    /**
     * Detach this container from every <code>Guideline</code> it is attached to.
     */
    public void deattachGl() {
        int count = 5;
        Guideline canvas = null;
        do {
            if ((canvas = attachments[count]) != null) {
                canvas.removeAttachPeer(this);
                attachments[count] = null;
            }
        } while (--count > -1);
    }

    /**
     * Set the flag whether this container can be throw in.
     * @param flag true or false.
     */
    public void setThrowIn(boolean flag) {
        canThrowIn = flag;
    }

    public void removeNotify() {
        //Auto remove event listener.
        if (tpb instanceof EditablePaintBoard) {
            // The listeners come off before super.removeNotify(), the reverse of addNotify, which
            // adds them after super.addNotify().
            removeMouseListener((EditablePaintBoard) tpb);
            removeMouseMotionListener((EditablePaintBoard) tpb);
        }
        super.removeNotify();
    }
}
