/*
 * Defines a fixed set of seven privilege constants. The private constructor stops any others being
 * made. Since equals is not overridden, privileges compare by identity, and the name is what both
 * getName and toString give.
 */
package jet.cs.jacl;

/**
 * A named right on a secured object.
 */
public class JPrivilege
{
	public static final JPrivilege VISIBLE = new JPrivilege("visible");
	public static final JPrivilege READ = new JPrivilege("read");
	public static final JPrivilege WRITE = new JPrivilege("write");
	public static final JPrivilege EXECUTE = new JPrivilege("execute");
	public static final JPrivilege SCHEDULE = new JPrivilege("schedule");
	public static final JPrivilege DELETE = new JPrivilege("delete");
	public static final JPrivilege GRANT = new JPrivilege("grant");

	private String name;

	private JPrivilege(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
