/*
 * Shows message and confirm dialogs whose text sits in a read-only text area inside a
 * lowered-bevel scroll pane of preferred size 500 by 200, with button labels taken from
 * DesignerResource. showConfirm and the four-argument showMessage build that pane the same way and
 * pass it to JOptionPane.showOptionDialog with the labels getOptions gives for the option type.
 * The five-argument showMessage may first run the text through mergeLinesByPrefix, then hands the
 * result to the four-argument form.
 */
package guitools.swing.dialog;

import guitools.api.model.DesignerResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * 带滚动条的对话框
 */
public class ScrollOptionPane{ 
    
    /* style of dialog */
    public final static int DEFAULT_OPTION = JOptionPane.DEFAULT_OPTION;
    /**
     * These constants equal their JOptionPane counterparts, so values can be passed to and
     * compared with JOptionPane calls directly.
     */
    public final static int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
    public final static int YES_NO_CANCEL_OPTION = JOptionPane.YES_NO_CANCEL_OPTION;
    public final static int OK_CANCEL_OPTION = JOptionPane.OK_CANCEL_OPTION;

    /* return values */
    public final static int YES_OPTION = JOptionPane.YES_OPTION;
    public final static int NO_OPTION = JOptionPane.NO_OPTION;
    public final static int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;
    public final static int OK_OPTION = JOptionPane.OK_OPTION;
    public final static int CLOSED_OPTION = JOptionPane.CLOSED_OPTION;

    /* type of message */
    public final static int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public final static int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    public final static int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
    public final static int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
    public final static int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

    /**
     * checkFormula
     */
    public static final int CHECKFORMULA=0;
    /**
     * Joins lines that share the same prefix, meaning the text up to and including the first ')',
     * or an empty prefix when a line has none. Example: the lines "a) x" and "a) y" become the
     * single line "a) x y". Output follows the Hashtable's key enumeration, not input order.
     */
    private static String mergeLinesByPrefix(String content) {
        Hashtable key=new Hashtable();
        String str="";
        String aLine,remindLine,prefix,suffix;
        int pos;

        // Without a newline there is nothing to merge, so the text is returned as is.
        if(content.indexOf("\n")<0)
            return content;
        while(content.indexOf("\n")>-1){
            pos=content.indexOf("\n");
            // Each line keeps its trailing newline, which the merge step below relies on.
            aLine=content.substring(0,pos+1);
            content=content.substring(pos+1);
            pos=aLine.indexOf(")");
            prefix=aLine.substring(0,pos+1);
            suffix=aLine.substring(pos+1);
            if(key.containsKey(prefix)){
                remindLine=key.get(prefix).toString();
                // Drops the stored newline before appending the new suffix, so merged pieces stay
                // on one line and only the last piece's newline remains.
                remindLine=remindLine.substring(0,remindLine.length()-1);
                key.put(prefix,remindLine+suffix);
            }else
                key.put(prefix,suffix);
        }

        Enumeration e=key.keys();
        while(e.hasMoreElements()){
            prefix=e.nextElement().toString();
            str=str+prefix+key.get(prefix).toString();
        }
        return str;
    }
    /**
     * 有选择按钮
     * @param parentComponent Component
     * @param message Object
     * @param title String
     * @param option int
     * @param type int
     * @return int
     */
    public static int showConfirm(Container parentComponent, Object message, String title, int option, int type) {

        // The message must be non-null, since its toString() text fills the area.
        JTextArea ta=new JTextArea();
        ta.setText(message.toString());
        ta.setMargin(new Insets(2,2,2,2));
        ta.setEditable(false);

        JScrollPane sp=new JScrollPane(ta);
        sp.setPreferredSize(new Dimension(500,200));
        sp.setBorder(BorderFactory.createLoweredBevelBorder());

        // Returns the index of the clicked label in the getOptions array, or CLOSED_OPTION when
        // the dialog is closed without a choice.
        return JOptionPane.showOptionDialog( parentComponent, sp, title, option, type,
                                             null, getOptions(option), null );
    }

    //加不带格式控制效果，只有标准BUTTON_YES BUTTON_NO BUTTON_CANCEL
    public static Object[] getOptions( int option ) {
        // Labels are looked up through DesignerResource on every call, and each call builds a new
        // array.
        switch (option) {
        case JOptionPane.DEFAULT_OPTION:
            return new Object[] {DesignerResource.getMessage("BUTTON_OK")};
        case JOptionPane.YES_NO_OPTION:
            return new Object[] {
                DesignerResource.getMessage("BUTTON_YES"),
                DesignerResource.getMessage("BUTTON_NO") };
        case JOptionPane.YES_NO_CANCEL_OPTION:
            return new Object[] {
                DesignerResource.getMessage("BUTTON_YES"),
                DesignerResource.getMessage("BUTTON_NO"),
                DesignerResource.getMessage("BUTTON_CANCEL") };
        case JOptionPane.OK_CANCEL_OPTION:
            return new Object[] {
                DesignerResource.getMessage("BUTTON_OK"),
                DesignerResource.getMessage("BUTTON_CANCEL") };
        // Any unrecognized option type falls back to a single OK button, the same as
        // DEFAULT_OPTION.
        default:
            return new Object[] {DesignerResource.getMessage("BUTTON_OK")};
        }
    }
    /**
     * 只有OK按钮的带滚动条的对话框
     * @param parentComponent Component
     * @param message Object
     * @param title String
     * @param type int
     */
    public static void showMessage(Container parentComponent, Object message, String title, int type) {

        JTextArea ta=new JTextArea();
    	ta.setText(message.toString());
        ta.setMargin(new Insets(2,2,2,2));
        ta.setEditable(false);

        JScrollPane sp=new JScrollPane(ta);
        sp.setPreferredSize(new Dimension(500,200));
        sp.setBorder(BorderFactory.createLoweredBevelBorder());

    	// The chosen index is discarded; only the single OK label is offered.
    	JOptionPane.showOptionDialog( parentComponent, sp, title,
              DEFAULT_OPTION, type, null, getOptions(DEFAULT_OPTION), null );

    }
    public static void showMessage(Container parentComponent, Object message, String title, int type, int style) {
      String str=message.toString();
      // Style 0, the value of CHECKFORMULA, merges lines by prefix before display; any other style
      // shows the text unchanged.
      if(style==0)
        str=mergeLinesByPrefix(message.toString());
      showMessage(parentComponent,str,title,type);
    }
}
