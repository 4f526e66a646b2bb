package jet.controls.editor;

import jet.controls.JetContainable;

/**
 * An atomic action that inserts its object into a parent or removes it.
 */
public interface InsDelActionable
{
    public void setParent(JetContainable parent);

    public JetContainable getParent();

    public void setIndex(int index);
}
