/*
 * Opens a label-formatting dialog with a single ChartLabelFormatPane tab. The constructor builds
 * the pane and dialog and then calls show(). The pane holds the edited label properties and
 * background, and getClickedOK reports how the dialog was closed.
 */
package chart.dialog;

import chart.graphics.ChartBackground;
import chart.template.ChartLabelProperties;

import java.awt.Frame;
import java.util.Vector;

public class ChartLabelDlg {

    private ChartLabelFormatPane formatPane;
    private ChartFormatDialog dialog;
    private ChartLabelProperties properties;
    private int type;
    private Frame parent;

    public void createComponents() {
        // Tabs are gathered in a Vector and copied into the array that createDialog takes; only
        // the format pane is added here.
        Vector tabVector = new Vector();

        formatPane = new ChartLabelFormatPane(properties, type, parent);
        tabVector.add(formatPane);

        ChartPropertyPane[] tabs = new ChartPropertyPane[tabVector.size()];

        // 新建dialog调用TABS
        for(int i = 0; i < tabs.length; i ++){
            tabs[i] = (ChartPropertyPane)tabVector.elementAt(i);
        }

        // The format pane's own extra tabs are not added here; only the pane itself goes into the
        // array.
        dialog = ChartFormatDialog.createDialog("Chart Label", parent, true, tabs);
    }

    /**
     *
     * @param properties ChartLabelProperties
     * @param parent1 Frame
     */
    public ChartLabelDlg(ChartLabelProperties properties, Frame parent1) {
        // The type field is left at 0, so this constructor opens the pane in its data-label mode:
        // the text stays editable, the icon may be empty, and a background tab is offered.
        this.properties = properties;
        this.parent = parent1;

        // The dialog exists only after createComponents runs, and every getter reads the pane or
        // dialog built there.
        createComponents();
        dialog.show();
    }

    /**
     * 第二种方式的构造函数，主要用在数据标签中
     * @param properties ChartLabelProperties
     * @param type int
     * @param parent1 Frame
     */
    public ChartLabelDlg(ChartLabelProperties properties, int type, Frame parent1) {
        this.type = type;
        this.properties = properties;

        this.parent = parent1;

        createComponents();
        dialog.show();
    }

    public boolean getClickedOK() {
        return dialog.getClickedOK();
    }

    public ChartLabelProperties getChartLabelProperties() {
        // Returns the pane's working copy, which is the object produced by clone() on the
        // properties passed in, not that object itself.
        return formatPane.getChartLabelProperties();
    }

    public ChartBackground getChartBackground() {
        return formatPane.getChartBackground();
    }

}
