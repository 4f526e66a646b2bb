package guitools.toolkit;

public class FindDlg {
}
