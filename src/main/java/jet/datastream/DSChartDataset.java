package jet.datastream;

import java.util.Vector;

import jet.connect.DbValue;
import jet.util.IntVector;

/**
 * The data of one chart as the communicator finds it: the category (x) values and the record
 * index where each category ends, and for a 3D chart the series (z) values and their record
 * ends per category.
 */
public class DSChartDataset {

	/** category column; empty when the chart has no category */
	public String x;
	public boolean xGroup = false;
	public boolean zGroup = false;
	public boolean b3D = false;
	public int branchIndex = 0;
	public int leafIndex = 0;
	public int groupLevel = 0;
	public int recordIndex = 0;
	public Object groupList;

	boolean sLevel = false;
	boolean footer = false;
	boolean dhtml = false;

	public IntVector xRecords = new IntVector();
	public Vector xValues = new Vector();
	/** per category: the series records (IntVector) and values (Vector) */
	public Vector zRecords = new Vector();
	public Vector zValues = new Vector();

	public boolean getSLevel() {
		return sLevel;
	}

	public boolean isFooter() {
		return footer;
	}

	public void setFooter(boolean b) {
		footer = b;
	}

	public void setDhtml(boolean b) {
		dhtml = b;
	}

	public boolean isDhtml() {
		return dhtml;
	}

	public void addXRecord(int rec) {
		xRecords.addElement(rec);
	}

	public void addXValue(DbValue v) {
		xValues.addElement(v);
	}

	public void addZRecord(int category, int rec) {
		while (zRecords.size() <= category) zRecords.addElement(new IntVector());
		((IntVector)zRecords.elementAt(category)).addElement(rec);
	}

	public void addZValue(int category, DbValue v) {
		while (zValues.size() <= category) zValues.addElement(new Vector());
		((Vector)zValues.elementAt(category)).addElement(v);
	}
}
