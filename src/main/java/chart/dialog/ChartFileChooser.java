/*
 * Combines a text field and a square Browse button into one image-file picker. Browsing opens a
 * file chooser on the universe folder with jpg and gif filters and a preview; an approved choice,
 * or Enter in the text field, runs checkFile and then notifies the single registered listener
 * whether or not the check passed. Only a browse choice that passes is copied into the field.
 */
package chart.dialog;

import chart.graphics.ChartCustomizedPattern;

import guitools.MsgBox;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.JResource;
import jet.universe.JetUUniverse;

public class ChartFileChooser extends JPanel {
	JTextField textField;
	JButton browseButton;
	private ActionListener listener;
	private ActionEvent action;
	private boolean rightImage = true;
	/**
	 * The folder is taken from the current universe when the chooser is created; with no current
	 * universe (as in the viewer) it is null, and no image file is accepted.
	 */
	String currentPath = JetUUniverse.GetCurrentUniverse() == null ? null : JetUUniverse.GetCurrentUniverse().getFilePath();

	public String getFileName(){
		return textField.getText();
	}

	public boolean isRightImage(){
		return rightImage;
	}

	/**
	 * The event is created on the first fire and reused, so its command keeps the text field
	 * contents from that first call.
	 */
	void fireActionPerformed(){
		if(listener == null)
			return;
		if(action == null)
			action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, textField.getText());
		listener.actionPerformed(action);
	}

	public ChartFileChooser(){
		this("");
	}

	public ChartFileChooser(String strings){
		textField = new JTextField(strings);
		browseButton = new JButton("Browse");
		layoutComponents();
		createControls();
	}

	boolean checkFile(String filePath){
		File file = new File(filePath);
		// The prefix left after stripping the file name keeps its trailing separator and must
		// equal currentPath apart from case: with currentPath /img/ the file /img/a.gif passes and
		// /img/sub/a.gif fails. A failure leaves rightImage false until setRightImage is called.
		if(!file.exists() || !file.isFile() || !filePath.substring(0,filePath.length() - file.getName().length()).equalsIgnoreCase(currentPath)) {
			MsgBox.promptWarning(this, JResource.getMessage("CHART_IMAGE_FILE"), 0);	
			rightImage = false;			
			return false;
		}
		return true;
	}

	public void removeActionListener(ActionListener l){
		// Clears the one listener whatever argument is passed.
		listener = null;
	}

	private void createControls(){
		browseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser fileChooser = new JFileChooser(currentPath);
				fileChooser.addChoosableFileFilter(new ChartFileFilter("jpg"));
				
				ChartFileFilter gifFilter = new ChartFileFilter("gif");
				fileChooser.addChoosableFileFilter(gifFilter);
				fileChooser.setFileFilter(gifFilter);
				
				fileChooser.setAccessory(new FilePreviewer(fileChooser));
				int result = fileChooser.showOpenDialog(browseButton);
				if(result == JFileChooser.APPROVE_OPTION){
					String filePath = fileChooser.getSelectedFile().getPath();
					if(checkFile(filePath)){
						textField.setText(filePath);
					}
					fireActionPerformed();
				}
			}
		});
		textField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(checkFile(textField.getText())){
				}
				
				fireActionPerformed();
			}
		});
	}

	public void addActionListener(ActionListener l){
		listener = l;
	}

	private void layoutComponents(){
		setLayout(null);
		add(textField);
		add(browseButton);
	}

	public Dimension getPreferredSize(){
		Dimension size1 = textField.getPreferredSize();
		Dimension size2 = browseButton.getPreferredSize();

		// Width is the sum of both parts; height is the text field's alone.
		return new Dimension(size1.width + size2.width, size1.height);
	}
	
	public ChartCustomizedPattern getImage()
	{
		return ( new ChartCustomizedPattern( getFileName(), new Rectangle2D.Float(0, 0, 1, 1), 0, this) );
	}

	public void setRightImage(boolean rightImage){
		this.rightImage = rightImage;
	}

	public void setBounds(int x, int y, int w, int h){
		super.setBounds(x, y, w, h);
		// The button takes an h by h square at the right edge; with w = 200 and h = 20 the field
		// spans x 0..180 and the button 180..200.
		browseButton.setBounds(w - h, 0, h, h);
		textField.setBounds(0,0,w - h,h);
	}

	public void setFileName(String filename) {
		this.textField.setText(filename);
	}

}
