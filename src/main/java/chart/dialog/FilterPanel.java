/*
 * Keeps a working chart data filter plus an editable vector of rules, each an Integer type index
 * paired with a pattern string. The type combo picks which built-in patterns fill the value list.
 * inputPattern turns the input fields into one pattern string, which addFilter and editFilter
 * store in the vector. After every change, updateFilterList rebuilds the visible rule list,
 * restores its selection and previews a new filter, built from the rules, on a sample number.
 * Registered action listeners get a "filter" event only when fireActionPerformed is called.
 */
package chart.dialog;

import chart.data.ChartDataFilter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Edits the rules of a chart data filter: a type (scale, number, date/time, text, mapping), a
 * pattern picked from a list or typed, and the list of rules. The actions and listeners beside
 * this class do the work; they read and set the fields below.
 */
public class FilterPanel extends JPanel {

    ChartDataFilter filter;

    /** The rules, each an Object[] {Integer action, String pattern}. */
    Vector filters;

    FilterRule currentFilter;

    boolean isData = true;
    /**
     * True only while showValues or updateFilterList replaces list contents in code.
     * updateFilterList saves and restores the previous value, so a reload nested inside another
     * keeps it set.
     */
    boolean updating;
    boolean listSelected;
    boolean ignoreEvents;
    /**
     * When non-null, inputPattern uses this as the mapping kind instead of the value list's
     * selection.
     */
    String mappingType;

    JComboBox typeCombo;
    JList valueList;
    JList filterList;
    JButton addBtn;
    JButton editBtn;
    JButton removeBtn;
    JTextField formatField;
    JTextField mapToField;
    JTextField fromField;
    JTextField toField;
    ChartSpinner firstArgField;
    ChartSpinner secondArgField;
    JTextArea previewArea;

    private CardLayout cards;
    private JPanel cardPanel;
    private Vector listeners = new Vector();

    public FilterPanel(ChartDataFilter filter) {
        // A null filter is replaced by a new default one; otherwise the panel works on a clone.
        // The rules go into their own vector, so adding or removing rules changes only this vector
        // until getFilter copies it.
        this.filter = filter == null ? new ChartDataFilter() : (ChartDataFilter) filter.clone();
        filters = new Vector();
        List old = this.filter.getFilters();
        if (old != null) {
            filters.addAll(old);
        }
        // The controls must exist before updateFilterList fills the rule list and preview.
        // listSelected is set only after that first fill.
        createControls();
        updateFilterList(false);
        listSelected = true;
    }

    private void createControls() {
        setLayout(new BorderLayout(5, 5));
        typeCombo = new JComboBox(filter.getBuiltinFilters());
        valueList = new JList();
        valueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        filterList = new JList();
        filterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addBtn = new JButton("Add");
        editBtn = new JButton("Edit");
        removeBtn = new JButton("Remove");
        formatField = new JTextField();
        mapToField = new JTextField();
        fromField = new JTextField();
        toField = new JTextField();
        firstArgField = new ChartSpinner(-1000000, 1000000, 0, 1, "0");
        secondArgField = new ChartSpinner(-1000000, 1000000, 0, 1, "0");
        previewArea = new JTextArea(2, 20);
        previewArea.setEditable(false);

        JPanel format = new JPanel(new BorderLayout());
        format.add(new JLabel("Pattern:"), BorderLayout.WEST);
        format.add(formatField, BorderLayout.CENTER);
        JPanel mapping = new JPanel(new GridLayout(3, 2));
        mapping.add(new JLabel("From:"));
        mapping.add(firstArgField);
        mapping.add(new JLabel("To:"));
        mapping.add(secondArgField);
        mapping.add(new JLabel("Map to:"));
        mapping.add(mapToField);
        JPanel textMapping = new JPanel(new GridLayout(2, 2));
        textMapping.add(new JLabel("Text:"));
        textMapping.add(fromField);
        textMapping.add(new JLabel("Map to:"));
        textMapping.add(toField);
        cards = new CardLayout();
        cardPanel = new JPanel(cards);
        // showCard accepts these three names. CardLayout ignores any other name and keeps the
        // current card.
        cardPanel.add(format, "format");
        cardPanel.add(mapping, "mapping");
        cardPanel.add(textMapping, "textmapping");

        JPanel left = new JPanel(new BorderLayout(5, 5));
        left.add(typeCombo, BorderLayout.NORTH);
        left.add(new JScrollPane(valueList), BorderLayout.CENTER);
        left.add(cardPanel, BorderLayout.SOUTH);
        JPanel buttons = new JPanel(new GridLayout(1, 3));
        buttons.add(addBtn);
        buttons.add(editBtn);
        buttons.add(removeBtn);
        JPanel right = new JPanel(new BorderLayout(5, 5));
        right.add(new JScrollPane(filterList), BorderLayout.CENTER);
        right.add(buttons, BorderLayout.SOUTH);
        right.setBorder(BorderFactory.createTitledBorder("Filters"));
        add(left, BorderLayout.WEST);
        add(right, BorderLayout.CENTER);
        add(previewArea, BorderLayout.SOUTH);

        typeCombo.addActionListener(new TypeComboAction(this));
        // added last, so it runs first: the patterns of the new type are listed before
        // TypeComboAction selects the first one
        typeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showValues();
            }
        });
        valueList.addListSelectionListener(new ValueListSelection(this));
        filterList.addListSelectionListener(new FilterListSelection(this));
        addBtn.addActionListener(new AddAction(this));
        editBtn.addActionListener(new EditAction(this));
        removeBtn.addActionListener(new RemoveAction(this));
        formatField.addKeyListener(new FormatKeyListener(this));
        mapToField.addKeyListener(new MapToKeyListener(this));
        fromField.addKeyListener(new RangeFieldKeyListener(this));
        toField.addKeyListener(new RangeFieldKeyListenerTwo(this));
        // No rule is selected at the start, so Edit and Remove begin disabled.
        editBtn.setEnabled(false);
        removeBtn.setEnabled(false);
        showValues();
    }

    /**
     * Fills the value list with the built-in patterns of the selected type.
     */
    private void showValues() {
        int type = typeCombo.getSelectedIndex();
        // A type index of -1, meaning nothing is selected in the combo, gives an empty pattern
        // list.
        updating = true;
        valueList.setListData(type < 0 ? new String[0] : filter.getBuiltinPatterns(type));
        updating = false;
    }

    void showCard(String name) {
        cards.show(cardPanel, name);
    }

    void clearInputs() {
        formatField.setText("");
        mapToField.setText("");
        fromField.setText("");
        toField.setText("");
    }

    /**
     * Enables the inputs that the selected mapping type uses.
     */
    void updateFieldStates() {
        // For example, type "Mapping" with "Range Mapping" selected enables both spinners and
        // disables the pattern field. With "One-to-One Mapping" only the first spinner is enabled.
        // Any other type enables the pattern field and neither spinner.
        boolean mapping = "Mapping".equals(typeCombo.getSelectedItem());
        String m = (String) valueList.getSelectedValue();
        firstArgField.setEnabled(mapping && ("One-to-One Mapping".equals(m) || "Range Mapping".equals(m)));
        secondArgField.setEnabled(mapping && "Range Mapping".equals(m));
        formatField.setEnabled(!mapping);
    }

    boolean isTextMapping() {
        // Matches the "Text: " prefix that inputPattern writes for text mappings.
        return currentFilter != null && currentFilter.pattern != null && currentFilter.pattern.startsWith("Text");
    }

    /**
     * Refreshes the rule list and the preview; refreshValues also reloads the pattern list.
     */
    void updateFilterList(boolean refreshValues) {
        // The value list is reloaded when asked, or when it is still empty.
        if (refreshValues || valueList.getModel().getSize() == 0) {
            showValues();
        }
        Vector names = new Vector();
        for (int i = 0; i < filters.size(); i++) {
            // The list shows only the pattern, element 1 of each rule; the type index at element 0
            // is not displayed.
            names.add(((Object[]) filters.elementAt(i))[1]);
        }
        // The old selection index is reapplied only if it still falls inside the new list. After
        // the last rule is removed, for example, nothing is reselected.
        int sel = filterList.getSelectedIndex();
        boolean old = updating;
        updating = true;
        filterList.setListData(names);
        if (sel >= 0 && sel < names.size()) {
            filterList.setSelectedIndex(sel);
        }
        updating = old;
        ChartDataFilter f = getFilter();
        // The preview runs a fresh filter built from the current rules on the sample value
        // 1234.5678.
        previewArea.setText(f.filter(new Double(1234.5678)));
    }

    /**
     * The pattern the inputs describe for the current rule.
     */
    private String inputPattern() {
        if (!"Mapping".equals(typeCombo.getSelectedItem())) {
            return formatField.getText();
        }
        // Any kind other than Prefix, Suffix, Text Mapping or Range Mapping, null included, falls
        // through to the one-to-one form at the end.
        String m = mappingType == null ? (String) valueList.getSelectedValue() : mappingType;
        if ("Prefix".equals(m)) {
            return "Prefix: " + mapToField.getText();
        }
        if ("Suffix".equals(m)) {
            return "Suffix: " + mapToField.getText();
        }
        if ("Text Mapping".equals(m)) {
            return "Text: " + fromField.getText() + "~" + toField.getText();
        }
        // The float cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        int first = (int) firstArgField.getFloatValue();
        if ("Range Mapping".equals(m)) {
            // For example, From 10, To 20 and Map to "High" give "{10}:{20}->High".
            return "{" + first + "}:{" + (int) secondArgField.getFloatValue() + "}->" + mapToField.getText();
        }
        // For example, From 3 and Map to "Low" give "{3}->Low".
        return "{" + first + "}->" + mapToField.getText();
    }

    void addFilter() {
        int type = typeCombo.getSelectedIndex();
        // With no type selected, no rule is added.
        if (type < 0) {
            return;
        }
        filters.add(new Object[] {new Integer(type), inputPattern()});
        updateFilterList(false);
    }

    void editFilter() {
        int pos = filterList.getSelectedIndex();
        if (pos < 0) {
            return;
        }
        // Replaces the rule in place, so it keeps its position and updateFilterList reselects the
        // same index.
        filters.set(pos, new Object[] {new Integer(typeCombo.getSelectedIndex()), inputPattern()});
        updateFilterList(false);
    }

    void removeFilter() {
        int pos = filterList.getSelectedIndex();
        if (pos < 0) {
            return;
        }
        filters.remove(pos);
        // Clearing first makes updateFilterList read index -1. Without it, the old index would be
        // reselected onto the rule that moved up into that position.
        filterList.clearSelection();
        updateFilterList(false);
    }

    /**
     * A new filter holding the rules of the list.
     */
    public ChartDataFilter getFilter() {
        ChartDataFilter f = (ChartDataFilter) filter.clone();
        // The clone gets a new vector, so later edits to this panel's rules leave the returned
        // filter's list unchanged. The Object[] rules themselves are shared.
        f.setFilters(new Vector(filters));
        f.init();
        return f;
    }

    public void addActionListener(ActionListener l) {
        // Adding the same listener twice makes it receive each event twice.
        listeners.add(l);
    }

    void fireActionPerformed() {
        // Every listener gets the same event, with this panel as the source and "filter" as the
        // command.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "filter");
        for (int i = 0; i < listeners.size(); i++) {
            ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
        }
    }
}
