package jet.rptengine;

/**
 * How far an engine has got: records fetched, grouped and paged.
 */
public interface EngineInfo {

	public int getFetchingCount();

	public int getGroupingCount();

	public int getPagingCount();
}
