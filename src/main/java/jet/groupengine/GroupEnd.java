package jet.groupengine;

/**
 * What a group gives back when it has no more records or subgroups.
 */
public class GroupEnd {

	public String toString() {
		return "GroupEnd";
	}
}
