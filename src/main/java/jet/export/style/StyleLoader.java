package jet.export.style;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jet.export.xml.LoadXSDException;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;

/**
 * Reads a style group file ("&lt;group&gt;_stl.xsd", written by StyleToXSD) and keeps the loaded
 * groups by name.
 */
public class StyleLoader {
	/**
	 * Loaded style groups: group name to JetUStyleGroup.
	 */
	public static Hashtable loadedGroups = new Hashtable();

	public StyleLoader() {
	}

	/**
	 * Loads the style group of a file and registers it in loadedGroups.
	 *
	 * @return the loaded group.
	 */
	public JetUStyleGroup loadStyleGroup(String fileName) throws LoadXSDException {
		Document doc;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = db.parse(new File(fileName));
		} catch (Exception e) {
			throw new LoadXSDException("Cannot load the style file " + fileName + " : " + e);
		}
		Element root = doc.getDocumentElement();
		if (!StyleToXSD.GROUP.equals(root.getTagName()))
			throw new LoadXSDException("Not a style group file: " + fileName);
		JetUStyleGroup group = new JetUStyleGroup(root.getAttribute(StyleToXSD.NAME), root.getAttribute(StyleToXSD.DESC));
		NodeList styles = root.getElementsByTagName(StyleToXSD.STYLE);
		for (int i = 0; i < styles.getLength(); i++) {
			Element stl = (Element) styles.item(i);
			Hashtable props = new Hashtable();
			NodeList ps = stl.getElementsByTagName(StyleToXSD.PROPERTY);
			for (int j = 0; j < ps.getLength(); j++) {
				Element p = (Element) ps.item(j);
				props.put(p.getAttribute(StyleToXSD.NAME), p.getAttribute(StyleToXSD.VALUE));
			}
			group.add(new JetUStyleNode(props, stl.getAttribute(StyleToXSD.NAME), stl.getAttribute(StyleToXSD.TYPE),
				stl.getAttribute(StyleToXSD.DESC)));
		}
		loadedGroups.put(group.getName(), group);
		return group;
	}
}
