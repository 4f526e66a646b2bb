package dalvania;

public class JEditorDialog {
}
