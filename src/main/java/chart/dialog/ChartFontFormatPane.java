/*
 * Builds a font-settings pane that edits its own ChartTextStyle through combo boxes, check boxes
 * and three sliders, and previews the result on a sample board. Each constructor runs
 * createComponents, then applyStyle, then createControls. applyStyle creates the stroke and fill
 * peer panes that createControls wires up, and it loads control values before any listener exists,
 * so JComboBox selection events raised while loading change nothing. After that, every control
 * edit writes into textStyle and calls fireActionPerformed, which repaints the preview and
 * notifies the single registered listener. addMyBuddies hands the two peer panes to a format
 * dialog as extra tabs.
 */
package chart.dialog;

import chart.graphics.ChartTextStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ChartFontFormatPane extends ChartPropertyPane {

    // controls
    JComboBox fontName;
    JComboBox fontStyle;
    JComboBox underline;
    JComboBox strikethrough;

    JCheckBox superscript;
    JCheckBox subscript;

    JCheckBox embossed;
    JCheckBox engraved;
    JCheckBox shadowed;
    JCheckBox outlined;

    ChartSliderPanel fontSize;
    ChartSliderPanel shearing;
    ChartSliderPanel rotation;      // in degrees

    /**
     * Receives the same textStyle object in applyStyle, so a repaint alone shows each edit.
     */
    private ChartSampleBoard sampleBoard;

    // style wrapped up
    ChartTextStyle textStyle;

    // peers
    ChartStrokeFormatPane strokePane;
    /**
     * Unlike the controls above, the two peers are built in applyStyle because they need the
     * style's pen and colour.
     */
    ChartFillPatternFormatPane fillPane;

    // reporting
    private ActionListener listener;
    /**
     * Built once at the end of applyStyle with this pane as source and reused for every
     * notification.
     */
    private ActionEvent actionEvent;
    /**
     * Prefix for tab names; when empty the tabs read "Font", "Pen Style" and "Font Color".
     */
    private String name = "";

    /**
     * Uses absolute layout throughout, so every child needs explicit bounds or it will not appear.
     */
    private void createComponents() {

        fontName = new JComboBox(ChartTextStyle.getBuiltinFontNames());
        fontStyle = new JComboBox(ChartTextStyle.getBuiltinFontStyles());
        underline = new JComboBox(ChartTextStyle.getBuiltinUnderlines());
        strikethrough = new JComboBox(ChartTextStyle.getBuiltinStrikethrough());

        superscript = new JCheckBox("Superscript");
        subscript = new JCheckBox("Subscript");

        embossed = new JCheckBox("Embossed");
        engraved = new JCheckBox("Engraved");
        shadowed = new JCheckBox("Shadowed");
        outlined = new JCheckBox("Outlined");

        fontSize = new ChartSliderPanel(1, 0f, 72f, 11f, 1f, "#0.#pt");
        // The shearing slider works in hundredths; its listener divides by 100, so a reading of 50
        // is stored as 0.5.
        shearing = new ChartSliderPanel(1, -200f, 200f, 0f, 1f, "#0");
        rotation = new ChartSliderPanel(1, 0f, 360f, 0f, 1f, "#0.#deg");

        sampleBoard = new ChartSampleBoard(2);

        setLayout(null);
        setPreferredSize(new Dimension(500, 350));

        JPanel setupPanel = new JPanel();
        setupPanel.setLayout(null);
        setupPanel.setBorder(new TitledBorder(new EtchedBorder(), "Font Properties"));

        JLabel label1 = new JLabel("Font Name:");
        setupPanel.add(label1); label1.setBounds(15, 25, 100, 16);
                  setupPanel.add(fontName); fontName.setBounds(100, 25, 162, 25);

        JLabel label2 = new JLabel("Font Style:");
        setupPanel.add(label2); label2.setBounds(15, 55, 100, 16);
                  setupPanel.add(fontStyle); fontStyle.setBounds(100, 55, 162, 25);

        JLabel label3 = new JLabel("Underline:");
        setupPanel.add(label3); label3.setBounds(15, 85, 100, 16);
                  setupPanel.add(underline); underline.setBounds(100, 85, 162, 25);

        JLabel label4 = new JLabel("Strikethrough:");
        setupPanel.add(label4); label4.setBounds(15, 115, 100, 16);
                  setupPanel.add(strikethrough); strikethrough.setBounds(100, 115, 162, 25);

        JLabel label5 = new JLabel("Font Size:");
        setupPanel.add(label5); label5.setBounds(15, 160, 60, 16);
                setupPanel.add(fontSize); fontSize.setBounds(15, 180, 70, 150);

        JLabel label6 = new JLabel("Shearing:");
        setupPanel.add(label6); label6.setBounds(112, 160, 60, 16);
                setupPanel.add(shearing); shearing.setBounds(112, 180, 70, 150);

        JLabel label7 = new JLabel("Rotation:");
        setupPanel.add(label7); label7.setBounds(205, 160, 60, 16);
                setupPanel.add(rotation); rotation.setBounds(205, 180, 70, 150);

        add(setupPanel); setupPanel.setBounds(10, 5, 290, 340);

        add(sampleBoard); sampleBoard.setBounds(310, 5, 180, 156);

        JPanel effectsPanel = new JPanel();
        effectsPanel.setLayout(null);
        effectsPanel.setBorder(new TitledBorder(new EtchedBorder(), "Effects"));
        effectsPanel.add(embossed); embossed.setBounds(15, 20, 100, 24);
        effectsPanel.add(engraved); engraved.setBounds(15, 44, 100, 24);
        effectsPanel.add(shadowed); shadowed.setBounds(15, 68, 100, 24);
        effectsPanel.add(outlined); outlined.setBounds(15, 92, 100, 24);
        effectsPanel.add(superscript); superscript.setBounds(15, 116, 100, 24);
        effectsPanel.add(subscript); subscript.setBounds(15, 140, 100, 24);
        add(effectsPanel); effectsPanel.setBounds(310, 166, 180, 179);
    }

    /**
     * Scales a point count to pixels at the resolution given by the "resolution" system property,
     * defaulting to 96 when it is unset or empty. At 96, 11 gives 11*96/72 = 14.67, rounded to 15.
     * A non-numeric property makes parseInt throw NumberFormatException.
     */
    public static int convertPoundsToPoint(int value) {

        int display_resolution = 96;

        String resolution = System.getProperty( "resolution" );

        if( resolution != null && resolution.length() > 0 )
            display_resolution = Integer.parseInt( resolution );

        return (int)Math.round( value * display_resolution / 72. );
    }

    // remember to fire the action after it is changed!
    void fireActionPerformed() {

        sampleBoard.repaint();

        if( listener != null )
            listener.actionPerformed( actionEvent );
    }

    // overloading
    public ChartFontFormatPane() { this(null); }

    /**
     * The order matters: createControls dereferences strokePane and fillPane, which are null until
     * applyStyle has run.
     */
    public ChartFontFormatPane(ChartTextStyle textStyle) {

        createComponents();
        applyStyle(textStyle);
        createControls();

        setPaneName("Font");
    }
    
    public ChartFontFormatPane(ChartTextStyle textStyle, String title) {

        createComponents();
        applyStyle(textStyle);
        createControls();

        // Set after the peers exist, so the prefix only reaches their tab names when addMyBuddies
        // runs.
        name = title;
        setPaneName(name + "Font");
    }

    /**
     * Clears the single listener slot whatever argument is passed.
     */
    public void removeActionListener(ActionListener listener) {

        this.listener = null;
    }

    /**
     * Inverse of convertPoundsToPoint at the same resolution: 15 pixels at 96 gives 15*72/96 =
     * 11.25, rounded to 11. Rounding in both directions means a round trip can drift for some
     * values.
     */
    public static int convertPointToPounds(int value) {

        int display_resolution = 96;

        String resolution = System.getProperty( "resolution" );

        if( resolution != null && resolution.length() > 0 )
            display_resolution = Integer.parseInt( resolution );

        return (int)Math.round( value * 72. / (double)display_resolution );
    }

    private void createControls() {

        // Pen and colour edits made on the peer tabs flow back into this pane's style and preview.
        strokePane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textStyle.setFontPen(strokePane.getPen());
                fireActionPerformed();
            }
        });
        fillPane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textStyle.setFontColor(fillPane.getFillPattern());
                fireActionPerformed();
            }
        });

        // control listeners

        fontName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selected item's text is stored as the font name, matching how applyStyle
                // selects the item by name.
                textStyle.setFontName((fontName.getSelectedItem()).toString());
                fireActionPerformed();
            }
        });
        fontStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The combo index is stored as the style value, and applyStyle selects by that
                // value. The builtin list order must therefore line up with the style's codes. The
                // same applies to underline and strikethrough.
                textStyle.setFontStyle(fontStyle.getSelectedIndex());
                fireActionPerformed();
            }
        });
        underline.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textStyle.setUnderline(underline.getSelectedIndex());
                fireActionPerformed();
            }
        });
        strikethrough.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textStyle.setStrikethrough(strikethrough.getSelectedIndex());
                fireActionPerformed();
            }
        });
        superscript.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unchecks the opposite box so superscript and subscript never both show as
                // checked, then toggles this flag on the style.
                subscript.setSelected(false);
                textStyle.toggleSuperscript();
                fireActionPerformed();
            }
        });
        subscript.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                superscript.setSelected(false);
                textStyle.toggleSubscript();
                fireActionPerformed();
            }
        });
        // Embossed and engraved each clear all three other effect boxes. Shadowed and outlined
        // clear only embossed and engraved, so those two may be checked together.
        embossed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                engraved.setSelected(false);
                shadowed.setSelected(false);
                outlined.setSelected(false);
                textStyle.toggleEmbossed();
                fireActionPerformed();
            }
        });
        engraved.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                embossed.setSelected(false);
                shadowed.setSelected(false);
                outlined.setSelected(false);
                textStyle.toggleEngraved();
                fireActionPerformed();
            }
        });
        shadowed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                engraved.setSelected(false);
                embossed.setSelected(false);
                textStyle.toggleShadowed();
                fireActionPerformed();
            }
        });
        outlined.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                engraved.setSelected(false);
                embossed.setSelected(false);
                textStyle.toggleOutlined();
                fireActionPerformed();
            }
        });

        fontSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The slider reading is truncated to int before conversion, so 12.7 becomes 12 and
                // is stored as 16 at 96 dpi.
                textStyle.setFontSize(convertPoundsToPoint((int)fontSize.getFloatValue()));
                fireActionPerformed();
            }
        });
        shearing.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textStyle.setShearing(shearing.getFloatValue() / 100f);
                fireActionPerformed();
            }
        });
        rotation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The style holds radians; applyStyle converts back to degrees for the slider.
                textStyle.setRotation(Math.toRadians(rotation.getFloatValue()));
                fireActionPerformed();
            }
        });
    }

    /**
     * Returns the pane's working copy, which keeps changing as the user edits.
     */
    public ChartTextStyle getTextStyle() {

        return textStyle;
    }
    
    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addActionListener(ActionListener listener) {

        this.listener = listener;
    }

    /**
     * A null argument starts from a new default style, otherwise the pane edits a clone, so
     * control changes go to the copy and not to the passed style.
     */
    private void applyStyle(ChartTextStyle textStyle) {

        if( null == textStyle )
            this.textStyle = new ChartTextStyle();
        else
            this.textStyle = (ChartTextStyle)textStyle.clone();

        fillPane = new ChartFillPatternFormatPane(this.textStyle.getFontColor(), false);
        strokePane = new ChartStrokeFormatPane(this.textStyle.getFontPen());
        strokePane.disablePenWidth();

        fontName.setSelectedItem(this.textStyle.getFontName());
        fontStyle.setSelectedIndex( this.textStyle.getFontStyle());
        underline.setSelectedIndex( this.textStyle.getUnderline());
        strikethrough.setSelectedIndex( this.textStyle.getStrikethrough());

        superscript.setSelected(this.textStyle.isSuperscript());
        subscript.setSelected(this.textStyle.isSubscript());
        outlined.setSelected(this.textStyle.isOutlined());
        embossed.setSelected(this.textStyle.isEmbossed());
        engraved.setSelected(this.textStyle.isEngraved());
        shadowed.setSelected(this.textStyle.isShadowed());

        // The style stores the converted size, so it is turned back into points for the slider; at
        // 96 dpi a stored 16 shows as 12.
        fontSize.setFloatValue(convertPointToPounds(this.textStyle.getFontSize()));
        shearing.setFloatValue(this.textStyle.getShearing() * 100f);
        rotation.setFloatValue((float)Math.toDegrees(this.textStyle.getRotation()));
        sampleBoard.setTextStyle(this.textStyle);

        // Created last, so fireActionPerformed must not be called before applyStyle completes.
        actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
    }
    
    /**
     * Call after construction. Each peer is renamed with the title prefix and added as a tab, so
     * its edits reach this pane through the listeners from createControls.
     */
    public void addMyBuddies(ChartFormatDialog formatDialog) {

        strokePane.setPaneName(name + "Pen Style");
        fillPane.setPaneName(name + "Font Color");

        formatDialog.addTab(strokePane);
        formatDialog.addTab(fillPane);
    }    
}
