package guitools.swing.dialog;

public class CheckOptionPanel {
}
