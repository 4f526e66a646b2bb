package guitools.psql;

public class PositionedTextField {
}
