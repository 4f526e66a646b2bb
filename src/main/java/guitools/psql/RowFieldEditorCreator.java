package guitools.psql;

public class RowFieldEditorCreator {
}
