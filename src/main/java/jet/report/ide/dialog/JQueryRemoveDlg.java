/*
 * Builds a dialog from the "QueryRemoveDlg" layout resource that asks for a username and password
 * and checks them against the values passed to the constructor. The typed password is trimmed,
 * encoded with Base64.encode and compared with the stored encoded password. A match sets the
 * success flag and disposes the dialog. After repeated failures, or when the user declines to
 * retry, the dialog closes and getStatus stays false.
 */
package jet.report.ide.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.DialogConstants;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import jet.JResource;
import jet.util.Base64;

public class JQueryRemoveDlg extends JEditorDialog
    implements ActionListener, DialogConstants, KeyListener
{

    public void keyTyped(KeyEvent keyevent)
    {
    }

    void accept()
    {
        isSuccess = true;
        dispose();
    }

    private void CreateControls(Container container, String title)
    {
        JGUIReg jguireg = JResource.readComponent(getClass(), "QueryRemoveDlg", container);
        Dialog dialog = (Dialog)jguireg.getRootComponent();
        dialog.setTitle(title);
        setDialog(dialog);
        setUIResource();
        txtUsername = (TextEditor)jguireg.getComponent("txtUsername");
        txtUsername.addKeyListener(this);
        txtPassword = (TextEditor)jguireg.getComponent("txtPswd");
        txtPassword.setEchoChar('*');
        txtPassword.addKeyListener(this);
        btnSubmit = (Button)jguireg.getComponent("btnSubmit");
        btnSubmit.addActionListener(this);
        btnCancel = (Button)jguireg.getComponent("btnCancel");
        btnCancel.addActionListener(this);
    }

    public JQueryRemoveDlg(Frame frame, String title, String userName, String encodedPassword)
    {
        isSuccess = false;
        encoder = new Base64();
        CreateControls(frame, title);
        addExitListener();
        center();
        // The expected credentials are set before setVisible, so they are in place before any
        // input can be checked.
        uname = userName;
        password = encodedPassword;
        setVisible(true);
    }

    /**
     * Enter in the username field only moves focus; Enter in the password field runs the
     * credential check.
     */
    public void keyPressed(KeyEvent keyevent)
    {
        int keyCode = keyevent.getKeyCode();
        Component component = keyevent.getComponent();
        if(keyCode == KeyEvent.VK_ENTER)
            if(component == txtUsername)
                txtPassword.requestFocus();
            else
            if(component == txtPassword && checkCredentials())
                accept();
    }

    public JQueryRemoveDlg(Dialog dialog, String title, String userName, String encodedPassword)
    {
        isSuccess = false;
        encoder = new Base64();
        CreateControls(dialog, title);
        addExitListener();
        center();
        uname = userName;
        password = encodedPassword;
        setVisible(true);
    }

    boolean checkCredentials()
    {
        String passwordText = txtPassword.getText().trim();
        String userText = txtUsername.getText().trim();
        // An empty entry is encoded as a single space instead of the empty string.
        String encodedPassword = new String(Base64.encode(passwordText.length() != 0 ? passwordText : " "));
        if(userText.equals(uname) && encodedPassword.equals(password))
            return true;
        // count starts at 0. Failures one to three each raise count and offer a retry; a fourth
        // failure, with count already 3, closes the dialog without asking.
        if(count < 3)
        {
            count++;
            MsgBox msgbox = new MsgBox(getParent(), "Error Message", "Invalidate username or password. Do you want to try again?", MsgBox.YESNO);
            // Answering No closes the dialog; Yes returns focus to the username field.
            if(msgbox.getRetCode() == MsgBox.ID_NO)
                dispose();
            else
                txtUsername.requestFocus();
        } else
        {
            dispose();
        }
        // Every failing path returns false, so accept is not called and isSuccess stays false.
        return false;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        if(obj == btnSubmit)
        {
            if(checkCredentials())
                accept();
        } else
        if(obj == btnCancel)
            dispose();
    }

    public void keyReleased(KeyEvent keyevent)
    {
    }

    public boolean getStatus()
    {
        return isSuccess;
    }

    private Button btnSubmit;
    private Button btnCancel;
    private TextEditor txtUsername;
    private TextEditor txtPassword;
    private boolean isSuccess;
    /**
     * Number of failed attempts so far, compared with 3 in checkCredentials.
     */
    int count;
    Base64 encoder;
    String uname;
    String password;
}
