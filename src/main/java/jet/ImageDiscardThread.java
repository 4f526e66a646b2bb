package jet;

/**
 * Resource's discard thread: now and then it drops the cached images, so that images not asked
 * for again are freed. It ends when interrupted.
 */
class ImageDiscardThread extends Thread
{
    /** milliseconds between two discards */
    static final long INTERVAL = 5 * 60 * 1000L;

    ImageDiscardThread(String name)
    {
        super(name);
    }

    public void run()
    {
        while (!isInterrupted())
        {
            try
            {
                sleep(INTERVAL);
            }
            catch (InterruptedException e)
            {
                return;
            }
            // loadImage is static synchronized, so the cache is changed under the same lock.
            synchronized (Resource.class)
            {
                Resource.imageNames.removeAllElements();
                Resource.images.removeAllElements();
            }
        }
    }
}
