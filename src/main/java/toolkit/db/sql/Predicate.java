/*
 * Wraps one SQL search predicate: the int type selects which of ten predicate classes obj holds,
 * and each method casts obj to that class and forwards the call. getExpression and toFmlString
 * render the SQL text and the formula text, and cache the result in expression and fmlExpression.
 * isLocal caches its answer in localId. getSTW forwards only for comparison, LIKE and NULL
 * predicates, which append rows to the caller's where vector. type must be set to match obj before
 * any of these calls, or the cast throws ClassCastException.
 */
package toolkit.db.sql;

import java.util.Vector;

public class Predicate {

	public static final int COMPARISON = 0;
	public static final int QANTIFIED = 1;
	public static final int BETWEEN = 2;
	public static final int IN = 3;
	public static final int LIKE = 4;
	public static final int NULL = 5;
	public static final int EXISTS = 6;
	public static final int UNIQUE = 7;
	public static final int MATCH = 8;
	public static final int OVERLAPS = 9;
	
	/**
	 * Must agree with the runtime class of obj; it defaults to COMPARISON, so a Predicate built
	 * without setType is expected to hold a PredicateComparison.
	 */
	public int type = COMPARISON;
	public boolean localId = false;
	public boolean localResolved = false;
	public String expression = null;
	public boolean expResolved = false;
	public String fmlExpression = null;
	public boolean fmlResolved = false;
	public Object obj = null;

	public String toString() {
		return getExpression();
	}
	/**
	 * For a type outside 0..9 no case matches, and the previously cached fmlExpression (initially
	 * null) is returned unchanged; getExpression below follows the same dispatch and caching for
	 * the SQL text.
	 */
	public String toFmlString() {
			
		switch (type) {
			case COMPARISON: 
				fmlExpression = ((PredicateComparison)obj).toFmlString(); 
			break;					
			case QANTIFIED:
				fmlExpression = ((PredicateQuantified)obj).toFmlString(); 
			break;					
			case BETWEEN:
				fmlExpression = ((PredicateBetween)obj).toFmlString(); 
			break;					
			case IN:
				fmlExpression = ((PredicateIn)obj).toFmlString(); 
			break;					
			case LIKE:
				fmlExpression = ((PredicateLike)obj).toFmlString(); 
			break;					
			case NULL:
				fmlExpression = ((PredicateNull)obj).toFmlString(); 
			break;					
			case EXISTS:
				fmlExpression = ((PredicateExists)obj).toFmlString(); 
			break;					
			case UNIQUE:
				fmlExpression = ((PredicateUnique)obj).toFmlString(); 
			break;					
			case MATCH:
				fmlExpression = ((PredicateMatch)obj).toFmlString(); 
			break;					
			case OVERLAPS:
				fmlExpression = ((PredicateOverlaps)obj).toFmlString(); 
			break;					
			default:;
		} 
		return fmlExpression;
		
	}
/**
 * The other seven types fall through the switch and add nothing to where.
 */
public void getSTW(Vector where){

	switch (type) {
		case COMPARISON:
			((PredicateComparison)obj).getSTW(where);
		return;
		case LIKE:
			((PredicateLike)obj).getSTW(where);
		return;
		case NULL:
			((PredicateNull)obj).getSTW(where);
		return;
	}

}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	public String getExpression() {
			
		switch (type) {
			case COMPARISON: 
				expression = ((PredicateComparison)obj).toString(); 
			break;					
			case QANTIFIED:
				expression = ((PredicateQuantified)obj).toString(); 
			break;					
			case BETWEEN:
				expression = ((PredicateBetween)obj).toString(); 
			break;					
			case IN:
				expression = ((PredicateIn)obj).toString(); 
			break;					
			case LIKE:
				expression = ((PredicateLike)obj).toString(); 
			break;					
			case NULL:
				expression = ((PredicateNull)obj).toString(); 
			break;					
			case EXISTS:
				expression = ((PredicateExists)obj).toString(); 
			break;					
			case UNIQUE:
				expression = ((PredicateUnique)obj).toString(); 
			break;					
			case MATCH:
				expression = ((PredicateMatch)obj).toString(); 
			break;					
			case OVERLAPS:
				expression = ((PredicateOverlaps)obj).toString(); 
			break;					
			default:;
		} 
		return expression;
		
	}
	
	/**
	 * A null NameFinder skips evaluation and returns localId as cached by the last non-null call,
	 * or false if there has been none.
	 */
	public boolean isLocal(NameFinder nf) {
		if(nf==null) return localId;
		switch (type) {
			case COMPARISON: 
				localId = ((PredicateComparison)obj).isLocal(nf); 
			break;					
			case QANTIFIED:
				localId = ((PredicateQuantified)obj).isLocal(nf); 
			break;					
			case BETWEEN:
				localId = ((PredicateBetween)obj).isLocal(nf); 
			break;					
			case IN:
				localId = ((PredicateIn)obj).isLocal(nf); 
			break;					
			case LIKE:
				localId = ((PredicateLike)obj).isLocal(nf); 
			break;					
			case NULL:
				localId = ((PredicateNull)obj).isLocal(nf); 
			break;					
			case EXISTS:
				localId = ((PredicateExists)obj).isLocal(nf); 
			break;					
			case UNIQUE:
				localId = ((PredicateUnique)obj).isLocal(nf); 
			break;					
			case MATCH:
				localId = ((PredicateMatch)obj).isLocal(nf); 
			break;					
			case OVERLAPS:
				localId = ((PredicateOverlaps)obj).isLocal(nf); 
			break;					
			default:;
		} 
		return localId;
	}


}
