package guitools.psql;

public interface PsqlStateChangeListener {
}
