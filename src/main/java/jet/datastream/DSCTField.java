/*
 * Extends an other-field with an integer coordinate pair serialized after the parent's properties,
 * and offers two ways to copy it: dup, which builds on the parent's dup, and duplicate, which
 * copies template, position, size, value and line-break layout field by field. A Text property,
 * when present, overrides the parent's text and makes isDBField return false.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSCTField extends DSOtherField {

    public int xCoord, yCoord;

    /**
     * read properties from the input; the coordinates exist from version 9 on
     */
    protected void readProperties(DataInput in, DSDataStreamable ower) throws IOException {
        super.readProperties(in, ower);
        // The input must implement VersionControlable or this cast throws; coordinates are read
        // only for version 0 or 9 and up, while writeProperties always writes them, so older
        // streams leave them unchanged.
        int ver = ((VersionControlable)in).getVersion();
        if( (ver >= 9) || (ver == 0) ){
            xCoord = in.readInt();
            yCoord = in.readInt();
        }        
    }

    /**
     * write properties to the output
     */
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        out.writeInt(xCoord);
        out.writeInt(yCoord);
    }

    /**
     * The first non-null value is stored by reference; after that a non-null value is copied into
     * the held DbValue with set, so any other holder of that object sees the change, and null
     * clears the field.
     */
    public void setValue(DbValue value) {
        if (this.value == null) {
            if (value == null)
                return;
            else
                this.value = value;
        } else if (value != null) {
            this.value.set(value);
        } else
            this.value = null;
    }

    protected int propLength() {
        int len = super.propLength();
        // Two 4-byte ints for xCoord and yCoord.
        len += 2 * 4;
        return len;
    }

    public DSCTField duplicate() {
        DSCTField copy = new DSCTField();
        copy.setTemplate(this.template);
        copy.setTemplateIndex(this.getTemplateIndex());
        copy.x = x;
        copy.y = y;   
        copy.xCoord = xCoord;
        copy.yCoord = yCoord;
        copy.width = width;
        copy.height = height;
        
        // The value object is shared with the original, not copied.
        copy.value = this.value;
        int[][] lbp = getLineBreakPos();
        if(lbp != null){
            int[][] newlbp = new int[lbp.length][2];
            for(int i = 0;i < lbp.length;i++){
                newlbp[i][0] = lbp[i][0];
                newlbp[i][1] = lbp[i][1];
            }
            copy.setLineBreakPos(newlbp);
            copy.setStartLine(0);
            copy.setEndLine( lbp.length-1 );
        }
        return copy;
    }

    public boolean isDBField() {
        if( getPropertyByName("Text")!=null )
            return false;
        return true;
    }
    
    public DSCTField dup(DSCTField obj){
        super.dup(obj);
        obj.xCoord = xCoord;
        obj.yCoord = yCoord;
        return obj;
    }
    
    
    public Object clone(){
        return dup(new DSCTField());
    }

    public String getText() {
        Propertiable p = getPropertyByName("Text");
        if( p!=null ){
            return (String)p.getObject();
        }
        return super.getText();
    }
}
