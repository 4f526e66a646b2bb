package jet.crosstab;

/**
 * The definition of one summary of a cross tab.
 */
public interface CTAggDef {

	/** true when the summary of a total can be made from the summaries of its parts. */
	public boolean isDistributive();
}
