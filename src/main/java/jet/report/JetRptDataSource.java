package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.interfaces.query.RecordSecurity;

import jet.JResource;
import jet.acl.JetAcl;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * <code>JetRptDataSource</code> names the catalog data source (SourceName) and the query
 * (UQueryName) a report takes its records from. Its children are the hierarchical data source
 * selection (<code>JetRptHDSDataSource</code>) and the record security.
 */
public class JetRptDataSource extends JetRptObject implements JetContainable {
	public JetString sourceName = new JetString(this, "SourceName");
	public JetString uQueryName = new JetString(this, "UQueryName");
	/**
	 * Columns of the query the report uses.
	 */
	public JetVector mappingFlds = new JetVector(this, "MappingFields");
	/**
	 * Name of the catalog ACL that guards the records and columns.
	 */
	public JetString securityName = new JetString(this, "SecurityName");
	/**
	 * Column compared with the user name to filter records.
	 */
	public JetString securityFunc = new JetString(this, "SecurityFunction");

	/**
	 * True when the records travel with the report (bundled) rather than come from the catalog.
	 */
	public JetBoolean bundled = new JetBoolean(this, "Bundled", false);

	private Vector children = new Vector();
	private transient JetUUniverse universe = null;
	private transient DbBuffer dbBuffer = null;
	private String rptUserName = null;

	public JetRptDataSource() {
		removePropertyGroup("Others");
		addPropertyGroup("DataSource");
		addPropertyToGroup("SourceName", "DataSource");
		addPropertyToGroup("UQueryName", "DataSource");
		sourceName.setEditFlag(0);
		uQueryName.setEditFlag(0);
		mappingFlds.setEditFlag(0);
	}

	public JetRptDataSource(JetUUniverse universe, String sourceName, String queryName) {
		this();
		this.universe = universe;
		this.sourceName.set(sourceName);
		this.uQueryName.set(queryName);
	}

	public void broadcast(JetObject caller, int event) {
	}

	public JetObject add(JetObject obj) {
		JetContainable p = obj.getParent();
		if (p != null)
			p.remove(obj);
		obj.setParent(this);
		children.addElement(obj);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		obj.setParent(null);
		if (children.removeElement(obj))
			return obj;
		return null;
	}

	public Vector getChildren() {
		return children;
	}

	public String getInstancePrefix() {
		return "DataSource";
	}

	public String getPrefix() {
		return JResource.getLabel("DataSource");
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
		if (universe != null && rptUserName != null)
			universe.setRptUserName(rptUserName);
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * @return the folder of the catalog file (with a trailing separator), or "" without a catalog.
	 */
	public String getUniversePath() {
		if (universe == null)
			return "";
		return universe.getFilePath();
	}

	public void setRptUserName(String userName) {
		rptUserName = userName;
		if (universe != null)
			universe.setRptUserName(userName);
	}

	public void setDbBuffer(DbBuffer buffer) {
		dbBuffer = buffer;
	}

	/**
	 * @return the query (or hierarchical data source) of the catalog, or null.
	 */
	private JetUQueriable getQueriable() {
		if (universe == null)
			return null;
		return universe.getQueriableByResourceName(sourceName.get(), uQueryName.get());
	}

	public JetUResourceEntity getResourceByName(String name) {
		if (universe == null)
			return null;
		return universe.getResourceByName(sourceName.get(), uQueryName.get(), name);
	}

	public DbColDesc getSQLType(String name) {
		if (universe == null)
			return null;
		return universe.getSQLType(sourceName.get(), uQueryName.get(), name);
	}

	/**
	 * @return a new report formula for the catalog formula of that name, or null when the name is no
	 *         formula.
	 */
	public JetRptFormula getFormula(String name) {
		JetUResourceEntity e = getResourceByName(name);
		if (e instanceof JetUFormula)
			return ((JetUFormula) e).createJetRptFormula();
		return null;
	}

	public Vector getMappingFlds() {
		return mappingFlds.get();
	}

	/**
	 * Collects the columns the report uses (each once) into MappingFields.
	 */
	public void addMappngFldsToDS() throws UserException {
		if (getQueriable() == null)
			throw new UserException(JResource.getMessage("CAT_NOQUERY", uQueryName.get()));
		JetObject root = JetObject.getRoot(this);
		Vector names = new Vector();
		if (root instanceof JetRptObject)
			((JetRptObject) root).getNeededColumns(names);
		Vector flds = new Vector();
		for (int i = 0; i < names.size(); i++) {
			Object name = names.elementAt(i);
			if (!flds.contains(name))
				flds.addElement(name);
		}
		mappingFlds.set(flds);
	}

	/**
	 * Makes the data source ready after its query changed: the hierarchical selection and the
	 * mapping fields.
	 */
	public void prepareDataSource() throws UserException {
		prepareHDSDS();
		if (getQueriable() != null)
			addMappngFldsToDS();
	}

	/**
	 * Adds the hierarchical selection child when the query is a hierarchical data source, and drops
	 * it when it is not.
	 */
	public void prepareHDSDS() {
		JetRptHDSDataSource hds = getHDSDS();
		JetUQueriable q = getQueriable();
		if (q instanceof JetUHierDataSource) {
			if (hds == null)
				add(new JetRptHDSDataSource(this));
		} else if (hds != null && q != null) {
			remove(hds);
		}
	}

	public boolean isBundled() {
		return bundled.get();
	}

	public JetRptHDSDataSource getHDSDS() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptHDSDataSource)
				return (JetRptHDSDataSource) children.elementAt(i);
		return null;
	}

	/**
	 * @return the where formulas of the hierarchical data source (name to expression), or null.
	 */
	public Hashtable getFormulaWheres() {
		JetRptHDSDataSource hds = getHDSDS();
		return hds == null ? null : hds.getFormulas();
	}

	/**
	 * @return the parameters of the data source keyed by their upper-cased names, or null without a
	 *         catalog.
	 */
	public Hashtable prepareParameter() throws UserException {
		if (universe == null)
			return null;
		Hashtable pars = new Hashtable();
		Vector params = universe.getParameters(sourceName.get());
		for (int i = 0; params != null && i < params.size(); i++) {
			JetUParameter p = (JetUParameter) params.elementAt(i);
			pars.put(p.getResourceName().toUpperCase(), p.getParamDesc());
		}
		return pars;
	}

	public JetAcl getAcl() {
		String name = securityName.get();
		if (universe == null || name == null || name.length() == 0)
			return null;
		JetUDatabase db = universe.getDatabase(sourceName.get());
		JetUAcl acl = db == null ? null : db.getAclByResourceName(name);
		return acl == null ? null : acl.getAcl();
	}

	public RecordSecurity getRecordSecurity() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof RecordSecurity)
				return (RecordSecurity) children.elementAt(i);
		return null;
	}

	public String getFunc() {
		return securityFunc.get();
	}

	/**
	 * @return true when records are filtered: by a record security, a security column or the row
	 *         policy of the ACL.
	 */
	public boolean hasRecSec() {
		if (getRecordSecurity() != null)
			return true;
		String f = getFunc();
		if (f != null && f.length() > 0)
			return true;
		JetAcl acl = getAcl();
		return acl != null && acl.isValidRLS();
	}
}
