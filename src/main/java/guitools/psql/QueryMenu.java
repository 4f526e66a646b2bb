package guitools.psql;

public class QueryMenu {
}
