package guitools.swing.dialog;

import guitools.api.model.DesignerResource;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * show message dialog
 */
public class ShowMessageDialog{

    /**
     * at max 400 characters
     */
    public final static int MAX=400;
    /* style of dialog */
    public final static int DEFAULT_OPTION = JOptionPane.DEFAULT_OPTION;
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

    public static void showMessageDialog(Container parentComponent, Object message) {
      showMessageDialog(parentComponent, message,
            DesignerResource.getMessage("MESSAGE"),//"Message",
            INFORMATION_MESSAGE);
    }
    public static void showMessageDialog(Container parentComponent, Object message, String title) {
      showMessageDialog(parentComponent, message, title, INFORMATION_MESSAGE);
    }
    public static void showMessageDialog(Container parentComponent, Object message, String title, int messageType){

      StringBuffer content=new StringBuffer();
      // A non-String message is wrapped using its toString() text, while a null message yields
      // an empty buffer.
      content = wrapText(content,message==null?null:message.toString());
      // The length test uses the original text, not the wrapped text. Under MAX (400) characters
      // gives a plain dialog, and 400 or more gives the fixed-size scrolling one. A null message
      // also takes the scrolling branch and shows empty.
      if(message!=null&&message.toString().length()<ShowMessageDialog.MAX){
        JOptionPane.showOptionDialog(parentComponent,
                                     content,
                                     title,
                                     DEFAULT_OPTION,
                                     messageType,
                                     null, getOptions(DEFAULT_OPTION), null);
      }
      else
            ScrollOptionPane.showMessage(parentComponent,content,title,messageType);
    }

    /**
     * Passes QUESTION_MESSAGE as the fourth argument, because the five-argument overload takes
     * messageType before optionType, the reverse of JOptionPane.
     */
    public static int showConfirmDialog(Container parentComponent, Object message, String title, int optionType) {
      return showConfirmDialog(parentComponent, message, title, QUESTION_MESSAGE, optionType);

    }

    /**
     * @param parentComponent Component
     * @param message Object
     * @param title String
     * @param optionType int
     * @param messageType int
     * @return int
     */
    public static int showConfirmDialog(Container parentComponent, Object message, String title,
                                 int messageType, int optionType) {
      // Unlike showMessageDialog, a null message throws at the length test below.
      int ret;
      StringBuffer content=new StringBuffer();
      content = wrapText(content,message==null?null:message.toString());
      if(message.toString().length()<ShowMessageDialog.MAX)
        ret =  JOptionPane.showOptionDialog(parentComponent,
                                            content,
                                            title,
                                            optionType,
                                            messageType,
                                            null, getOptions(optionType), null);
      else
        ret = ScrollOptionPane.showConfirm(parentComponent,content,title,optionType,messageType);

      return ret;

    }

    /**
     * appends str to content, breaking lines longer than 120 characters
     * after the next ". " or ", "
     * @param content StringBuffer
     * @param str String
     * @return StringBuffer
     */
    private static StringBuffer wrapText(StringBuffer content, String str){

      // Null input returns a new empty buffer and ignores the content passed in.
      if(str==null) return new StringBuffer("");

      String loopStr = str;

      // Text of 120 characters or fewer is appended unchanged. Breaks never fall before column
      // 120, so output lines can be longer than that.
      while(loopStr.length()>120){
        String old = null;

        int ret =  loopStr.indexOf("\n");
        // A newline within the first 121 characters is used as the break point.
        if(ret!=-1 && ret<=120){
          old = loopStr.substring(0,ret+1);
          loopStr = loopStr.substring(ret+1);
          content.append(old);
        }else{
          String pre = loopStr.substring(0,120);
          String suf = loopStr.substring(120);
          int pos;
          // Picks the earlier of ", " and ". " after column 120. For example, a 200-character line
          // whose first ", " after column 120 is at index 150 gives a 152-character line ending in
          // the space, a "\n", then the remaining 48 characters.
          if(suf.indexOf(". ")==-1)
            pos = suf.indexOf(", ");
          else if(suf.indexOf(", ")!=-1)
            pos = Math.min(suf.indexOf(", "),suf.indexOf(". "));
          else
            pos = suf.indexOf(". ");
          if(pos!=-1){
            old = pre + suf.substring(0,pos+2);
            loopStr = suf.substring(pos+2);
            content.append(old);
            // Skips the added newline when the chunk already holds one, which happens when a
            // newline past column 120 comes before the separator.
            if(old.indexOf("\n")==-1)
              content.append("\n");
          }else{
            old = pre+suf;
            content.append(old);
            // With no separator left, the whole remainder goes out as one line and the empty
            // string ends the loop.
            loopStr = suf.substring(suf.length());
          }
        }
      }
      content.append(loopStr);
      return content;
    }

    //加不带格式控制效果，只有标准BUTTON_YES BUTTON_NO BUTTON_CANCEL
    public static Object[] getOptions( int option ) {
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
        default:
            return new Object[] {DesignerResource.getMessage("BUTTON_OK")};
        }
    }

    /**
     * Shows a dialog requesting input from the user parented
     * to <code>parentComponent</code> and with the title <code>title</code>. The
     * input value will be initialized to <code>initialSelectionValue</code>.
     * The dialog has OK and CANCEL buttons.
     *
     * @param parentComponent       determines the <code>Frame</code> in which the
     *                              dialog is displayed. If <code>null</code>, or if the
     *			            <code>parentComponent</code> has no <code>Frame</code>,
     *                              a default <code>Frame</code> is used
     * @param message               the <code>Object</code> to display in the body of
     *				    the dialog. If it is a <code>Component</code> it is
     *				    displayed; if not, its <code>toString()</code> method
     *				    result is displayed.
     * @param title                 the <code>String</code> to display in
     *				    dialog's title bar
     * @param messageType           the type of message to be displayed:
     * 				    <code>ERROR_MESSAGE</code>,
     *                              <code>INFORMATION_MESSAGE</code>,
     *                              <code>WARNING_MESSAGE</code>,
     *                              <code>QUESTION_MESSAGE</code>,
     *               		    or <code>PLAIN_MESSAGE</code>
     * @param icon                  an icon to display in the dialog that helps the user
     *                              identify the kind of message being posted
     * @param selectionValues	    an array of <code>Objects</code> that
     *				    give the possible selections
     * @param initialSelectionValue the value used to
     *				    initialize the input
     *                              text field
     * @return user's input, or <code>null</code> meaning the user canceled the input
     */
    public static Object showInputDialog(Container parentComponent,
					 Object message, String title, int messageType,
					 Icon icon,
                                         Object[] selectionValues,
					 Object initialSelectionValue) {
        JOptionPane pane = new JOptionPane(message, messageType,
                                     JOptionPane.OK_CANCEL_OPTION, icon,
                                     getOptions( JOptionPane.OK_CANCEL_OPTION ), null);
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);

        Dialog dialog = pane.createDialog(parentComponent, title);
        pane.selectInitialValue();
        // The pane's dialog is modal, so this blocks until it closes.
        dialog.show();

        Object	value = pane.getInputValue();
        dialog.dispose();

        // Compared by identity with this class's marker, and a match is reported as null, the
        // cancel result documented above.
        if (value == UNINITIALIZED_VALUE) {
            return null;
        }
        return value;
    }

    public static final Object UNINITIALIZED_VALUE = "uninitializedValue";

}
