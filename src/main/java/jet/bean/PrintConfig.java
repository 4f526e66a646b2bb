package jet.bean;

public class PrintConfig {
}
