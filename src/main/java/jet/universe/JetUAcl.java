/*
 * Universe resource that wraps a single JetAcl as its only child and keeps that ACL named after
 * the resource. setAcl installs an ACL by renaming it, clearing all children and adding it back.
 * The constructors, afterInit, getAcl and the XML and text imports either call it or adopt an
 * existing JetAcl child. The ACL's policies can be scanned for mapped parameter names, and the ACL
 * can be exported to XML.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetAclEntry;
import jet.acl.JetPermission;
import jet.acl.JetPolicy;
import jet.controls.JetObject;
import jet.controls.JetRootable;

import toolkit.db.DbTools;

public class JetUAcl extends JetUResourceContainer {

	/**
	 * Cached ACL. getAcl fills it lazily from the children, or by installing a new empty ACL.
	 */
	private JetAcl acl = null;

	public JetUDatabase getDatabase() {
		return (JetUDatabase) getParent();
	}

	/**
	 * Adopts the first JetAcl among the children, and installs a new empty ACL when there is none.
	 */
	public void afterInit() {
		Vector v = getChildren();
		for (int j = 0; j < v.size(); j++) {
			JetObject o = (JetObject) v.elementAt(j);
			if (o instanceof JetAcl) {
				acl = (JetAcl) o;
				acl.setName(getResourceName());
				return;
			}
		}
		JetAcl newacl = new JetAcl();
		setAcl(newacl);
	}

	public JetUAcl() {
		super();
	}

	public JetUAcl(String name) {
		super(name, "");
		JetAcl newacl = new JetAcl();
		setAcl(newacl);
	}


	public JetUAcl(String name, JetAcl acl) {
		super(name, "");
		setAcl(acl);
	}

	public String getInstancePrefix() {
		return "UACL";
	}


	public String generateFileName() {
		return getResourceName();
	}

	public void importXMLAsACL(String s) throws ACLException {
		JetAcl aclx = JetAcl.importXML(s).copy();
		if (aclx != null) {
			aclx.setName(getResourceName());
			setAcl(aclx);
		}
	}


	public JetUAcl cloneEntity() {
		return new JetUAcl(getResourceName(), (JetAcl) getAcl().clone());
	}

	/**
	 * Removes every existing child first, so afterwards the container holds only this ACL.
	 */
	public void setAcl(JetAcl acl) {
		this.acl = acl;
		acl.setName(getResourceName());
		removeall();
		add(acl);
	}

	public JetAcl getAcl() {
		if (acl != null) {
			return acl;
		}
		Vector v = getChildren();
		for (int j = 0; j < v.size(); j++) {
			JetObject o = (JetObject) v.elementAt(j);
			if (o instanceof JetAcl) {
				acl = (JetAcl) o;
				acl.setName(getResourceName());
				return acl;
			}
		}
		JetAcl newacl = new JetAcl();
		setAcl(newacl);
		return acl;
	}


	public void importTXTAsACL(String s) throws ACLException {
		JetAcl aclx = JetAcl.importTxt(s);
		if (aclx != null) {
			aclx.setName(getResourceName());
			setAcl(aclx);
		}
	}


	/**
	 * Names are deduplicated case-insensitively, keeping the first spelling in order of
	 * appearance: "Dept" followed by "DEPT" yields only "Dept". Null entry, permission or name
	 * lists count as empty.
	 */
	public Vector getMappingFields() {
		JetAcl acl = getAcl();

		Vector fields = new Vector();
		Hashtable hashtable = new Hashtable();
		Vector entries = acl.getEntries();
		int eLength = (entries == null) ? 0 : entries.size();
		for (int i = 0; i < eLength; i++) {
			JetAclEntry entry = (JetAclEntry) entries.elementAt(i);
			Vector permissions = entry.getPermissions();
			int pLength = (permissions == null) ? 0 : permissions.size();
			for (int j = 0; j < pLength; j++) {
				JetPermission permission = (JetPermission) permissions.elementAt(j);
				if (permission.getPolicy() instanceof JetPolicy) {
					JetPolicy polity = (JetPolicy) permission.getPolicy();
					if (polity == null) {
						continue;
					}
					Vector paramNames = DbTools.getMappingNamesInRawSql(polity.toString());
					int fLength = (paramNames == null) ? 0 : paramNames.size();
					for (int k = 0; k < fLength; k++) {
						String fieldName = (String) paramNames.elementAt(k);
						if (!hashtable.containsKey(fieldName.toUpperCase())) {
							hashtable.put(fieldName.toUpperCase(), fieldName);
							fields.addElement(fieldName);
						}
					}
				}
			}
		}

		return fields;
	}


	public void exportACLToXML(String fName) throws ACLException {
		JetAcl acl = getAcl();
		if (acl == null) {
			return;
		}
		// An ACL rooted in a JetRootable is exported as is. Otherwise a copy given the ACL's name
		// as its instance name is exported.
		if (JetObject.getRoot(acl) instanceof JetRootable) {
			JetAcl.exportToXML(acl, fName);
		} else {
			JetAcl obj = acl.copy();
			((JetObject) obj).setInstName(acl.getName());
			JetAcl.exportToXML(obj, fName);
		}
	}
}
