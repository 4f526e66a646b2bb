/*
 * AWT window where a user picks a report home, enters a user ID and install key to change the
 * product license, and chooses report files or wildcard patterns to convert through EvlConverter.
 * main resolves the home from system properties, pre-fills the key fields when the environment
 * check matches, and shows the frame. actionPerformed dispatches on the button that fired. The
 * browse buttons fill text fields, Add and Remove maintain the list, and Convert validates the
 * home, product and credentials, calls rp.convertLicense, then converts either the list or the
 * single report-field entry. Full success ends in a message box; otherwise a ResultDlg shows the
 * shared static statusArea.
 */
package jet.report;

import guitools.DirectoryDialog;
import guitools.GroupBox;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import jet.ReportEnv;

import unnamed.rp;

public class Converter extends Frame implements ActionListener, WindowListener {
    
    TextEditor homeField, userIdField, installKeyField, reportField;
    Button dirBtn, fileBtn, addBtn, removeBtn, convertBtn, closeBtn;
    Button helpBtn, browseHomeBtn;
    /**
     * Static and public, so each new Converter replaces it in initCtrl. It is never added to the
     * frame; it is cleared before each conversion and placed into a ResultDlg only when conversion
     * does not fully succeed.
     */
    public static TextArea statusArea;
    List reportList;
    /**
     * homePath starts as the home given at launch and is replaced by the field value once Convert
     * has validated it; it is the Browse fallback and the value restored after a product mismatch.
     */
    String homePath = null , productName = null;
    
    /**
     * keys may be null; otherwise keys[0] pre-fills the user ID and keys[1] the install key.
     */
    public Converter(String homePath, String[] keys, String productName) {
        super("Evaluation Converter for "+productName);
        this.homePath = homePath;
        this.productName = productName;
        initCtrl(keys);
        addWindowListener(this);
    }
    
    public void windowDeactivated(WindowEvent e) {
    }
    
    /**
     * Closing the window ends the whole JVM, not just this frame.
     */
    public void windowClosing(WindowEvent e) {
        setVisible(false);
        System.exit(0);
    }
    
    /**
     * The caller sets the wait cursor before calling, so both branches reset it before showing any
     * dialog.
     */
    public void convertReportsStatus(String[] reportNames) {
        if (EvlConverter.convertReports(reportNames)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            MsgBox.promptMessage(this, "All the reports are converted ok.", 0);
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ResultDlg resultDlg = new ResultDlg(this);
            // The dialog content uses absolute bounds, so the status area is given a fixed size
            // and position before it is added.
            statusArea.reshape(20, 40, 300, 80);
            resultDlg.add(statusArea);
            resultDlg.setVisible(true);
        }
    }
    
    public static void main(String[] args) {
        // install.root takes precedence over reporthome; with neither set, the program prints a
        // hint and exits with status 0.
        String home = System.getProperty("install.root"); //NOI18N
        if (home == null)
            home  = System.getProperty("reporthome"); //NOI18N
        
        if (home == null) {
            System.err.println("JReport system properties have not been defined yet. \n" //NOI18N
            +"Try \"java -Dreporthome=path EConverter\""); //NOI18N
            System.exit(0);
        }
        // A trailing separator is added so later code can append file names directly.
        if (!home.endsWith(File.separator)) home += File.separator;
        String[] keys = null;
        Object ins = new Object();
        // The first element returned by checkEnv is compared with a value derived from
        // ins.hashCode(); stored keys are read only on a match and when ie() is false, otherwise
        // the fields start empty.
        int status = ((Integer)ReportEnv.checkEnv(ins, home, 0)[0]).intValue();
        if (status == ins.hashCode()%126342217 + 126344669 && !ReportEnv.ie()){
            keys = ReportEnv.getKey(home);
        }
        Converter wpr = new Converter(home, keys, ReportEnv.getProductionName());
        wpr.show();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // res is the working directory, used as the fallback start directory and as the parent for
        // patterns that contain no separator.
        String s, file, res = System.getProperty("user.dir");
        // One-element array used when only the report-field entry is converted.
        String[] filenames = new String[1];
        if (source == browseHomeBtn) {
            String homeDir = homeField.getText().trim();
            // The dialog starts at the field's path if it is a directory, its parent if it is a
            // file, or homePath if it does not exist; if canonicalizing fails, dir stays null.
            File homeFl = new File(homeDir), dir = null;
            if (homeFl.exists()) {
                if (homeFl.isDirectory()) {
                    dir = homeFl;
                } else {
                    try {
                        File parentFl = new File(homeFl.getCanonicalPath());
                        dir = new File(parentFl.getParent());
                    } catch (IOException ee) {
                    }
                }
            } else {
                dir = new File(homePath);
            }
            s = DirectoryDialog.getDirectory(dir);
            // A null result (dialog cancelled) leaves the field unchanged.
            if (s != null) {
                homeField.setText(s);
            }
            return;
        } else if (source == dirBtn) {
            String reportDir = reportField.getText().trim();
            // Same start-directory rules as the home browser, except that a nonexistent path falls
            // back to the working directory.
            File reportFl = new File(reportDir), dir = null;
            if (reportFl.exists()) {
                if (reportFl.isDirectory()) {
                    dir = reportFl;
                } else {
                    try {
                        File parentFl = new File(reportFl.getCanonicalPath());
                        dir = new File(parentFl.getParent());
                    } catch (IOException ee) {
                    }
                }
            } else {
                dir = new File(res);
            }
            s = DirectoryDialog.getDirectory(dir);
            if (s != null) {
                reportField.setText(s);
            }
            return;
        } else if (source == fileBtn) {
            String reportDir = reportField.getText().trim();
            File reportFl = new File(reportDir);
            FileDialog fd = new FileDialog(this, "Select reports", FileDialog.LOAD); //NOI18N
            try {
                // If canonicalizing fails, the trace is printed and the dialog still opens without
                // the chosen directory.
                if (reportFl.exists()) {
                    if (reportFl.isDirectory()) {
                        fd.setDirectory(reportFl.getCanonicalPath());
                    } else {
                        File parentFl = new File(reportFl.getCanonicalPath());
                        fd.setDirectory(parentFl.getParent());
                    }
                } else {
                    fd.setDirectory(res);
                }
            } catch (IOException ee) {
                ee.printStackTrace();
            }
            fd.setFile("*.cls"); //NOI18N
            fd.setVisible(true);
            file = fd.getFile();
            if (file != null) {
                // The chosen file only replaces the field text; it joins the list only after Add.
                reportField.setText(fd.getDirectory() + file);
            }
        } else if (source == addBtn) {
            // Add accepts an existing file as typed, an existing directory as dir + separator +
            // "*.cls", or a nonexistent path ending in "*.cls", "*.rpt" or "*.*" whose parent
            // exists. For example, directory C:\r becomes C:\r\*.cls. A pattern with a missing
            // parent is dropped silently, and duplicates are not checked.
            file = reportField.getText().trim();
            File f = new File(file);
            if (f.exists()) {
                if (f.isDirectory()) {
                    if (!file.endsWith(File.separator)) file += File.separator;
                    reportList.addItem(file + "*.cls"); //NOI18N
                    reportField.setText("");
                } else {
                    reportList.addItem(file);
                    reportField.setText("");
                }
            } else if (file.endsWith("*.cls") ||file.endsWith("*.rpt") || file.endsWith("*.*")) { //NOI18N
                // The parent is cut at the last separator; with none, the working directory is
                // checked instead.
                int index = file.lastIndexOf(File.separator);
                f = new File(index < 0 ? res : file.substring(0,index));
                if (f.exists() && f.isDirectory()) {
                    reportList.addItem(file);
                    reportField.setText("");
                }
            } else {
                MsgBox.promptMessage(this, "Cannot find the report \""+file+"\"", 0);
            }
        } else if (source == removeBtn) {
            // The selected item is removed by its text; AWT List.remove(String) removes the first
            // matching entry, which matters when Add has stored duplicates.
            file = reportList.getSelectedItem();
            if (file != null) {
                reportList.remove(file);
            }
        } else if (source == convertBtn) {
            // Checks run in order: home non-empty and existing, app name equal to productName,
            // user ID and key non-empty, credential check, license change, evaluation check, then
            // conversion. Every failed check shows a message and returns, except a failed license
            // change, which exits the program.
            s = homeField.getText().trim();
            if (s == null || s.length() == 0) {
                MsgBox.promptMessage(this, "Please input the report home.", 0);
                return;
            }
            if (!s.endsWith(File.separator)) s += File.separator;
            File f = new File(s);
            if (!f.exists()) {
                MsgBox.promptMessage(this, "Cannot find the report home \""+s+"\".", 0);
                return;
            } else {
                String str = ReportEnv.readAppName(s);
                // readAppName reports a broken home through its returned text, so that text is
                // searched for the phrase rather than checked for an error code.
                if (str.indexOf("missing or corrupted") >= 0) { //NOI18N
                    MsgBox.promptMessage(this, str+"\nYou may set the wrong report home.", 0);
                    return;
                }
                if (str == null || !str.equals(productName)) {
                    MsgBox.promptMessage(this, "You can only change the license for the product \""+productName+"\" . \nPlease check the report home.", 0);
                    // On a product mismatch the field is reset to the last accepted home.
                    homeField.setText(homePath);
                    return;
                }
            }
            homePath = s;
            
            String userId = userIdField.getText().trim();
            String keyId = installKeyField.getText().trim();
            if (userId == null || userId.length() == 0) {
                MsgBox.promptMessage(this, "Please input User ID.", 0);
                return;
            }
            if (keyId == null || keyId.length() == 0) {
                MsgBox.promptMessage(this, "Please input Password.", 0);
                return;
            }
            // Same form of check as in main, but the expected value is derived from this frame's
            // hashCode.
            if (((Integer)ReportEnv.check(this, userId, keyId, 0)[0]).intValue() != this.hashCode()%126342217 + 126344669) { //NOI18N
                MsgBox.promptMessage(this, "Invalid User ID or Install Key. \nYou may try again if you mistyped them. ", 0);
                return;
            }
            if (!rp.convertLicense(homePath, userId, keyId)){
                MsgBox.promptMessage(this, "Failed to change the license.  System will exit.", 0);
                System.exit(0);
            }
            
            // Even after the license change succeeds, ie() returning true blocks report
            // conversion.
            if (ReportEnv.ie()) {
                MsgBox.promptMessage(this, "Your version is a evaluation version. \nCannot convert the reports.", 0);
                return;
            }
            statusArea.setText(""); //NOI18N
            // A non-empty list takes priority; the report field is used only when the list is
            // empty.
            if (reportList.getItemCount() > 0) {
                String[] files = reportList.getItems();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                convertReportsStatus(files);
            } else {
                String fn = reportField.getText().trim();
                File f0 = new File(fn);
                if (f0.exists()) {
                    filenames[0] = fn;
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    convertReportsStatus(filenames);
                } else {
                    int index;
                    // A nonexistent field path is converted only if it ends in one of the three
                    // patterns and its parent directory exists; a pattern with a missing parent
                    // does nothing, and any other text gets a not-found or nothing-selected
                    // message.
                    if (fn.endsWith("*.cls") || fn.endsWith("*.rpt") || fn.endsWith("*.*")) { //NOI18N
                        index = fn.lastIndexOf(File.separator);
                        f0= new File(index < 0 ? res : fn.substring(0,index));
                        if (f0.exists() && f0.isDirectory()) {
                            filenames[0] = fn;
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            convertReportsStatus(filenames);
                        }
                    } else if (fn != null &&  fn.length() != 0) {
                        MsgBox.promptMessage(this, "Cannot find the report \""+fn+"\".", 0);
                    } else {
                        MsgBox.promptMessage(this, "No report is selected to convert.", 0);
                    }
                    
                }
            }
        } else if (source == closeBtn) {
            // Close exits the JVM like closing the window does.
            setVisible(false);
            System.exit(0);
        }
    }
    
    public void windowOpened(WindowEvent windowEvent) {
    }
    
    public void windowClosed(WindowEvent windowEvent) {
    }
    
    public void windowDeiconified(WindowEvent windowEvent) {
    }
    
    public void windowActivated(WindowEvent windowEvent) {
    }
    
    public void windowIconified(WindowEvent windowEvent) {
    }
    
    /**
     * Uses a null layout with absolute bounds; group-box children are positioned relative to their
     * box. Each label is first added to the frame and then to a group box, and AWT's Container.add
     * moves a component from its previous parent.
     */
    private void initCtrl(String[] keys) {
        this.setLayout(null);
        reshape(10, 10, 450, 410);
        setBackground(Color.lightGray);
        
        Component label;
        add(label = new Label("Report Home:")); //NOI18N
        label.reshape(20, 45, 80, 20);
        homeField = new TextEditor();
        homeField.reshape(100, 45, 230, 20);
        add(homeField);
        homeField.setText(homePath);
        browseHomeBtn = new Button("Browse...");
        browseHomeBtn.reshape(340, 45, 75, 20);
        browseHomeBtn.addActionListener(this);
        add(browseHomeBtn);
        
        GroupBox groupBox = new GroupBox("Change license:"); //NOI18N
        groupBox.reshape(20, 70, 410, 90);
        add(groupBox);
        add(label = new Label("User ID:")); //NOI18N
        label.reshape(10, 30, 60, 15);
        groupBox.add(label);
        userIdField = new TextEditor("");
        if (keys != null) {
            userIdField.setText(keys[0]);
        }
        groupBox.add(userIdField);
        userIdField.reshape(80, 30, 315, 20);
        add(label = new Label("Install Key:")); //NOI18N
        label.reshape(10, 60, 60, 15);
        groupBox.add(label);
        installKeyField = new TextEditor("");
        if (keys != null) {
            installKeyField.setText(keys[1]);
        }
        groupBox.add(installKeyField);
        installKeyField.reshape(80, 60, 315, 20);
        
        GroupBox groupBox0 = new GroupBox("Convert the reports with watermark:");//NOI18N
        groupBox0.reshape(20, 170, 410, 180);
        add(groupBox0);
        add(label = new Label("Select the report (*.cls, *.rpt) that you want to convert: ")); //NOI18N
        label.reshape(10, 30, 300, 15);
        groupBox0.add(label);
        reportField = new TextEditor();
        groupBox0.add(reportField);
        reportField.reshape(10, 50, 300, 20);
        fileBtn = new Button("File...");
        fileBtn.reshape(320, 50, 35, 20);
        fileBtn.addActionListener(this);
        groupBox0.add(fileBtn);
        dirBtn = new Button("Dir...");
        dirBtn.reshape(360, 50, 35, 20);
        dirBtn.addActionListener(this);
        groupBox0.add(dirBtn);
        add(label = new Label("The reports will be converted:")); //NOI18N
        label.reshape(10, 75, 300, 15);
        groupBox0.add(label);
        reportList = new List();
        groupBox0.add(reportList);
        reportList.reshape(10, 95, 300, 70);
        addBtn = new Button("Add");
        addBtn.reshape(320, 95, 75, 20);
        addBtn.addActionListener(this);
        groupBox0.add(addBtn);
        removeBtn = new Button("Remove");
        removeBtn.reshape(320, 125, 75, 20);
        removeBtn.addActionListener(this);
        groupBox0.add(removeBtn);
        
        convertBtn = new Button("Convert");
        convertBtn.reshape(65,370,75, 20);
        convertBtn.addActionListener(this);
        add(convertBtn);
        closeBtn = new Button("Close");
        closeBtn.reshape(185,370,75, 20);
        closeBtn.addActionListener(this);
        add(closeBtn);
        helpBtn = new Button("Help");
        helpBtn.reshape(305,370,75, 20);
        helpBtn.addActionListener(this);
        add(helpBtn);
        // Created here but never added to the frame; it is shown only inside ResultDlg after a
        // failed conversion.
        TextArea tempst=new TextArea();
        statusArea = tempst;
    }
}
