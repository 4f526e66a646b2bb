/*
 * A combo box of built-in chart icons, with an optional "No Icon" entry at the end, that tracks
 * the chosen ChartIcon in icon. User selections go through itemStateChanged, which builds icon
 * from the selected index, or at index 9 clears it and hands the renderer a custom entry.
 * Programmatic selections raise settingIcon so that this listener ignores them and set icon
 * directly. The renderer draws list rows from their index, and the closed box from the item name,
 * falling back to the custom icon when that name matches.
 */
package chart.dialog;

import chart.graphics.ChartIcon;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ChartIconComboBox extends JComboBox implements ItemListener {

    /**
     * True only while the class itself calls setSelectedIndex, so itemStateChanged skips those
     * changes.
     */
    private boolean settingIcon = false;
    private ChartIcon icon;

    /**
     * Constructor.
     * @param noIcon if true there will be an item: No Icon, in the list
     */
    public ChartIconComboBox(boolean noIcon) {
        super(ChartIcon.getBuiltinIcons());
        if( noIcon  )
            addItem("No Icon");
        setRenderer(new IconComboBoxRenderer(this));
        setLightWeightPopupEnabled(true);
        // The listener is attached only after the items have been added, so the combo's initial
        // selection never reaches itemStateChanged; icon therefore starts at type 0.
        icon = new ChartIcon(0);
        addItemListener(this);
    }

    public void itemStateChanged(ItemEvent evt) {
        if( !settingIcon && evt.getStateChange() == ItemEvent.SELECTED) {
            // Selecting index 9 sets icon to null and gives the renderer that null icon together
            // with the selected item's text.
            if( getSelectedIndex() == 9 ) {
                icon = null;
                ((IconComboBoxRenderer)getRenderer()).setCustomizedIcon(icon, getSelectedItem().toString());
            } else {
                icon = new ChartIcon(getSelectedIndex());
            }
        }
    }

    /**
     * Constructor
     * @param noIcon if true there will be an item: No Icon, in the list
     */
    public ChartIconComboBox(int value, boolean noIcon) {
        // For example, a value of 12 becomes 9.
        this(noIcon);
        //pick the one at the end of the list if value exceeds the size of the list.
        if( value >= 9 )
            value = 9;
        // The selection is made while guarded, then icon is set from it as a user selection would.
        settingIcon = true;
        setSelectedIndex(value);
        settingIcon = false;
        // A synthetic SELECTED event sends the choice through itemStateChanged, so icon is derived
        // as for a user pick: value 3 gives new ChartIcon(3), and value 9 gives null.
        itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedItem(), ItemEvent.SELECTED));
    }

    public ChartIconComboBox(ChartIcon icon, boolean noIcon) {
        this(noIcon);
        // The given icon is kept as it is and registered with the renderer under the text "No
        // Icon". Its getIconType must be a valid list index.
        this.icon = icon;
        ((IconComboBoxRenderer)getRenderer()).setCustomizedIcon(this.icon, "No Icon");
        settingIcon = true;
        setSelectedIndex(icon.getIconType());
        settingIcon = false;
    }

    public ChartIcon getIcon() {
        return icon;
    }

    public void setIcon(ChartIcon icon) {
        this.icon = icon;
        ((IconComboBoxRenderer)getRenderer()).setCustomizedIcon(this.icon, icon.isNoIcon()?"No Icon":"No Icon");
        settingIcon = true;
        // The same guard as in the constructors, so the listener does not replace the icon just
        // assigned.
        setSelectedIndex(icon.getIconType());
        settingIcon = false;
    }

    /**
     * Renderer of the combo box.
     */
    class IconComboBoxRenderer extends DefaultListCellRenderer {
        /**
         * Set only through setCustomizedIcon, and read only when the closed box is rendered.
         */
        private ChartIcon customIcon;
        private String customText;

        public void setCustomizedIcon(ChartIcon icon, String text) {
            customIcon = icon;
            customText = text;
        }

        public IconComboBoxRenderer(ChartIconComboBox combo) {
            customIcon = null;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            ChartIcon iconToUse = null;
            // An index below zero is the closed box showing the current value. A built-in icon is
            // looked up by name; if there is none, the custom icon is used when its text equals
            // the value.
            if( index<0 ) {
                iconToUse = ChartIcon.getBuiltinIcon((String)value);
                if( iconToUse == null ) {
                    if( customText!=null && customText.equals(value) )
                        iconToUse = customIcon;
                    if( iconToUse == null )
                        label.setText("No Icon");
                    else
                        label.setText("No Icon");
                }
            } else {
                // List rows build their icon from the row index.
                iconToUse = new ChartIcon(index);
            }
            // A null icon leaves the label with its text only.
            label.setIcon(iconToUse);
            return label;
        }
    }

}
