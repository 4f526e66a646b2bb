package guitools.psql;

public class WindowControlButton {
}
