package jet.textobj;

public interface TextobjListener {
}
