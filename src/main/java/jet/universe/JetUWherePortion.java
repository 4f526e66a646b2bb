/*
 * A predefined where clause held either as raw text or as structured groups stored as JetSCGroup
 * children, with the text regenerated from those groups. setWherePortion and setGroups each clear
 * the children and set the structured flag, so only one form is authoritative at a time.
 * Validation extracts the mapping names from the text and checks each against a query in the
 * parent database's universe. cloneEntity rebuilds whichever form is current.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/**
 * Description: This is the predefined where clause class.
 *
 */

public class JetUWherePortion extends JetUResourceContainer {

	private static JRLogger logger =
		(JRLogger) JRLogger.getLogger(JetUWherePortion.class.getName());
		
	/**
	 * When true, the JetSCGroup children are the source and wherePortion is derived from them by
	 * setGroups.
	 */
	public JetBoolean structured = new JetBoolean(this, "Structured");
	public JetString wherePortion = new JetString(this, "WherePortion");
	public JetString queryName = new JetString(this, "QueryName");

	public JetString sourceName = new JetString(this, "DataSourceName");
	
	public JetUDatabase getDatabase() {
		// Requires the parent to be a JetUDatabase; isValidToQuery and isSimilar rely on this
		// cast.
		return (JetUDatabase) this.getParent();
	}

	public boolean isStructured() {
		return this.structured.get();
	}

	public boolean isEqual(JetUResourceContainer target) {
		// Compares class name, name, where text, query name and source name; groups are compared
		// only through the text generated from them. The target is cast after the class-name check
		// passes.
		if (
			(this.getClass().getName().equals(target.getClass().getName()))
				&& (this.name.equal(((JetUWherePortion) target).name))
				&& (this.wherePortion.equal(((JetUWherePortion) target).wherePortion))
				&& (this.queryName.equal(((JetUWherePortion) target).queryName))
				&& (this.sourceName.equal(((JetUWherePortion) target).sourceName))
				)
			return true;
		else
			return false;
	}
	
	public String toString() {
		// Identifies the object by hash code, not by its clause content.
		return ("JetUWherePortion" + hashCode());
	}
	
	public JetUWherePortion() {
	}
	public JetUWherePortion(
		String resName,
		String description,
		String wphere) {
		super(resName, description);
		wherePortion.set(wphere);
	}
	
	public JetUWherePortion(
		String resName,
		String description,
		Vector vt) {
		super(resName, description);
		
		// Delegates to setGroups, which marks the clause as structured and derives the text from
		// the groups.
		this.setGroups(vt);
	}
	
	protected String getWherePortionString(Vector vt) {
		return PsqlQuery.getStringOfWPGroups(vt);
	}
	
	public String getQueryName() {
		return this.queryName.get();
	}
	
	public void setQueryName(String name) {
		this.queryName.set(name);
	}
	
	public String getSourceName() {
		return this.sourceName.get();
	}
	
	public void setSourceName(String name) {
		this.sourceName.set(name);
	}
	
	public boolean isSimilar(JetUResourceContainer target) {
		// Requires the same class, name and text, and that this clause's text is valid for the
		// query named by the target, looked up in this database.
		if (
			(this.getClass().getName().equals(target.getClass().getName()))
				&& (this.name.equal(((JetUWherePortion) target).name))
				&& (this.wherePortion.equal(((JetUWherePortion) target).wherePortion))
				&& (
				this.isValidToQuery(
					this.getDatabase().GetQueryByResourceName(((JetUWherePortion) target).queryName.get()))))
			return true;
		else
			return false;
	}

	public void setWherePortion(String wp) {
		// Removing the children and clearing the flag makes the raw text the only definition;
		// getGroups then returns null.
		this.removeall();
		this.structured.set(false);
		this.wherePortion.set(wp);
	}
	
	public String getWherePortion() {
		return this.wherePortion.get();
	}

	public boolean isValidToQuery(JetUQuery query) {
		Vector errors =
			checkIfWhereportionValidToQuery(
				this.getDatabase(),
				query,
				this.getWherePortion());
		// A null query yields no errors, so it counts as valid.
		if (errors.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
	public JetUWherePortion cloneEntity() {
		JetUWherePortion u = null;
		// Each group Vector is copied with Vector.clone, which copies only the list and shares its
		// elements.
		if (this.isStructured()) {
			Vector vt = this.getGroups();
			Vector cloned = null;
			if (vt != null) {
				Vector group;
				int count = vt.size();
				cloned = new Vector(count);
				for(int i = 0; i < count; i++) {
					group = (Vector) vt.elementAt(i);
					cloned.addElement(group.clone());
				}
			}

			u =
				new JetUWherePortion(
					this.getResourceName(),
					this.getDesc(),
					cloned);
		} else {
			u =
				new JetUWherePortion(
					this.getResourceName(),
					this.getDesc(),
					this.getWherePortion());
		}
		JetObject.copyProperties(this, u);
		return u;
	}

	public Vector getMappingFields() {
		String wp = this.getWherePortion();
		if (wp == null) {
			// A null where text yields an empty Vector instead of a null.
			return new Vector();
		} else {
			return DbTools.getMappingNamesInRawSql(wp);
		}
	}

	public static Vector checkIfWhereportionValidToQuery(
		JetUDatabase db,
		JetUQuery query,
		String wphere) {

		// Each mapping name that is invalid or cannot be resolved is added once per occurrence in
		// the text. The database's resource name is used as the schema prefix. Lookup exceptions
		// become error entries instead of propagating.
		Vector errors = new Vector();
		String mappingName = null;
		int count, idx;
		if (query != null) {
			Vector mappingNames = DbTools.getMappingNamesInRawSql(wphere);
			count = mappingNames.size();
			idx = 1;
			for (int i = 0; i < count; i ++) {
				mappingName = (String) mappingNames.elementAt(i);
				try {
					if (!query.isFieldValidToQuery(
						db.getUniverse(),
						mappingName,
						db.getResourceName())) {
						errors.addElement(mappingName);
					}
				} catch (FormulaHasGrammarError | CannotFindFrmlRefFld | CannotFindEntity e) {
					errors.addElement(mappingName);
				}

			}
			return errors;
		} else {
			return errors;
		}
	}

	/** 
	 * set groups of a structured where portion, each element of groups is a group vector
	 */
	public void setGroups(Vector groups) {
		// Each group is wrapped in a JetSCGroup and appended; the text is still regenerated when
		// groups is null.
		this.removeall();
		this.structured.set(true);
		if (groups != null) {
			int count = groups.size();
			Vector group;
			for(int i = 0; i < count; i++) {
				group = (Vector) groups.elementAt(i);
				this.add(new JetSCGroup(group), -1);
			}
		}
		this.wherePortion.set(this.getWherePortionString(groups));
	}

	public Vector getGroups() {
		// Returns null for an unstructured clause or when no child holds a non-null group;
		// otherwise groups come in child order.
		if(!this.structured.get()) {
			return null;
		}

		Vector ret = null;
		Vector child = getChildren();
		JetObject ob = null;
		Vector group = null;
		int count = child.size();
		for (int i = 0; i < count; i++) {
			ob = (JetObject) child.elementAt(i);
			if (ob instanceof JetSCGroup) {
				group = ((JetSCGroup) ob).getGroup();
				if (group != null) {
					if (ret == null) {
						ret = new Vector();
					}
					ret.addElement(group);
				}
			}
		}
		return ret;
	}
}
