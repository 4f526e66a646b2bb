/*
 * Modal dialog that collects a page range and a printer resolution before printing. The
 * constructor builds the controls, fills in defaults and shows the dialog; because the dialog is
 * modal, the constructor returns only after OK, Cancel or a window close disposes it. The caller
 * then reads the results through the getters, which report -1 or false unless OK was accepted. The
 * Test button prints a calibration sheet with one numbered row per DPI value, and the user picks
 * the matching row in the combo box. OK validates the range and converts the chosen row back to a
 * DPI value.
 */
package jet.swingviewer.print;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JViewResource;

/**
 * A implementation class of DPI calibration
 * It shows a dialog user could choose an appropriate dpi
 * settings of the destination printer.
 * First it prints a paper for calibration
 * Then choose line.
 * The infomation of current seting is saved in memory
 */
public class PrintSwingSettingDialog extends JDialog implements ActionListener, FocusListener{

	/**
	 * Parallel arrays: entry i of DPI_ITEMS labels DPI_VALUES[i]. Both lookups below walk them by
	 * the same index, so the two arrays must keep the same length and order.
	 */
	static int[] DPI_VALUES = {72, 75, 150, 300, 600, 1200, 1440};
	static String[] DPI_ITEMS = {	JViewResource.getMessage("TV_6"),
									JViewResource.getMessage("TV_7"),
									JViewResource.getMessage("TV_8"),
									JViewResource.getMessage("TV_9"),
									JViewResource.getMessage("TV_10"),
									JViewResource.getMessage("TV_11"),
									JViewResource.getMessage("TV_12")};
	/**
	 * Text printed at the start of every calibration row.
	 */
	public static String strTestString = JViewResource.getMessage("TV_13");
	/**
	 * Scale for the calibration lines: each row's line is fWidth times its DPI value long, e.g.
	 * 3.5 × 300 = 1050 units.
	 */
	public static float fWidth = 3.5f;

	  // true if OK, otherwise false
	protected boolean bIsOk = false;
	private boolean printAll;
	private int fromPage;
	private int toPage;
	/**
	 * Starts as the constructor's value and is replaced by the chosen row's value only when OK is
	 * accepted.
	 */
	private int dpi;
	/**
	 * Upper bound for both page fields.
	 */
	private int maxPage;

	private JFrame owner;

	private JRadioButton allPagesButton;
	private JRadioButton somePagesButton;

	private JTextField fromField;
	private JTextField toField;

	private JButton testButton;
	private JComboBox lineNumberCombo;

	private JButton okButton;
	private JButton cancelButton;

      /**
	  * Print a page for user to choose the proper resolution.
	  * Step 1. Print a calibration paper.
	    *
	  */
	protected void printDPICalibrationPaper()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// A fresh AWT print job is requested on each test. A null job, which getPrintJob returns
		// when the user cancels the system print dialog, prints nothing.
		PrintJob pjob = toolkit.getPrintJob(owner, JViewResource.getMessage("TV_4"), new Properties());

		if (pjob != null)
		{
			Graphics pg = pjob.getGraphics();
			paintDPICalibrationPaper(pg);
			// Disposing the page graphics before end() sends the page to the job.
			pg.dispose();
			pjob.end();
			pg = null;
		}
	}

      /**
	 * Handle exit event.
	 */
	protected void addExitListener()
	{
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
    }

     /**
	 * Handle click on OK button.
	  */
	public void clickOK()
	{
		// The range is checked only when some pages are selected. With all pages chosen, fromPage
		// and toPage keep their earlier values.
		printAll = allPagesButton.isSelected();

		if(!printAll)
		{
			try
			{
				fromPage = Integer.parseInt(fromField.getText());
				toPage = Integer.parseInt(toField.getText());

				// The checks run in order, and the first failure shows a warning and returns,
				// leaving the dialog open with bIsOk false. For example, with maxPage 20, a value
				// of 0 or 25 gives the range message, and a range from 8 to 3 gives the order
				// message.
				if(fromPage <= 0 || toPage <= 0 )
				{
					JOptionPane.showMessageDialog(owner, JViewResource.getMessage("TV_1", String.valueOf(maxPage)), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				else if(fromPage > maxPage || toPage > maxPage)
				{
					JOptionPane.showMessageDialog(owner, JViewResource.getMessage("TV_1", String.valueOf(maxPage)), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				else if(fromPage > toPage)
				{
					JOptionPane.showMessageDialog(owner, JViewResource.getMessage("TV_2"), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			catch(NumberFormatException ne)
			{
				// Non-numeric or empty text in either field ends up here.
				JOptionPane.showMessageDialog(owner, JViewResource.getMessage("TV_3"), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// Converts the combo label back to its DPI value, or -1 if it matches no label.
		dpi = getDPIByItem((String)lineNumberCombo.getSelectedItem());
		bIsOk = true;

		dispose();
	}

	/**
	 * Construct a dialog with a input data dpi.
	 * @param parent JFrame
	 * @param dpi, the default dpi.
	 */
	public PrintSwingSettingDialog(JFrame parent, int dpi, int maxPage)
	{
		super(parent, "Print");
		owner = parent;
		this.dpi = dpi;
		// A maxPage of -1 is replaced by 9999, which then bounds the page fields and fills the To
		// field.
		this.maxPage = (maxPage == -1 ? 9999 : maxPage);
		// The controls must exist before InitData fills them. setVisible blocks until the dialog
		// closes, because InitControls made it modal.
		InitControls();
		InitData();

		this.setVisible(true);
	}

	/**
	 * Init data.
	 */
	protected void InitData()
	{
		allPagesButton.setSelected(true);
		fromField.setText("1");
		toField.setText(String.valueOf(maxPage));

		int i = 0;
		// The do-while adds the first item before testing, so it relies on DPI_ITEMS not being
		// empty.
		do			// Build up the DPI List
			lineNumberCombo.addItem(DPI_ITEMS[i]);
		while(++i < DPI_ITEMS.length);

		// getItemByDPI returns null when the starting dpi is not one of DPI_VALUES; if that leaves
		// no selection, the first row (72) is selected instead.
		lineNumberCombo.setSelectedItem(getItemByDPI(dpi));
		if(lineNumberCombo.getSelectedIndex() < 0)
			lineNumberCombo.setSelectedIndex(0);			// some wrong got here, just pick the first.

	}

	/**
	 * get the selected from page value.
	 */
	public int getFromPage()
	{
		if(bIsOk)
			return fromPage;
		else
			return -1;
	}

	public void focusLost(FocusEvent e)
	{
		//dummy now
	}

	/**
	 * get the selected to page value.
	 */
	public int getToPage()
	{
		if(bIsOk)
			return toPage;
		else
			return -1;
	}

	/**
	 * Handle all action events.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == okButton)
			clickOK();
		else if (source == cancelButton)
			clickCancel();
		else if (source == testButton)
			clickTest();
		else if (source == allPagesButton)
		{
			// The two radio buttons share no ButtonGroup, so each click clears the other button by
			// hand to keep the choice exclusive.
			allPagesButton.setSelected(true);
			somePagesButton.setSelected(false);
			return;
		}
		else if (source == somePagesButton)
		{
			somePagesButton.setSelected(true);
			allPagesButton.setSelected(false);
			return;
		}
	}

         /**
		  * Handle click on Calcel button.
		  */
	public void clickCancel()
	{
		bIsOk = false;
		dispose();
	}

	/**
	 * Linear search over DPI_VALUES that returns the label at the same index, or null when no
	 * value matches.
	 */
	protected String getItemByDPI(int dpi)
	{
		int i = 0;
		do
			if (dpi == DPI_VALUES[i])
				return DPI_ITEMS[i];
		while(++i < DPI_VALUES.length);

		return null;
	}

	protected void paintDPICalibrationPaper(Graphics g)
	{
		//font
		Font f = new Font("Courier", Font.PLAIN, 14);
		g.setFont(f);
		g.setColor(Color.black);

		int nX = 50;
		int nY = 80;
		g.drawString(JViewResource.getMessage("TV_5"), nX, nY);

		// Rows start 70 units below the heading and are spaced 50 apart, numbered from 1. With
		// seven DPI values, the last row sits at y = 150 + 6 × 50 = 450.
		int nFirstPos = nX + 30;
		int nSecondPos = nY + 70;
		for (int i = 0; i < DPI_VALUES.length; i++)
		{
			int curDPI = DPI_VALUES[i];
			g.drawString((i + 1) + ": ", nX, nSecondPos);
			g.drawString(strTestString, nFirstPos, nSecondPos);
			// Each line starts where the test string starts, so its length can be compared with
			// the printed text. For example, row 1 (72) is 252 units long and row 7 (1440) is
			// 5040.
			g.drawLine(nFirstPos, nSecondPos, nFirstPos + (int) (fWidth * curDPI), nSecondPos);
			nSecondPos += 50;
		}
	}

     /**
      * @return true if all pages are selected, false if not or on cancel click.
	      */
	public boolean isPrintAll()
	{
		if(bIsOk)
			return printAll;
		else
			return false;
	}

    /**
	 * @return true if click OK button, else false.
	 */
	public boolean isOKClick()
	{
		return bIsOk;
	}

	 /**
	 * click test button.
	 */
	public void clickTest()
	{
		printDPICalibrationPaper();
	}

	public void focusGained(FocusEvent e)
	{
		Object source = e.getSource();
		// Giving focus to either page field switches the choice to some pages.
		if (source == fromField || source == toField)
		{
			somePagesButton.setSelected(true);
			allPagesButton.setSelected(false);
		}
	}

	protected int getDPIByItem(String strItem)
	{
		int i = 0;
		// A null item skips the search and returns -1.
		if (strItem != null)
			do
				if (strItem.equals(DPI_ITEMS[i]))
					return DPI_VALUES[i];
				while(++i < DPI_VALUES.length);

		return -1;
	}

	protected boolean InitControls()
	{
		setBounds(200, 200, 418, 355);
		getContentPane().setLayout(null);
		setResizable(false);
		// Making the dialog modal here is what makes the constructor's setVisible call wait for
		// the dialog to close.
		setModal(true);

		JPanel printRangePanel = new JPanel(null);

		printRangePanel.setBounds(10, 5, 390, 90);

		printRangePanel.setLayout(null);
		printRangePanel.setBorder(new TitledBorder(" Print Range "));

		// Each control is held both in a local variable and in its field; the listeners compare
		// event sources against the fields.
		JRadioButton allPageButton = allPagesButton = new JRadioButton("Print all page(s)");

		allPageButton.setBounds(20, 20, 135, 23);
		allPageButton.addActionListener(this);

		JRadioButton somePageButton = somePagesButton = new JRadioButton("Print some page(s)");

		somePageButton.setBounds(20, 50, 145, 23);
		somePageButton.addActionListener(this);

		somePageButton.setSelected(false);

		JLabel fromLabel = new JLabel("From : ");

		fromLabel.setBounds(165, 50, 50, 23);

		JTextField fromFld = fromField = new JTextField("");

		fromFld.setBounds(220, 50, 40, 23);

		JLabel toLabel = new JLabel(" To : ");

		toLabel.setBounds(260, 50, 40, 23);

		JTextField toFld = toField = new JTextField("");

		toFld.setBounds(300, 50, 40, 23);

		printRangePanel.add(fromLabel);
		printRangePanel.add(fromFld);
		printRangePanel.add(toLabel);
		printRangePanel.add(toFld);
		printRangePanel.add(somePageButton);
		printRangePanel.add(allPageButton);

		getContentPane().add(printRangePanel);

		JPanel calibrationPanel = new JPanel();

		calibrationPanel.setLayout(null);
		calibrationPanel.setBorder(new TitledBorder(" Calibration Test "));
		calibrationPanel.setBounds(10, 105, 390, 175);

		JLabel comment1Label = new JLabel("Click the Test button to print a Calibration page which contains");

		comment1Label.setBounds(10, 20, 390, 23);

		JLabel comment2Label = new JLabel("serveral rows of test and lines.");

		comment2Label.setBounds(10, 40, 390, 23);

		calibrationPanel.add(comment1Label);
		calibrationPanel.add(comment2Label);

		JButton theTestButton = testButton = new JButton("Test");
		JButton theOkButton = okButton = new JButton("OK");
		JButton theCancelButton = cancelButton = new JButton("Cancel");
		JPanel testButtonPanel = new JPanel();

		testButtonPanel.setBounds(12, 57, 95, 40);
		testButtonPanel.setLayout(new FlowLayout());
		testButtonPanel.add(theTestButton);
		JPanel okButtonPanel = new JPanel();

		okButtonPanel.setLayout(new FlowLayout());
		okButtonPanel.setBounds(88, 283, 200, 40);
		okButtonPanel.add(theOkButton);
		okButtonPanel.add(theCancelButton);
		calibrationPanel.add(testButtonPanel);
		getContentPane().add(okButtonPanel);

		JLabel comment3Label = new JLabel("Enter the line number for the best matching set of text and lines.");

		comment3Label.setBounds(10, 100, 390, 23);
		calibrationPanel.add(comment3Label);

		JLabel dpiComboLabel = new JLabel("Line Number : ");

		dpiComboLabel.setBounds(20, 125, 100, 23);
		calibrationPanel.add(dpiComboLabel);

		JComboBox dpiCombo = lineNumberCombo = new JComboBox();

		dpiCombo.setBounds(110, 125, 110, 23);
		calibrationPanel.add(dpiCombo);
		getContentPane().add(calibrationPanel);

		fromFld.addFocusListener(this);
		toFld.addFocusListener(this);
		theTestButton.addActionListener(this);
		theOkButton.addActionListener(this);
		theCancelButton.addActionListener(this);
		// Closing the window disposes the dialog without setting bIsOk, so a close counts as a
		// cancel.
		addExitListener();

		return true;
	}

   /**
    * @returns the selected dpi.
          */
	public int getDPI()
	{
		if(bIsOk)
			return dpi;
		else
			return -1;
	}
}
