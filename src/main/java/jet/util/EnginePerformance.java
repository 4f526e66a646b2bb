package jet.util;

/**
 * Marks a part of the engine that keeps caches for performance.
 */
public interface EnginePerformance
{
}
