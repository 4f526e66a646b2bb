package guitools;

public class FindReplaceDialog {
}
