/*
 * An HTMLBrowser that stores its size and a URL string through Externalizable and loads that URL
 * through hyperlink. It composes its page when added to a container and asks for the page's size
 * as its preferred size.
 */
package html;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

public class JBrowser extends HTMLBrowser implements Externalizable{
	String url;
	
	public JBrowser(){
	}
	public void addNotify(){
		super.addNotify();
		compose();
	}
	public Dimension getPreferredSize(){
		return getPage().getSize();
	}
	
	// externalizable
	
	public void writeExternal(ObjectOutput out) throws IOException{
		out.writeObject(new Integer(getSize().width));
		out.writeObject(new Integer(getSize().height));
		out.writeObject(url);
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		// The fields are read in the same order writeExternal writes them: width, height, then the
		// URL; reading only stores the URL and loads nothing.
		setSize(((Integer)in.readObject()).intValue(), ((Integer)in.readObject()).intValue());
		url = (String)in.readObject();
	}
	
	public void setUrl(String url){
		this.url = url;
		try{
			// The URL is stored even when building or loading it fails with an IOException.
			hyperlink(new URL(url));
		}catch(IOException ex){
		}
	}
	public void setUrl(String url, InputStream stream){
		this.url = url;
		try{
			hyperlink(new URL(url), stream);
		}catch(IOException ex){
		}
	}
	public String getUrl(){
		return url;
	}
}
