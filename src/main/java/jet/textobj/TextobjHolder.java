package jet.textobj;

public class TextobjHolder extends Holder {
}
