package jet.bean;

public class JRCatalogException extends Exception {
}
