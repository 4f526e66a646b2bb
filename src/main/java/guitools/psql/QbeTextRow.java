package guitools.psql;

public class QbeTextRow {
}
