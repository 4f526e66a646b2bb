/*
 * Describes one join between two table nodes, stored with the lower table number first so the pair
 * has one order whatever order the caller passes them in. It carries the flags JoinEngine reads:
 * orderJoin chooses a merge join over a hash join, and swapOnSize lets the engine swap sides by
 * size.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.util.DupIntHashtable;

public class JoinNode {

	TableNode first;
	TableNode second;
	boolean orderJoin=false;
	DupIntHashtable relations;

	boolean swapOnSize=true;
	boolean flagged=false;

	public boolean isSameTables(TableNode T1, TableNode T2) {
		int[] jt = getJoinTable();
		if ( (jt[0] == T1.table && jt[1] == T2.table) ||
			 (jt[1] == T1.table && jt[0] == T2.table))  {
			 return true;
		}
		return false;
	}

	public String toString() {
		return new StringBuffer().append(first).append("=").append(second).append("_").append(orderJoin).toString();
	}

	/**
	 * For example, tables 5 and 2 give first as table 2 and second as table 5.
	 */
	public JoinNode(TableNode t1, TableNode t2, boolean order) {
		if (t1.table <= t2.table) {
			first = t1;
			second = t2;
		} else {
			first = t2;
			second = t1;
		}
		orderJoin = order;
	}

    public boolean isOrderJoin() {
		return orderJoin;
	}

	public boolean equals(JoinNode join) {
		if (!first.equals(join.first) || !second.equals(join.second))
			return false;
		return true;
	}

	public TableNode[] getTableNode() {
		TableNode[] thr = new TableNode[2];
		thr[0]=first;
		thr[1]=second;
		return thr;
	}

	/**
	 * The columns go to whichever orientation the first node accepts: master to first and slave to
	 * second, or else slave to first and master to second.
	 */
	public void addRelation(TableNode master,TableNode slave) {
		boolean columns=false;
		columns = first.addColumn(master);
		if (columns) second.addColumn(slave); else
			columns = first.addColumn(slave) && second.addColumn(master);
	}

	public int[] getJoinTable() {
		int[] tables = new int[2];
		tables[0] = first.table;
		tables[1] = second.table;
		return tables;
	}

	/**
	 * Returns the table of this pair that differs from the argument's table, or -1 when both sides
	 * match it.
	 */
	public int getRelatedTable(TableNode table) {
		if (first.table != table.table)
			return first.table;
		if (second.table != table.table)
			return second.table;
		return -1;
	}
}
