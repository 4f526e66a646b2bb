/*
 * Restricts a string-list property to the font names FontSets reports, folding the AWT names
 * TimesRoman, Helvetica and Courier into Serif, SansSerif and Monospaced. The list is built once
 * and shared by all instances through a static field, and each constructor selects it and starts
 * at "Default".
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

public class JetFont extends JetStringList {
   
    @Override
	void setValue(String value) {
        // A name is accepted when it is in the list or starts with "*". An unknown name only
        // causes a fall back to "Default" when the current value is itself missing from the list;
        // null is ignored.
        if( value!=null && list!=null ) {
           value=getRealName(value);
           if (list.contains(value) || value.startsWith("*"))
              super.setValue(value);
           else {
              if( !list.contains(get()) )
                 super.setValue("Default");
           }    
        }
    }
    
    public JetFont() {
        super();
        editorType = CHOICE_EDITOR;
        init();
    }

    public JetFont(JetObject owner, String name) {
        super(owner, name);
        editorType = CHOICE_EDITOR;
        init();
    }

    public JetFont(JetObject owner, String name, String curValue) {
       super(owner, name, curValue);
       editorType = CHOICE_EDITOR;
       init();
     }
    
    private static Vector fontList = null;

    private void init() {
       if (fontList == null) {
          String[] fontNames = FontSets.getAllFonts();
          if (fontNames != null) {
             Vector fontsV = new Vector(fontNames.length);
             for (int i = 0; i < fontNames.length; ++i) {
                String fn = fontNames[i];
                fn = getRealName(fn);
                // Folding legacy names can map two entries to one, so duplicates are skipped.
                if (!fontsV.contains(fn)) {
                   fontsV.addElement(fn);
                }
             }
             fontList = fontsV;
          }
          else {
             fontList = new Vector();
          }
       }
         setList(fontList);
         set("Default");
    }
    
    private String getRealName(String font) {
       if (font.equalsIgnoreCase("TimesRoman")) {
           font = "Serif";
        }
        else if (font.equalsIgnoreCase("Helvetica")) {
           font = "SansSerif";
        }
        else if (font.equalsIgnoreCase("Courier")) {
           font = "Monospaced";
        }
       return font;
    }
}
