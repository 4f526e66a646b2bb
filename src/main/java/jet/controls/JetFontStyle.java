/*
 * Stores a font style as an Integer bit set, with bit 1 for bold and bit 2 for italic, so the keys
 * Plain, Bold, Italic and Bold Italic map to 0 through 3. The switch and set methods read the
 * stored value field directly rather than get(), compute the new bits and store them through
 * setValue. Listeners are therefore notified, and the returned Integer is the new style.
 */
package jet.controls;

import guitools.PainterConstants;

public class JetFontStyle extends JetEnumeration implements PainterConstants {
    
   public Integer switchBold() {
        int i=(Integer)value;
        
        // Adding or subtracting 1 flips bit 1 without touching italic, so 3 (Bold Italic) becomes
        // 2 (Italic).
        if( (i&1)==0 )
           i+=1;
        else
           i-=1;
        setValue(new Integer(i));
        return (Integer)value;
    }
    
    public Integer switchItalic() {
        int i=(Integer)value;
        
        if( (i&2)==0 )
           i+=2;
        else
           i-=2;
        setValue(new Integer(i));
        return (Integer)value;
    }
    
    public JetFontStyle() {
        super();
        initStyles();
    }

    public JetFontStyle(JetObject owner, String name) {
        super(owner, name);
        initStyles();
    }

    private void initStyles() {
       // defaultValue is 0, so an unset style reads as "Plain".
       defaultValue=new Integer(0);
       this.add("Plain",defaultValue);
       this.add("Bold",new Integer(1));
       this.add("Italic",new Integer(2));
       this.add("Bold Italic",new Integer(3));
    }

    /**
     * 设置字形
     * @param isbold boolean
     * @return Integer 返回设置后的字形
     */
    public Integer setBold(boolean isbold) {
        int i=(Integer)value;
        
        if(isbold)
           i|=1;
        else
           i&=~1;
        setValue(new Integer(i));
        return (Integer)value;
    }
  
    /**
     * 设置字形
     * @param isitalic boolean
     * @return Integer 返回设置后的字形
     */
    public Integer setItalic(boolean isitalic) {
        int i=(Integer)value;
        
        if(isitalic)
           i|=2;
        else
           i&=~2;
        setValue(new Integer(i));
        return (Integer)value;
    }
  
    /**
     * 设置字形
     * @param isbold boolean
     * @param isitalic boolean
     * @return Integer 返回设置后的字形
     */
    public Integer setFontStyle(boolean isbold,boolean isitalic) {
        // Starts from 0 rather than the current value, so both flags are replaced; (true, false)
        // gives 1, Bold.
        int i=0;
        
        if(isbold)
           i|=1;
        if(isitalic)
           i|=2;
        setValue(new Integer(i));
        return (Integer)value;
    }
}
