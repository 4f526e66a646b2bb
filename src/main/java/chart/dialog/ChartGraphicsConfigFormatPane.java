/*
 * A property pane titled "Performance" that shows nine sliders in a scrolling column. Each slider
 * has three stops, 0 to 2, takes its labels from one of five label arrays, and starts at the
 * middle stop. The constructor builds the sliders first and then keeps either a clone of the given
 * ChartGraphicsConfig or a new one in graphicsConfig.
 */
package chart.dialog;

import chart.graphics.ChartGraphicsConfig;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;

public class ChartGraphicsConfigFormatPane extends ChartPropertyPane {
    /**
     * Each array supplies the labels for stops 0, 1 and 2. The interpolation array has no
     * "Default" entry, so its starting value of 1 shows "Bilinear".
     */
    private static final String[] SPEED_LABELS = new String[]{"Speed", "Default", "Quality"};
    private static final String[] TOGGLE_LABELS = new String[]{"Off", "Default", "On"};
    private static final String[] ENABLE_LABELS = new String[]{"Disable", "Default", "Enable"};
    private static final String[] INTERPOLATION_LABELS = new String[]{"Nearest Neighbor","Bilinear","Bicubic"};
    private static final String[] NORMALIZE_LABELS = new String[]{"Normalize","Default","Pure"};
    private JSlider speedSlider1;
    private JSlider toggleSlider1;
    private JSlider speedSlider2;
    private JSlider enableSlider;
    private JSlider toggleSlider2;
    private JSlider interpolationSlider;
    private JSlider speedSlider3;
    private JSlider normalizeSlider;
    private JSlider toggleSlider3;
    private ChartGraphicsConfig graphicsConfig;

    /**
     * Puts a tick at every unit and snaps to ticks, so over 0 to 2 the only positions are the
     * three labelled stops.
     */
    private JSlider createSlider(JSlider slider, int min, int max, int value, Dictionary labels) {
        JSlider newSlider = new JSlider(min, max, value);
        newSlider.setMajorTickSpacing(1);
        newSlider.setPaintLabels(true);
        newSlider.setPaintTicks(true);
        newSlider.setPaintTrack(true);
        newSlider.setSnapToTicks(true);
        newSlider.setLabelTable(labels);
        return newSlider;
    }

    private void createComponents() {
        // A single label table is shared by all three speed sliders; the toggle sliders below
        // likewise share one.
        Hashtable speedTable = createLabelTable(SPEED_LABELS);
        speedSlider1 = createSlider(speedSlider1, 0, 2, 1, speedTable);
        speedSlider2 = createSlider(speedSlider2, 0, 2, 1, speedTable);
        speedSlider3 = createSlider(speedSlider3, 0, 2, 1, speedTable);
        Hashtable toggleTable = createLabelTable(TOGGLE_LABELS);
        toggleSlider1 = createSlider(toggleSlider1, 0, 2, 1, toggleTable);
        toggleSlider2 = createSlider(toggleSlider2, 0, 2, 1, toggleTable);
        toggleSlider3 = createSlider(toggleSlider3, 0, 2, 1, toggleTable);
        Hashtable enableTable = createLabelTable(ENABLE_LABELS);
        enableSlider = createSlider(enableSlider, 0, 2, 1, enableTable);
        Hashtable interpolationTable = createLabelTable(INTERPOLATION_LABELS);
        interpolationSlider = createSlider(interpolationSlider, 0, 2, 1, interpolationTable);
        Hashtable normalizeTable = createLabelTable(NORMALIZE_LABELS);
        normalizeSlider = createSlider(normalizeSlider, 0, 2, 1, normalizeTable);
        // With a null layout the scroll pane is placed only by the setBounds call below, leaving a
        // 10 pixel margin inside the 500 by 350 preferred size.
        setLayout(null);
        setPreferredSize(new Dimension(500, 350));
        // Nine rows in one column with a 6 pixel vertical gap; the order of the add calls sets the
        // order of the rows from top to bottom.
        JPanel sliderPanel = new JPanel(new GridLayout(9, 1, 0, 6));
        sliderPanel.add(speedSlider1);
        sliderPanel.add(toggleSlider1);
        sliderPanel.add(speedSlider2);
        sliderPanel.add(enableSlider);
        sliderPanel.add(toggleSlider2);
        sliderPanel.add(interpolationSlider);
        sliderPanel.add(speedSlider3);
        sliderPanel.add(normalizeSlider);
        sliderPanel.add(toggleSlider3);
        JScrollPane scrollPane = new JScrollPane(sliderPanel);
        add(scrollPane);
        scrollPane.setBounds(10,10,480,330);
    }

    public ChartGraphicsConfigFormatPane() {
        this(null);
    }

    public ChartGraphicsConfigFormatPane(ChartGraphicsConfig graphicsConfig) {
        createComponents();
        setConfig(graphicsConfig);

        createControls();

        // This name becomes the tab title when ChartFormatDialog.addTab adds the pane.
        setPaneName("Performance");
    }

    private void createControls() {
    }

    private Hashtable createLabelTable(String[] values) {
        Hashtable table = new Hashtable();
        for( int i=0; i<values.length; i++ ) {
            // Maps each position to a right-aligned label. For example, SPEED_LABELS gives 0 to
            // "Speed", 1 to "Default" and 2 to "Quality".
            table.put(new Integer(i), new JLabel(values[i], JLabel.RIGHT));
        }
        return table;
    }

    /**
     * It sets a ChartGraphicsConfig into this pane.
     */
    private void setConfig(ChartGraphicsConfig config) {
        // A null config, as passed by the no-argument constructor, yields a newly built default
        // ChartGraphicsConfig.
        if( config != null )
            graphicsConfig = (ChartGraphicsConfig)config.clone();
        else
            graphicsConfig = new ChartGraphicsConfig();
    }

}
