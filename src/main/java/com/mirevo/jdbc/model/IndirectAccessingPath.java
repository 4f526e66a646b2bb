/*
 * Extends a root path with a parent path and a collect-result flag, and carries both through every
 * persistence form. In streams the flag and parent follow the inherited fields, with the parent
 * written as its class name and its own data so read can recreate the matching subclass. In XML
 * the flag is an attribute and the parent is appended as a child element after the inherited
 * content. deepDup copies the flag and rebuilds the parent the same way.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 *
 * Class for chain invoking,indirect path
 */
public class IndirectAccessingPath extends RootAccessingPath
{
    private AbstractAccessingPath parent;
    private boolean collectResult;
    static final String tag = "IndirectAccessPath";
    
    /**
     * Get Path node as a dom
     */
    public Element getXMLNode(Document document)
    {
        Element element = document.createElement(tag);

        writeXMLNode(element, document);

        return element;
    }

    /**
     * read data from the input object output
     */
    public void read(ObjectInput input, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // This must keep the same order as write: inherited fields first, then the flag, then the
        // parent's class name and data.
        super.read(input, version);
        collectResult = input.readBoolean();//true or false

        parent = (AbstractAccessingPath)Class.forName(input.readUTF()).newInstance();

        parent.read(input, version);
    }

    /**
     * set Path node from a dom
     */
    public void setXMLNode(Element element)
    {
        if(Table.getElement(element, tag)!=null)
            readXMLNode(element);
    }

    /**
     * write into the output object input method
     */
    public void write(ObjectOutput output) throws IOException
    {
        super.write(output);
        output.writeBoolean(collectResult);

        // parent must be set before writing; read instantiates the class named here.
        output.writeUTF(parent.getClass().getName());

        parent.write(output);
    }

    /**
     * set CollectResult
     */
    public void setCollectResult(boolean bCollect)
    {
        this.collectResult = bCollect;
    }

    /**
     * use itself dup
     */
    public void deepDup(AbstractAccessingPath path)
    {
        super.deepDup(path);

        ((IndirectAccessingPath)path).collectResult = collectResult;

        // If the parent cannot be created, the error is printed and the copy keeps no parent.
        if(parent!=null)
        {
            try
            {
                ((IndirectAccessingPath)path).parent = (AbstractAccessingPath)parent.getClass().newInstance();

                parent.deepDup(((IndirectAccessingPath)path).parent);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * set the parent path
     */
    public void setParentPath(AbstractAccessingPath abstractPath)
    {
        this.parent = abstractPath;
    }

    /**
     * write into a dom
     */
    protected void writeXMLNode(Element element, Document document)
    {
        super.writeXMLNode(element, document);
        element.setAttribute("isCollectionResult", collectResult + "");
        element.appendChild(parent.getXMLNode(document));
    }

    /**
     * read from a dom
     */
    protected void readXMLNode(Element element)
    {
        super.readXMLNode(element);
        NamedNodeMap attributes = element.getAttributes();
        // Any value other than "true", ignoring case, yields false.
        collectResult = (new Boolean(Table.getAttribute(attributes, "isCollectionResult"))).booleanValue();
        parent = Table.getPath(element);
    }

    public AbstractAccessingPath getParentPath()
    {
        return parent;
    }

    public boolean isCollectResult()
    {
        return collectResult;
    }
}
