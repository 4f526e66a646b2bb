/*
 * Describes one reflective method call (a method name plus parameter types, names and argument
 * values) and links such calls into a chain through next, so deepExec feeds each call's result in
 * as the target of the following one. The chain is saved and restored through
 * ObjectOutput/ObjectInput streams and through DOM elements, and in each format the base class
 * writes this link's own fields before recursing into next. Dynamic parameters, flagged in
 * dynDefines, are listed as ParameterDesc entries by getParameterDescs and filled back by
 * setParameters, and both walk the whole chain. The resolved Method is cached until the method
 * name, parameter types or default values are replaced.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.TypeTools;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.connect.DbValue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Could view as a Method describe class
 */
public class AbstractAccessingPath implements ModelObject
{
    /**
     * Null ends the chain; deepExec, write, writeXMLNode, getParameterDescs and setParameters all
     * stop there.
     */
    protected AbstractAccessingPath next;//The next path,Accessing path is arranged as chain

    private String method;//Method name
    /**
     * parameterNames, parameterTypes, defaultValues, dynDefines and relatedColumns are parallel
     * arrays indexed by parameter position; write, getParameterDescs and setParameters take their
     * length from parameterNames.
     */
    private String[] parameterNames;//Parameter's name
    private Class[] parameterTypes;//Parameter's type
    private Object[] defaultValues;//Parameter's default value
    private String[] relatedColumns;//Related columns of each parameter
    private boolean[] dynDefines;//Sql in alterable mode
    private transient Object tempResult;//for some dsets use
    /**
     * Resolved from the class passed on first use by exec or getMethod and kept afterwards, even
     * if a later call passes a different class.
     */
    private Method cachedMethod;
    /**
     * Set by read or setVersion; exec hands it to the XML reader before readXML runs.
     */
    private int version;
    protected static final String tag = "AbstractAccessPath";

    public Object getTempResult()
    {
        return tempResult;
    }

    public void setDynDefines(boolean[] dyns)
    {
        dynDefines = dyns;
    }

    public boolean[] getDynDefines()
    {
        return dynDefines;
    }

    /**
     * Execute by reflection
     */
    public final Object exec(Class theClass,Object instance) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        // The lookup uses the current parameterTypes; setMethod, setParameterTypes and
        // setDefaultValues clear the cache so the next call looks the method up again.
        if(cachedMethod==null)
            cachedMethod = theClass.getMethod(method, parameterTypes);

        // Special case for the XML reader class: when the path calls readXML, a positive version
        // other than 65537 is first pushed into the instance through its setVersion(int).
        if(method.equals("readXML") && theClass.getName().equals("com.mirevo.jdbc.xml.XMLReader"))
        {
             if(version!= 65537 && version>0)
            {
                Method m = theClass.getMethod("setVersion", new Class[]{int.class});

                m.invoke(instance, new Object[]{new Integer(version)});
            }
        }

        // defaultValues serve as the argument array, so their count and types must fit
        // parameterTypes; for a static method the instance may be null.
        return cachedMethod.invoke(instance, defaultValues);
    }

    /**
     * For old framework
     */
    public Object exec(Object target) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        // Resolves the method against the target's runtime class, so target must not be null.
        return exec(target.getClass(), target);
    }

    /**
     * For java model resolving
     */
    public void read(ObjectInput input, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // The same version is passed on to every following link in the chain.
        this.version = version;
        method = input.readUTF();//String

        // The field order must mirror write: the method name, a short count, then for each
        // parameter its type name, name, default value, dynamic flag and related column, and
        // finally a flag and class name for the next link.
        int size = input.readShort();

        // With a zero count all five arrays keep their previous values, which are null on a fresh
        // instance.
        if(size!=0)
        {
            parameterTypes = new Class[size];
            parameterNames = new String[size];
            defaultValues = new Object[size];
            dynDefines = new boolean[size];
            relatedColumns = new String[size];

            for(int i = 0; i < size; i++)
            {
                parameterTypes[i] = TypeTools.getClass(input.readUTF());//Class不是可持久化对象,变通实现,差
                parameterNames[i] = input.readUTF();
                defaultValues[i] = input.readObject();
                dynDefines[i] = input.readBoolean();
                relatedColumns[i] = input.readUTF();
            }
        }
        // A false flag leaves next as it was, which is null on a fresh instance.
        if(input.readBoolean())
        {
            // The next link is created from its stored class name through the public no-argument
            // constructor, so each subclass reads its own extra fields.
            next = (AbstractAccessingPath)Class.forName(input.readUTF()).newInstance();
            next.read(input, version);
        }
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
     * Set Path node from a dom
     */
    public void setXMLNode(Element element)
    {
        // When Table.getElement returns null for this tag, the path is left unchanged.
        if(Table.getElement(element, tag)!=null)
            readXMLNode(element);
    }

    /**
     * Get parameter descriptions
     */
    public void getParameterDescs(Vector v)
    {
        // A path without parameter names adds nothing of its own but still recurses into next.
        int size = (parameterNames==null? 0 : parameterNames.length);

        for(int i=0; i<size; i++)
        {
            // Only dynamic parameters are listed, each with its SQL type mapped from the Java
            // class and its current default value as the starting value.
            if(dynDefines[i])//sql is alterable
            {
                v.addElement(new ParameterDesc(parameterNames[i],
                                               TypeTools.mapClassToSQLType(parameterTypes[i]),
                                               defaultValues[i]));
            }
        }

        if(next!=null)//Append next
            next.getParameterDescs(v);
    }

    /**
     * Set parameter names
     */
    public void setParameterNames(String[] pnames)
    {
        parameterNames = pnames;
    }

    /**
     * Get parameter names
     */
    public String[] getParameterNames()
    {
        return parameterNames;
    }

    /**
     * Set method name
     */
    public void setMethod(String s)
    {
       method = s;

       this.cachedMethod = null;
    }

    /**
     * Get method name
     */
    public String getMethod()
    {
       return method;
    }

    public void setParameterTypes(Class[] ptypes)
    {
       parameterTypes = ptypes;

       this.cachedMethod = null;
    }

    /**
     * Get parameter types
     */
    public Class[] getParameterTypes()
    {
      return parameterTypes;
    }

    /**
     * Set parameter default value
     */
    public void setDefaultValues(Object[] defaults)
    {
       defaultValues = defaults;

       this.cachedMethod = null;
    }

    /**
     * Write data into the output stream
     */
    public void write(ObjectOutput output) throws IOException
    {
        output.writeUTF(method);//String

        // The count comes from parameterNames, so the other parameter arrays must be at least that
        // long. Only relatedColumns may be null or hold nulls; those are written as empty strings
        // and come back from read as empty strings.
        int size = (parameterNames==null? 0 : parameterNames.length);

        output.writeShort(size);

        if(size!=0)
        {
            for(int i=0; i < size; i++)
            {
                // The Class is stored as a type name, which read turns back into a Class through
                // TypeTools.getClass.
                output.writeUTF(TypeTools.getParamType(parameterTypes[i]));//Class不是可持久化对象,变通实现,差
                output.writeUTF(parameterNames[i]);
                output.writeObject(defaultValues[i]);
                output.writeBoolean(dynDefines[i]);
                output.writeUTF(relatedColumns!=null && relatedColumns[i]!=null ? relatedColumns[i]: "");
            }
        }

        boolean hasNext =  (next!=null);

        output.writeBoolean(hasNext);//boolean

        if(hasNext)
        {
            // The class name lets read recreate the right subclass for the next link.
            output.writeUTF(next.getClass().getName());

            next.write(output);
        }
    }

    /**
     * Get parameter default values
     */
    public Object[] getDefaultValues()
    {
      return defaultValues;
    }

    /**
     * Get method related to the path
     */
    public Method getMethod(Class theClass) throws NoSuchMethodException
    {
        if(cachedMethod==null)
        {
            cachedMethod = theClass.getMethod(method, parameterTypes);
        }

        return cachedMethod;
    }

    /**
     * Set related next AbstractAccessingPath
     */
    public void setNextPath(AbstractAccessingPath next)
    {
        this.next = next;
    }

    /**
     * Get related next AbstractAccessingPath
     */
    public AbstractAccessingPath getNextPath()
    {
        return next;
    }

     public void setVersion(int version)
     {
         this.version = version;
     }

     public int getVersion()
     {
         return version;
     }

    /**
     * Set related columns
     */
    public void setRelatedColumns(String[] relatedCols)
    {
        relatedColumns = relatedCols;
    }

    public String[] getRelatedColumns()
    {
        return relatedColumns;
    }

    /**
     * execute paths
     */
    public Object deepExec(Object target) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        // Each link runs on the previous link's result; a chain of getA then getB applied to
        // object o returns o.getA().getB().
        target = exec(target);

        if(next!=null)
        {
            target = next.deepExec(target);
        }

        return target;
    }

    /**
     * dup AbstractAccessingPath
     */
    public void deepDup(AbstractAccessingPath path)
    {
        // Arrays are copied into new arrays, but their elements, including default value objects,
        // are shared with the copy.
        path.method = this.method;
        // path should be a fresh instance of the same class; its fields are overwritten, not
        // merged.
        path.parameterNames = (parameterNames==null? null : new String[parameterNames.length]);

        if(parameterNames!=null)System.arraycopy(parameterNames, 0, path.parameterNames, 0, parameterNames.length);

        path.parameterTypes = (parameterTypes==null? null : new Class[parameterTypes.length]);

        if(parameterTypes!=null)System.arraycopy(parameterTypes, 0, path.parameterTypes, 0, parameterTypes.length);

        path.defaultValues = (defaultValues==null? null : new Object[defaultValues.length]);

        if(defaultValues!=null)System.arraycopy(defaultValues, 0, path.defaultValues, 0, defaultValues.length);

        path.relatedColumns = (relatedColumns==null? null : new String[relatedColumns.length]);

        if(relatedColumns!=null)System.arraycopy(relatedColumns, 0, path.relatedColumns, 0, relatedColumns.length);

        path.dynDefines = (dynDefines==null? null : new boolean[dynDefines.length]);

        if(dynDefines!=null)System.arraycopy(dynDefines, 0, path.dynDefines, 0, dynDefines.length);

        if(next!=null)
        {
            try
            {
                // The next link is recreated from its class and filled recursively; if creation
                // fails the error is printed and the copy ends without a next link.
                path.next = (AbstractAccessingPath)next.getClass().newInstance();

                next.deepDup(path.next);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set parameters
     */
    public void setParameters(Vector v)
    {
        int size = (parameterNames==null? 0 : parameterNames.length);

        for(int i=0; i<size; i++)
        {
            if(dynDefines[i])
            {
                // The lookup relies on ParameterDesc equality matching this probe built from the
                // name alone. v must hold an entry for each dynamic parameter, and every match is
                // removed, so two same-named parameters in the chain take successive entries.
                int index = v.indexOf(new ParameterDesc(parameterNames[i], -1, null));

                ParameterDesc pd = (ParameterDesc)v.elementAt(index);
                v.removeElementAt(index);

                try
                {
                    // The supplied value is cast to DbValue and converted to this parameter's Java
                    // type; any failure is printed and leaves the old default in place.
                    defaultValues[i] = DataTools.getParamValue(parameterTypes[i], (DbValue)pd.defaultValue);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        if(next!=null)
        {
            // The rest of the chain takes its values from the entries that remain in v.
            next.setParameters(v);
        }
    }

    /**
     * write into a dom
     */
    protected void writeXMLNode(Element element, Document document)
    {
        element.setAttribute("ExeMethod", method);

        if(parameterNames!=null)
        {
            for(int i=0; i<parameterNames.length; i++)
            {
                Element valueNode = document.createElement("Parameter");

                valueNode.setAttribute("Type", TypeTools.getParamType(parameterTypes[i]));
                valueNode.setAttribute("Name", parameterNames[i]);
                // A null default is written as the text "null", which readXMLNode passes back
                // through DataTools.getParamValue.
                valueNode.setAttribute("DefaultValue", defaultValues[i] + "");
                valueNode.setAttribute("isDynamic", dynDefines[i] + "");

                if(relatedColumns!=null && relatedColumns[i]!=null)
                    valueNode.setAttribute("RelatedColumns", relatedColumns[i]);

                // The text content holds the parameter's position, which readXMLNode uses as the
                // array index, so the order of Parameter elements does not matter.
                valueNode.appendChild(document.createTextNode(i +""));

                element.appendChild(valueNode);
            }
        }

        if(next!=null)
        {
            // The next link is nested as a child element, so the chain becomes nested elements.
            element.appendChild(next.getXMLNode(document));
        }
    }

    /**
     * read from a dom
     */
    protected void readXMLNode(Element element)
    {
        NamedNodeMap attributes = element.getAttributes();

        method = Table.getAttribute(attributes, "ExeMethod");

        Vector children = new Vector();
        int paths = 0;

        // Parameter elements are collected in document order, while child elements whose name ends
        // in AccessPath are only counted here to decide whether a next path exists.
        for(Node n = element.getFirstChild(); n!=null; n = n.getNextSibling())
        {
            if(n.getNodeType()==Node.ELEMENT_NODE && "Parameter".equals(n.getNodeName()))
                children.addElement(n);
            else if(n.getNodeType()==Node.ELEMENT_NODE && n.getNodeName().endsWith("AccessPath"))
                paths++;
        }

        int count = children.size();

        if(count>0)
        {
            parameterNames = new String[count];
            dynDefines = new boolean[count];
            parameterTypes = new Class[count];
            defaultValues = new Object[count];
            relatedColumns = new String[count];

            for(int i=0; i<count; i++)
            {
                Node child = (Node)children.elementAt(i);

                // Positions come from each Parameter's text, so they must cover 0 to count-1; a
                // larger value overruns the arrays and a gap leaves null entries.
                int order = Integer.parseInt(child.getFirstChild().getNodeValue());

                attributes = child.getAttributes();

                try
                {
                    // A type that cannot be resolved is only logged, leaving a null type for the
                    // default-value conversion below.
                    parameterTypes[order] = TypeTools.getClass(Table.getAttribute(attributes, "Type"));
                }
                catch(ClassNotFoundException e)
                {
                    JDebug.WARNING(e);
                }

                parameterNames[order] = Table.getAttribute(attributes, "Name");
                try
                {
                    defaultValues[order] = DataTools.getParamValue(parameterTypes[order],
                                                                   Table.getAttribute(attributes, "DefaultValue"));
                }
                catch(InstantiationException e)
                {
                    JDebug.WARNING(e);
                }
                catch(IllegalAccessException e)
                {
                    JDebug.WARNING(e);
                }

                // Boolean parsing yields true only for "true", ignoring case; any other value
                // gives false.
                dynDefines[order] = (new Boolean(Table.getAttribute(attributes, "isDynamic"))).booleanValue();

                if(attributes.getNamedItem("RelatedColumns")!=null)
                    relatedColumns[order] = Table.getAttribute(attributes, "RelatedColumns");
            }
        }

        // An indirect path's parent and a non-static direct path's constructor path are path
        // children too, so for them a single path child is no next path.
        if(paths > ((this instanceof IndirectAccessingPath
                     || this instanceof DirectAccessingPath && !((DirectAccessingPath)this).isStaticHandle()) ? 1 : 0))
            next = Table.getPath(element);
    }

    /**
     * set temp object
     */
    public void setTempResult(Object result)
    {
        tempResult = result;
    }
}
