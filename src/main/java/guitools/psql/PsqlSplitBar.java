package guitools.psql;

public class PsqlSplitBar {
}
