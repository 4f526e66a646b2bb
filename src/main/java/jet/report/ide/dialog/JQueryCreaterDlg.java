/*
 * Builds a dialog from the "QueryCreaterDlg" layout resource that asks for a username and for a
 * password entered twice, then shows it from the constructor. The Submit button, or Enter in the
 * confirm field, runs the validators. When all pass, accept stores the trimmed username and the
 * Base64.encode result of the trimmed password, sets the success flag and disposes the dialog.
 * Callers then read getStatus, getUsername and getPassword; a cancel or a window close leaves the
 * status false.
 */
package jet.report.ide.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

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

public class JQueryCreaterDlg extends JEditorDialog
    implements ActionListener, KeyListener
{

    public void keyTyped(KeyEvent keyevent)
    {
    }

    public void keyPressed(KeyEvent keyevent)
    {
    }

    /**
     * Rejects trimmed text shorter than 6 characters and shows an error box; for example, "  abc12
     * " trims to 5 characters and fails.
     */
    boolean checkPassword(TextEditor txtEditor)
    {
        if(txtEditor.getText().trim().length() < 6)
        {
            new MsgBox(getParent(), "Error Message", "Password can not be less than 6 digits.", MsgBox.OK);
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * uname and password are written only here on success, or through the setters.
     */
    void accept()
    {
        uname = txtUsername.getText().trim();
        // The stored password is the encoded string, the same form that JQueryRemoveDlg compares
        // against.
        password = new String(Base64.encode(txtPassword.getText().trim()));
        isSuccess = true;
        dispose();
    }

    /**
     * The modify flag only chooses the title; the controls are looked up by their names in the
     * layout resource.
     */
    private void CreateControls(Container container, boolean modify)
    {
        JGUIReg jguireg = JResource.readComponent(getClass(), "QueryCreaterDlg", container);
        Dialog dialog = (Dialog)jguireg.getRootComponent();
        dialog.setTitle(modify ? "Modify Query's Username and Password" : "Create Query's Username and Password");
        setDialog(dialog);
        setUIResource();
        txtUsername = (TextEditor)jguireg.getComponent("txtUsername");
        txtUsername.addKeyListener(this);
        txtPassword = (TextEditor)jguireg.getComponent("txtPswd");
        txtPassword.setEchoChar('*');
        txtPassword.addKeyListener(this);
        txtConfirmPassword = (TextEditor)jguireg.getComponent("txtCfpswd");
        txtConfirmPassword.setEchoChar('*');
        txtConfirmPassword.addKeyListener(this);
        btnSubmit = (Button)jguireg.getComponent("btnSubmit");
        btnSubmit.addActionListener(this);
        btnCancel = (Button)jguireg.getComponent("btnCancel");
        btnCancel.addActionListener(this);
    }

    public JQueryCreaterDlg(Frame frame, boolean modify)
    {
        // The flag is cleared before the dialog is shown, so any close path other than accept
        // leaves getStatus false.
        isSuccess = false;
        encoder = new Base64();
        CreateControls(frame, modify);
        addExitListener();
        center();
        setVisible(true);
    }

    public JQueryCreaterDlg(Dialog dialog, boolean modify)
    {
        isSuccess = false;
        encoder = new Base64();
        CreateControls(dialog, modify);
        addExitListener();
        center();
        setVisible(true);
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String encodedPassword)
    {
        password = encodedPassword;
    }

    boolean checkPasswordsMatch()
    {
        if(!txtPassword.getText().trim().equals(txtConfirmPassword.getText().trim()))
        {
            new MsgBox(getParent(), "Error Message", "Password and Comfirmed password should be same.", MsgBox.OK);
            return false;
        } else
        {
            return true;
        }
    }

    public String getUsername()
    {
        return uname;
    }

    public void setUsername(String username)
    {
        uname = username;
    }

    /**
     * The checks short-circuit from left to right, so only the first failing check shows its
     * message.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        if(obj == btnSubmit)
        {
            if(checkUsername() && checkPassword(txtPassword) && checkPassword(txtPassword) && checkPasswordsMatch())
                accept();
        } else
        if(obj == btnCancel)
            dispose();
    }

    /**
     * Enter moves focus to the next field only when the current field's check passes. In the
     * confirm field, Enter runs every check again before accepting.
     */
    public void keyReleased(KeyEvent keyevent)
    {
        int keyCode = keyevent.getKeyCode();
        Component component = keyevent.getComponent();
        if(keyCode == KeyEvent.VK_ENTER)
            if(component == txtUsername)
            {
                if(checkUsername())
                    txtPassword.requestFocus();
            } else
            if(component == txtPassword)
            {
                if(checkPassword(txtPassword))
                    txtConfirmPassword.requestFocus();
            } else
            if(component == txtConfirmPassword)
                if(checkPassword(txtPassword) && checkPassword(txtPassword) && checkUsername() && checkPasswordsMatch())
                    accept();
    }

    public boolean getStatus()
    {
        return isSuccess;
    }

    /**
     * Requires at least 4 characters after trimming.
     */
    boolean checkUsername()
    {
        if(txtUsername.getText().trim().length() < 4)
        {
            new MsgBox(getParent(), "Error Message", "Username can not be less than 4 digits.", MsgBox.OK);
            return false;
        } else
        {
            return true;
        }
    }

    Button btnSubmit;
    Button btnCancel;
    TextEditor txtUsername;
    TextEditor txtPassword;
    TextEditor txtConfirmPassword;
    /**
     * True only after accept has run.
     */
    boolean isSuccess;
    Base64 encoder;
    String uname;
    String password;
}
