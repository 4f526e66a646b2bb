package html;

public class HTMLSfw {
}
