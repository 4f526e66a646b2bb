package html;

import java.awt.Color;
import java.net.URL;

/**
 * What the contents of a page call back on: following and showing links, tips and the
 * selection of text.
 */
public interface Hyperlinkable {
	public URL getBase();
	public void hypervlink(String href);
	public void hyperlink(URL url);
	public void showPrompt(String href);
	public void showTip(int x, int y, String text);
	public void hideTip();
	public Color getALink();
	public Color getLink(String href);
	public void select(int x1, int y1, int x2, int y2);
}
