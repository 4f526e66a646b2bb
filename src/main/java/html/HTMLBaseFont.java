package html;

public class HTMLBaseFont {
}
