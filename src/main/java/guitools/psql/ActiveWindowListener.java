package guitools.psql;

public interface ActiveWindowListener {
}
