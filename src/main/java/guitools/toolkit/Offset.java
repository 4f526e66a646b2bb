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

	/** the shift of a child: the parent's plus its own */
	public Offset(Offset of, int dx, int dy) {
		this(of.dx + dx, of.dy + dy);
	}
}
