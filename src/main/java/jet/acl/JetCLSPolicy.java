/*
 * Holds one column-level policy as a mode string, a denied flag and a column list, each kept in a
 * property holder attached to this object, plus a plain individual flag. Mode "ALL" with no
 * columns means allow-all or deny-all depending on the flag, and an empty mode with columns means
 * allow or deny those columns. union and unionJPolicies convert this policy to a
 * JCLSPolicyCalculator, placing it in the slot that matches its flag, and let the calculator do
 * the merging.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

public class JetCLSPolicy extends JetAbstractPolicy implements JPolicy {
    private JetString policyMode = new JetString(this, "PolicyMode");
    private JetVector columns = new JetVector(this, "Columns");
    private JetBoolean isDenied = new JetBoolean(this, "IsDenied");
    /**
     * Held as a plain field, unlike the other three properties, and copied by clone and
     * convertToCalculator.
     */
    private boolean isIndividual = false;

public void setAllowAll() {
    setPolicyMode("ALL");
    setDenied(false);
    // Columns are cleared so equals and the calculator's column checks see an empty list for "ALL"
    // modes.
    columns.clear();
}
public boolean isDenied(){
    return isDenied.get();
}

public void setIndividual(boolean individual) {
	isIndividual = individual;
}


public String toString() {
	return new String("PolicyMode:"+getPolicyMode()+"  IsDenied:"+isDenied()+
		"  Columns:"+getColumns());

}
/**
 * The slot follows isDenied, so the matching setter always accepts this policy.
 */
public JCLSPolicyCalculator convertToCalculator(){
	JCLSPolicyCalculator cls = new JCLSPolicyCalculator();
	if(isDenied())
		cls.setDeniedPolicy(this);
	else
		cls.setAllowedPolicy(this);
	cls.setIndividual(this.isIndividual());
		return cls;
}
public String getInstancePrefix(){
    return "CLSPolicy";
}
public boolean isAllowAll() {
	if(policyMode.get().equals("ALL")&&!isDenied())
		return true;
	else
		return false;
}

/**
 * Null entries are skipped and any type other than the two CLS policy types raises
 * JPolicyLinkException. This policy's own calculator then performs the union, including the
 * one-individual check.
 */
public JPolicy unionJPolicies(Enumeration jpolicies)
	throws JPolicyLinkException {
	Object p = null;
	Vector calculators = new Vector();
	while (jpolicies.hasMoreElements()) {
		p = jpolicies.nextElement();
		if(p == null)
			continue;
		if (p instanceof JetCLSPolicy) {
			calculators.addElement(((JetCLSPolicy) p).convertToCalculator());
		}
		else if (p instanceof JCLSPolicyCalculator) {
			calculators.addElement(p);
		}
		else {
			throw new JPolicyLinkException("");
		}
	}
	Enumeration temp = calculators.elements();
	JCLSPolicyCalculator cls = convertToCalculator();
	return cls.unionJPolicies(temp);
}
public boolean isIndividual() {
	return isIndividual;
}
/**
 * Equal when mode, denied flag and column lists match, with the lists compared by
 * AclTools.compareStringVector.
 */
public boolean equals(Object policy){
    if( !(policy instanceof JetCLSPolicy) ){
        return false;
    }
    else if(!((JetCLSPolicy)policy).getPolicyMode().equals(this.getPolicyMode())){
        return false;
    }
    else if(((JetCLSPolicy)policy).isDenied() !=this.isDenied()){
        return false;
    }
    else{
        return AclTools.compareStringVector(getColumns() , ((JetCLSPolicy)policy).getColumns());
    }
}
public void setDetail(boolean deny ,Vector v){
    // The empty mode string marks a detailed policy, which isAllowAll and isDenyAll treat as
    // neither "ALL" case.
    setPolicyMode("");
    setDenied(deny);
    setColumns(v);
}
public void setDenyAll(){
    setPolicyMode("ALL");
    setDenied(true);
    columns.clear();

}
public boolean isDenyAll(){
	if(policyMode.get().equals("ALL")&&isDenied())
		return true;
	else
		return false;
}

public JPolicy intersectJPolicies(Enumeration jpolicies)
	throws JPolicyLinkException {
	return null;
}

public JPolicy union(JPolicy jpolicy) throws JPolicyLinkException {
	// A null argument returns this policy itself rather than a calculator.
	if (jpolicy == null)
		return this;
	else if (jpolicy instanceof JetCLSPolicy)
		return JCLSPolicyCalculator.union(convertToCalculator(),((JetCLSPolicy)jpolicy).convertToCalculator());
	else if(jpolicy instanceof JCLSPolicyCalculator)
		return JCLSPolicyCalculator.union(convertToCalculator(),(JCLSPolicyCalculator)jpolicy);
	else
		throw new JPolicyLinkException("");
}
public void setColumns(Vector aColumns){
    columns.set(aColumns);
}
public Vector getColumns(){
    return columns.get();
}
/**
 * Copies all four properties; the column vector goes through setColumns, so whether it is shared
 * depends on JetVector.set.
 */
public Object clone(){
	JetCLSPolicy policy =new JetCLSPolicy();
	policy.setPolicyMode(getPolicyMode());
	policy.setDenied(isDenied());
	policy.setIndividual(isIndividual);
	policy.setColumns(getColumns());
	return policy;
}
public void setDenied(boolean denied){
	isDenied.set(denied);	
}
public void setPolicyMode(String policyMode) {
	this.policyMode.set(policyMode);
}
public String getPolicyMode() {
	return this.policyMode.get();
}
public JPolicy intersect(JPolicy jpolicy) throws JPolicyLinkException {
	return null;
}

}
