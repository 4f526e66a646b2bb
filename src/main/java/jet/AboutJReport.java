package jet;

import guitools.MsgBox;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.StringTokenizer;

import jet.util.SystemTools;

public class AboutJReport extends Dialog implements ActionListener, MouseListener {

    /**
     * Cursor in use when the mouse entered the company label; it is restored when the mouse
     * leaves.
     */
    Cursor savedCursor;

    /**
     * Last shell process launched to open the URL, destroyed before relaunching and on close.
     */
    Process process = null;
    Button okButton = new Button("OK");
    Label companyLabel = new Label(JResource.getLabel("company"));

    public AboutJReport(Frame frame) {
        super(frame);

        init();
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public void mouseClicked(MouseEvent e) { }

    public void mousePressed(MouseEvent e) { }

    /**
     * On Windows NT a cmd start command opens the URL, and elsewhere Desktop.browse does. Any
     * failure walks up the parents to find a Frame for the error box, and passes null if none is
     * found.
     */
    public void mouseReleased(MouseEvent e) {
        String url = JResource.getLabel("companyURL");
        if (e.getSource() == companyLabel) {
            try {
                if(process!=null)
                    process.destroy();
                if (SystemTools.isWinNT) {
                    process = Runtime.getRuntime().exec("cmd /k start " + url);
                } else {
                    Desktop.getDesktop().browse(new URI(url));
                }
            } catch (Exception ex) {
                Component container = getParent() ;
                while(container != null && !(container instanceof Frame))
                    container = container.getParent();
                MsgBox.promptError((Frame)container, JResource.getMessage("DLG_8"));
            }
        }
    }

    /**
     * Only closing is handled; other window events are not passed to the superclass.
     */
    public void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            closeDialog();
        }
    }

    public static void main(String[] args) {
        Env.checkEnv(null);
        Frame frame = new Frame();
        new AboutJReport(frame).show();
    }

    public void actionPerformed(ActionEvent e) {
        closeDialog();
    }

    public void mouseEntered(MouseEvent e) {
        if (e.getSource() == companyLabel) {
            savedCursor = getCursor();
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    public void mouseExited(MouseEvent e) {
        if (e.getSource() == companyLabel) {
            setCursor(savedCursor);
        }
    }

    /**
     * Labels go into a fixed array of 30, and license lines start at index 5. A RestrictID line
     * holding Server is split into two labels: text before the character preceding Server, and
     * text from Server on. A RestrictID line without Server is dropped.
     */
    private void init() {
    	String timeyear;
        switch(ReportEnv.productid) {
	        case 7:
	        case 8:
	        case 9:
	            timeyear= "2000,2005 ";
	            break;
            		
	        default:
	        	timeyear = "1998,2005 ";
	        	break;
        	
        }
        
        String version = ReportEnv.getProductionName() + " " + 7 + "." + 1 + "." + 0;
        Label labels[] = new Label[30];
        labels[0] = new Label(version, Label.LEFT);
        version = "Build " + 723;
        
        labels[1] = new Label(version, Label.LEFT);

        labels[2] = new Label("Copyright" + (char)169 + " " + timeyear + companyLabel.getText(), Label.LEFT);
        labels[3] = new Label("All Rights Reserved.", Label.LEFT);
        labels[4] = new Label("This product is licensed to:", Label.LEFT);

        String delim = "\n\r";
        String license = ReportEnv.getProductLicense(delim);
        StringTokenizer tokenizer = new StringTokenizer(license, delim);
        int index = 5;
        while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if(token.startsWith("RestrictID")){
                int sIndex = token.indexOf("Server");
                if (sIndex != -1) {
                    labels[index] = new Label(token.substring(0, sIndex - 1), Label.LEFT);
                    index++;
                    labels[index] = new Label(token.substring(sIndex), Label.RIGHT);
                    index++;
                }
            } else {
                labels[index] = new Label(token, Label.LEFT);
                index++;
            }
        }
        setTitle("About " + ReportEnv.getProductionName());

        setLayout(null);
        setVisible(true);
        add(companyLabel);

        Font font = new Font("Dialog", Font.PLAIN, (Env.isSolaris? 13: 11));
        setFont(font);
        FontMetrics fm = getFontMetrics(font);
        int INTERVAL = fm.getHeight();
        // The width is taken from the seventh label, the second license label, so the license must
        // yield at least two labels. A text width of 200 gives 254.
        int width = fm.stringWidth(labels[6].getText()) + 18 + 18 + 18;
        int x = 18 + 6;
        int y = INTERVAL + 24;

        int height = 0;
        // Product ids 2 and 7 get two extra rows. With INTERVAL 15 and index 8, height is
        // 39+15*16=279 rather than 249.
        if (ReportEnv.productid == 2 || ReportEnv.productid == 7) {
            height = y + INTERVAL * (index + 8);
        } else {
            height = y + INTERVAL * (index + 6);
        }

        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension dim = kit.getScreenSize();
        setBounds((dim.width - width) / 2, (dim.height - height) / 2, width, height);
        for(int i = 0; i < index; i++) {
            if (labels[i] != null) {
                // An extra gap is left before the licensed-to line.
                if (i == 4) {
                    y += INTERVAL;
                }
                labels[i].setBounds(x, y, width - x - 16 , INTERVAL);
                labels[i].addMouseListener(this);
                add(labels[i]);
                y += INTERVAL;
            }
        }
        okButton.setBounds(width / 2 - 48, height - INTERVAL * 4, 96, 20);
        okButton.addActionListener(this);
        add(okButton);
        companyLabel.setForeground(Color.blue);
        Rectangle rect = labels[2].getBounds();
        companyLabel.setBounds(rect.x + fm.stringWidth("Copyright" + (char)169 + " " + timeyear), rect.y, fm.stringWidth(companyLabel.getText()), INTERVAL);
        companyLabel.addMouseListener(this);
        setResizable(false);
    }

    //the methods that deal with the closing of this dialog
    private void closeDialog() {
        if(process!=null)
            process.destroy();
        dispose();
    }
}
