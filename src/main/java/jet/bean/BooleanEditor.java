package jet.bean;

public class BooleanEditor extends java.beans.PropertyEditorSupport {
}
