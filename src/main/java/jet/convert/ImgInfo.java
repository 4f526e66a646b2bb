/*
 * String image property that gives its path, its URL and an ImageIcon loaded against a root path;
 * loading may throw.
 */
package jet.convert;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.ImageIcon;

/**
 * Read-only view of an image property.
 */
public interface ImgInfo extends StringInfo
{
    public String getPath();

    public String getURL();

    public ImageIcon getImageIcon(String rootPath) throws MalformedURLException, IOException;
}
