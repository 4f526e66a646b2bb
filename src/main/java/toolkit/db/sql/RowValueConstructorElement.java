/*
 * Holds one row value element, selected by type: a value expression, the NULL keyword or the
 * DEFAULT keyword. Each method forwards to valExp for the expression form and answers the keyword
 * forms itself, so only the expression form can have a mapping name or be local.
 */
package toolkit.db.sql;

public class RowValueConstructorElement {
	public static final int ValExp = 0;
	public static final int Null = 1;
	public static final int Default = 2;

	public int type = ValExp;
	public ValueExpression valExp = null;

	public String toString() {

		switch (type) {

			case ValExp:
				return valExp.toString();

				case Null : return "NULL"; // dummy
				case Default : return "DEFAULT"; // dummy
		}

		return "Error in RowValueConstructorElement!!";
	}

	public String toFmlString() {

		switch (type) {

			case ValExp:
				return valExp.toFmlString();

				case Null : return "NULL"; // dummy
				case Default : return "DEFAULT"; // dummy
		}

		return "Error in RowValueConstructorElement!!";
	}

MappingName getMappingName(){
	switch(type){
		case ValExp: return valExp.getMappingName();
	}
	return null;
}

public boolean isLocal(NameFinder nf){
	switch(type){
		case ValExp: return valExp.isLocal(nf);
		case Null : return false;
		case Default : return false;
	}
	return false;
}
/**
 * The keyword forms return their keyword as the string value, so a comparison against NULL reaches
 * PredicateComparison.getSTW with the text "NULL".
 */
String getStringValue(){
	switch(type){
		case ValExp: return valExp.getStringValue();
		case Null : return "NULL"; // dummy
		case Default : return "DEFAULT"; // dummy
	}
	return null;
}


}
