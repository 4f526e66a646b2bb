package guitools.splitterbar;

/**
 * How a component is placed by a SplitterLayout: its size (-1 takes the space left) and least
 * size, the size of the row it starts, and the width and indent of the bar before it.
 */
public class SplitterConstraints implements Cloneable {
	public int size = -1;
	public int minimumSize = 10;
	public int rowSize = -1;
	public int minimumRowSize = 10;
	public int barWidth = 4;
	public int barIndent = 0;

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
