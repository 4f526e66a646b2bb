package guitools.psql;

public class CheckCol {
}
