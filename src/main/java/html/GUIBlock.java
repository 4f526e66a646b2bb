package html;

public class GUIBlock {
}
