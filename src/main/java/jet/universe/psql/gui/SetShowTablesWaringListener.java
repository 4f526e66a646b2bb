package jet.universe.psql.gui;

/**
 * Told when the catalog would show a warning about the tables it shows.
 */
public interface SetShowTablesWaringListener {
}
