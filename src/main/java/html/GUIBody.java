package html;

public class GUIBody {
}
