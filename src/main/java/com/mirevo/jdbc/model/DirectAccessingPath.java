package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 *
 * Class for chain invoking,child-class of AbstractAccessingPath describe new invoking begin
 */
public class DirectAccessingPath extends RootAccessingPath
{
    private String handler;//Class name of instance which to be load.
    private boolean staticHandle;//If the handler is static or not
    private AbstractAccessingPath constructPath;//Constructor method path
    private Object handleInstance;//Parameter instance,only nonstaticHandle used
    static final String tag = "DirectAccessPath";

    public void setHandler(String handlerName)
    {
      this.handler = handlerName;
    }

    public String getHandler()
    {
       return handler;
    }

    /**
     * This method is equal to a combination of different methods of different classes to implementation.
     *
     */
    public Object exec() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException
    {
        Object result = null;

        if(staticHandle)
            result = exec(Class.forName(handler), null);
        else if (handleInstance != null)
            result = exec(handleInstance);

        if(next!=null)
            result = next.deepExec(result);

        return result;
    }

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
        handler = input.readUTF();
        staticHandle = input.readBoolean();

        if(!staticHandle)//Need to handle parameters
        {
            constructPath = (AbstractAccessingPath)Class.forName(input.readUTF()).newInstance();

            constructPath.read(input, version);
        }

        super.read(input, version);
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
     * set to bHandle is true or false
     */
    public void setStaticHandler(boolean bHandle)
    {
        this.staticHandle = bHandle;
    }

    /**
     * write into the output object input method
     */
    public void write(ObjectOutput output) throws IOException
    {
        output.writeUTF(handler);
        output.writeBoolean(staticHandle);
        if(!staticHandle)
        {
            output.writeUTF(constructPath.getClass().getName());
            constructPath.write(output);
        }

        super.write(output);
    }

    /**
     * set the method used to construct parameters path instance
     */
    public void setConstructPath(AbstractAccessingPath constructPath)
    {
        this.constructPath = constructPath;
    }

    /**
     * get construct Path
     */
     public AbstractAccessingPath setConstructPath()
     {
         return constructPath;
     }

    /**
     * set handler
     */
    public void setHandleInstance(Object handler)
    {
        if(!staticHandle)
            this.handleInstance = handler;
        else
            throw new RuntimeException("Not Support!");
    }

    /**
     * dup itself
     */
    public void deepDup(AbstractAccessingPath path)
    {
        super.deepDup(path);

        ((DirectAccessingPath)path).handler = handler;
        ((DirectAccessingPath)path).staticHandle = staticHandle;

        if(constructPath!=null)
        {
            try
            {
                ((DirectAccessingPath)path).constructPath = (AbstractAccessingPath)constructPath.getClass().newInstance();

                constructPath.deepDup(((DirectAccessingPath)path).constructPath);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * write into a dom
     */
    protected void writeXMLNode(Element element, Document document)
    {
        element.setAttribute("HandleClass", handler);
        element.setAttribute("bStatic", staticHandle + "");

        if(!staticHandle)
            element.appendChild(constructPath.getXMLNode(document));

        super.writeXMLNode(element, document);
    }

    /**
     * read from a dom
     */
    protected void readXMLNode(Element element)
    {
        NamedNodeMap attributes = element.getAttributes();

        handler = Table.getAttribute(attributes, "HandleClass");

        String bStatic = Table.getAttribute(attributes, "bStatic", true);//Optional attribute
        if(bStatic!=null)
            staticHandle = (new Boolean(bStatic)).booleanValue();
        else//Missing attribute means static
            staticHandle = true;

        if(!staticHandle)
            constructPath = Table.getPath(element);

        super.readXMLNode(element);
    }

    public boolean isStaticHandle()
    {
        return staticHandle;
    }
}
