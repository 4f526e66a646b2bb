/*
 * An editor for one chart label's text, text alignment, icon, icon alignment, icon size and
 * icon-text gap, with a sample board that previews the result. loadProperties makes a working copy
 * of the given properties and fills the widgets from it. It also creates the font and background
 * sub-panes, which addMyBuddies can add to a dialog as extra tabs. Every listener writes its
 * widget's value into that working copy and then calls fireActionPerformed to redraw the sample.
 * The constructors call createComponents, loadProperties and createControls in that order.
 * Listeners attached before loading would write the load-time values back into the copy, and
 * fontPane and background do not exist until loadProperties runs.
 */
package chart.dialog;

import chart.graphics.ChartBackground;
import chart.graphics.ChartIcon;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.ChartLabelProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartLabelFormatPane extends ChartPropertyPane {

    JTextField textField;

    /**
     * The selected index is stored directly as the icon alignment, so the order of these eight
     * names fixes the numbers saved in the properties.
     */
    JComboBox iconAlignCombo;

    private ChartSampleBoard sampleBoard;

    ChartSpinner gap;
    
    private ChartIconComboBox iconCombo;  
    ChartSpinner iconWidth;
    ChartSpinner iconHeight;
 
    /**
     * As with the icon alignment, the list position of each name is the stored text alignment
     * value.
     */
    JComboBox textAlignCombo;

    private JButton iconStyleBtn;
    
    ChartFontFormatPane fontPane;

    ChartBackgroundFormatPane background;


    ChartLabelProperties properties;

    /**
     * Set from type in the two-argument-type constructor and passed on to the icon combo and the
     * icon style pane; the constructor without type leaves it false.
     */
    boolean nullable;

    /**
     * Zero selects the data-label mode: the text stays editable and addMyBuddies adds the
     * background tab. The constructor without type leaves it at 0.
     */
    private int type;

    Frame parent;

    private void createComponents() {
        textField = new JTextField();
        iconAlignCombo = new JComboBox(new String[]{
                "Left-Top", "Left-Center","Left-Bottom",
                "Bottom-Center", "Bottom-Right", "Right-Center",
                "Right-Top", "Top-Center"
        });
        textAlignCombo = new JComboBox(new String[]{
                "Left", "Center", "Right",
                "Top", "Bottom"
        });
        sampleBoard = new ChartSampleBoard(5);

        gap = new ChartSpinner(0,Integer.MAX_VALUE,0,1,"#0pix");
        
        iconWidth = new ChartSpinner(0,Integer.MAX_VALUE,0,1,"#0pix");
        iconHeight = new ChartSpinner(0,Integer.MAX_VALUE,0,1,"#0pix");
        
        iconCombo = new ChartIconComboBox(nullable);

        setLayout(null);

        setPreferredSize(new Dimension(500, 350));

        // 1. text label

        JPanel textPanel = new JPanel();
        textPanel.setLayout(null);

        javax.swing.border.Border etched1 = new EtchedBorder(EtchedBorder.LOWERED);
        TitledBorder titledBorder1 = new TitledBorder(etched1, "Literal");
        textPanel.setBorder(titledBorder1);

        JLabel textLabel = new JLabel("Text:");
        textPanel.add(textLabel);
        textLabel.setBounds(10,20,40,16);

        textPanel.add(textField);
        textField.setBounds(50,20,200,24);
        javax.swing.border.Border bevel = new BevelBorder(BevelBorder.LOWERED);
        textField.setBorder(bevel);

        JLabel textAlignLabel = new JLabel("Alignment:");
        textPanel.add(textAlignLabel);
        textAlignLabel.setBounds(260,20, 60,16);

        textPanel.add(textAlignCombo);
        textAlignCombo.setBounds(330,20,100,24);

        add(textPanel);
        
        textPanel.setBounds(10,5,480,58);
       
        // 2. icon

        JPanel iconPanel = new JPanel();
        iconPanel.setLayout(null);

        javax.swing.border.Border etched2 = new EtchedBorder(EtchedBorder.LOWERED);
        TitledBorder titledBorder2 = new TitledBorder(etched2, "Icon");
        iconPanel.setBorder(titledBorder2);
        
        iconStyleBtn = new JButton("Icon Style...");        
        iconPanel.add(iconStyleBtn);
        iconStyleBtn.setBounds(10,20,120,24);
        
        JLabel iconAlignLabel = new JLabel("Alignment:");
        iconPanel.add(iconAlignLabel);
        iconAlignLabel.setBounds(180,20, 60,16);

        iconPanel.add(iconAlignCombo);
        iconAlignCombo.setBounds(250,20,150,24);
        
        JLabel iconWidthLabel = new JLabel("Width:");
        iconPanel.add(iconWidthLabel);
        iconWidthLabel.setBounds(10,50, 40,16);
        iconPanel.add(iconWidth);
        iconWidth.setBounds(50, 50, 90, 24);
        
        JLabel iconHeightLabel = new JLabel("Height:");
        iconPanel.add(iconHeightLabel);
        iconHeightLabel.setBounds(150,50, 40,16);
        iconPanel.add(iconHeight);
        iconHeight.setBounds(195, 50, 90, 24);

        JLabel gapLabel = new JLabel("Icon-Text Gap:");
        iconPanel.add(gapLabel);
        gapLabel.setBounds(295,50, 80,16);

        iconPanel.add(gap);
        gap.setBounds(380, 50, 90, 24);

        add(iconPanel);

        iconPanel.setBounds(10,65,480,85);

        // 3. sample board

        add(sampleBoard);

        sampleBoard.setBounds(10,220,480,125);
    }

    /**
     * Reads the working copy, so it is valid only after loadProperties has set properties.
     */
    boolean isNoIcon() {
        ChartIcon icon = properties.getIcon();
        if(icon == null
                 || icon.isNoIcon()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every edit ends here, so the preview is redrawn from the working copy after each change.
     */
    void fireActionPerformed() {
        sampleBoard.updateLabel();
    }

    /**
     * chart label format pane
     *
     * @param properties ChartLabelProperties
     * @param parent1 Frame
     */
    public ChartLabelFormatPane(ChartLabelProperties properties, Frame parent1) {
        this.parent = parent1;

        createComponents();
        loadProperties(properties);
        createControls();

        this.setPaneName("Label");
    }

    /**
     * 构造函数
     * @param properties ChartLabelProperties
     * @param type int 类型，主要用来区分是否适用于数据标签，0为数据标签，其它类型为一般的Label Dialog
     * @param parent1 Frame
     */
    public ChartLabelFormatPane(ChartLabelProperties properties, int type, Frame parent1) {
        this.parent = parent1;
        this.type = type;
        // Only the data-label type (0) allows an empty icon.
        if(type != 0){
            nullable = false;
        } else {
            nullable = true;
        }

        createComponents();
        loadProperties(properties);
        createControls();

        this.setPaneName("Label");
    }

    /**
     * create controls
     */
    private void createControls() {
        textField.addKeyListener(new KeyListener(){
            public void keyTyped(KeyEvent e) {

            }
            public void keyPressed(KeyEvent e) {

            }
            // Copies the text after each key release, so the preview follows typing without
            // waiting for Enter.
            public void keyReleased(KeyEvent e) {
                properties.getText().setText(textField.getText());
                fireActionPerformed();
            }
        });
        fontPane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stores the result of clone() rather than the font pane's own style object.
                properties.getText().setTextStyle((ChartTextStyle)fontPane.getTextStyle().clone()); 
                fireActionPerformed();
            }
        });

        background.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                properties.setBackground(background.getChartBackground());

                fireActionPerformed();

            }
        });
        iconAlignCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Writes the combo's list index as the alignment; see the field comment for why
                // the order matters.
                properties.setIconAlignment(iconAlignCombo.getSelectedIndex()); 
                fireActionPerformed();
            }
        });

        textAlignCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                properties.setTextAlignment(textAlignCombo.getSelectedIndex()); 
                fireActionPerformed();
            }
        });
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                properties.getText().setText(textField.getText());
                fireActionPerformed();
            }
        });
        gap.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The cast truncates, so a spinner value of 3.7 becomes a gap of 3 pixels.
                properties.setIconTextGap((int)gap.getFloatValue());
                fireActionPerformed();
            }
        });
        iconStyleBtn.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e){
        		ChartPropertyPane [] tabs = new ChartPropertyPane[1]; 
        		// The icon style dialog edits the current icon of the working copy, with this
        		// pane's nullable setting.
        		tabs[0] = new ChartLegendKeyFormatPane(properties.getIcon(), nullable, false);
        		ChartFormatDialog iconStyleDlg = ChartFormatDialog.createDialog("Icon Style Dialog", 
        				parent, true, tabs);
        		
        		// Nothing changes unless showDialog returns true. When it does, the new icon
        		// replaces the old one, the size spinners are reloaded from it, and width, height
        		// and gap are enabled only if there is now a real icon.
        		if(iconStyleDlg.showDialog()){        			
        			
        			properties.setIcon(((ChartLegendKeyFormatPane)tabs[0]).getLegendKey());
        			iconWidth.setFloatValue(properties.getIcon().getIconWidth());
        	        iconHeight.setFloatValue(properties.getIcon().getIconHeight());
        			iconWidth.setEnabled(!isNoIcon());
        			iconHeight.setEnabled(!isNoIcon());
        			gap.setEnabled(!isNoIcon());        			
        			fireActionPerformed();
        		}
        	}
        });
        
        iconWidth.addChangeListener(new ChangeListener() {
        	public void stateChanged(ChangeEvent e){
        		// Writes straight into the current icon, which relies on an icon being present;
        		// the spinner is disabled whenever isNoIcon is true at load or after the icon
        		// style dialog.
        		properties.getIcon().setIconWidth((int)iconWidth.getFloatValue());
        		fireActionPerformed();
        	}
        });
        iconHeight.addChangeListener(new ChangeListener() {
        	public void stateChanged(ChangeEvent e){
        		properties.getIcon().setIconHeight((int)iconHeight.getFloatValue());
        		fireActionPerformed();
        	}
        });
    }

    private void loadProperties(ChartLabelProperties properties) {
        // With no properties given, a new object with placeholder text is edited. Otherwise a
        // clone is edited, and the caller gets the edited copy back from getChartLabelProperties.
        if(properties == null){
            this.properties = new ChartLabelProperties("XXX");
        } else {
            this.properties = (ChartLabelProperties)properties.clone();
        }

        ChartText text = this.properties.getText();

        fontPane = new ChartFontFormatPane(text.getTextStyle());

        ChartBackground bkg = this.properties.getBackground();
        // Without a background, a default background pane is used, so background is never null
        // after this method.
        if(bkg != null) {
            background = new ChartBackgroundFormatPane(bkg, parent);
        } else {
            background = new ChartBackgroundFormatPane();
        }

        textField.setText(text.getText());
        // Text can be edited only in data-label mode (type 0).
        if(type != 0){
        	textField.setEditable(false);
        }
        
        iconAlignCombo.setSelectedIndex(this.properties.getIconAlignment());

        textAlignCombo.setSelectedIndex(this.properties.getTextAlignment());

        gap.setFloatValue(this.properties.getIconTextGap());
        iconCombo.setIcon(this.properties.getIcon());
               
        // With no icon, the width and height spinners stay at their initial values and are
        // disabled together with the gap.
        if(isNoIcon()){
        	iconWidth.setEnabled(false);
        	iconHeight.setEnabled(false);
            gap.setEnabled(false);
      	} else{
        	iconWidth.setFloatValue(this.properties.getIcon().getIconWidth());
        	iconHeight.setFloatValue(this.properties.getIcon().getIconHeight());
        }
        // The sample board is given the working copy itself, so later edits to properties show up
        // in the next updateLabel.
        sampleBoard.setChartLabel(this.properties);

        sampleBoard.updateLabel();
    }

    public void addMyBuddies(ChartFormatDialog dialog1) {

        dialog1.addTab(fontPane);
        // 只有data label类型有border 和 background选项，其它都被抑制了，所以不添加
        if(type == 0){
        	dialog1.addTab(background);
        }
    }


    public ChartLabelProperties getChartLabelProperties() {
        return properties;
    }

    public ChartBackground getChartBackground() {
        // Reads the background pane's current value, which the background listener also copies
        // into properties on each change.
        return background.getChartBackground();
    }
}
