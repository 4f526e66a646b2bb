/*
 * Hosts one or more ChartPropertyPane instances as tabs above an OK, Cancel and optional Help
 * button row, and records whether the user confirmed. Each constructor stores its flags and then
 * calls createComponents, which builds the tab pane and wires the buttons and the window close.
 * The static createDialog factories then set whether OK is enabled, add the panes through addTab
 * or addTabs, and pack. Panes that ask for events are kept in listener and told of every tab
 * switch. showDialog returns clickedOk, and getReturnValue pulls a typed result out of a
 * single-tab dialog.
 */
package chart.dialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.util.JHelp;

public class ChartFormatDialog extends JDialog {

    /**
     * Created with the object, so it exists before createComponents adds it to the button row.
     * Constructors enable it, and some factories may disable it afterwards.
     */
    private JButton okButton = new JButton();
    private JButton helpButton = new JButton("Help");
    /**
     * Initial bounds for setBounds at the end of createComponents. The factories call pack
     * afterwards, which replaces the size with the preferred size but keeps the 100,120 position.
     */
    public static final int X = 100;
    public static final int Y = 120;
    public static final int WIDTH = 200;
    public static final int HEIGHT = 200;

    /**
     * help must be assigned before createComponents, which reads it. isRadar and mode are read
     * later by addTab; they stay false and 0 unless the six-argument constructor sets them.
     */
    private boolean help;
    private boolean isRadar;
    private int mode;


    public JTabbedPane FormatTabs;
    /**
     * Starts false. Only the OK handler sets it to true; Cancel and closing the window set it back
     * to false.
     */
    boolean clickedOk;

    /**
     * Panes whose wantToListenEvent returned true, in the order they were added. It is created in
     * createComponents, so addTab cannot run before a constructor has finished.
     */
    Vector listener;

    /**
     * It shows the dialog and finishes when the user clicks OK or cancel.
     */
    public boolean showDialog() {
        // For a modal dialog, show blocks until closeDialog hides it. For a modeless one it
        // returns at once, so the result is whatever clickedOk holds then, normally false.
        show();
        return clickedOk;
    }

    public void createComponents() {
        listener = new Vector();

        AbstractButton buttonCancel = new JButton();
        JPanel buttons = new JPanel();

        FormatTabs = new JTabbedPane(JTabbedPane.TOP);
        // On each tab switch, every registered pane receives the same ChangeEvent through
        // tabChanged, in registration order.
        FormatTabs.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    int size = listener.size();
                    for (int i=0; i<size; i++) {
                        ChartPropertyPane pane = (ChartPropertyPane)listener.elementAt(i);
                        pane.tabChanged(evt);
                    }
                }
            });

        setResizable(false);
        clickedOk = false;
        // Closing the window from its frame counts as Cancel.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    closeDialog(evt);
                    clickedOk = false;
                }
            });

        okButton.setText("OK");
        // Horizontal insets widen the buttons: 30 on each side for OK, 20 for Cancel and 27 for
        // Help.
        okButton.setMargin(new Insets(2,30,2,30));
        buttons.add(okButton);
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    closeDialog(evt);
                    clickedOk = true;
                }
            });

        buttonCancel.setText("Cancel");
        buttonCancel.setMargin(new Insets(2,20,2,20));
        buttons.add(buttonCancel);
        buttonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    closeDialog(evt);
                    clickedOk = false;
                }
            });

        // Only the constructors that take help can set it, so dialogs built any other way have no
        // Help button.
        if( help ) {
            helpButton.setMargin(new Insets(2,27,2,27));
            buttons.add(helpButton);
            helpButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        JHelp.helpLink(43);
                    }
                });
        }

        // The content pane uses BorderLayout: buttons along the bottom, tabs filling the centre.
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getContentPane().add(FormatTabs, BorderLayout.CENTER);
        setBounds(X, Y, WIDTH, HEIGHT);
    }

    /**
     * Factory  method
     */
    public static ChartFormatDialog createDialog(String title, Frame parent, boolean modal, ChartPropertyPane propertyPane) {
        // The single-pane factory always enables OK and adds exactly one tab.
        ChartFormatDialog dialog = new ChartFormatDialog(parent, title, modal);
        dialog.getOkBtn().setEnabled(true);
        dialog.addTab(propertyPane);
        // pack runs after the tabs are added, so the dialog is sized to fit the panes.
        dialog.pack();
        return dialog;
    }

    /**
     * Factory method (with an option for help button).
     */
    public static ChartFormatDialog createDialog(String title, Frame parent, boolean isModal, ChartPropertyPane[] property,
                                                                        boolean enableOkButton, boolean help, boolean isRadar, int mode) {
        // This is the only factory that passes isRadar and mode, so it is the only route through
        // which addTab can leave panes out of the tabs.
        ChartFormatDialog dialog = new ChartFormatDialog(parent, title, isModal, help, isRadar, mode);
        dialog.getOkBtn().setEnabled(enableOkButton);
        dialog.addTabs(property);
        dialog.pack();
        return dialog;
    }

    /**
     * Factory Method
     */
    public static ChartFormatDialog createDialog(String title, Frame parent, boolean isModal, ChartPropertyPane[] property) {
        ChartFormatDialog dialog = new ChartFormatDialog(parent, title, isModal);
        dialog.getOkBtn().setEnabled(true);
        dialog.addTabs(property);
        dialog.pack();
        return dialog;
    }

    /**
     * Factory Method
     */
    public static ChartFormatDialog createDialog(String title, Frame parent, boolean isModal, ChartPropertyPane[] property, boolean enableOkButton) {
        ChartFormatDialog dialog = new ChartFormatDialog(parent, title, isModal);
        // This factory method and the ones taking help let the caller decide whether OK is enabled.
        dialog.getOkBtn().setEnabled(enableOkButton);
        dialog.addTabs(property);
        dialog.pack();
        return dialog;
    }

    /**
     * Factory Method.
     */
    public static ChartFormatDialog createDialog(String title, Frame parent, boolean isModal, ChartPropertyPane[] property,
                                                                        boolean enableOkButton, boolean help) {
        ChartFormatDialog dialog = new ChartFormatDialog(parent, title, isModal, help);
        dialog.getOkBtn().setEnabled(enableOkButton);
        dialog.addTabs(property);
        dialog.pack();
        return dialog;
    }

    public void addTabs(ChartPropertyPane[] propertyPane) {
        // A null array adds nothing. A null element reaches addTab and fails there when
        // getPaneName is called.
        if (propertyPane==null)
            return;
        for (int i=0; i<propertyPane.length; i++)
            addTab(propertyPane[i]);
    }

    /**
     * Every constructor enables OK and ends with createComponents, after it has assigned its own
     * flags.
     */
    public ChartFormatDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        okButton.setEnabled(true);
        createComponents();
    }

    public ChartFormatDialog(Frame owner, boolean modal) {
        super(owner,modal);
        okButton.setEnabled(true);
        createComponents();
    }

    public ChartFormatDialog(Frame owner, String title, boolean modal, boolean help) {
        super(owner, title, modal);
        okButton.setEnabled(true);
        this.help = help;
        createComponents();
    }

    /**
     * Stores all three flags before createComponents, so the Help button and the radar filtering
     * in addTab both see them.
     */
    public ChartFormatDialog(Frame owner, String title, boolean modal, boolean help, boolean isRadar, int mode) {
        super(owner,title, modal);
        okButton.setEnabled(true);
        this.help = help;
        this.isRadar = isRadar;
        this.mode = mode;
        createComponents();
    }

    /**
     * It returns an object which is selected in this dialog.
     */
    public Object getReturnValue() {
        // Works only when there is exactly one tab. Panes that addTab left out are not tabs, so
        // they do not count. The pane's class decides the result: a fill pattern, a data filter or
        // an icon style. Any other pane, or a tab count other than one, throws
        // IllegalComponentStateException.
        if (FormatTabs.getTabCount()==1) {
            ChartPropertyPane pane = (ChartPropertyPane)FormatTabs.getComponentAt(0);
            if (pane instanceof ChartFillPatternFormatPane)
                return ((ChartFillPatternFormatPane)FormatTabs.getComponentAt(0)).getFillPattern();
            else if (pane instanceof ChartSingleFilterFormatPane)
                return ((ChartSingleFilterFormatPane)pane).getDataFilter();
            else if (pane instanceof ChartIconStylePane)
                return ((ChartIconStylePane)pane).getIconStyle();
            else
                throw new IllegalComponentStateException("Can not return a value from "+pane.getPaneName()+".");
        } else {
            throw new IllegalComponentStateException("Can not return a value from more then 1 active panels.");
        }
    }

    public boolean getClickedOK() {
        return clickedOk;
    }

    /**
     * Hides the dialog, which releases a blocking modal show, and then disposes it.
     */
    void closeDialog(AWTEvent e) {
        setVisible(false);
        dispose();
    }

    public JButton getOkBtn() {
        return okButton;
    }

    /**
     * For radar dialogs, mode 1 gives no tab to panes named "Axis Pen", "Axis" or "Tick Mark Pen",
     * and mode 2 gives no tab only to "Tick Mark Pen". For example, with mode 2 a pane named
     * "Axis" still gets a tab. Panes left out are still parented, registered and given
     * addMyBuddies below.
     */
    public void addTab(ChartPropertyPane pane) {
        // radar charts hide some axis panes as a tab, depending on the mode
        if( mode == 1 && isRadar && (pane.getPaneName().equals("Axis Pen") || pane.getPaneName().equals("Axis") || pane.getPaneName().equals("Tick Mark Pen"))) {
        }
        else if( mode == 2 && isRadar && pane.getPaneName().equals("Tick Mark Pen") ) {
        } else
            FormatTabs.addTab(pane.getPaneName(), pane);
        // Runs for every pane, whether or not it became a tab.
        pane.setParent(FormatTabs);
        if (pane.wantToListenEvent()) {
            listener.add(pane);
        }
        pane.addMyBuddies(this);
    }

    /**
     * Inserts at the given tab position and applies no radar filtering, unlike the single-argument
     * addTab.
     */
    public void addTab(ChartPropertyPane pane, int index) {
        FormatTabs.add(pane, pane.getPaneName(), index);
        pane.setParent(FormatTabs);
        if (pane.wantToListenEvent()) {
            listener.add(pane);
        }
        pane.addMyBuddies(this);
    }

}
