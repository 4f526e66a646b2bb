/*
 * Reports SAX validation problems for Validate: it prints warnings and lets the parse continue,
 * but turns errors and fatal errors into a SAXException that stops the parse. Every message
 * carries the document URI, or "null", and the line number.
 */
package jet.xml;

import java.io.PrintStream;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XML validate Class
 * 
 */
class ValidateErrorHandler
      implements ErrorHandler {

  private java.io.PrintStream out;

  public void warning(SAXParseException ex) throws SAXException {
    out.println("Warning: " + formatError(ex));
  }

  ValidateErrorHandler(java.io.PrintStream out) {
    this.out = out;
  }

  public void fatalError(SAXParseException ex)
        throws SAXException {
    String msg = "Fatal Error: " + formatError(ex);
    // Throwing here ends the parse, so the calling check returns false.
    throw new SAXException(msg);
  }


  private String formatError(SAXParseException ex) {
    String uri = ex.getSystemId();
    if (uri == null) {
      uri = "null";
    }
    return "URI=" + uri + " Line=" + ex.getLineNumber()
          + ": " + ex.getMessage() ;
  }

  public void error(SAXParseException ex)
        throws SAXException {
    String msg = "Error: " + formatError(ex);
    // Recoverable validation errors also abort, so the first invalid element fails the check.
    throw new SAXException(msg);
  }

}
