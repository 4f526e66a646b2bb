package jet.bean;

public class JREngine {
}
