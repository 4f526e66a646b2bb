package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

/** property take value from a table:
	for each property a table of possible value must be created.
*/

public class ValueProp extends Prop {
	
	ValuePropTbl valuePropTbl = null;
	
	public final ValuePropTbl getValuePropTbl(){
		return valuePropTbl;
	}
	
	/** get the Original Integer Value */
	public int getOrgValue(String name){
		// Returns -1 when the name is not listed.
		int ind = indexOfListItems(name);
		if(ind == -1) return -1;
		else return ((ValuePropTblItem)valuePropTbl.getValues().
			objAt(ind)).getValue();
	}

	/** constructor for non-table */
	public ValueProp(String _name, String _chsname, int _writable,
				int _och, int val){
		super(_name, _chsname, 4, _writable, _och);
		// This constructor stores val as the adjust factor, not as a default value.
		adjFactor = val;
	}

	public ValueProp(String _name, String _chsname, int _writable,
				int _och, int val, int adjfactor){
		super(_name, _chsname, 4, _writable, _och,
			new Integer(val));
		adjFactor = adjfactor;
	}

	/** constructor for table */
	public ValueProp(String _name, String _chsname, int _writable,
				int _och, ValuePropTbl tbl){
		super(_name, _chsname, 4, _writable, _och);
		valuePropTbl = tbl;
		// valuePropTbl must be set before initItems, which reads it.
		initItems();
	}

	/** constructor for table with default value */
	public ValueProp(String _name, String _chsname, int _writable,
				int _och, ValuePropTbl tbl, int val){
		super(_name, _chsname, 4, _writable, _och,
			new Integer(val));
		valuePropTbl = tbl;
		initItems();
	}

	/**
	 * Mapping names keep table order, so index i here matches index i of the table values that
	 * getOrgValue reads.
	 */
	void initItems(){
		listItems = new Vector();
		//fill listItems with the table's mapping names
		HashVector values = valuePropTbl.getValues();
		for(int i = 0; i < values.size(); i ++) 
			listItems.addElement(((ValuePropTblItem)values.objAt(i)).
				getMappingName());
	}

	/**
	 * Table constructors leave the adjust factor at 1.
	 */
	int adjFactor = 1;

	public int getAdjFactor(){ return adjFactor;  } 

}
