package jet.util;

/**
 * Random access input and output on the same data.
 */
public interface RandomInputOutputable extends RandomInputable, RandomOutputable
{
}
