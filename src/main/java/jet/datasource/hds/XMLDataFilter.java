/*
 * Builds a SAX filter whose constructor immediately parses the XML file named by the table's URI
 * and sends each event to a DataHandler created for that table. Callers reach that handler through
 * getContentHandler, or its processor through getProc, after parsing has already finished. Parse,
 * parser-setup and I/O failures are logged and rethrown as JRUserDataSourceException carrying only
 * the message.
 */
package jet.datasource.hds;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSTable;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class XMLDataFilter extends XMLFilterImpl
{
	public XMLDataFilter(UFakeHDSTable root) throws JRUserDataSourceException
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try 
		{
			// external entities are not resolved while reading the data file
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			String uri = root.getURI();
			// With the reader as parent, parse(uri) on XMLFilterImpl delegates to it, and events
			// pass through this filter to the content handler set next.
			setParent(xmlReader);
			setContentHandler(new DataHandler(root));
			// A bare path gets a file: prefix, so data/orders.xml becomes file:data/orders.xml.
			if (!uri.startsWith("file:") && !uri.startsWith("http:") && !uri.startsWith("ftp:"))
			{
				uri = "file:" + uri;
			}
			parse(uri);
		}
		catch (SAXException e)
		{
			logger.fatal(e.getMessage(), e);
			throw new JRUserDataSourceException(e.getMessage());
		}
		catch (ParserConfigurationException e)
		{
			logger.fatal(e.getMessage(), e);
			throw new JRUserDataSourceException(e.getMessage());
		}
		catch (IOException e)
		{
			logger.fatal(e.getMessage(), e);
			throw new JRUserDataSourceException(e.getMessage());
		}
	}
	public DataProcessor getProc(){
		return (((DataHandler)getContentHandler()).getProc());
	}
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(XMLDataFilter.class.getName());
}
