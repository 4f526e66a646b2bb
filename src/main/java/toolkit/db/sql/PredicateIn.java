/*
 * Models an IN predicate whose right side is either a subquery or a list of value expressions
 * gathered through addElement; when both are set, the subquery is rendered and the list is
 * ignored. toString and toFmlString share the same layout and differ only in which rendering each
 * part uses.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateIn {

	Vector elements = null;
		
	boolean bNot = false;
	Subquery subquery = null;

	public RowValueConstructor rowVal = null;

	public String toString() {
		String out = 
			rowVal.toString() +
			(bNot ? " NOT " : "") +
			" IN ";
		if(subquery != null) {
			return out + subquery.toString();
		}
		else {
			// For elements x, y the loop emits "(x" then ",y", and the line after it adds ")". An
			// empty list adds nothing here, so the text ends in a lone ")".
			int cnt = elements.size();
			for(int i = 0; i < cnt; i++){
				ValueExpression ve = (ValueExpression)elements.elementAt(i);
				if (i==0)
					out += "("+ve.toString();
				else
					out += ","+ve.toString();
			}
			out += ")";
		}
		return out;
		
	}
	
	/**
	 * Starts with an empty list so addElement can be called right away.
	 */
	public PredicateIn(){
		elements = new Vector();
	}	
		
	public String toFmlString() {
	
		String out = 
			rowVal.toFmlString() +
			(bNot ? " NOT " : "") +
			" IN ";
		if(subquery != null) {
			return out + subquery.toFmlString();
		}
		else {
			int cnt = elements.size();
			for(int i = 0; i < cnt; i++){
				ValueExpression ve = (ValueExpression)elements.elementAt(i);
				if (i==0)
					out += "("+ve.toFmlString();
				else
					out += ","+ve.toFmlString();
			}
			out += ")";
		}
		return out;
		
	}
	
	public void addElement(ValueExpression ve){
		elements.addElement(ve);
	}

	public boolean isLocal(NameFinder nf) {
		if(subquery == null) {
			rowVal.isLocal(nf);
			int cnt = elements.size();
			for(int i = 0; i < cnt; i++){
				ValueExpression ve = (ValueExpression)elements.elementAt(i);
				ve.isLocal(nf);
			}
			return false;
		}
		else {
			subquery.isLocal(nf);
		}
		return false;
	}


}
