package html;

public class HTMLSmall {
}
