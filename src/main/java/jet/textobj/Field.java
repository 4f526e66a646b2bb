package jet.textobj;

import java.awt.Dimension;

/**
 * What a field destination (FieldDest) shows: its instruction and its result.
 */
public interface Field extends Cloneable {
    public boolean isFixedField();
    public void ownerUpdated();
    public void paint(ExtGraphics egr);
    public ChrObj getInst();
    public ChrObj getRslt();
    public void setRtf(RtfDest rtf);
    public RtfDest getRtf();
    public void setTxtOwner(FieldDest owner);
    public FieldDest getTxtOwner();
    public Dimension getSize();
    public void setSize(Dimension d);
    public Object clone();
}
