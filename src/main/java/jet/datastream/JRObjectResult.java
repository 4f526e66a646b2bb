package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * The base of every object of a result page. It holds the template it was made from (by index in
 * the communicator's template table), its parent, its link and dirty flag, and reads and writes
 * itself: the template index first, then the properties of each subclass.
 */
public class JRObjectResult implements Cloneable, PropertySetable {

	protected DSTemplatible template;
	protected short templateIndex = -1;
	protected DSContainable parent;
	protected boolean dirty = false;

	/* link to another report: communicator, page and condition; -1 is no link */
	int linkComm = -1;
	int linkPage = -1;
	int linkCondition = -1;

	/** values a formula gave to properties of this object: name -> Propertiable */
	Hashtable changedProps;

	public void setTemplate(DSTemplatible template) {
		this.template = template;
	}

	public DSTemplatible getTemplate() {
		return template;
	}

	public void setTemplateIndex(short index) {
		templateIndex = index;
	}

	public short getTemplateIndex() {
		return templateIndex;
	}

	public int getObjectType() {
		return template == null ? -1 : template.getObjectType();
	}

	public void setParent(DSContainable parent) {
		this.parent = parent;
	}

	public DSContainable getParent() {
		return parent;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public Vector getChildren() {
		return null;
	}

	/** A property value set on this object wins over the template's. */
	public Propertiable getPropertyByName(String name) {
		if (changedProps != null) {
			Propertiable p = (Propertiable)changedProps.get(name);
			if (p != null) return p;
		}
		return template == null ? null : template.getPropertyByName(name);
	}

	/**
	 * A property bound to another value (a formula or field) is read from the record by the
	 * upper-cased name it is bound to; any other property comes from getPropertyByName.
	 */
	public Propertiable getPropertyByName(String name, Record record) {
		Propertiable p = getPropertyByName(name);
		if (p == null || record == null || !p.isChangeByOther()) return p;
		Object bound = p.getObject();
		if (!(bound instanceof String)) return p;
		DbValue v = null;
		try {
			v = record.getCell(((String)bound).toUpperCase());
		} catch (Exception e) {
			v = null;
		}
		if (v == null) return p;
		PropertyValue pv = new PropertyValue();
		pv.tag = p.getPropType();
		pv.setObject(toPropObject(p, v));
		setProperty(name, pv);
		return pv;
	}

	/** Converts a record value to the kind of object the property holds. */
	static Object toPropObject(Propertiable p, DbValue v) {
		Object norm = p.getNormalObject();
		String s = v.toString();
		try {
			if (norm instanceof Boolean || p.getPropType() == Propertiable.BOOLEAN)
				return Boolean.valueOf(s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
			if (norm instanceof Color || p.getPropType() == Propertiable.COLOR)
				return new Color((int)Double.parseDouble(s.trim()));
			if (norm instanceof Integer || p.getPropType() == Propertiable.UNIT || p.getPropType() == Propertiable.ENUMERATION)
				return new Integer((int)Double.parseDouble(s.trim()));
			if (norm instanceof Double || p.getPropType() == Propertiable.DOUBLE)
				return new Double(s.trim());
		} catch (NumberFormatException e) {
			return norm;
		}
		return s;
	}

	public void setProperty(String name, Propertiable value) {
		if (changedProps == null) changedProps = new Hashtable();
		changedProps.put(name, value);
	}

	/** The nearest section above this object, or null. */
	public DSSection getSection() {
		for (Containable c = parent; c != null; ) {
			if (c instanceof DSSection) return (DSSection)c;
			if (!(c instanceof JRObjectResult)) break;
			c = ((JRObjectResult)c).getParent();
		}
		return null;
	}

	/** The record of the section this object lies in. */
	public Record getRecord() {
		DSSection s = this instanceof DSSection ? (DSSection)this : getSection();
		return s == null ? null : s.getRecord();
	}

	/** The page this object lies on, or null. */
	public DSPage getPage() {
		Containable c = this instanceof DSPage ? (Containable)this : parent;
		while (c != null) {
			if (c instanceof DSPage) return (DSPage)c;
			if (!(c instanceof JRObjectResult)) break;
			c = ((JRObjectResult)c).getParent();
		}
		return null;
	}

	/** The resolution of the communicator of the page above, else the Unit's. */
	public int getResolution() {
		DSPage page = getPage();
		if (page == null || page.dataStream == null || page.dataStream.getCommunicator() == null)
			return guitools.toolkit.Unit.getResolution();
		return page.dataStream.getCommunicator().getResolution();
	}

	public void setLink(int comm, int page, int condition) {
		linkComm = comm;
		linkPage = page;
		linkCondition = condition;
	}

	public int getLinkComm() {
		return linkComm;
	}

	public int getLinkPage() {
		return linkPage;
	}

	public int getLinkCondition() {
		return linkCondition;
	}

	/** Bytes writeUTF needs for the string, without its two length bytes. */
	public static int UTFLength(String s) {
		if (s == null) return 0;
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007F) len++;
			else if (c > 0x07FF) len += 3;
			else len += 2;
		}
		return len;
	}

	/**
	 * Reads the object: the template index, then its properties. The template is taken from the
	 * communicator's table of the stream's report.
	 */
	public void read(DataInput in, DSDataStreamable ds) throws IOException {
		templateIndex = in.readShort();
		if (ds != null && ds.getCommunicator() != null) {
			Hashtable t = ds.getCommunicator().getTemplates(ds.getSubIndex());
			if (t != null && t.get(new Short(templateIndex)) != null)
				template = (DSTemplatible)t.get(new Short(templateIndex));
		}
		readProperties(in, ds);
	}

	public void read(DataInputStream in, DSDataStreamable ds) throws IOException {
		read((DataInput)in, ds);
	}

	public void write(DataOutput out) throws IOException {
		out.writeShort(templateIndex);
		writeProperties(out);
	}

	/** Bytes write() gives. */
	public int length() {
		return 2 + propLength();
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		linkComm = in.readInt();
		linkPage = in.readInt();
		linkCondition = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		out.writeInt(linkComm);
		out.writeInt(linkPage);
		out.writeInt(linkCondition);
	}

	protected int propLength() {
		return 3 * 4;
	}

	public JRObjectResult dup(JRObjectResult obj) {
		obj.template = template;
		obj.templateIndex = templateIndex;
		obj.parent = parent;
		obj.linkComm = linkComm;
		obj.linkPage = linkPage;
		obj.linkCondition = linkCondition;
		if (changedProps != null) obj.changedProps = (Hashtable)changedProps.clone();
		return obj;
	}

	public Object clone() {
		return dup(new JRObjectResult());
	}

	/**
	 * Makes the result object whose class name is given (as written by DSContainer).
	 */
	static JRObjectResult create(String className) throws IOException {
		try {
			return (JRObjectResult)Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException("Unknown result object " + className);
		}
	}

	/** The class name written for an object: the nearest public class of this package. */
	static String streamClassName(JRObjectResult obj) {
		Class c = obj.getClass();
		while (!c.getName().startsWith("jet.datastream.") && c.getSuperclass() != null)
			c = c.getSuperclass();
		return c.getName();
	}
}
