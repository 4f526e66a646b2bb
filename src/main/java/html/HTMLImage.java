package html;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

public class HTMLImage extends HTMLNode {
	Image img;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(HTMLImage.class.getName());
public HTMLImage(HTMLNode sibling) {
	super(366, sibling);
}
public Image getImage(URL baseURL,Component watcher) {
	// The image is loaded once and kept; while it stays null, every call tries again.
	if(img == null) {
		try {
		    URL imageURL = new URL(baseURL,this.getProperty("src"));
		    try {
			// Opening and closing the stream checks that the resource can be read before the
			// toolkit is asked for it; any failure falls back to the alt value as a URL.
			imageURL.openStream().close();//checking if image exists
		    	img = Toolkit.getDefaultToolkit().getImage(imageURL); 
		    } catch(IOException e) { //if it is not exist - use alt value
		    	try {
			    URL imageURL2 = new URL(baseURL,this.getProperty("alt"));
				try {
			    		imageURL2.openStream().close();//checking if image exists
		    	    		img = Toolkit.getDefaultToolkit().getImage(imageURL2); 
				} catch(IOException ex2) { //if it is not exist - only log it
	                if(logger.isErrorEnabled()) logger.error("", ex2);
				} 
		    	} catch (MalformedURLException ex2) {
	                if(logger.isErrorEnabled()) logger.error("", ex2);
		    	}
		    } 
		} catch (MalformedURLException ex1) { //if we cant create url with src attribute - try alternate value
		    // When src does not form a URL, alt is tried the same way.
		    try {
			URL imageURL = new URL(baseURL,this.getProperty("alt"));
			try {
		    	imageURL.openStream().close();//checking if image exists
		    	img = Toolkit.getDefaultToolkit().getImage(imageURL); 
			} catch(IOException ex2) { //if it is not exist - only log it
	                if(logger.isErrorEnabled()) logger.error("", ex2);
			} 
		    } catch (MalformedURLException ex2) {
	                if(logger.isErrorEnabled()) logger.error("", ex2);
		    }
		}
		if(img != null){
			MediaTracker mt= new MediaTracker(watcher);
			mt.addImage(img,0);
			try{
				// Blocks until loading finishes; an interrupt discards the image.
				mt.waitForID(0);
			} catch(InterruptedException e){
				img = null;
	                if(logger.isErrorEnabled()) logger.error("", e);
			}
		}
	}
	return img;
}
}
