package jet.util;

/**
 * The growable stack of ints of the gui toolkit, under jet.util.
 */
public class IntStack extends guitools.toolkit.IntStack
{
}
