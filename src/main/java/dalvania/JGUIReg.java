package dalvania;

public class JGUIReg {
}
