package jet.util;

/**
 * Marks an object that holds media (an image) in one of the media types.
 */
public interface MediaType
{
}
