/*
 * Describes one join condition between a column of a from table and a column of a to table, and
 * renders its operands and operator as SQL text. The live table and column references are
 * transient. writeObj persists only the indices, column names, operator, outer-join bits and SQL92
 * flag, so after readObj the references stay null until the setters fill them. getLeftString,
 * getOperatorString and getRightString are used together: a left outer join swaps the operand
 * sides, and outside SQL92 syntax it also changes the operator.
 */
package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public class PsqlJoin implements Serializable, PsqlStorable {
	//2 adds the column names, outer join flags and SQL92 flag
	protected final byte version = 2;

	//Just a back reference - it doesn't serialized
	transient PsqlTable tableFrom = null;
	transient PsqlTable tableTo = null;
	transient PsqlColumn columnFrom = null;
	transient PsqlColumn columnTo = null;

	//Here we have indices to tables/columns that have this join
//serialized	
	public int idxTblFrom;
	/**
	 * Table indices are positions in the Vector given to the constructor, and column indices are
	 * positions in each table's column list.
	 */
	public int idxTblTo;
	public int idxColFrom;
	public int idxColTo;

	//Column names as given when the join was created
//serialized	
	public String sColFrom = null;
	public String sColTo = null;

	//Bit flags: 4 - left, 2 - full, 1 - right outer join
	int outerJoin = 0;
//serialized	
	boolean isSql92 = true;
//serialized
	public String strOperator;

	/**
	 * selfJoin is not written by writeObj, so a join read back from a stream has it false.
	 */
	boolean selfJoin = false;
	/**
	 * Only ever set to true, and only by setNotResolved; writeObj drops it but getCopy keeps it.
	 */
	private transient boolean isNotResolved = false;

	public int getIndexOfTableFrom() {
		return idxTblFrom;
	}

	public void setIndexOfTableFrom(int idxTbl) {
		idxTblFrom = idxTbl;
	}

	public int getIndexOfColumnFrom() {
		return idxColFrom;
	}

	public PsqlTable getTableFrom() {
		return tableFrom;
	}

	public PsqlColumn getColumnFrom() {
		return columnFrom;
	}

	public int getIndexOfTableTo() {
		return idxTblTo;
	}

	public void setIndexOfTableTo(int idxTbl) {
		idxTblTo = idxTbl;
	}

	public int getIndexOfColumnTo() {
		return idxColTo;
	}

	public PsqlTable getTableTo() {
		return tableTo;
	}

	public PsqlColumn getColumnTo() {
		return columnTo;
	}

	public void setTableFrom(PsqlTable _table) {
		tableFrom = _table;
	}

	public void setTableTo(PsqlTable _table) {
		tableTo = _table;
	}

	public void setColumnFrom(PsqlColumn _col) {
		columnFrom = _col;
	}

	public void setColumnTo(PsqlColumn _col) {
		columnTo = _col;
	}

	public boolean isSql92() {
		return isSql92;
	}

	public String getLeftString(int corrIndex, String defaultQuoteChar, String namesQuoteStart, String namesQuoteEnd, boolean isMapping, SQLMapInfo mapInfo) {
		return buildString(true, corrIndex, defaultQuoteChar, namesQuoteStart, namesQuoteEnd, isMapping, mapInfo);
	}

	public String getRightString(int corrIndex, String defaultQuoteChar, String namesQuoteStart, String namesQuoteEnd, boolean isMapping, SQLMapInfo mapInfo) {
		return buildString(false, corrIndex, defaultQuoteChar, namesQuoteStart, namesQuoteEnd, isMapping, mapInfo);
	}

	/**
	 * The field order must match readObj exactly, and the version goes out as a single byte.
	 */
	public void writeObj(PsqlObjectOutputStream os) throws IOException {
		os.write(version);
		os.writeInt(idxTblFrom);
		os.writeInt(idxTblTo);
		os.writeInt(idxColFrom);
		os.writeInt(idxColTo);
		os.writeObject(strOperator);
		os.writeObject(sColFrom);
		os.writeObject(sColTo);
		os.writeInt(outerJoin);
		os.writeBoolean(isSql92);
	}

	/**
	 * A stream below version 2 ends after the operator, so the names, outer-join bits and SQL92
	 * flag keep their current values; on a join made by the default constructor these are null, 0
	 * and true.
	 */
	public void readObj(PsqlObjectInputStream is) throws IOException, ClassNotFoundException, OptionalDataException {
		int ver = is.read();
		idxTblFrom = is.readInt();
		idxTblTo = is.readInt();
		idxColFrom = is.readInt();
		idxColTo = is.readInt();
		strOperator = (String) is.readObject();
		if (ver >= 2) {
			sColFrom = (String) is.readObject();
			sColTo = (String) is.readObject();
			outerJoin = is.readInt();
			isSql92 = is.readBoolean();
		}
	}

	public boolean isNotResolved() {
		return isNotResolved;
	}

	/**
	 * Mask 7 covers all three bits, so for example outerJoin 2 (full only) counts as outer.
	 */
	public boolean isOuterJoin() {
		if ((outerJoin & 7) == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	public boolean isLeftOuterJoin() {
		if ((outerJoin & 4) == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	public boolean isRightOuterJoin() {
		if ((outerJoin & 1) == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * The operator comes back unchanged unless the join is outer and not SQL92. In that case the
	 * left bit is checked before the right bit: outerJoin 5 gives "(+)" plus
	 * DbTools.getReversedOperator(strOperator), 1 gives "(+)" plus the plain operator, and 2 keeps
	 * the plain operator. The FML conversion is applied last, to whichever string was chosen.
	 */
	public String getOperatorString(boolean isFml) {
		String oper;

		if (!isOuterJoin()) {
			oper = this.strOperator;
		}
		else {
			if (isSql92()) {
				oper = this.strOperator;
			}
			else {
				if (isLeftOuterJoin()) {
					oper = "(+)" + DbTools.getReversedOperator(this.strOperator);
				}
				else {

					if (isRightOuterJoin()) {
						oper = "(+)" + this.strOperator;
					}
					else {
						oper = this.strOperator;
					}
				}
			}
		}

		if (isFml) {
			oper = DbTools.toFmlOperator(oper);
		}
		return oper;
	}

	/**
	 * The XOR picks the side. Without the left bit, keepLeft true gives the from column and false
	 * gives the to column; with the left bit set they swap, so getLeftString yields the to column,
	 * matching getOperatorString. A mapping name gets no table prefix, and column must be non-null
	 * on both paths.
	 */
	private String buildString(boolean keepLeft, int corrIndex, String defaultQuoteChar, String namesQuoteStart, String namesQuoteEnd, boolean isMapping, SQLMapInfo mapInfo) {
		String sResult = "";

		PsqlColumn column;
		PsqlTable table;

		if (keepLeft ^ isLeftOuterJoin()) {
			column = columnFrom;
			table = tableFrom;
		}
		else {
			column = columnTo;
			table = tableTo;
		}

		if (isMapping) {
			sResult = sResult + "@\"" + column.getMappingName() + "\"";
		}
		else {
			if (table != null) {
				sResult = sResult + table.getQaulifiedNameCorr(corrIndex, defaultQuoteChar, namesQuoteStart, namesQuoteEnd, mapInfo) + ".";
			}
			sResult = sResult + DbTools.quotedWhenNeed(column.getName(mapInfo), defaultQuoteChar, namesQuoteStart, namesQuoteEnd);
		}
		return sResult;
	}

	public void setSql92(boolean _isSql92) {
		isSql92 = _isSql92;
	}

	/**
	 * All four references are dereferenced, so they must be set first.
	 */
	public String toString() {
		return tableFrom.name + "." + columnFrom.name + "=>" + tableTo.name + "." + columnTo.name;
	}

	public PsqlJoin() {
	}

	/**
	 * Both tables must be non-null, and a table missing from vTables gets index -1. The names are
	 * captured only here, so setColumnFrom and setColumnTo do not change them.
	 */
	public PsqlJoin(Vector vTables, PsqlTable _tableFrom, PsqlTable _tableTo, PsqlColumn _colFrom, PsqlColumn _colTo, String _sOperator) {
		tableFrom = _tableFrom;
		tableTo = _tableTo;
		columnFrom = _colFrom;
		columnTo = _colTo;
		strOperator = _sOperator;

		idxTblFrom = vTables.indexOf(_tableFrom);
		idxTblTo = vTables.indexOf(_tableTo);
		idxColFrom = _tableFrom.getColumns().indexOf(_colFrom);
		idxColTo = _tableTo.getColumns().indexOf(_colTo);

		sColFrom = _colFrom.getName();
		sColTo = _colTo.getName();
	}

	public void setSelfJoin(boolean val) {
		selfJoin = val;
	}

	public void setNotResolved() {
		isNotResolved = true;
	}

	public void setOuterJoin(int _outerJoin) {
		outerJoin = _outerJoin;
	}

	public int getOuterJoin() {
		return outerJoin;
	}

	public boolean isFullOuterJoin() {
		if ((outerJoin & 2) == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	public boolean isSelfJoin() {
		return selfJoin;
	}

	/**
	 * References are duplicated through their own getCopy, so all four must be non-null; every
	 * other field is copied by value.
	 */
	public PsqlJoin getCopy() {
		PsqlJoin join = new PsqlJoin();

		join.tableFrom = tableFrom.getCopy();
		join.tableTo = tableTo.getCopy();
		join.columnFrom = columnFrom.getCopy();
		join.columnTo = columnTo.getCopy();

		join.idxTblFrom = idxTblFrom;
		join.idxTblTo = idxTblTo;
		join.idxColFrom = idxColFrom;
		join.idxColTo = idxColTo;
		join.strOperator = strOperator;

		join.sColFrom = sColFrom;
		join.sColTo = sColTo;

		join.isSql92 = isSql92;
		join.outerJoin = outerJoin;
		join.selfJoin = selfJoin;

		join.isNotResolved = isNotResolved;

		return join;
	}
	
	public String getOperator() {
		return this.strOperator;
	}
}
