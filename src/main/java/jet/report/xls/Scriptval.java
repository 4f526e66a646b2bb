/*
 * Holder in which each constructor sets only its matching field; the other fields keep their
 * defaults.
 */
package jet.report.xls;

public class Scriptval {
	boolean bval;
	int ival;
	double dval;
	String sval;
	Object obj;
	Scriptval(boolean b) { bval = b; }
	Scriptval(int i) { ival = i; }
	Scriptval(double d) { dval = d; }
	Scriptval(String s) { sval = s; }
	Scriptval(Object o) { obj = o; }
}
