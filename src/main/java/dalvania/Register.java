package dalvania;

public interface Register {
}
