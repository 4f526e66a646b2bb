package jet.controls.editor;

import jet.controls.JetObject;

/**
 * One undoable step on one object of a DoAction. Each call of doAtomicAction toggles the object
 * between its two states, so the same call does and undoes it.
 */
public abstract class AtomicDoAction
{
    /** the object this action works on */
    protected JetObject actionObject;

    public JetObject getAtomicDoActionObject()
    {
        return actionObject;
    }

    public abstract void doAtomicAction();

    /**
     * Called once after the action is added to its DoAction.
     */
    public void afterAdd()
    {
    }

    public abstract void dump();
}
