package jet.datasource;

/**
 * The class of a user data source could not be loaded or used. The code tells why (as the
 * callers throw it: 1 class not found, 2 cannot be instantiated, 3 illegal access, 6 not a user
 * data source, 8 no result set, -1 other); the name is the class or the message.
 */
public class LoadUserDataSourceException extends Exception {
    int code;
    String name;

    public LoadUserDataSourceException(int code, String name) {
        super(name);
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }
}
