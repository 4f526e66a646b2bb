/*
 * Holds at most one allow policy and one deny policy for column-level security, and merges them
 * with other policies into a new calculator. union picks the merge by the individual flags. Two
 * ordinary calculators go through unionCalculators, where an "ALL" policy on either side wins and
 * column lists are otherwise joined. An individual calculator combined with an ordinary one goes
 * through unionIndividualCaculator, where the individual side's denies override the other side's
 * allows and vice versa. unionJPolicies folds a whole enumeration this way, and isAllowAll and
 * isDenyAll reduce the stored pair to one verdict.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

public class JCLSPolicyCalculator implements JPolicy {
    private JetCLSPolicy allowedPolicy = null;
    private JetCLSPolicy deniedPolicy = null;
    private boolean individual = false;
/**
 * Either slot may be null, meaning that side imposes nothing.
 */
public JetCLSPolicy getDeniedPolicy(){
	return deniedPolicy;
}
public JetCLSPolicy getAllowedPolicy(){
	return 	allowedPolicy;
}
public void setDeniedPolicy(JetCLSPolicy policy){
	// Null clears the slot; a policy whose isDenied is false is ignored, and the previous deny
	// policy stays.
	if(policy==null){
		deniedPolicy = null;
		return;
		}
	if(policy.isDenied())
		deniedPolicy =policy;
}
public void setAllowedPolicy(JetCLSPolicy policy){
	if(policy==null) {
		allowedPolicy = policy;
		return;
		}
	// The mirror rule: a denied policy passed here is silently ignored.
	if(!policy.isDenied())
		allowedPolicy = policy;
}
/**
 * Keeps aColumn's order and any duplicates in it, then appends each bColumn entry not yet present;
 * a null vector counts as empty, e.g. [A,B] and [B,C] give [A,B,C].
 */
public static Vector unionColumns(Vector aColumn, Vector bColumn){
	Vector union;
	union = new Vector();
	String element;
	int size;
	size = aColumn==null?0:aColumn.size();
	for ( int i=0;i<size;i++){
		element =(String)aColumn.elementAt(i);
		union.add(element);
		}
	size =bColumn==null? 0 :bColumn.size();
	String bElement;
	for ( int i=0;i<size;i++){
		bElement =(String)bColumn.elementAt(i);
		if( !union.contains(bElement))
			union.addElement(bElement);
		}
	return union;
}
public void setIndividual(boolean indiv){
	individual = indiv;
}
public String toString() {
	return new String("CLSPolicyCalclator: AllowedPolicy: "+getAllowedPolicy()+
		"   DeniedPolicy: "+getDeniedPolicy());

}
public JCLSPolicyCalculator() {
}
public JCLSPolicyCalculator(JetCLSPolicy allow , JetCLSPolicy deny) {
	// These constructors assign both slots directly and skip the isDenied filtering done by the
	// setters.
	super();
	this.allowedPolicy = allow ;
	this.deniedPolicy = deny;
}
public JCLSPolicyCalculator(JetCLSPolicy allow , JetCLSPolicy deny ,boolean a ) {
	this(allow,deny);
	this.individual = a;
}
public static JCLSPolicyCalculator unionCalculators(
	JCLSPolicyCalculator JCLSCalculator1,JCLSPolicyCalculator JCLSCalculator2){
	JCLSPolicyCalculator all = new JCLSPolicyCalculator();
	JetCLSPolicy allow1, allow2,allow;
	JetCLSPolicy deny1 , deny2 , deny;
	allow1 = JCLSCalculator1.getAllowedPolicy();
	deny1 = JCLSCalculator1.getDeniedPolicy();
	allow2 =JCLSCalculator2.getAllowedPolicy();
	deny2 =JCLSCalculator2.getDeniedPolicy();
	Vector columns=null;
	allow = deny = null;
	// A missing allow side takes the other side as is (possibly null, which leaves the slot
	// empty); two detailed sides are joined by column.
	if(allow1 ==null)
		allow = allow2;
	else if(allow2 ==null)
		 allow = allow1;
	else{
		if(allow1.isAllowAll() ||allow2.isAllowAll()) {
			allow = new JetCLSPolicy();
			allow.setAllowAll();
		}
		else {
			allow = new JetCLSPolicy();
			columns = unionColumns(allow1.getColumns(), allow2.getColumns());
			allow.setDetail(false , columns);
		}
	}
	// Passed through the setter, so a result whose denied flag doesn't match the slot is dropped.
	all.setAllowedPolicy(allow);
	
	if(deny1==null )
		deny = deny2;
	else if(deny2 == null) {
		deny = new JetCLSPolicy();
		deny = deny1;
	}
	else {
		// A deny-all on either side makes the merged deny policy deny-all; otherwise the denied
		// columns are joined.
		if(deny1.isDenyAll() || deny2.isDenyAll()) {
			deny =new JetCLSPolicy();
			deny.setDenyAll();
		}
		else {
			columns = unionColumns(deny1.getColumns(), deny2.getColumns());
			deny =new JetCLSPolicy();
			deny.setDetail(true , columns);
		}
	}
	all.setDeniedPolicy(deny);
	return all;
}
/**
 * True only when the allow policy is "ALL" and nothing is denied, i.e. there is no deny policy or
 * its column list is empty.
 */
public boolean isAllowAll() {
	if (  deniedPolicy == null ){
		if(allowedPolicy!=null&&allowedPolicy.isAllowAll())
			return true;
		else
			return false;
	}
	else {
		if(deniedPolicy.isDenyAll())
			return false;
		else {
			if(deniedPolicy.getColumns().size()==0&&allowedPolicy!=null&&allowedPolicy.isAllowAll()){
				return true;
				}
			else
				return false;
		}
	}
}

public JPolicy unionJPolicies(Enumeration jpolicies)
	throws JPolicyLinkException {
	JPolicy p;
	JPolicy individual = null;
	Vector policys = new Vector();
	int count =0;
	// This calculator counts toward the limit of one individual policy, just like the enumerated
	// ones.
	if(this.isIndividual()) {
		individual = this;
		count++;
	}
	while (jpolicies.hasMoreElements()) {
		p = (JPolicy) jpolicies.nextElement();
		if(p == null)
			continue;
		if(p.isIndividual()){
			individual = p;
			count ++ ;
		}
		else
			policys.addElement(p);
	}
	// at most one individual policy may take part in a union
	if(count>1) throw new JPolicyLinkException("") ;
	JPolicy policy = null;
	JCLSPolicyCalculator aggregator =null ;
	// The first ordinary policy seeds the aggregator and each later one is folded in with union;
	// with no ordinary policies the aggregator stays null and the final union(null) returns its
	// receiver.
	for (int i = 0 , size =policys.size(); i < size; i++) {
		policy = (JPolicy) policys.elementAt(i);
		if (i == 0) {
			if (policy instanceof JetCLSPolicy) {
				aggregator = ((JetCLSPolicy) policy).convertToCalculator();
			}
			else if (policy instanceof JCLSPolicyCalculator) {
				aggregator = (JCLSPolicyCalculator) policy;
			}
			else {
				throw new JPolicyLinkException("");
			}
		}
		else {
			aggregator =(JCLSPolicyCalculator) aggregator.union(policy);
		}
	}
	// The individual policy always goes first in each union, so the individual merge rules apply
	// to it.
	if(individual!=null&&individual!=this) {
		individual = individual.union(aggregator);
		return individual.union(this);
	}
	return this.union(aggregator);
}

/**
 * Callers here pass a non-null currentAllowed whenever otherCalc is non-null, since a detailed
 * otherCalc reads both column lists.
 */
private static JetCLSPolicy mergeAllowed(JetCLSPolicy currentAllowed, JetCLSPolicy otherCalc){
	JetCLSPolicy allow = null ;
	 if(otherCalc == null)
		     allow = currentAllowed;
		else if(otherCalc.isAllowAll()){
			allow = new JetCLSPolicy();
			allow.setAllowAll();
			}
			else {
				allow = new JetCLSPolicy();
				 allow.setDetail(false, unionColumns(otherCalc.getColumns(), currentAllowed.getColumns()));
				}
	 return allow;
}
/**
 * A null current deny takes the other policy as is; a deny-all current result stays deny-all
 * whatever the other side holds.
 */
private static JetCLSPolicy mergeDenied(JetCLSPolicy currentDenied, JetCLSPolicy otherCalc){
	if(currentDenied ==null) return otherCalc; 
	JetCLSPolicy deny = null;
	if(currentDenied.isDenyAll()){
		deny = new JetCLSPolicy();
		deny.setDenyAll();
		return deny;
	}
	else 
		return mergeDeniedDetail( currentDenied,  otherCalc);
}
private static JetCLSPolicy mergeDeniedDetail(JetCLSPolicy currentDenied, JetCLSPolicy otherCalc){
	JetCLSPolicy deny = null ;
	if(otherCalc == null)
		deny = currentDenied;
	else if(otherCalc.isDenyAll()){
			deny = new JetCLSPolicy();
			deny.setDenyAll();
		}
		else{ 
			deny = new JetCLSPolicy();
			deny.setDetail(true, unionColumns(otherCalc.getColumns(), currentDenied.getColumns()));
			}
	return deny;
}
// ret = a - b
public static Vector subtractColumns(Vector a , Vector b){
	// temp aliases ret. Each b entry removes only its first match, so for a=[A,B,A] and b=[A] the
	// result is [B,A].
	Vector ret = new Vector();
	int size = a==null?0 :a.size();
	Vector temp = ret ;
	for(int i=0 ; i<size ; i++)
		temp.add((String)a.elementAt(i));
	size = b==null ? 0 : b.size();
	String element;
	for ( int i=0 ; i<size ; i++){
		element = (String)b.elementAt(i);
		if(temp.contains(element))
			temp.remove(element);
		}
	return ret ;
}
// ret = a & b
public static Vector intersectColumns(Vector a ,Vector b){
	Vector temp = new Vector();
	int size = a==null ? 0 :a.size();
	String element;
	for(int i=0 ; i<size ; i++){
		element = (String)a.elementAt(i);
		if(b.contains(element))
			temp.addElement(element);
		}
	return temp;
}
public boolean isIndividual() {
	return individual;
}

/**
 * The first argument is the individual side. For example, if 1 allows [A] and denies [B], and 2
 * allows [B,C] and denies [A,D], the allow side is [B,C]-[B]=[C] joined with [A]. The deny side is
 * [A,D]-[A]=[D] joined with [B].
 */
public static JCLSPolicyCalculator unionIndividualCaculator(
	JCLSPolicyCalculator JCLSCalculator1,JCLSPolicyCalculator JCLSCalculator2){
	JetCLSPolicy allow , deny ,allow1, allow2;
	JetCLSPolicy deny1 , deny2;
	allow1 = JCLSCalculator1.getAllowedPolicy();
	deny1 = JCLSCalculator1.getDeniedPolicy();
	allow2 = JCLSCalculator2.getAllowedPolicy();
	deny2 = JCLSCalculator2.getDeniedPolicy();
	allow = deny = null;
	if(allow2 == null){
		allow = mergeAllowed(allow1, allow2);
	}
	else if(allow2.isAllowAll()){
		// If the individual side denies everything, the other side's allow-all is discarded and
		// only the individual allows remain.
		if(deny1!=null&&deny1.isDenyAll()){
			allow = allow1;
		}
		else{
			allow = new JetCLSPolicy();
			allow.setAllowAll();
		}
	}
	else { 
		if(deny1 == null)
			allow = mergeAllowed(allow2, allow1);
		else if(deny1.isDenyAll()){
			allow = allow1;
			}
		else{
			allow = new JetCLSPolicy() ;
			allow.setDetail( false, subtractColumns(allow2.getColumns(),deny1.getColumns()));
			allow = mergeAllowed(allow , allow1);
		}
	}
	if(allow1 == null )
		deny = mergeDenied(deny1,deny2);
	else if(allow1.isAllowAll()){
		// An individual allow-all cancels every deny from the other side, so only the individual
		// denies remain.
		deny = deny1; 
	}
	else if(deny2==null)
		deny = deny1;
	else if(deny2.isDenyAll()){
		deny = new JetCLSPolicy();
		deny.setDenyAll();
		}
	else {
		deny = new JetCLSPolicy() ;
		deny.setDetail( true , subtractColumns(deny2.getColumns(), allow1.getColumns()));
		deny = mergeDeniedDetail(deny, deny1);
	}
	JCLSPolicyCalculator JCls = new JCLSPolicyCalculator();
	JCls.setAllowedPolicy(allow);
	JCls.setDeniedPolicy(deny);
	return JCls;
}
/**
 * An absent allow policy, or one whose column list is empty, counts as allowing nothing, so with
 * no deny columns the verdict is deny-all.
 */
public boolean isDenyAll() {
	if(deniedPolicy == null) {
		if(allowedPolicy==null||allowedPolicy!=null&&allowedPolicy.getColumns().size()==0) {
			return true;
			}
		return false;
	}
	else if(deniedPolicy.isDenyAll()) return true;
	else if(deniedPolicy.getColumns().size()==0 && (allowedPolicy==null||
            allowedPolicy!=null&&allowedPolicy.getColumns().size()==0 )) {
		return true;	
		}	
	else return false;
}

public JPolicy intersectJPolicies(Enumeration jpolicies)
	throws JPolicyLinkException {
	return null;
}

public JPolicy union(JPolicy jpolicy) throws JPolicyLinkException {
	if(jpolicy==null) return this;
	if (jpolicy instanceof JCLSPolicyCalculator)
		return union(this, (JCLSPolicyCalculator) jpolicy);
	else if (jpolicy instanceof JetCLSPolicy)
		return union(this, ((JetCLSPolicy) jpolicy).convertToCalculator());
	else
		throw new JPolicyLinkException("");
}
/**
 * Two individual calculators can't be merged and raise JPolicyLinkException; otherwise the
 * individual one is always passed first to unionIndividualCaculator.
 */
public static JCLSPolicyCalculator union(
		JCLSPolicyCalculator X,
		JCLSPolicyCalculator Y)
throws JPolicyLinkException{
	if(X.isIndividual()){
		if(Y.isIndividual())
			throw new JPolicyLinkException("");	
		else
			return unionIndividualCaculator(X , Y);	
	}
	else{
		if(Y.isIndividual())
			return unionIndividualCaculator(Y , X);	
		else
			return unionCalculators(X,Y);
	}
}
/**
 * Returns a new vector and leaves the argument unchanged; null in gives null out, and every
 * element must be a String.
 */
public static Vector toUpperCase(Vector ret){
	if(ret ==null) return null;
	Vector columns = new Vector();
	Object obj;
	for(int i = 0;i<ret.size();i++){
		obj=ret.elementAt(i);
		columns.addElement(((String)obj).toUpperCase());
		}
	return columns;
}
/**
 * Clones both slots through JetCLSPolicy.clone and keeps the individual flag; the three-argument
 * constructor skips the setter filters.
 */
public Object clone()  {
	JetCLSPolicy allow ,deny;
	if(allowedPolicy == null)
		allow= null ;
	else
		allow= (JetCLSPolicy)allowedPolicy.clone();
	if(deniedPolicy == null)
		deny = null ;
	else
		deny=(JetCLSPolicy)deniedPolicy.clone();
	return new JCLSPolicyCalculator(allow,deny,this.isIndividual());
}
public JPolicy intersect(JPolicy jpolicy) throws JPolicyLinkException {
	return null;
}
}
