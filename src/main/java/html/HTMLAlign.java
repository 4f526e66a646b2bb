package html;

public class HTMLAlign {
}
