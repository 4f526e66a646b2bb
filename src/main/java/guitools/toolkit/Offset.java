package guitools.toolkit;

/**
 * A shift of the origin, in the units of whoever pushes it (exporters keep a stack of them).
 */
public class Offset {
	public int dx;
	public int dy;

	public Offset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}
}
