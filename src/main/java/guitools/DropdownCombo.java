package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

/**
 * The DropdownCombo class is a Panel that contains a text field and a choice component. Clicking
 * the button on the right of the control opens the drop down list, clicking list item closes it
 * again. This is the replacement of the java.awt.Choice component.
 */
public class DropdownCombo extends Panel implements
    KeyListener, ActionListener, ComponentListener, FocusListener, MouseListener, ItemListener, TextListener {
    protected TextEditor field;
    protected DefaultButton popButton;
    protected PopList choice = null;
    protected PopListDlg popListDlg = null;
    protected List list = null;
    private Window window = null;
    protected String curChoice = null;
    private boolean bSorted = true;
    /**
     * PopList windows detached from combos whose top-level window was still showing, keyed by that
     * window's hashCode. addNotify takes one back out, so a later combo in the same window reuses
     * it instead of building a new one.
     */
    static Hashtable popCache = new Hashtable();

    /**
     * Vector of PopList windows that are waiting to be disposed.
     */
    static Vector popsToDispose = new Vector();
    /**
     * Height in pixels of the list area. The dialog path uses it directly, and the PopList uses it
     * as its initial height.
     */
    private int dropDownHeight = 100;
    /**
     * Set by acceptSelection so the focusLost that follows on the list does not accept a second
     * time. Every focusLost clears it.
     */
    private boolean selectionAccepted = false;
    private boolean focused = false;
    protected Vector keyListener = new Vector();

    /**
     * Clients that want to be informed about selection change, over selChanged() method. The
     * clients are added over using addSelChangedListener() method.
     */
    private Vector selChangedListeners = null;

    /**
     * Clients that want to be informed about focus changes, are notified from DropDownCombo over
     * the foscus event. The clients are added over using addFocusListener() method.
     */
    private Vector focusListeners = null;

    /**
     * Gets the text from the TextEditor. External changes to this control should be done over this
     * method.
     * 
     * @return TextEditors text
     */
    public String getText() {
        return field.getText();
    }

    /**
     * Adds <code>FocusListener </code> listeners to the drop down list. The DropdownCombo fires
     * focusgained, if the focus is on one of its inner controls (i.e. on list or text field).
     * 
     * @param l
     *            The listener to be counted as focus listener.
     */
    public void addFocusListener(FocusListener l) {
        if (focusListeners == null)
            focusListeners = new Vector(1);
        // The Vector itself is created outside the lock; only adding to it is guarded.
        synchronized (focusListeners) {
            if (!focusListeners.contains(l))
                focusListeners.addElement(l);
        }
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        doLayout();
    }

    /**
     * Returns false if the elements of the DropdownCombo are not sorted and true if they are.
     * 
     * @return true if sorted
     */
    public boolean isSorted() {
        return bSorted;
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        Object source = e.getSource();
        int code = e.getKeyCode();
        if (source == field) {
            if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
                showPopup();
                return;
            }
            else if (code == KeyEvent.VK_TAB) {
                e.consume();
                return;
            }
            int cnt = keyListener.size();
            for (int i = 0; i < cnt; i++) {
                KeyListener x = (KeyListener) keyListener.elementAt(i);
                // The event is rebuilt with this combo as its source. Only id, time, modifiers and
                // key code are carried over.
                x.keyPressed(new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode()));
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.getSource() == list)
            acceptSelection();
    }

    /**
     * Listen for the item state change. Copies the selected item to the text field. The PopList
     * closes over internal mechanisms.
     * 
     * @param e
     *            ItemEvent
     */
    public void itemStateChanged(ItemEvent e) {
        // change only if selection is really set.
        if (e.getStateChange() == ItemEvent.SELECTED && list.getItemCount() > 0 && isPopupShowing()) {
            String s = list.getSelectedItem();
            // A null or empty item leaves the current text untouched.
            if (s != null && !s.equals(""))
                field.setText(s);
        }
    }

    /**
     * Returns a Vector that contains the choice's elements.
     * 
     * @return Vector of elements
     */
    public Vector getChoices() {
        // Returns a fresh copy, so changing the Vector does not change the list.
        int i, cnt;
        String chStrings[] = list.getItems();
        cnt = chStrings.length;
        Vector ch = new Vector();
        for (i = 0; i < cnt; i++)
            ch.addElement(chStrings[i]);
        return ch;
    }

    /**
     * Removes all elements and sets new elements to the list.
     * 
     * @param elements
     *            Vector of elements
     */
    public void setChoice(Vector elements) {
        // Uses the same lock as addChoice. The nested call re-enters it on the same thread.
        synchronized (list) {
            list.removeAll();
            if (elements != null)
                addChoice(elements);
        }
    }

    /**
     * Shows and adjusts the drop down list relative to the DropDownCombo.
     */
    void showPopup() {
        // getLocationOnScreen throws IllegalComponentStateException unless the combo is showing.
        Point p = getLocationOnScreen();
        Dimension d = getSize();
        if (choice != null) {
            // The popup sits directly below the combo with the same width, keeping whatever height
            // it already has.
            choice.setBounds(p.x, p.y + d.height, d.width, choice.getSize().height);
            choice.show();
            selectItem(getText());
            choice.expanded = true;
            list.requestFocus();
        }
        else {
            selectItem(getText());
            // Without a PopList a dialog is used. acceptSelection runs only if its OK flag is set
            // once setVisible returns.
            popListDlg = new PopListDlg(UIResource.getFrame(this), list, p.x, p.y + d.height, d.width, dropDownHeight);
            popListDlg.setVisible(true);
            if (popListDlg.OK)
                acceptSelection();
        }
    }

    public void actionPerformed(ActionEvent e) {
        // The popup opens on a separate thread. Every action event, button or not, also disposes
        // the queued popup windows.
        if (e.getSource() == popButton)
            new showChoiceThread(this).start();
        disposePopups();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    private boolean isPopupShowing() {
        if (choice != null)
            return choice.isVisible();
        if (popListDlg == null)
            return true;
        return popListDlg.isVisible();
    }

    /**
     * Returns true if the user can edit text in the text-field of the DropDownCombo.
     * 
     * @return true if editable
     */
    public boolean isEditable() {
        return field.isEditable();
    }

    /**
     * If it is true, there is a problem with selection over choice object.
     * 
     * @return boolean yes/no
     */
    public static boolean isSolaris() {
        // Needs an exact match with "Solaris". On a match, no PopList is built, the list gets no
        // listeners, and showPopup falls back to the dialog.
        return System.getProperty("os.name").equals("Solaris");
    }

    /**
     * Removes the focus listener from the list.
     * 
     * @param l
     *            Listener to be removed.
     */
    public void removeFocusListener(FocusListener l) {
        if (focusListeners != null) {
            synchronized (focusListeners) {
                if (focusListeners.contains(l))
                    focusListeners.removeElement(l);
            }
        }
    }

    /**
     * Add a SelectionListener.
     * 
     * @param l
     *            Receive action notifications.
     */
    public synchronized void addSelChangedListener(SelChangedListener l) {
        if (selChangedListeners == null)
            selChangedListeners = new Vector(1);
        if (!selChangedListeners.contains(l))
            selChangedListeners.addElement(l);
    }

    /**
     * Goes through all the choices that need to be disposed.
     */
    private void disposePopups() {
        int sz = popsToDispose.size();
        for (int i = 0; i < sz; i++) {
            ((Window) popsToDispose.elementAt(i)).dispose();
        }
        popsToDispose.removeAllElements();
    }

    /**
     * Fires when the text value has changed.
     * 
     * @param e
     *            TextEvent generated.
     */
    public void textValueChanged(TextEvent e) {
    }

    /**
     * Detaches the shared list from the PopList. The PopList is cached for reuse when its window
     * still shows and queued for disposal otherwise. A PopList already cached under the same key
     * is queued and replaced.
     */
    public void removeNotify() {
        super.removeNotify();
        list.setSize(0, 0);
        if (choice != null) {
            choice.remove(list);
            Window form = (Window) choice.getParent();
            Integer key = new Integer(form.hashCode());
            if (popCache.containsKey(key))
                popsToDispose.addElement(popCache.remove(key));
            if (form.isShowing()) { // Cache the PopList
                popCache.put(key, choice);
                if (choice.isVisible())
                    choice.setVisible(false);
            }
            else { // Can't cache, dispose later
                popsToDispose.addElement(choice);
            }
            // Cleared so the next addNotify fetches or builds a PopList again.
            choice = null;
        }
    }

    /**
     * Get Text field of drop down combo.
     * 
     * @return The text field of this combo box.
     */
    public TextEditor getTextField() {
        return field;
    }

    /**
     * Sets the height of the drop down list.
     * 
     * @param size
     */
    public void setDropDownListHeight(int size) {
        if (choice != null) {
            Insets ins = choice.getInsets();
            // size is the list height; the PopList's top and bottom insets are added. Example:
            // insets 2 and 2 with size 100 gives a window 104 high.
            choice.setSize(choice.getSize().width, ins.top + ins.bottom + size);
        }
        // Kept for PopLists and dialogs created later.
        dropDownHeight = size;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Takes the element, selected on the drop down list and copies this element into the text
     * field. After this, the drop down list is closed and the text field is focused. This is also
     * the place where the selection change listeners are notified.
     */
    private void acceptSelection() {
        String newText = list.getSelectedItem();
        String oldText = field.getText();
        // Accepts when the item is non-empty, or whenever the field is not editable. In that case
        // even a null item is written.
        if ((newText != null && !newText.equals("")) || !field.isEditable()) {
            field.setText(list.getSelectedItem());
            selectionAccepted = true;
            field.requestFocus();
            field.selectAll();
            if (selChangedListeners != null) {
                int cnt = selChangedListeners.size();
                for (int i = 0; i < cnt; i++) {
                    // Each listener gets its own thread and the text from before the change.
                    // Delivery order across listeners is not fixed.
                    DropdownCombo_PostSelActionThread x = new DropdownCombo_PostSelActionThread(
                            (SelChangedListener) selChangedListeners.elementAt(i), this, oldText);
                    x.start();
                }
            }
        }
        // The popup is hidden whether or not the selection was accepted.
        if (choice != null)
            choice.setVisible(false);
    }

    /**
     * Selects the choice according to String value <i>item </i> .
     * 
     * @param item
     */
    void selectItem(String item) {
        // Picks the first exact match. With no match, or an empty or null item, -1 is passed to
        // select.
        int x = -1;
        if (item != null && item.length() > 0) {
            int l = list.getItemCount();
            for (int i = 0; i < l; i++) {
                String str = list.getItem(i);
                if (item.equals(str)) {
                    x = i;
                    break;
                }
            }
        }
        list.select(x);
    }

    /**
     * The DropdownCombo creates the controls and the toplevel Window, which will later contain the
     * drop down list. Windows are created on first visualization, and cashed under parent.hashCode.
     * Thats makes the drop down combo list transparent to the embedding and parent objects.
     * 
     * @param newChoice
     *            The elements in the drop down combo list.
     * @param bSort
     *            True if the elements need to be sorted.
     */
    public DropdownCombo(Vector newChoice, boolean bSort) {
        bSorted = bSort;
        setLayout(new ComboBoxLayout());
        field = new TextEditor();
        field.addKeyListener(this);
        field.addTextListener(this);
        popButton = new DefaultButton(JResource.getImage("PopButton"));
        popButton.addActionListener(this);
        popButton.setActionCommand("down");
        popButton.addFocusListener(this);
        popButton.setBackground(UIResource.getColor("Control Background"));
        // A sorted combo uses SortedList; otherwise a plain AWT List.
        if (bSort)
            list = new SortedList(true);
        else
            list = new List();
        list.setFont(UIResource.getFont("Control Font"));
        addChoice(newChoice);
        // On Solaris the list gets no listeners, so keys, clicks and item changes on it are
        // ignored here.
        if (!isSolaris()) {
            list.addFocusListener(this);
            list.addKeyListener(this);
            list.addMouseListener(this);
            list.addItemListener(this);
        }
        add(field, "Field");
        add(popButton, "Button");
        addComponentListener(this);
        // Registers on the panel itself, bypassing the override that only stores external focus
        // listeners.
        super.addFocusListener(this);
    }

    /**
     * This empty implementation is provided so users don't have to implement the entire
     * KeyListener interface if they are not interested in all key events.
     * 
     * @param e
     *            KeyEvent generated.
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Creates and/or adds the Window that will show drop down list (on first visualization).
     */
    public void addNotify() {
        super.addNotify();
        // Looks for a cached PopList under the enclosing dialog first, then under the frame.
        if (!isSolaris()) {
            if (choice == null) {
                window = UIResource.getDialog(this);
                if (window != null) {
                    choice = takeCachedPopList(window.hashCode());
                }
                if (choice == null) {
                    window = UIResource.getFrame(this);
                    choice = takeCachedPopList(window.hashCode());
                }
                if (choice == null) {
                    choice = PopList.create(this, list);
                }
                else if (!isInModalDialog()) {
                    choice.add(list);
                }
                else {
                    popsToDispose.addElement(choice);
                    choice = PopList.create(this, list);
                }
                // Width starts at 0; showPopup sets the real width and position.
                choice.setSize(0, dropDownHeight);
            }
        }

    }

    /**
     * If editable is false, the user will not be able to edit (type in) to the text-field of the
     * DropDownCombo box. The program may also programatically set the content of the text-field
     * using the setText() method.
     * 
     * @param editable
     *            false if text should not be editable.
     */
    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }

    /**
     * Removes the Key listener from the drop down list.
     * 
     * @param l
     *            Listener to be removed.
     */
    public synchronized void removeKeyListener(KeyListener l) {
        keyListener.removeElement(l);
    }

    public void focusLost(FocusEvent e) {
        Object source = e.getSource();
        // Leaving the list accepts its selection unless acceptSelection already ran for this focus
        // change.
        if ((source == list) && (!selectionAccepted))
            // if the selection was not accepted yet
            acceptSelection();
        else if (source == field && (choice == null || !choice.isVisible())) {
            focused = false;
        }
        selectionAccepted = false;
    }

    public void keyReleased(KeyEvent e) {
        if (e.getSource() == list) {
            int code = e.getKeyCode();
            if (code == KeyEvent.VK_ENTER) {
                acceptSelection();
                return;
            }
            if (code == KeyEvent.VK_ESCAPE)
                choice.setVisible(false);
        }
    }

    /**
     * Remove a SelectionListener.
     * 
     * @param l
     *            SelectionListener to be removed
     */
    public synchronized void removeSelChangedListener(SelChangedListener l) {
        if (selChangedListeners != null && selChangedListeners.contains(l))
            selChangedListeners.removeElement(l);
    }

    /**
     * Add a Key Listener to this drop down combo list.
     * 
     * @param l
     *            KeyListener notification.
     */
    public synchronized void addKeyListener(KeyListener l) {
        keyListener.addElement(l);
    }

    /**
     * Get the drop down list index of the selected item.
     * 
     * @return Selected item's index or -1 if no selection.
     */
    public int getSelectedIndex() {
        if (list == null) {
            return -1;
        }
        return list.getSelectedIndex();
    }

    /**
     * Removes the entry, so a cached PopList is handed to only one combo.
     */
    private PopList takeCachedPopList(int hashCode) {
        Integer key = new Integer(hashCode);
        PopList ret = (PopList) popCache.get(key);
        if (ret != null)
            popCache.remove(key);
        return ret;
    }

    /**
     * Checks every ancestor, so a modal dialog anywhere up the tree counts.
     */
    private boolean isInModalDialog() {
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof Dialog) {
                if (((Dialog) parent).isModal())
                    return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void focusGained(FocusEvent e) {
        Object source = e.getSource();
        boolean focusWasNotSet = !focused;
        if (focusWasNotSet) {
            focused = true;
        }
        // Only the field and the list report focus to external listeners, with this combo as the
        // source. Focus on the button is not reported.
        if ((source == field || source == list) && focusListeners != null) {
            // only textfield and list firing focus to external listeners (JTable)
            // buttons should cause problems (deactivate row)
            synchronized (focusListeners) {
                FocusEvent evt = new FocusEvent(this, e.getID());
                int cnt = focusListeners.size();
                for (int i = 0; i < cnt; i++)
                    ((FocusListener) focusListeners.elementAt(i)).focusGained(evt);
            }
        }
        // Focus on the panel itself moves to the field and selects its text.
        if (source == this) {
            field.requestFocus();
            field.selectAll();
        }
    }

    /**
     * Sets the enabled state of the component. This is the standard method in every class
     * extending Component and Component itself.
     * 
     * @param b
     *            Parameter bool
     */
    public void setEnabled(boolean b) {
        // Only the field and button change. The panel's own enabled flag, read by isEnabled, is
        // not set here.
        field.setEnabled(b);
        popButton.setEnabled(b);
    }

    /**
     * Set the value of the text-field of the DropDownCombo.
     * 
     * @param s
     *            String to be copied into text-field.
     */
    public void setText(String s) {
        field.setText(s);
    }

    /**
     * Based on vector newChoice the drop down list is created.
     * 
     * @param newChoice
     *            The elements in the drop down list.
     */
    public void addChoice(Vector newChoice) {
        synchronized (list) {
            // Null or empty input adds nothing. Items are appended, not replacing existing ones,
            // and each element must be a String.
            if (newChoice != null && newChoice.size() > 0) {
                int i, k = newChoice.size();
                for (i = 0; i < k; i++)
                    list.add((String) newChoice.elementAt(i));
            }
        }
    }

}
