/*
 * An accessing path that adds a content class name and an optional collection-handler class name
 * to the data its superclass keeps. In binary form it writes the superclass data, then
 * contentName, a presence flag and the handler. In XML it sets these as attributes on a
 * "RootAccessPath" element. A null contentName is written as "java.util.Collection" in both forms,
 * so reading it back yields that default.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class RootAccessingPath extends AbstractAccessingPath {
	private String contentName;
	private String collectionHandler;
        /**
         * Same tag that Table.getPath searches for when it builds a RootAccessingPath.
         */
        static final String tag = "RootAccessPath"; 

        public Element getXMLNode(Document document) {
              Element elem = document.createElement(tag);
              writeXMLNode(elem, document);
              return elem;
        }


	public void read(ObjectInput in, int version) throws IOException, 
                                                             ClassNotFoundException, 
                                                             InstantiationException, 
                                                             IllegalAccessException {

		super.read(in, version);
		contentName = in.readUTF();
		// The flag written by write tells whether a handler follows; when false the field keeps
		// its current value.
		boolean hasCH = in.readBoolean();
		if (hasCH)
			collectionHandler = in.readUTF();
	}
       public void setXMLNode(Element el) {
                Element node = Table.getElement(el, tag);
                // getElement returns el itself or throws XMLFormatException when el is not a
                // RootAccessPath element.
                if(node != null) readXMLNode(el);
       } 
	public void write(ObjectOutput out) throws IOException
	{
		super.write(out);					
		
		if (contentName==null)
			out.writeUTF("java.util.Collection");
		else
			out.writeUTF(contentName);
		boolean hasCH = (collectionHandler != null);
		out.writeBoolean(hasCH);
		if (hasCH)
			out.writeUTF(collectionHandler);		
	}

	public void setContentName(String className) {
		contentName = className;
	}

	public String getContentName() {
		return contentName;
	}

	public void setCollectionHandler(String className) {
		collectionHandler = className;
	}

	public String getCollectionHandler() {
		return collectionHandler;
	}
	/**
	 * another must be a RootAccessingPath, or the casts throw ClassCastException.
	 */
	public void deepDup(AbstractAccessingPath another) {
		super.deepDup(another);
		((RootAccessingPath) another).contentName = contentName;
		((RootAccessingPath) another).collectionHandler = collectionHandler;
	}
         
       protected void writeXMLNode(Element elem, Document doc) {        
                super.writeXMLNode(elem, doc);                                
		elem.setAttribute("ContentClassName", contentName==null ? "java.util.Collection" : contentName);
                if(collectionHandler != null) elem.setAttribute("CollectionHandle", collectionHandler);
       }
       protected void  readXMLNode(Element elem) {  
                super.readXMLNode(elem);  
                NamedNodeMap attrs = elem.getAttributes();
                // ContentClassName is required and getAttribute throws XMLFormatException without
                // it; CollectionHandle is read only when present.
                contentName = Table.getAttribute(attrs, "ContentClassName");               
                if(attrs.getNamedItem("CollectionHandle") != null) collectionHandler = Table.getAttribute(attrs, "CollectionHandle");                
        }


}
