package jet.util;

/**
 * The party that runs a report engine; JURL hands it on to engine-aware executers.
 */
public interface EngineExecuter
{
}
