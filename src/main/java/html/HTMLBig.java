package html;

public class HTMLBig {
}
