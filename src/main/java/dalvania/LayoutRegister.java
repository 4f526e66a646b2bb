package dalvania;

public interface LayoutRegister {
}
