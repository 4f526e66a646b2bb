package jet.controls;

/**
 * A property saved in a template as an int.
 */
public interface Integerable
{
    public int getInt();

    public void setInt(int i);
}
