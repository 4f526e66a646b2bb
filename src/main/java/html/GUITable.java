package html;

public class GUITable {
}
