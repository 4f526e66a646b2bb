/*
 * Int constants for four area shape kinds and index constants X, Y, W, H and R, where R shares the
 * value 2 with W.
 */
package jet.util;

public interface AreaShapeType
{
	public static final int DEFAULT = 0;
	public static final int RECTANGLE = 1;
	public static final int CIRCLE = 2;
	public static final int POLYGON = 3;

	public static final int X = 0;
	public static final int Y = 1;
	public static final int W = 2;
	public static final int H = 3;
	public static final int R = 2;

}
