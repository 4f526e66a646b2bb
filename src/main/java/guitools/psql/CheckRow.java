package guitools.psql;

public class CheckRow {
}
