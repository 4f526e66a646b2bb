package guitools.psql;

public class AndDialog {
}
