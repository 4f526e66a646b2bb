package html;

public interface Hyperlinkable {
}
