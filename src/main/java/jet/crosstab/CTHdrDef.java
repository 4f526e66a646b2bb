package jet.crosstab;

/**
 * The definition of one header level of a cross tab: the field it groups by, the field and
 * order it sorts by, and the text of its total.
 */
public interface CTHdrDef {

	public String getFldName();

	public String getSortFldName();

	public int getOrder();

	public Object getTotalDesc();
}
