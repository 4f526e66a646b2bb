/*
 * A java.awt.Point carrying a boolean flag, false by default and read through isRawReplce.
 */
package jet.universe.psql;

import java.awt.Point;

public class PointEx extends Point {

	boolean id = false;

	public PointEx() { super(); }

	public PointEx(Point p) { super(p); }

	public boolean isRawReplce() { return id; }

}
