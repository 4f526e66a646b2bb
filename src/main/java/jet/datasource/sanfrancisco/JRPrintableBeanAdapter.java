package jet.datasource.sanfrancisco;

/**
 * Base of the printables over the framework's beans: the PO data source runs them in the bean
 * environment (the default session's work area and transactions).
 */
public abstract class JRPrintableBeanAdapter implements JRPrintable {
}
