/*
 * Accessory component for a file chooser that shows a thumbnail of the selected image file. The
 * constructor registers it as a property listener on the chooser. Each selection change loads the
 * file into previewIcon through loadImage and repaints. paint then draws that icon centred in the
 * bevelled box.
 */
package chart.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.BevelBorder;

class FilePreviewer extends JComponent implements PropertyChangeListener {

    ImageIcon previewIcon;

    public FilePreviewer(JFileChooser chooser){
	    previewIcon = null;
        setPreferredSize(new Dimension(150,50));
        chooser.addPropertyChangeListener(this);
        setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    public void paint(Graphics g){
        super.paint(g);
        if(previewIcon != null){
             // The icon is centred, but a taller icon is pinned to the top edge and a wider one to
             // a 5-pixel left margin.
             int x = getWidth()/2 - previewIcon.getIconWidth()/2;
             int y = getHeight()/2 - previewIcon.getIconHeight()/2;
             if(y < 0){
                  y = 0;
             }
             if(x < 5){
                  x = 5;
             }
             previewIcon.paintIcon(this, g, x, y);
        }
    }

    public void propertyChange(PropertyChangeEvent e){
         String prop = e.getPropertyName();
         if(prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY){
             // Loading is skipped while the chooser is not on screen.
             if(isShowing()){
                loadImage((File) e.getNewValue());
                repaint();
             }
         }
    }

    public void loadImage(File f)
    {
        if(f == null){
             previewIcon = null;
        }
        else{
             ImageIcon tmpIcon = new ImageIcon(f.getPath());
             // Wider images are scaled to 140 pixels, and a height of -1 keeps the aspect ratio,
             // so 280x100 becomes 140x50.
             if(tmpIcon.getIconWidth() > 140){
                  previewIcon = new ImageIcon(tmpIcon.getImage().getScaledInstance(140,-1, Image.SCALE_DEFAULT));
             }
             else{
                  previewIcon = tmpIcon;
             }
        }
    }

}
