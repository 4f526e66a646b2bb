/*
 * Wraps a row value in one of three forms chosen by type: a single element, a parenthesised list
 * or a subquery, with obj holding the matching object. Rendering and isLocal dispatch on type.
 * getMappingName and getStringValue answer only for the single-element form and give null for the
 * other two.
 */
package toolkit.db.sql;

public class RowValueConstructor {

	public static final int Element = 0;
	public static final int List = 1;
	public static final int SubQry = 2;

	public int type = Element; // by default we have a simple element in constructor

	public Object obj = null;
	public boolean strResolved=false;

	public String toString() {

		switch (type) {

			case List:
				return " ( " + ((RowValueConstructorList)obj).toString() + " ) ";
			case Element:
				return ((RowValueConstructorElement)obj).toString();
			case SubQry: return "SubQuery"; // dummy
		}

		// Reached only when type is outside 0..2.
		return "Error in RowValueConstructor!!";
	}

	public String toFmlString() {

		switch (type) {

			case List:
				return " ( " + ((RowValueConstructorList)obj).toFmlString() + " ) ";
			case Element:
				return ((RowValueConstructorElement)obj).toFmlString();
			case SubQry: return "SubQuery"; // dummy
		}

		return "Error in RowValueConstructor!!";
	}

/**
 * Used by the predicates' getSTW; the list and subquery forms give null here, so predicates over
 * them add nothing to where.
 */
MappingName getMappingName(){
	switch(type){
		case Element:
			return ((RowValueConstructorElement)obj).getMappingName();
	}
	return null;
}

	public boolean isLocal(NameFinder nf){
		switch(type){
			case List: return((RowValueConstructorList)obj).isLocal(nf);
			case Element: return((RowValueConstructorElement)obj).isLocal(nf);
			case SubQry: return false;
		}
		return false;
	}

String getStringValue(){
	switch(type){
		case Element:
			return ((RowValueConstructorElement)obj).getStringValue();
	}
	return null;
}


}
