package jet.bean;

public abstract class CustomMedia {
}
