package guitools.psql;

public interface GridItemListener {
}
