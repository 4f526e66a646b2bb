package jet.datasource;

/**
 * The database environment of a query.
 */
public interface JetDBEnvironment {
}
