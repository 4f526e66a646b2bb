package html;

public class HTMLSpace {
}
