package jet.udos;

import jet.datastream.JRVisiableResult;

/**
 * Report result of the browser object; JBrowserRndr shows it. Its properties are those of
 * JBrowserTmpl, looked up by name.
 */
public class JBrowserRslt extends JRVisiableResult {

	public Object clone()
	{
		return this.dup(new JBrowserRslt());
	}
}
