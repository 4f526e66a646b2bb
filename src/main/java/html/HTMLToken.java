package html;

public interface HTMLToken {
}
