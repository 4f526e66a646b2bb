/*
 * Validates an XML document against an XSD schema in four independent ways: Xerces SAX, Xerces
 * DOM, JAXP DOM and JAXP SAX. main runs all four, prints each result and reports the elapsed time
 * and the change in free memory. Each check builds its own parser, so the checks share no parser
 * state, only the file names. The JAXP checks hand the schema file to the parser explicitly. The
 * Xerces checks only turn on schema validation features.
 */
package jet.xml;

import java.io.File;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;
import org.xml.sax.helpers.ParserFactory;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XML validate Class
 * 
 */

/*****************
 Usage: Validate <file>.xml
 Do not add .xml!
 ******************/


public class Validate {
  private java.io.PrintWriter out;
  private int indent = 0;
  private final String indentUnit = "  ";

  private String filename = null;
  private String schemaFile = null;

  private static JRLogger logger = (JRLogger)JRLogger.getLogger(Validate.class.getName());

  /**
   * Exits the process with status 1.
   */
  private static void printUsageAndExit() {
    System.err.println("Usage: Validate < file>.xml");
    System.err.println("Do not add .xml!");
    System.exit(1);
  }

  /**
   * Uses a namespace-aware, validating JAXP SAX parser with W3C XML Schema. Any parse or
   * validation failure is printed and gives false.
   */
  public boolean JAXPSAXCheck() {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true); //namespaces
      factory.setValidating(true);

      // Get the JAXP SAXParser

      SAXParser parser = factory.newSAXParser();

      // Set the schema language if necessary

      try {
        parser.setProperty(
            JAXP_SCHEMA_LANGUAGE,
            W3C_XML_SCHEMA);
      } catch (SAXNotRecognizedException x) {
        // Happens if the parser does not support JAXP 1.2
        System.err.println("Error: JAXP SAXParser property not recognized: "
                           + JAXP_SCHEMA_LANGUAGE);
        System.err.println("Check to see if parser conforms to JAXP 1.2 spec.");
        // A parser that lacks the schema-language property ends the whole program rather than just
        // returning false.
        System.exit(1);
      }

      // Set other settings if necessary.

      if (schemaFile != null) {
        // With no schema file, the parser relies on whatever schema the document itself refers to.
        parser.setProperty(
            JAXP_SCHEMA_SOURCE, new File(schemaFile));
      }

      // Start the parse.

      XMLReader reader = parser.getXMLReader();
      reader.setContentHandler(new DefaultHandler());
      reader.setErrorHandler(
          new ValidateErrorHandler(System.err));
      // Parses from a file: URL built from the path, not from the raw path.
      reader.parse(toFileUrl(filename));

      return true;
    } catch (Exception x) {
      x.printStackTrace();
      return false;
    }
  }

  /**
   * Validates with a SAX reader that has schema validation and full schema checking on. Failures
   * are logged, not printed, and give false.
   */
  public boolean xercesSAXCheck() {

    XMLReader parser = null;

    // two ways to set parser

    if (parserName != null) {
      // create SAX2 parser, falling back to SAX1
      try {
        // A SAX2 reader is tried first. If that fails, a SAX1 parser is wrapped in an adapter. If
        // both fail, parser stays null and the default below is used.
        parser = XMLReaderFactory.createXMLReader(parserName);
      } catch (Exception e1) {
        try {
          Parser sax1Parser = ParserFactory.makeParser(parserName);
          parser = new ParserAdapter(sax1Parser);
          System.err.println("warning: Features and properties not supported on SAX1 parsers.");
        } catch (Exception e2) {
          parser = null;
          System.err.println("error: Unable to instantiate parser (" + parserName + ")");
        }
      }
    }

    try {

      // Used when parserName is unset or could not be loaded.
      if (parser == null) {
        parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      }

      // enable validation
      parser.setFeature("http://xml.org/sax/features/validation", true);

      // enable schema validation
      parser.setFeature("http://apache.org/xml/features/validation/schema", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);

      // set handlers
      parser.setContentHandler(new DefaultHandler());
      parser.setErrorHandler(new ValidateErrorHandler(System.err));

      parser.parse(this.filename);

      return true;
    } catch (Exception e) {
      if (logger.isErrorEnabled()) {
        logger.error(e.toString());
      }
      return false;
    }
  }

  /**
   * Runs the same validation features on the Xerces DOM parser, and simply discards the built DOM.
   */
  public boolean xercesDomCheck() {
    try {

      DOMParser parser = new DOMParser();
      parser.setFeature("http://xml.org/sax/features/validation", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);

      parser.parse(this.filename);

      return true;
    } catch (Exception x) {
      x.printStackTrace();
      return false;
    }
  }

  /**
   * Derives both names from one root, for example "order" gives "order.xml" and "order.xsd".
   */
  public Validate(String filenameRoot) {
    this(filenameRoot + ".xml", filenameRoot + ".xsd");
  }

  public Validate(String filename, String schemaFile) {
    this.filename = filename;
    this.schemaFile = schemaFile;
  }

  public static void main(String[] argv) throws Exception {
    int len = argv.length;

    // Takes one argument, the root name without an extension, or two: the XML path and the XSD
    // path.
    if (len != 1 && len != 2) {
      printUsageAndExit();
    }

    boolean singleArg = len == 1;
    String xmlFilename = singleArg ? argv[0] + ".xml" : argv[0];
    String xsdFilename = singleArg ? argv[0] + ".xsd" : argv[1];

    System.err.println("++++++++++++" + xmlFilename + ", " + xsdFilename);

    Validate test = new Validate(xmlFilename, xsdFilename);
    int i = 0;
    long startTime = System.currentTimeMillis();
    long startMem = Runtime.getRuntime().freeMemory();
    boolean result = true;

    for (; i < 1; i++) {
      result = test.xercesSAXCheck();
      System.err.println("+++xercesSAXCheck+++++++++" + result);
      // The non-short-circuit & makes every check run even after an earlier one failed.
      result = result & test.xercesDomCheck();
      System.err.println("+++xercesDomCheck+++++++++" + result);
      result = result & test.JAXPDOMCheck();
      System.err.println("+++JAXPDOMCheck+++++++++" + result);
      result = result & test.JAXPSAXCheck();
      System.err.println("+++JAXPSAXCheck+++++++++" + result);
    }

    long endMem = Runtime.getRuntime().freeMemory();
    long endTime = System.currentTimeMillis();

    // The memory figure is the drop in free heap, so garbage collection during the run can make it
    // negative.
    System.err.println("xercesSAXCheck Check " + result
                       + ", Time: " + (endTime - startTime)
                       + ", memory: " + (startMem - endMem));

    System.err.println(argv[0] + " parse end.");
  }

  /**
   * The default parser name.
   */
  public String parserName = null;
  protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

  protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

  protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

  protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

  private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

  private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

  private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

  /**
   * Converts a path to a file: URL.
   */
  private static String toFileUrl(String filename) {

    // convert filename to URI
    String file = new File(filename).getAbsolutePath();
    if (File.separatorChar != '/') {
      file = file.replace(File.separatorChar, '/');
    }
    // Example: "/data/doc.xml" becomes "file:/data/doc.xml". On Windows, "C:\d\doc.xml" becomes
    // "/C:/d/doc.xml" and then "file:/C:/d/doc.xml".
    if (!file.startsWith("/")) {
      file = "/" + file;
    }
    return "file:" + file;
  }


  /**
   * Uses a JAXP DocumentBuilder with W3C XML Schema validation and the same exit-on-unsupported
   * rule as the SAX variant.
   */
  public boolean JAXPDOMCheck() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true); //namespaces
      factory.setValidating(true); //validation

      // Set attribute to specify XML Schema
      // >>> JAXP1.2/W3C XML Schema
      try {
        factory.setAttribute(
            JAXP_SCHEMA_LANGUAGE,
            W3C_XML_SCHEMA);
      } catch (IllegalArgumentException x) {
        // Happens if the parser does not support JAXP 1.2
        System.err.println(
            "Error: JAXP DocumentBuilderFactory attribute not recognized: "
            + JAXP_SCHEMA_LANGUAGE);
        System.err.println(
            "Check to see if parser conforms to JAXP 1.2 spec.");
        System.exit(1);
      }

      if (schemaFile != null) {
        factory.setAttribute(
            JAXP_SCHEMA_SOURCE, new File(schemaFile));
      }

      // Create the builder and validate the document
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(
          new ValidateErrorHandler(System.err));

      Document document = builder.parse(new File(filename));

      // Returns true only when a document was built, meaning the error handler threw nothing.
      return document != null;
    } catch (Exception x) {

      x.printStackTrace();
      return false;
    }
  }
}
