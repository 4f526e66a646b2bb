/*
 * Serializes a barcode field as its parent field's properties followed by one DbValue, and paints
 * by handing itself to a new JReportBarcode on every paint call.
 */
package jet.datastream;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.thinviewer.JReportBarcode;

public class DSBarcode extends DSDBField {

    /**
     * read properties from the input
     */
    protected void readProperties(DataInput in, DSDataStreamable ower) throws IOException {
        super.readProperties(in, ower);
        value = DSOtherField.readDbValue(in);
    }

    /**
     * write properties to the output
     */
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        DSOtherField.writeDbValue(out, value);
    }

    public void setValue(DbValue value) {
        // Stores a clone of the given value, so later changes to the caller's object do not reach
        // this field; null stays null.
        this.value = (value == null) ? value : (DbValue) value.clone();
    }

    protected int propLength() {
        int len = super.propLength();
        len += DSOtherField.valueLength(value);
        return len;
    }

    JReportBarcode reportBarcode;

    public void paint(Graphics g) {
        reportBarcode = new JReportBarcode();
        reportBarcode.setProperty(this);
        reportBarcode.paint(g);

    }

    public DSBarcode dup(DSBarcode obj) {
        // Prints a stack trace to standard error on every call without throwing, then copies
        // through the parent's dup.
        new Exception().printStackTrace();
        super.dup(obj);
        return obj;
    }

    public Object clone() {
        new Exception().printStackTrace();
        return dup(new DSBarcode());
    }
}
