/*
 * Model of one table: its name, class name, an optional direct path, optional indirect paths and a
 * list of columns, each linked back through setParent. read and write use matching binary layouts,
 * and getXMLNode and setXMLNode convert to and from a DOM "Table" element. The static getElement
 * and getAttribute helpers check names and required attributes and are also used by the path
 * classes. newColumnForRead creates every column during both kinds of reading, so a subclass can
 * supply its own Column type.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table implements ModelObject {
	protected String tableName;
	protected String className;
	protected DirectAccessingPath direct;
	/**
	 * Null until a path is added or read; code that uses it checks for null first.
	 */
	protected Vector indirects;
	/**
	 * Starts as an empty vector; read replaces it only when the stored count is nonzero.
	 */
	protected Vector columns = new Vector();
        public static String tag = "Table";

        public String getClassName() {
          return className;
        }
        public void addIndirect(IndirectAccessingPath indirect) {
                if(indirects == null) indirects = new Vector();
		indirects.addElement(indirect);		
	}

       /**
        * Never returns null: it returns node itself or throws XMLFormatException.
        */
       static Element getElement(Element node, String tag) {
          if (node.getNodeName().equals(tag))
             return node;
         throw new XMLFormatException(tag+" Element is expected!");
       }

       static String getAttribute(NamedNodeMap attribute, String attName) {
             return getAttribute(attribute, attName, false);
       }

       /**
        * When bNullable is true a missing attribute gives null, otherwise XMLFormatException.
        */
       static String getAttribute(NamedNodeMap attribute, String attName, boolean bNullable) {
               Node node = attribute.getNamedItem(attName);
               if(node != null) return node.getNodeValue();
               else if(!bNullable) throw new XMLFormatException(attName+" Attribute is Expected");
               else return null;
       }      
	public void setDirectAccessingPath(DirectAccessingPath direct) {
		this.direct=direct;
	}

	public DirectAccessingPath getDirectAccessingPath() {
		return direct;
	}

	public void read(ObjectInput in, int version) 
		throws IOException, ClassNotFoundException, 
                                     InstantiationException, 
                                     IllegalAccessException {

		tableName = in.readUTF();
		className = in.readUTF();

		// Field order must match write: names, direct-path flag and data, indirect count and
		// paths, column count and columns.
		boolean has = in.readBoolean();		
		if (has) {
			direct=new DirectAccessingPath();
			direct.read(in, version);
		}
		int count = in.readInt();
		// A count of 0 leaves indirects as it was, which is null for a new Table.
		if (count != 0) {	
			indirects = new Vector(count);
			for (int i=0; i<count; ++i) {
				IndirectAccessingPath ref=new IndirectAccessingPath();
				ref.read(in, version);
				indirects.addElement(ref);								
			}
		}
		count = in.readInt();
		if (count != 0) {			
			columns = new Vector(count);
			for (int i=0; i<count; ++i) {
				// addColumn also sets the column's parent to this table.
				Column col = newColumnForRead();
				col.read(in, version);
				addColumn(col);
			}
		}			
	}
        public Element getXMLNode(Document document) { 
               Node t;
               Element elem;
               int i;        
               elem = document.createElement(tag);            
               elem.setAttribute("TableName", tableName);
               elem.setAttribute("ClassName", className);

               // Children go in order: direct path, indirect paths, then columns.
               if (direct != null) {  
                  t = direct.getXMLNode(document);    
                  elem.appendChild(t);  
               }
               if(indirects != null) {
                  for (i=0; i< indirects.size(); ++i) { 
                    IndirectAccessingPath p = (IndirectAccessingPath) indirects.elementAt(i); 
                    elem.appendChild(p.getXMLNode(document));

                  }
               }
               for (i=0; i<columns.size(); ++i) {     
                  t = (Node) ((Column) columns.elementAt(i)).getXMLNode(document);
                  elem.appendChild(t);
               }
              return elem;
        } 
 	public void setXMLNode(Element el) {
             NodeList list;
	     Element node = getElement(el, tag);
             int i;
             IndirectAccessingPath iAP;
             if(node != null) {
               NamedNodeMap attrs = node.getAttributes();
	       tableName = getAttribute(attrs, "TableName");
	       className = getAttribute(attrs, "ClassName");
               // Only direct children are matched here, so path elements nested deeper are not
               // taken as this table's paths.
               Vector paths = getChildElements(node, "DirectAccessPath");
               if (paths.size() > 0) {
                   direct = new DirectAccessingPath();                  
                   direct.setXMLNode((Element)paths.elementAt(0));                              
               } 
               paths = getChildElements(node, "IndirectAccessPath");  
               // After an XML read indirects is never null, though it may be empty.
               indirects = new Vector(paths.size()); 
               for (i=0; i<paths.size(); ++i) {
                    iAP = new IndirectAccessingPath();
                    iAP.setXMLNode((Element) paths.elementAt(i));
                    indirects.addElement(iAP);
               } 

               // getElementsByTagName matches "Column" elements at any depth below the table, not
               // only its direct children.
               list = node.getElementsByTagName("Column");
               columns = new Vector(list.getLength()); 
               for (i=0; i<list.getLength(); ++i) {
                    Column col = newColumnForRead();
                    col.setXMLNode((Element) list.item(i));
                    addColumn(col);
               }  
            } 
	
	}	

	protected Column newColumnForRead() {
		return new Column();
	}

	/**
	 * Collects only immediate Element children with the given name, in document order.
	 */
	private static Vector getChildElements(Element parent, String name) {
		Vector v = new Vector();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				v.addElement(n);
		return v;
	}

	public void removeColumnAt(int index)
	{
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
		Column col = (Column)columns.elementAt(index);
		removeColumn(col);		
	}

	public void setTableName(String name) {
		tableName = name;
	}

	public String getTableName() {
		return tableName;
	}		

	public void removeColumn(Column col) {
		columns.removeElement(col);
		col.setParent(null);
	}

	/**
	 * Only the direct path contributes parameters; when indirect paths exist a message is printed
	 * and nothing is added for them.
	 */
	public Vector getTableParameters() {
		Vector params = new Vector();

		if (direct!=null)
			direct.getParameterDescs(params);

		int count=indirects==null ? 0 : indirects.size();
		if (count != 0) {
System.out.println("Unsupported operation");
		}
		return params;
	}

	public void setTableParameters(Vector params) {
		// Vector.clone is shallow, so the direct path gets a new list holding the same parameter
		// objects.
		Vector paramsClone = (Vector)params.clone();
		if (direct!=null){
			direct.setParameters(paramsClone);
		}

		int count=indirects==null ? 0 : indirects.size();
		if (count != 0) {
System.out.println("Unsupported operation");
		}
	}

	public void addColumn(Column column){
		columns.addElement(column);
		column.setParent(this);
	}

	public void write(ObjectOutput out) throws IOException {
		int count, i;
		out.writeUTF(tableName);
		out.writeUTF(className);
		boolean has = direct != null;
		out.writeBoolean(has);
		if (has)
			direct.write(out);

		// Null and empty indirects are both written as 0, and read turns 0 back into null.
		count = (indirects==null) ? 0 : indirects.size();
		out.writeInt(count);
		if (count != 0){
			for (i=0; i<indirects.size(); ++i)                        
				((AbstractAccessingPath) indirects.elementAt(i)).write(out);
		}
		count = columns.size();
		out.writeInt(count);
		for (i=0; i<count; ++i)
			((Column)columns.elementAt(i)).write(out);
	}
        
        /**
         * Searches the descendants of attr by tag in fixed priority: AbstractAccessPath,
         * RootAccessPath, DirectAccessPath, then IndirectAccessPath. It takes the first element of
         * the first tag found and reads it, then recurses into that element to chain the next
         * path. For example, a RootAccessPath holding a DirectAccessPath yields a root path whose
         * next path is the direct one.
         */
        static AbstractAccessingPath getPath(Element attr) {
                AbstractAccessingPath parent = null;
                AbstractAccessingPath p = null;
                NodeList list; 
                list = attr.getElementsByTagName("AbstractAccessPath") ;
                if( list.getLength() > 0) p = new AbstractAccessingPath();   
                else {
                    list = attr.getElementsByTagName("RootAccessPath") ;
                    if( list.getLength() > 0) p = new RootAccessingPath();
                    else {
                      list = attr.getElementsByTagName("DirectAccessPath") ;
                      if( list.getLength() > 0) p = new DirectAccessingPath();
                      else {
                        list = attr.getElementsByTagName("IndirectAccessPath") ;
                        if( list.getLength() > 0) p = new IndirectAccessingPath();
                      }                     
                    }
                }
                if(p != null) {  
                   Element child = (Element) list.item(0);
                   p.setXMLNode(child);
                   parent = getPath(child);
                   if(parent != null) p.setNextPath(parent);                         
                }  
                // Returns null when no path tag occurs below attr, which ends the recursion.
                return p;              
        }
        public Vector getIndirects() {
                 return indirects;
        }
        public Vector getColumns() {
                 return columns;
        }
        public void setClassName(String name) {
                 className = name;
        }
}
