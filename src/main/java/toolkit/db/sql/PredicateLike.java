/*
 * Models a LIKE or NOT LIKE test of a character value against a pattern, with an optional ESCAPE
 * value; renders it as SQL or formula text and contributes simple cases to getSTW.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateLike{

	public boolean bNot = false;
	public CharValueExpression charVal1 = null;
	public CharValueExpression charVal2 = null;
	public CharValueExpression charVal3 = null;

	public String toString(){
		return
			charVal1.toString() + (bNot ? " NOT " : "") +
			" LIKE " + charVal2.toString() +
			(charVal3==null ? "" : " ESCAPE "+charVal3.toString());
		}

	public String toFmlString(){
		return
			charVal1.toFmlString() + (bNot ? " NOT " : "") +
			" LIKE " + charVal2.toFmlString() +
			(charVal3==null ? "" : " ESCAPE "+charVal3.toFmlString());
	}

	public void getSTW(Vector where){
		// Predicates with an ESCAPE value are never added to where.
		if(charVal3 == null){
			MappingName mn = charVal1.getMappingName();
			if(mn != null){
				String val = charVal2.getLiteral();
				if(val != null){
					Object[]	obj = new Object[3];
					obj[0] = mn;
					// The operator slot is "LIKE" or "NOT LIKE", and the value slot is the
					// pattern's literal, so a pattern with no literal adds nothing.
					obj[1] = (bNot ? "NOT " : "") + "LIKE";
					obj[2] = val;
					where.addElement(obj);
				}
			}
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean local = false;
		// charVal3 is not consulted; the result is true if either the tested value or the pattern
		// is local.
		local = charVal1.isLocal(nf);
		local |= charVal2.isLocal(nf);
		return local;
	}

}
