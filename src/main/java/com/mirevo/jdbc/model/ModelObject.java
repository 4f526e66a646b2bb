package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A part of an object model file, written to and read from the binary .odf form and the .xml form.
 */
public interface ModelObject
{
	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException;
	public void write(ObjectOutput out) throws IOException;
	public Element getXMLNode(Document document);
	public void setXMLNode(Element element);
}
