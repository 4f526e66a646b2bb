package guitools.psql;

public interface PsqlQueryChangeListener {
}
