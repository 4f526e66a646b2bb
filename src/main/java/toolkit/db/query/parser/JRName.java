package toolkit.db.query.parser;

/**
 * A name of the report (a $ or @ prefixed name) rather than of the database.
 */
public interface JRName {
    public char getPrefix();
}
