package guitools.psql;

public class UnionListItem {
}
