package jet.textobj;

public interface TextobjContainer {
}
