/*
 * Edits a legend key icon: its shape from a combo box, its width and height in pixels, and the pen
 * and fill handled by two companion panes shown as extra tabs. Every change replaces or mutates
 * the working legendKey and then pushes it to the sample board so the preview follows the edits.
 * The constructor must run createComponents, initValues and createControls in that order, because
 * initValues needs the combo and spinners, and the listeners need the pen and fill panes that
 * initValues creates. Picking a new shape copies the current size, strikethrough, pen and fill
 * onto it.
 */
package chart.dialog;

import chart.graphics.ChartIcon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartLegendKeyFormatPane extends ChartPropertyPane {

    ChartIconComboBox iconBox;
    ChartSpinner iconWidth;
    ChartSpinner iconHeight;
    ChartSampleBoard sampleBoard;
    ChartStrokeFormatPane pen;
    ChartFillPatternFormatPane color;
    ChartIcon legendKey;
    private boolean nullable;
    private boolean image;


    private void createComponents() {
        // Spinner range starts at 0 with step 1; values are cast to int in the listeners, so a
        // fraction such as 12.7 becomes 12.
        iconWidth = new ChartSpinner(0.0F, 2.1474836E09F, 0.0F, 1.0F, "#0pix");
        iconHeight = new ChartSpinner(0.0F, 2.1474836E09F, 0.0F, 1.0F, "#0pix");
        iconBox = new ChartIconComboBox(this.nullable);
        sampleBoard = new ChartSampleBoard(6);

        setLayout(null);
        setPreferredSize(new Dimension(500, 350));

        JLabel iconLabel = new JLabel("Icon:");
        add(iconLabel);
        iconLabel.setBounds(10, 5, 40, 16);
        add(iconBox);
        iconBox.setBounds(10, 25, 150, 24);
        JLabel widthLabel = new JLabel("Width:");
        add(widthLabel);
        widthLabel.setBounds(10, 55, 40, 16);
        add(iconWidth);
        iconWidth.setBounds(10, 75, 100, 24);
        JLabel heightLabel = new JLabel("Height:");
        add(heightLabel);
        heightLabel.setBounds(10, 105, 40, 16);
        add(iconHeight);
        iconHeight.setBounds(10, 125, 100, 24);
        add(sampleBoard);
        sampleBoard.setBounds(390, 5, 100, 100);
    }

    /**
     * With no icon, initValues starts from a new default ChartIcon, and the combo does not offer a
     * null choice.
     */
    public ChartLegendKeyFormatPane() {
        this(null, false, false);
    }

    public ChartLegendKeyFormatPane(ChartIcon legendKey, boolean nullable, boolean image) {
        this.image = image;
        this.nullable = nullable;
        createComponents();
        initValues(legendKey);
        createControls();
        setPaneName("Legend Key");
    }

    public ChartIcon getLegendKey() {
        return legendKey;
    }

    private void createControls() {
        pen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                legendKey.setPen(pen.getPen());
                sampleBoard.setLegendKey(legendKey);
            }
        });
        color.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                legendKey.setColor(color.getFillPattern());
                sampleBoard.setLegendKey(legendKey);
            }
        });
        iconBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ChartIcon newIcon = iconBox.getIcon();
                if (newIcon == null || newIcon.isNoIcon()) {
                    iconWidth.setEnabled(false);
                    iconHeight.setEnabled(false);
                    iconWidth.setFloatValue(0);
                    iconHeight.setFloatValue(0);
                    legendKey = new ChartIcon();
                } else {
                  // Keeps the strikethrough setting across a shape change.
                  newIcon.setStrikethrough(legendKey.getStrikethrough());
                    iconWidth.setEnabled(true);
                    iconHeight.setEnabled(true);
                    // When the previous key had no shape, the spinners take the new icon's own
                    // size; otherwise the new icon inherits the size already chosen.
                    if (legendKey.isNoIcon()) {
                      iconWidth.setFloatValue(newIcon.getIconWidth());
                      iconHeight.setFloatValue(newIcon.getIconHeight());
                    } else {
                      newIcon.setIconWidth(legendKey.getIconWidth());
                      newIcon.setIconHeight(legendKey.getIconHeight());
                    }
                    // The new icon takes the pen and fill currently in the companion panes rather
                    // than its own defaults.
                    newIcon.setColor(color.getFillPattern());
                    newIcon.setPen(pen.getPen());
                    legendKey = newIcon;
                }
                sampleBoard.setLegendKey(legendKey);
            }
        });
        iconWidth.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                legendKey.setIconWidth((int)iconWidth.getFloatValue());
                sampleBoard.setLegendKey(legendKey);
            }
        });
        iconHeight.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                legendKey.setIconHeight((int)iconHeight.getFloatValue());
                sampleBoard.setLegendKey(legendKey);
            }
        });
    }

    /**
     * Values are loaded before any listener exists, so these setters cannot trigger the update
     * handlers.
     */
    private void initValues(ChartIcon legendKey) {
        if (legendKey == null) {
            this.legendKey = new ChartIcon();
        } else {
            this.legendKey = (ChartIcon)legendKey.clone();
        }
        pen = new ChartStrokeFormatPane(this.legendKey.getPen());
        color = new ChartFillPatternFormatPane(this.legendKey.getColor(), false, this.image);
        iconBox.setIcon(this.legendKey);
        iconWidth.setFloatValue(this.legendKey.getIconWidth());
        iconHeight.setFloatValue(this.legendKey.getIconHeight());
        // A key without a shape has no meaningful size, so the size spinners start disabled.
        if (this.legendKey.isNoIcon()) {
            iconWidth.setEnabled(false);
            iconHeight.setEnabled(false);
        }
        sampleBoard.setLegendKey(this.legendKey);
    }

    /**
     * Adds the pen and fill panes as separate dialog tabs.
     */
    public void addMyBuddies(ChartFormatDialog dialog) {
        dialog.addTab(pen);
        dialog.addTab(color);
    }
}
