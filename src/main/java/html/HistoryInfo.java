package html;

import java.io.InputStream;
import java.net.URL;

/**
 * A page in the back/forward history of a browser: its URL, the stream it came from (null
 * when it is read from the URL) and the scroll position to return to.
 */
public class HistoryInfo {
	URL url;
	InputStream in;
	int x, y;

	public HistoryInfo(int x, int y, URL url, InputStream in) {
		this.url = url;
		this.in = in;
		this.x = x;
		this.y = y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
