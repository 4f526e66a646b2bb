/*
 * Describes one column of a model table and carries it to and from the binary model stream and an
 * XML element. read must consume fields in exactly the order write emits them: name, type,
 * precision, scale, nullable, currency, then a flag and, when the flag is set, the accessing
 * path's class name followed by the path's own data. parent is saved in neither form, so after
 * reading it keeps its old value until setParent is called.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A column of a model table: its name, SQL type, size, and the accessing path that reads its
 * value from the row object.
 */
public class Column implements ModelObject
{
	/**
	 * setXMLNode looks up the element by this same name, so changing it stops older XML files from
	 * being read.
	 */
	public static String tag = "Column";

	protected String colName;
	protected int sqlType;
	protected int precision;
	protected int scale;
	protected int nullable;
	protected boolean currency;
	protected AbstractAccessingPath valuePath;
	protected Table parent;

	/**
	 * A column built this way has a null name and must be filled by read or setXMLNode before
	 * write, since writeUTF rejects null.
	 */
	public Column()
	{
	}

	public Column(String colName, int sqlType, int precision, int scale, int nullable, boolean currency)
	{
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.currency = currency;
	}

	public String getColName()
	{
		return colName;
	}

	public void setColName(String colName)
	{
		this.colName = colName;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public int isNullable()
	{
		return nullable;
	}

	public boolean isCurrency()
	{
		return currency;
	}

	public AbstractAccessingPath getAccessingPath()
	{
		return valuePath;
	}

	public void setAccessingPath(AbstractAccessingPath path)
	{
		valuePath = path;
	}

	public Table getParent()
	{
		return parent;
	}

	public void setParent(Table parent)
	{
		this.parent = parent;
	}

	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		colName = in.readUTF();
		sqlType = in.readInt();
		precision = in.readInt();
		scale = in.readInt();
		nullable = in.readInt();
		currency = in.readBoolean();
		// The flag written by write says whether a path follows; without it, a column with no path
		// would be misread.
		if (in.readBoolean())
		{
			// The path is created by reflection from its stored class name, so that class needs a
			// public no-argument constructor.
			valuePath = (AbstractAccessingPath)Class.forName(in.readUTF()).newInstance();
			valuePath.read(in, version);
		}
	}

	public void write(ObjectOutput out) throws IOException
	{
		out.writeUTF(colName);
		out.writeInt(sqlType);
		out.writeInt(precision);
		out.writeInt(scale);
		out.writeInt(nullable);
		out.writeBoolean(currency);
		out.writeBoolean(valuePath != null);
		if (valuePath != null)
		{
			out.writeUTF(valuePath.getClass().getName());
			valuePath.write(out);
		}
	}

	public Element getXMLNode(Document document)
	{
		Element elem = document.createElement(tag);
		elem.setAttribute("ColName", colName);
		// Numbers are stored as decimal strings such as "12", and currency as "true" or "false".
		elem.setAttribute("SqlType", "" + sqlType);
		elem.setAttribute("Precision", "" + precision);
		elem.setAttribute("Scale", "" + scale);
		elem.setAttribute("Nullable", "" + nullable);
		elem.setAttribute("Currency", "" + currency);
		if (valuePath != null)
			elem.appendChild(valuePath.getXMLNode(document));
		return elem;
	}

	public void setXMLNode(Element el)
	{
		Element node = Table.getElement(el, tag);
		NamedNodeMap attrs = node.getAttributes();
		colName = Table.getAttribute(attrs, "ColName");
		// A non-numeric value throws NumberFormatException from Integer.parseInt.
		sqlType = Integer.parseInt(Table.getAttribute(attrs, "SqlType"));
		precision = Integer.parseInt(Table.getAttribute(attrs, "Precision"));
		scale = Integer.parseInt(Table.getAttribute(attrs, "Scale"));
		nullable = Integer.parseInt(Table.getAttribute(attrs, "Nullable"));
		// Boolean.valueOf gives true only for "true" in any case, so a value such as "yes" reads
		// as false.
		currency = Boolean.valueOf(Table.getAttribute(attrs, "Currency")).booleanValue();
		// Replaces any existing path with what Table.getPath finds under this node.
		valuePath = Table.getPath(node);
	}

	public String toString()
	{
		return colName;
	}
}
