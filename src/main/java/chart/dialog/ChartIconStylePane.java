/*
 * A panel where the user builds an ordered list of builtin icons, which is stored as an encoded
 * style string. The string given to the constructor is split into two-character entries in
 * populateList, and each entry becomes a list row. The Add and Remove buttons then edit that list,
 * inserting the item currently selected in the icon combo box. getIconStyle rebuilds the string
 * from the rows by matching each one against ChartIcon.getBuiltinIcons(). The constructor builds
 * the components before it selects, wires or fills them, because those later steps all read the
 * fields set in createComponents.
 */
package chart.dialog;

import chart.ChartPropertyValues;
import chart.graphics.ChartIcon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ChartIconStylePane extends ChartPropertyPane {
    ChartIconComboBox iconComboBox;
    /**
     * Tracks the combo box choice; a new default ChartIcon stands in whenever the combo returns
     * null or an icon that reports no icon.
     */
    ChartIcon icon;

    private boolean nullable;

    JList iconList;

    private JButton addBtn;
    private JButton removeBtn;
    /**
     * Holds the encoded style: the constructor's argument at first, then whatever getIconStyle
     * last rebuilt from the list.
     */
    private String iconStyle;

    private void createComponents() {


        iconComboBox = new ChartIconComboBox(nullable);
        iconList = new JList(new DefaultListModel());
        addBtn = new JButton("Add");
        removeBtn = new JButton("Remove");

        // 用绝对布局

        setLayout(null);

        setPreferredSize(new Dimension(290,220));

        JLabel iconLabel = new JLabel("Icon:");
        add(iconLabel);
        iconLabel.setBounds(20,5, 40,16);

        add(iconComboBox);
        iconComboBox.setBounds(20,25,150,24);

        JScrollPane iconScrollPane = new JScrollPane();
        iconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        iconScrollPane = new JScrollPane(iconList);
        add(iconScrollPane);
        iconScrollPane.setBounds(20,70,150,135);

        add(addBtn);
        addBtn.setBounds(190,70,80,24);

        add(removeBtn);
        removeBtn.setBounds(190,105,80,24);

    }

    /**
     *      encode the listed icons as two-character entries: "0" followed by the builtin icon index
     */
    private void encodeIconStyle() {
        // Starts empty, so an empty list encodes as "".
        iconStyle = "";
        int size = iconList.getModel().getSize();
        for(int iIndex = 0; iIndex < size; iIndex ++) {
            String str = (String)iconList.getModel().getElementAt(iIndex);
            // Each row is compared with every builtin entry, and each match appends its index; a
            // row that matches no builtin entry adds nothing. If the rows are the builtin entries
            // at indices 3 and 1, the result is "0301".
            for(int i = 0; i < ChartIcon.getBuiltinIcons().length; i ++ ){
                if(str.equals(ChartIcon.getBuiltinIcons()[i])) {
                    iconStyle += "0" + i;
                }
            }
        }
    }

    public ChartIconStylePane(String iconStyle) {
        this(iconStyle, false);
    }

    public ChartIconStylePane(String iconStyle, boolean nullable) {
        this.iconStyle = iconStyle;
        this.nullable = nullable;
        createComponents();
        initSelection();
        createControls();
        populateList();

        this.setPaneName("Icon Style");
    }

    /**
     * The style is re-encoded from the list on every call, so any Add or Remove done since
     * construction is included.
     */
    public String getIconStyle() {
        encodeIconStyle();
        return iconStyle;
    }

    private void populateList() {
        // Integer division drops a trailing odd character, so "030" yields one entry. The style
        // string must not be null.
        int iLen = iconStyle.length();
        iLen /= 2;

        for(int i = 0; i < iLen; i++) {
            // Only the second character of each pair is parsed, so "0301" gives the indices 3 and
            // 1. A non-digit there makes Integer.valueOf throw NumberFormatException.
            String str = iconStyle.substring(i * 2, i * 2 + 2);
            str = str.substring(1);
            int index = Integer.valueOf(str).intValue();

            ((DefaultListModel)iconList.getModel()).addElement(
                    ChartPropertyValues.getIconStyleString(index));
        }
    }

    /**
     *      create controls
     */
    private void createControls() {
        iconComboBox.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                ChartIcon tmp = iconComboBox.getIcon();
                if(tmp == null || tmp.isNoIcon())
                    icon = new ChartIcon();
                else
                    icon = tmp;

            }
        });

        addBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                DefaultListModel model = (DefaultListModel)iconList.getModel();
                int selectedIndex = iconList.getSelectedIndex();
                String iconStr = (String)iconComboBox.getSelectedItem();
                // The new row goes right after the selected row and becomes the selection. With no
                // selection, it is appended and selected at the end.
                if(selectedIndex >= 0){
                    model.insertElementAt(iconStr, selectedIndex+1);
                    iconList.setSelectedIndex(selectedIndex+1);
                } else {
                    // 在末尾添加
                    model.addElement(iconStr);
                    iconList.setSelectedIndex(model.size()-1);
                }
            }
        });

        removeBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {

                DefaultListModel model = (DefaultListModel)iconList.getModel();
                int selectedIndex = iconList.getSelectedIndex();
                int size = model.getSize();
                if(size > 0 && selectedIndex >= 0){
                    model.removeElementAt(selectedIndex);

                    // After the last row is removed, the selection moves to the previous row: with
                    // size 3 and row 2 selected, row 1 is selected. Otherwise the same index stays
                    // selected, which now holds the row that followed.
                    if(size == selectedIndex+1){
                        iconList.setSelectedIndex(selectedIndex-1);
                    } else {
                        iconList.setSelectedIndex(selectedIndex);
                    }
                }

            }
        });
    }

    /**
     *      initialize the selected item
     */
    private void initSelection() {

        // Selects the first combo entry and caches its icon, so the icon field is set before any
        // listener runs.
        iconComboBox.setSelectedIndex(0);
        icon = iconComboBox.getIcon();

    }
}
