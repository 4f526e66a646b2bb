/*
 * Base for the nodes of the holder tree. Each node keeps its parent POHolder, its property's index
 * in the parent and whether that property is a collection, and steps through values with next,
 * nextValue and setFresh.
 */
package jet.datasource.sanfrancisco;

public abstract class PropHolder {

	protected POHolder parent = null;
	protected int iIndex;
	protected boolean bIsCollection;

	public PropHolder(POHolder pParent, int indx, boolean bIsColl)
	{
		parent = pParent;
		iIndex = indx;
		bIsCollection = bIsColl;
	}

    /**
     * Returns the parent POHolder.
     */
    public POHolder getParent()
    {
        return parent;
    }
    
	public abstract boolean next() throws JRPrintableException;
	abstract boolean nextValue() throws JRPrintableException;	
	public abstract void setFresh(boolean bFresh);
}
