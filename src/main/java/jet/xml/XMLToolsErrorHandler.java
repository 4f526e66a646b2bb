/*
 * Error handler for XMLTools.getDocument. It turns warnings, errors and fatal errors alike into a
 * SAXException, formatted with URI and line, so any parser complaint stops the parse.
 */
package jet.xml;

import java.io.PrintWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XML validate Class
 * 
 */
class XMLToolsErrorHandler
      implements ErrorHandler {

  private PrintWriter out;

  public void warning(SAXParseException ex) throws SAXException {
    // Unlike ValidateErrorHandler, a warning here also aborts parsing.
    throw new SAXException("Warning: " + formatError(ex));
  }

  XMLToolsErrorHandler(PrintWriter out) {
    this.out = out;
  }

  public void fatalError(SAXParseException ex)
        throws SAXException {
    String msg = "Fatal Error: " + formatError(ex);
    throw new SAXException(msg);
  }


  private String formatError(SAXParseException ex) {
    String uri = ex.getSystemId();
    // The system id may be absent, for example when parsing from a stream, so the message then
    // shows "null".
    if (uri == null) {
      uri = "null";
    }
    return "URI=" + uri + " Line=" + ex.getLineNumber()
          + ": " + ex.getMessage() ;
  }

  public void error(SAXParseException ex)
        throws SAXException {
    String msg = "Error: " + formatError(ex);
    throw new SAXException(msg);
  }

}
