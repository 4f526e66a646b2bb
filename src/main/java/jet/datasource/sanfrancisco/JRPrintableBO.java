package jet.datasource.sanfrancisco;

/**
 * Base of the printables over business objects that run their queries with host variables: the
 * PO data source hands them the names ("...HostVariableNames") and converted values
 * ("...HostVariableValues") instead of resolving the parameters into the query text.
 */
public abstract class JRPrintableBO implements JRPrintable {
}
