package guitools.psql;

public class ColumnMenu {
}
