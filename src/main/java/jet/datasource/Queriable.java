package jet.datasource;

/**
 * A query of the catalog that the engine can run.
 */
public interface Queriable {
}
