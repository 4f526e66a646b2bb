/*
 * Tree node that stores a PsqlQuery as named properties and children. initFromPsqlQuery copies the
 * flags and settings, then adds children in a fixed order: tables, selected columns, joins,
 * and-conditions, search condition groups and unions, and finally sets the user-defined statement.
 * delete detaches the children, then itself from a JetUQuery parent. clearMem deletes the whole
 * subtree and nulls the property fields, after which those fields cannot be read.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetUQuery;
import jet.util.TreeIterater;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public class JetPsqlQuery extends JetSet
	{

	/**
	 * Set to 1 by initFromPsqlQuery.
	 */
	public JetNumber ver = new JetNumber(this, "ver");

	public JetString mappingName = new JetString(this, "mappingName");

	public JetString extWhere = new JetString(this, "extWhere");

	public JetString replWhere = new JetString(this, "replWhere");

	/**
	 * Stored under the key isQualifiedName, but it holds the value of getStateOfUnqualifiedName.
	 */
	public JetBoolean bStateOfUnqualifiedName =
		new JetBoolean(this, "isQualifiedName");

	public JetBoolean bStateOfJoinOnForeignKeys =
		new JetBoolean(this, "isJoinOnFKey");

	public JetBoolean bStateOfJoinOnPrimaryKey =
		new JetBoolean(this, "isJoinOnPKey");

	public JetBoolean bStateOfJoinOnLikeName =
		new JetBoolean(this, "isJoinOnName");

	public JetBoolean bStateOfShowTableNames =
		new JetBoolean(this, "isShowTableName");

	public JetBoolean bShowMappingName = new JetBoolean(this, "isShowMappingName");

	public JetBoolean bStateOfProhibitCartesianProducts =
		new JetBoolean(this, "isProhibitCartesianProducts");

	public JetBoolean bDistinct = new JetBoolean(this, "isDistinct");

	public JetBoolean bIgnorePredicateIfParamIsNull = new JetBoolean(this, "ignorePredicateIfParamIsNull");
	public JetString username = new JetString(this,"UserName");
	public JetString password = new JetString(this,"PassWord");
	public JetBoolean share = new JetBoolean(this,"Share",true);
	
	/**
	 * Private and exposed only through its getter; clearMem does not null it, so
	 * getUserDefinedQueryStmt still works after clearMem.
	 */
	private JetString userDefinedQueryStmt = new JetString(this,"UserDefinedQueryStmt");

	public JetPsqlQuery() {
		super();
	}

	/**
	 * init JetPsqlQuery from PsqlQuery obj
	 * 
	 * @param psqlQry
	 */
	public JetPsqlQuery(PsqlQuery psqlQry) {
		super();
		initFromPsqlQuery(psqlQry);
	}



	/**
	 * set the tree structure from psqlQuery: properties, tables, selected
	 * columns, joins, and-conditions, search condition groups and unions.
	 * 
	 * @param psqlQuery
	 */
	public void initFromPsqlQuery(PsqlQuery psqlQuery) {
		ver.set(1);
		mappingName.set(psqlQuery.getMappingName());
		extWhere.set(psqlQuery.getExtendedWhere());
		replWhere.set(psqlQuery.getReplacedWhere());
		bDistinct.set(psqlQuery.isDistinct());
		bIgnorePredicateIfParamIsNull.set(psqlQuery.isIgnorePredicateIfParamIsNull());
		bStateOfUnqualifiedName.set(psqlQuery.getStateOfUnqualifiedName());
		bStateOfJoinOnForeignKeys.set(psqlQuery.getStateOfJoinOnForeignKeys());
		bStateOfJoinOnPrimaryKey.set(psqlQuery.getStateOfJoinOnPrimaryKey());
		bStateOfJoinOnLikeName.set(psqlQuery.getStateOfJoinOnLikeName());
		bStateOfShowTableNames.set(psqlQuery.getStateOfShowTableNames());
		bShowMappingName.set(psqlQuery.isShowMappingName());
		bStateOfProhibitCartesianProducts.set(psqlQuery
				.getStateOfProhibitCartesianProducts());
		// These casts require an RptPsqlQuery. Any other PsqlQuery throws ClassCastException here,
		// after the earlier properties have already been set.
		username.set(((RptPsqlQuery)psqlQuery).getUsername());
		password.set(((RptPsqlQuery)psqlQuery).getPassword());
		share.set(((RptPsqlQuery)psqlQuery).getShare());
		// 1) get table definition list
		Vector tables = psqlQuery.getPsqlTablesVector();
		PsqlTable table = null;
		int ii = 0, jj = tables.size();
		for (ii = 0; ii < jj; ii++) {
			table = (PsqlTable) tables.elementAt(ii);
			this.add((new JetPsqlTable(table)), -1);
		}
		// 2) get selected column def list
        Vector selCols = psqlQuery.getSelColsVector();
        int count = selCols.size();
        PsqlSelColumn selCol = null;
        
        for (int i = 0; i < count; i++) {
            selCol = (PsqlSelColumn) selCols.elementAt(i);
            // Computed columns that are not RptPsqlFormulaColumn become JetStmtSelCol. All others,
            // formula columns included, become JetPsqlSelColumn and receive the query so their
            // table index can be found.
            if (selCol.isCompCol() && !(selCol instanceof RptPsqlFormulaColumn)) {
                this.add((new JetStmtSelCol(selCol)), -1);
            }
            else {
                this.add(new JetPsqlSelColumn(psqlQuery, selCol), -1);
            }
        }
        
		// 3) get join definitions
		Vector jlist = psqlQuery.getPsqlJoinsVector();
		int size = jlist.size();
		for (ii = 0; ii < size; ii++) {
			PsqlJoin psqlJoin = (PsqlJoin) jlist.elementAt(ii);
			this.add((new JetPsqlJoin(psqlJoin)), -1);
		}
		// add andCondition
		Vector vecAndCond = psqlQuery.getAndExpressionVector();
		int sizeAndC = vecAndCond.size();
		String con1 = null;
		String con2 = null;
		String con3 = null;
		String con4 = null;
		JetPsqlAndCondition psqlAndCon = null;
		// The vector is read as flat groups of four strings, one JetPsqlAndCondition per group.
		// The inner increments cover three elements and the loop's own increment moves past the
		// fourth. A trailing group shorter than four is dropped by the breaks. For size 9:
		// elements 0-3 and 4-7 are added, element 8 is read, and then the loop stops.
		for (ii = 0; ii < sizeAndC; ii++) {
			con1 = (String) vecAndCond.elementAt(ii++);
			if (ii >= sizeAndC) break;
			con2 = (String) vecAndCond.elementAt(ii++);
			if (ii >= sizeAndC) break;
			con3 = (String) vecAndCond.elementAt(ii++);
			if (ii >= sizeAndC) break;
			con4 = (String) vecAndCond.elementAt(ii);
			psqlAndCon = new JetPsqlAndCondition(con1, con2, con3, con4);
			this.add(psqlAndCon, -1);
		}
		// Search condition groups may be null and are checked; the other vectors are used without
		// a check. Each inner Vector becomes one JetSCGroup.
		Vector wpgroups = psqlQuery.getSearchConditionGroups();
		if (wpgroups != null)
		{
			size = wpgroups.size();
			Vector wps = null;
			for (ii = 0; ii < size; ++ii)
			{
				wps = (Vector)wpgroups.elementAt(ii);
				JetSCGroup jwpg = new JetSCGroup(wps);
				add(jwpg,-1);
			}
		}

		//UNION
		Vector vUnions = psqlQuery.getUnionVector();
		int unionCount = vUnions.size();
		for (int i = 0; i < unionCount; i++)
		{
			add(new JetPsqlUnion((PsqlUnion) vUnions.elementAt(i)));
		}
		userDefinedQueryStmt.set(psqlQuery.getUserDefinedQueryStmt());
	}

	/**
	 * After this call, initFromPsqlQuery or any read of the nulled fields throws
	 * NullPointerException.
	 */
	public void clearMem() {
		// clean up resources
		JetObject jobj;
		TreeIterater iter = new TreeIterater(this, true);
		while((jobj = (JetObject) iter.next()) != null) {
			jobj.delete();
		}
		ver = null;
		mappingName = null;
		extWhere = null;
		replWhere = null;
		bDistinct =null;
		bIgnorePredicateIfParamIsNull = null;
		bStateOfUnqualifiedName = null;
		bStateOfJoinOnForeignKeys = null;
		bStateOfJoinOnPrimaryKey =null;
		bStateOfJoinOnLikeName = null;
		bStateOfShowTableNames = null;
		bShowMappingName = null;
		bStateOfProhibitCartesianProducts = null;
		username = null;
		password = null;
		share = null;
	}

	public void delete()
	{
		JetObject jobj;
		Vector children = getChildren();
		// Removing from last to first keeps the indexes valid if remove shrinks the vector.
		for(int i = children.size() - 1; i >= 0; --i)
		{
			jobj = (JetObject)children.elementAt(i);
			remove(jobj);
		}
		super.delete();
		JetContainable parent = getParent();
		if(parent != null)
		{
			if(parent instanceof JetUQuery)
			{
				((JetUQuery)parent).remove(this);
			}
		}
	}

	public String getUserDefinedQueryStmt()
	{
		return userDefinedQueryStmt.get();
	}
}
