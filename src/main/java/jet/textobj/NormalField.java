/*
 * Models a field with no fixed size: it keeps an instruction ChrObj, a result ChrObj, the RtfDest
 * it belongs to and an owning FieldDest. Painting and any size query or change throw
 * RuntimeException.
 */
package jet.textobj;

import java.awt.Dimension;

/**
 * 不固定大小的域
 */
public class NormalField implements Field {

    public boolean isFixedField() {
        return false;
    }
    public  void ownerUpdated() {}

    public void paint(ExtGraphics egr)  {
        throw new RuntimeException("paint is not supported in NormalField");
    }
    public NormalField(ChrObj inst, ChrObj rslt, RtfDest rtf) {
        this.inst = inst;
        this.rslt = rslt;
        this.rtf = rtf;
    }
    public ChrObj getInst() { return inst; }
    public void setRtf(RtfDest r) { rtf = r; }
    public RtfDest getRtf() {   return rtf; }

    public void setTxtOwner(FieldDest t) { owner = t; }
    public FieldDest getTxtOwner() {  return owner; }
    public Dimension getSize() {
        throw new RuntimeException("getSize is not supported in NormalField");
    }
    public void setSize(Dimension d) {
        throw new RuntimeException("getSize is not supported in NormalField");
    }

    /**
     * Copies both ChrObj parts deeply, but the copy shares the same RtfDest and starts with no
     * owner.
     */
    public Object clone() {
        return new NormalField( (ChrObj)inst.deepClone(),
                                (ChrObj)rslt.deepClone(), 
                                rtf);
    }
    public ChrObj getRslt() { return rslt;  }
    FieldDest owner;
    ChrObj inst;
    ChrObj rslt;
    int width;
    int height;
    RtfDest rtf;
}
