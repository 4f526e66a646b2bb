/*
 * Decides whether resources referenced together lie on one branch of the hierarchical data sources
 * (HDS). Formulas are first expanded, for every data source of the database, into the resources
 * they name directly or through nested formulas. Each HDS field is then mapped to a branch node by
 * getBranchNode. Two fields share a branch when one branch node lies on the other's parent chain.
 * The public checks pair up every field from one side with every field from the other. Several of
 * them rewrite the caller's vector in place, replacing its formulas with their expansions.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.convert.NodeInfo;
import jet.formula.FormulaInfo;
import jet.report.JetRptHDSDataSource;

public class HDSValidationRule {
	/**
	 * Single shared instance returned by getInstance. The class keeps no other state.
	 */
	private static HDSValidationRule instance = new HDSValidationRule();

	/**
	 * For each data source, gathers the names the formula references and appends whatever that
	 * source's database returns for each name. With two sources the same names are looked up
	 * twice, so the results can repeat.
	 */
	private Vector expandFormula(JetUFormula formula, Vector hdss) {
		Vector results = new Vector();

		Vector names = null;
		JetUHierDataSource dataSource = null;
		for (int i = 0; i < hdss.size(); i++) {
			names = new Vector();
			dataSource = (JetUHierDataSource) hdss.elementAt(i);
			collectReferencedFields(dataSource, formula, names);
			addResourcesByName(dataSource, names, results);
		}

		return results;
	}

	/**
	 * A formula is replaced by its expansion, and any other entity is wrapped alone in a new
	 * Vector.
	 */
	private Vector expandEntity(JetUResourceEntity entity, Vector hdss) {
		Vector expanded = null;
		if (entity instanceof JetUFormula) {
			expanded = expandFormula((JetUFormula) entity, hdss);
		} else {
			expanded = new Vector();
			expanded.add(entity);
		}

		return expanded;
	}

	private boolean hasNonFieldEntity(Vector entities) {
		boolean has = false;
		JetUResourceEntity entity = null;
		for (int i = 0; i < entities.size(); i++) {
			entity = (JetUResourceEntity) entities.elementAt(i);
			if (! (entity instanceof JetUHDSField)) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * True when either field's branch node equals the other's or lies above it, so the result does
	 * not depend on argument order.
	 */
	private boolean sameBranch(JetUHDSField f1, JetUHDSField f2) {
		if (isAncestorOf(f1, f2)) { // f1 is ancestor of f2
			return true;
		}

		return isAncestorOf(f2, f1); // f2 is ancestor of f1
	}

	/**
	 * Records the names of the first offending pair in the caller's vector and returns false. An
	 * expansion with no HDS field passes at once. Pairs with no field are skipped, a field paired
	 * with a non-field fails, and two fields fail when neither branch node lies on the other's
	 * parent chain.
	 */
	public boolean isReferedFieldsInSameBranch(JetUFormula formula, JetUDatabase udb, Vector changedFormulaRefedEntities) {
		Vector hdss = udb.getHierDataSources();
		Vector expanded = expandFormula(formula, hdss);

		boolean hasField = false;
		JetUResourceEntity entity = null;

		//first check if there is field
		for (int i = 0; i < expanded.size(); i++) {
			entity = (JetUResourceEntity) expanded.elementAt(i);
			if (entity instanceof JetUHDSField) {
				hasField = true;
				break;
			}
		}

		if (! hasField) {
			return true;
		}

		JetUResourceEntity entity1 = null;
		JetUResourceEntity entity2 = null;
		for (int i = 0; i < expanded.size() - 1; i++) {
			for (int j = i + 1; j < expanded.size(); j++) {
				entity1 = (JetUResourceEntity) expanded.elementAt(i);
				entity2 = (JetUResourceEntity) expanded.elementAt(j);
				if (entity1 instanceof JetUHDSField || entity2 instanceof JetUHDSField) {
					if ((! (entity1 instanceof JetUHDSField)) && entity2 instanceof JetUHDSField || entity1 instanceof JetUHDSField && ! (entity2 instanceof JetUHDSField)) {
						changedFormulaRefedEntities.add(entity1.getResourceName());
						changedFormulaRefedEntities.add(entity2.getResourceName());
						return false;
					}
					JetUHDSField f1 = (JetUHDSField) expanded.elementAt(i);
					JetUHDSField f2 = (JetUHDSField) expanded.elementAt(j);
					if (! sameBranch(f1, f2)) {
						changedFormulaRefedEntities.add(f1.getResourceName());
						changedFormulaRefedEntities.add(f2.getResourceName());
						return false;
					}
				}
			}
		}
		return true;
	}

	private HDSValidationRule() {
	}

	//these toAdd entity should be formula or field
	public boolean isInSameHDSBranchForUni(JetUResourceEntity toAdd, Vector toAddIn) {
		// toAddIn is changed in place: its formulas are removed and their expansions appended. The
		// result is true when neither side references an HDS field. When neither side holds
		// anything but fields, it is the all-pairs branch check. When fields and other resources
		// are mixed, it is false.
		Vector hdss = getHierDataSources(toAdd);
		Vector expanded1 = expandEntity(toAdd, hdss);
		Vector expanded2 = toAddIn;
		expandFormulasInPlace(hdss, expanded2);

		boolean expandedHasField1 = hasHDSField(expanded1);
		boolean expandedHasField2 = hasHDSField(expanded2);
		boolean expandedHasNonField1 = hasNonFieldEntity(expanded1);
		boolean expandedHasNonField2 = hasNonFieldEntity(expanded2);

		if ((! expandedHasField1) && (! expandedHasField2)) { //toAdd has no field refed
			return true;
		} else if ((! expandedHasNonField1) && (! expandedHasNonField2)) { //toAdd has field refed
			return allUnderAll(expanded2, expanded1);
		} else {
			return false;
		}
	}

	/**
	 * Walks up from f1's branch node and is true when f2's branch node is met, that is, when f2's
	 * branch node equals or encloses f1's.
	 */
	private boolean isAncestorOf(JetUHDSField f1, JetUHDSField f2) { // f1 is ancestor of f2
		boolean xres = false;
		Object may_table1 = getBranchNode(f1);
		NodeInfo may_table2 = getBranchNode(f2);

		while (may_table1 != null) {
			if (may_table1.equals(may_table2)) {
				xres = true;
				break;
			}
			may_table1 = ((NodeInfo) may_table1).getParentNode();
		}

		return xres;
	}

	private boolean hasHDSField(Vector entities) {
		boolean hasField = false;
		JetUResourceEntity entity = null;
		for (int i = 0; i < entities.size(); i++) {
			entity = (JetUResourceEntity) entities.elementAt(i);
			if (entity instanceof JetUHDSField) {
				hasField = true;
				break;
			}
		}
		return hasField;
	}

	/**
	 * Keeps only names that resolve to HDS fields, and drops other or unknown names.
	 */
	private void addFieldsByName(JetUHierDataSource dataSource, Vector names, Vector fields) {
		JetUResourceEntity entity = null;
		for (int i = 0; i < names.size(); i++) {
			entity = dataSource.getDatabase().getResourceByName((String) names.elementAt(i));
			if (entity instanceof JetUHDSField) {
				fields.add(entity);
			}
		}
	}

	private boolean sameNode(JetUHDSField f1, JetUHDSField f2) { // f1 and f2 share the same branch node
		JetUHDSField calc = f1;
		NodeInfo ni = getBranchNode(calc);
		Object node = getBranchNode(f2);
		return ni.equals(node);
	}

	/**
	 * Unlike addFieldsByName, this appends every lookup result, whatever its type.
	 */
	private void addResourcesByName(JetUHierDataSource dataSource, Vector names, Vector resources) {
		for (int i = 0; i < names.size(); i++) {
			resources.add(dataSource.getDatabase().getResourceByName((String) names.elementAt(i)));
		}
	}

	/**
	 * refDBfield entries are appended as stored. Each refFormula name that resolves to a formula
	 * in this data source's database is descended into, so fields of nested formulas are added
	 * too.
	 */
	private void collectReferencedFields(JetUHierDataSource dataSource, JetUFormula formula, Vector results) {
		FormulaInfo formulaItems = formula.getFormulaInfo();

		for (int i = 0; i < formulaItems.refDBfield.size(); i++) {
			results.addElement(formulaItems.refDBfield.elementAt(i));
		}

		String refedFormulaName = null;
		JetUResourceEntity entity = null;
		for (int i = 0; i < formulaItems.refFormula.size(); i++) {
			refedFormulaName = (String) formulaItems.refFormula.elementAt(i);
			entity = dataSource.getDatabase().getResourceByName(refedFormulaName);
			if ((entity != null) && entity instanceof JetUFormula) {
				collectReferencedFields(dataSource, (JetUFormula) entity, results);
			}
		}
	}

	//these toAdd entity should be formula or field
	public boolean isInSameHDSBranchForRpt(JetUResourceEntity toAdd, JetRptHDSDataSource rptHDSDS, Vector toAddIn) {
		// Only HDS fields count here. The check fails as soon as any toAdd field is missing from
		// the report data source's selected names. Otherwise every such field must share a branch
		// with every field of toAddIn, which is rewritten in place.
		Vector hdss = getHierDataSources(toAdd);
		Vector expanded1 = expandEntityFields(toAdd, hdss);
		Vector expanded2 = toAddIn;
		expandFormulaFieldsInPlace(hdss, expanded2);

		for (int i = 0; i < expanded1.size(); i++) {
			if (! isSelected(rptHDSDS, (JetUHDSField) expanded1.elementAt(i))) {
				return false;
			}
		}

		return allUnderAll(expanded2, expanded1);
	}

	/**
	 * Formulas are removed at the current index without advancing it. Their expansions are
	 * collected aside and appended only after the scan, so the scan never revisits them. Example:
	 * [F, A] with F expanding to [B] ends as [A, B].
	 */
	private void expandFormulasInPlace(Vector hdss, Vector expanded) {
		Vector toBeAdded = new Vector();
		int count = 0;
		JetUResourceEntity entity = null;
		while (count < expanded.size()) {
			entity = (JetUResourceEntity) expanded.elementAt(count);
			if (entity instanceof JetUFormula) {
				Vector temp = expandFormula((JetUFormula) entity, hdss);
				if (temp.size() > 0) {
					toBeAdded.addAll(temp);
				}
				expanded.removeElementAt(count);
			} else {
				count++;
			}
		}
		if (toBeAdded.size() > 0) {
			expanded.addAll(toBeAdded);
		}
	}

	/**
	 * Both sides are reduced to HDS fields, and toAddIn is rewritten in place before the
	 * comparison.
	 */
	public boolean isNotUnder(JetUResourceEntity toAdd, Vector toAddIn) {
		Vector hdss = getHierDataSources(toAdd);
		Vector expanded1 = expandEntityFields(toAdd, hdss);
		Vector expanded2 = toAddIn;
		expandFormulaFieldsInPlace(hdss, expanded2);

		return isNotUnder(expanded1, expanded2);
	}

	/**
	 * Every element and the entity must be HDS fields, or the casts throw. An empty list passes.
	 */
	private boolean allUnder(Vector entities, JetUResourceEntity entity) {
		JetUHDSField field = null;
		for (int i = 0; i < entities.size(); i++) {
			field = (JetUHDSField) entities.elementAt(i);
			if (! sameBranch((JetUHDSField) entity, field)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every entity of group2 shares a branch with every entity of group1. Either group
	 * being empty gives true.
	 */
	private boolean allUnderAll(Vector group1, Vector group2) {
		for (int i = 0; i < group2.size(); i++) {
			if (! allUnder(group1, (JetUResourceEntity) group2.elementAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Climbs through consecutive table parents, remembering the highest table whose Attributes
	 * property is true, and returns that table's parent, or the field's own parent if none is
	 * true. Example: a field in T3, with T3 under T2, T2 under T1 and T1 under the non-table R. If
	 * Attributes is true on T2 and T1, the result is R. If it is true on none, the result is T3.
	 */
	private NodeInfo getBranchNode(JetUHDSField hdsField) {
		Object node = hdsField.getParentNode();
		Object resIrNode = null;
		while (node != null && (node instanceof JetUHDSTable)) {
			if (((JetBoolean) ((NodeInfo) node).getPropertyValue("Attributes")).get()) {
				resIrNode = node;
			}
			node = ((NodeInfo) node).getParentNode();
		}

		return resIrNode == null ? hdsField.getParentNode() : ((NodeInfo) resIrNode).getParentNode();
	}

	// hierarchical data sources of the entity's database
	private Vector getHierDataSources(JetUResourceEntity ue) {
		return ue.getUniverse().getDatabase().getHierDataSources();
	}

	/**
	 * Same walk as expandFormula, but only resources that are HDS fields reach the output.
	 */
	private Vector expandFormulaFields(JetUFormula formula, Vector hdss) {
		Vector output = new Vector();

		Vector names = null;
		JetUHierDataSource dataSource = null;
		for (int i = 0; i < hdss.size(); i++) {
			names = new Vector();
			dataSource = (JetUHierDataSource) hdss.elementAt(i);
			collectReferencedFields(dataSource, formula, names);
			addFieldsByName(dataSource, names, output);
		}

		return output;
	}

	/**
	 * Entities other than formulas and HDS fields are rejected with a ClassCastException.
	 */
	private Vector expandEntityFields(JetUResourceEntity toAdd, Vector hdss) {
		Vector expanded = null;
		if (toAdd instanceof JetUFormula) {
			expanded = expandFormulaFields((JetUFormula) toAdd, hdss);
		} else if (toAdd instanceof JetUHDSField) {
			expanded = new Vector();
			expanded.add(toAdd);
		} else {
			throw new ClassCastException("toAdd must be JetUHDSField or JetUFormula");
		}

		return expanded;
	}

	/**
	 * Matches the field's name value against the report data source's selected field names.
	 */
	private boolean isSelected(JetRptHDSDataSource rptHDSDS, JetUHDSField field) {
		return rptHDSDS.getSelFields().contains(field.name.get());
	}

	private void expandFormulaFieldsInPlace(Vector hdss, Vector expanded) {
		Vector toBeAdded = new Vector();
		int count = 0;
		JetUResourceEntity entity = null;
		while (count < expanded.size()) {
			entity = (JetUResourceEntity) expanded.elementAt(count);
			if (entity instanceof JetUFormula) {
				Vector temp = expandFormulaFields((JetUFormula) entity, hdss);
				if (temp.size() > 0) {
					toBeAdded.addAll(temp);
				}
				expanded.removeElementAt(count);
			} else {
				count++;
			}
		}
		if (toBeAdded.size() > 0) {
			expanded.addAll(toBeAdded);
		}
	}

	//two groups of hds
	private boolean isNotUnder(Vector group1, Vector group2) {
		// Stays true only if, for every pair of e1 from group1 and e2 from group2, e1's branch
		// node equals or lies above e2's. The labeled break leaves both loops at the first failing
		// pair, and empty groups give true.
		boolean xres = true;
		JetUHDSField e1 = null;
		JetUHDSField e2 = null;
		loop:
		for (int i = 0; i < group1.size(); i++) {
			for (int j = 0; j < group2.size(); j++) {
				e1 = (JetUHDSField) group1.elementAt(i);
				e2 = (JetUHDSField) group2.elementAt(j);
				//e2 is on some branch of which branch node e1 is on
				boolean xres1 = isUnderBranch(e1, e2);
				//e1 and e2 are on the same branch
				boolean xres2 = sameNode(e1, e2);
				if (xres1 || xres2) {
					continue;
				} else {
					xres = false;
					break loop;
				}
			}
		}

		return xres;
	}

	/**
	 * False for fields on the same branch node. Otherwise it is true only when e1's branch node
	 * lies strictly above e2's on its parent chain.
	 */
	private boolean isUnderBranch(JetUHDSField e1, JetUHDSField e2) {
		boolean xres = false;
		if (sameNode(e1, e2)) { //e1 and e2 in the same node
			xres = false;
		} else {
			Object may_table1 = getBranchNode(e1);
			Object may_table2 = getBranchNode(e2);

			while (may_table2 != null) {
				if (may_table2.equals(may_table1)) {
					xres = true;
					break;
				}
				may_table2 = ((NodeInfo) may_table2).getParentNode();
			}
		}

		return xres;
	}

	public static HDSValidationRule getInstance() {
		return instance;
	}
}
