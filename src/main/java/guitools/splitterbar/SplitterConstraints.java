package guitools.splitterbar;

public class SplitterConstraints {
}
