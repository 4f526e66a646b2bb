package jet.datastream;

/**
 * A column of a table result: its place and the cells in it.
 */
public class DSColumn extends DSContainer {

	public Object clone() {
		return dup(new DSColumn());
	}
}
