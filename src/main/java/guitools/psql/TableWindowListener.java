package guitools.psql;

public interface TableWindowListener {
}
