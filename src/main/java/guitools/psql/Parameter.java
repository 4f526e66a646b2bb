package guitools.psql;

public class Parameter {
}
