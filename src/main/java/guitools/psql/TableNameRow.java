package guitools.psql;

public class TableNameRow {
}
