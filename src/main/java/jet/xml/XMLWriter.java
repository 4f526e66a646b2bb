/*
 * Serializes a DOM tree as indented XML text to a PrintWriter chosen through one of the setOutput
 * overloads, which must be called before writeNode. writeNode hands the node to the recursive
 * write method, which switches on node type, prints markup, and for each element recurses into its
 * children before printing the end tag. Text and attribute values pass through normalizeAndPrint
 * for escaping. Canonical mode drops the declaration and doctype, expands entity references and
 * escapes CDATA content instead of wrapping it. The fIndent and indentClose fields carry
 * indentation state between the recursive calls, and rootTag lets one element name stay unclosed.
 */
package jet.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLWriter {
  /**
   * Destination for all output; it stays null until a setOutput overload runs, so writing or
   * closing earlier fails with a NullPointerException.
   */
  protected PrintWriter fOut;    
  protected boolean fCanonical;
  
  
  /**
   * Document element name recorded by writeNode(node, true); any element with this name gets no
   * end tag and keeps its indent level.
   */
  private String rootTag = null;
  /**
   * Encoding name printed in the XML declaration; each setOutput overload overwrites it.
   */
  private String xmlEncoding = "UTF-8";
  /**
   * Passed as the sort switch to sortAttributes; it starts false and nothing here changes it, so
   * attributes are written in NamedNodeMap order.
   */
  private static boolean sortAttrs = false;
  
  
 
  /**
   * Copies the attributes into an array (length 0 for a null map) and, only when the flag is true,
   * orders them by node name with a selection sort on String.compareTo, which compares UTF-16 code
   * units, so uppercase sorts first: names c, A, b become A, b, c.
   */
  protected Attr[] sortAttributes(NamedNodeMap attrs, boolean case_is_sensitive ) {

      int len = (attrs != null) ? attrs.getLength() : 0;
      Attr array[] = new Attr[len];
      for ( int i = 0; i < len; i++ ) {
          array[i] = (Attr)attrs.item(i);
      }
      if(case_is_sensitive){
      for ( int i = 0; i < len - 1; i++ ) {
          String name  = array[i].getNodeName();
          int    index = i;
          for ( int j = i + 1; j < len; j++ ){
              String curName = array[j].getNodeName();
              if ( curName.compareTo(name) < 0 ) {
                  name  = curName;
                  index = j;
              }
          }
          if ( index != i ) {
              Attr temp    = array[i];
              array[i]     = array[index];
              array[index] = temp;
          }
      }
      }
      return (array);
  }
  
    public void close (){
    	fOut.close();
    }
    
  
   /**
    * A null encoding falls back to the Java alias UTF8, and Charset.forName(...).name() stores the
    * canonical form, so the declaration reads UTF-8. An unsupported name throws from the
    * OutputStreamWriter constructor before any field changes.
    */
   public void setOutput(OutputStream stream, String encoding)
        throws UnsupportedEncodingException {
            if (encoding == null) {
                encoding = "UTF8";
            }

        OutputStreamWriter writer = new OutputStreamWriter(stream, encoding);
        xmlEncoding = Charset.forName(encoding).name();
        fOut = new PrintWriter(writer);        
    }
    public void setOutput(OutputStream stream) {
        try {
            setOutput(stream, null);
        }
        catch (UnsupportedEncodingException e) {
            // shouldn't happen; ignore
        }
    } 

  
    /**
     * The declaration will say UTF-8 whatever encoding the given writer really uses; a PrintWriter
     * is kept as is instead of being wrapped again.
     */
    public void setOutput(Writer writer) {
        xmlEncoding = "UTF-8";
        fOut = writer instanceof PrintWriter 
                    ? (PrintWriter)writer : new PrintWriter(writer);
    }
    public XMLWriter(){
        
    }

    public XMLWriter(boolean canonical){
        fCanonical = canonical;
    }
   
    /**
     * False while the element opened last has had no child element closed; it decides whether an
     * end tag goes on its own indented line or right after the content.
     */
    private boolean indentClose = true;
    /**
     * Node types with no case here, such as comments, print nothing.
     */
    private void write(Node node) {

    if (node == null) {
        return;
    }

    int type = node.getNodeType();
    switch (type) {
        case Node.DOCUMENT_NODE: {

            // Resetting the depth lets one writer emit several documents, each starting at column
            // zero.
            fIndent = 0;
            Document document = (Document)node;
            if (!fCanonical){
                    fOut.println("<?xml version=\"1.0\" encoding=\"" + xmlEncoding + "\"?>");
                fOut.flush();
                DocumentType  dtd = document.getDoctype();
                // write returns at once for a null doctype, so a document without one prints
                // nothing for it.
                write(dtd);
            }

            write(document.getDocumentElement());
            break;
        }

        case Node.DOCUMENT_TYPE_NODE: {
            DocumentType type_node = (DocumentType)node;
            fOut.print("<!DOCTYPE ");
            fOut.print(type_node.getName());


            String pub_id = type_node.getPublicId();
            String sys_id = type_node.getSystemId();
            // Identifiers are quoted with single quotes; a public id is always followed by the
            // system id, and a lone system id uses the SYSTEM form.
            if ( pub_id != null ) {
                fOut.print(" PUBLIC '");
                fOut.print(pub_id);
                fOut.print("' '");
                fOut.print(sys_id);
                fOut.print('\'');
            } else if ( sys_id != null ) {
                fOut.print(" SYSTEM '");
                fOut.print(sys_id);
                fOut.print('\'');
            }


            String int_subset = type_node.getInternalSubset();
            if ( int_subset != null ) {
                fOut.println(" [");
                fOut.print(int_subset);
                fOut.print(']');
            }
            fOut.println('>');
            break;
        }


        case Node.ELEMENT_NODE: {
                    // Marks this element as having no closed child yet; a nested element's end tag
                    // sets the flag back to true.
                    indentClose = false;
            // Only nested elements start on a new line, so the root element follows the
            // declaration line directly.
            if (fIndent>0)
                        fOut.print('\n');
                    printIndent();
            fIndent++;

            fOut.print('<');
            fOut.print(node.getNodeName());
            Attr attrs[] = sortAttributes(node.getAttributes(), sortAttrs);
            
            for (int i = 0; i < attrs.length; i++) {
                Attr attr = attrs[i];
                fOut.print(' ');
                fOut.print(attr.getNodeName());
                fOut.print("=\"");
                normalizeAndPrint(attr.getNodeValue());
                fOut.print('"');
            }
            fOut.print('>');

            fOut.flush();

            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                write(child);
            }
            break;
        }


        case Node.ENTITY_REFERENCE_NODE: {
             // Canonical output replaces the reference by its expanded children; otherwise it is
             // printed back as &name;.
             if (fCanonical) {
                    for (Node child = node.getFirstChild();
                         child != null; child = child.getNextSibling()) {
                        write(child);
                    }
                } else {
                    fOut.print('&');
                    fOut.print(node.getNodeName());
                    fOut.print(';');
                    fOut.flush();
            }
            break;
        }

        case Node.CDATA_SECTION_NODE: {
            // In canonical mode CDATA content is escaped like text; otherwise it is copied raw
            // between the CDATA delimiters.
            if (fCanonical) {
                        normalizeAndPrint(node.getNodeValue());
                }
                    else {
                        fOut.print("<![CDATA[");
                        fOut.print(node.getNodeValue());
                        fOut.print("]]>");
                }
            fOut.flush();
            break;
        }

        case Node.TEXT_NODE: {
            normalizeAndPrint(node.getNodeValue());
            fOut.flush();
            break;
        }

        case Node.PROCESSING_INSTRUCTION_NODE: {
            fOut.print("<?");
            fOut.print(node.getNodeName());
            String data = node.getNodeValue();
            if (data != null && data.length() > 0) {
                fOut.print(' ');
                fOut.print(data);
            }
            fOut.println("?>");
            fOut.flush();
            break;
        }
    }

    // the root element is left open when writeNode(node, true) was used
    if (type == Node.ELEMENT_NODE) {
            // Example for <a><b>x</b></a>: a opens at depth 0 (fIndent becomes 1), b opens on a
            // new line with two spaces (fIndent 2), b's close finds indentClose false and prints
            // </b> inline, setting it true, then a's close finds it true and prints a newline
            // before </a> at depth 0.
            if (rootTag==null||!node.getNodeName().equals(rootTag)){
                fIndent--;
                if (indentClose){
                    fOut.print('\n');
                    printIndent();
                    fOut.print("</");
                } else {
                    fOut.print("</");
                    indentClose = true;
                }
            fOut.print(node.getNodeName());
            fOut.print(">");
            fOut.flush();
        }
    }

    }
  
  protected int fIndent;
  /**
   * Prints two spaces per nesting level.
   */
  protected void printIndent(){
      for (int i=0;i<fIndent*2;i++)
          fOut.print(' ');
  }
    public void writeNode(Node node) {
    String result = null;
        if (result != null) {
            fOut.write(result);
        }
        else {
            write(node);
        }
    }


        /**
         * Records the document element name so its end tag is left off, which leaves the root open
         * for further output. The single & still evaluates both operands, and rootTag is never
         * reset, so later calls on this writer also leave that name unclosed.
         */
        public void writeNode(Node node, boolean isRoot){
          if (isRoot&node instanceof org.w3c.dom.Document){
            rootTag =((org.w3c.dom.Document)node).getDocumentElement().getNodeName();
        }
        writeNode(node);
        }


    /**
     * A null string prints nothing.
     */
    protected void normalizeAndPrint(String s) {
    int len = (s != null) ? s.length() : 0;
    for (int i = 0; i < len; i++) {
        char c = s.charAt(i);
        normalizeAndPrint(c);
    }
    }

    /**
     * Escapes the four markup characters &lt; &gt; &amp; &quot; in both modes; every other
     * character is printed unchanged except CR and LF in canonical mode.
     */
    protected void normalizeAndPrint(char c) {
    
    switch (c) {
        case '<': {
            fOut.print("&lt;");
            break;
        }

        case '>': {
            fOut.print("&gt;");
            break;
        }

        case '&': {
            fOut.print("&amp;");
            break;
        }

        case '"': {
            fOut.print("&quot;");
            break;
        }       


        // In canonical mode CR and LF become character references, for example '\n' becomes
        // "&#10;". Otherwise the case falls through to default and the character is written raw.
        case '\r':
        case '\n': {
            if (fCanonical) {
                        fOut.print("&#");
                fOut.print(Integer.toString(c));
                fOut.print(';');
                break;
            }
        }

        default: {
            fOut.print(c);
        }
    }

    }
        
        /**
         * Takes effect for later writes only, so the mode can change between calls.
         */
        public void setCanonical(boolean canonical){
        fCanonical = canonical;
    }
} // class XMLWriter
