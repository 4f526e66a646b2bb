/*
 * Renders the pages of a finished report as fax-sized images, one 1728 by 2387 image per page. The
 * constructor runs init, which waits until the communicator's engine finishes and then records the
 * physical page count. Each getImage call waits the same way, paints the requested page from the
 * first data stream into a fresh white image, and caches that image in the images vector at its
 * zero-based index.
 */
package jet.report.fax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.Env;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.util.FontSets;

public class ExportToImage implements JRImageProducer {
    private Communicator communicator;
    /**
     * Physical page count. It is -1 until init reads it from the communicator, and each
     * createImage call reads it again.
     */
    int physicalPageNum = -1;
    CommEnumeration ce;
    private Frame frame;
    /**
     * Cache of rendered pages, indexed by zero-based page number. It is null until the first
     * createImage call.
     */
    private Vector images;

    Rectangle printableArea;
    DSPage page;
    DataStream dataStream;
     Image image = null;
    int x=20, y=20;
    int width=1728;
    int height = 2387;

    public ExportToImage(Communicator comm){
        communicator = comm;
        init();
    }

    public int getPageNumber(){
        return physicalPageNum;
    }
    /**
     * Takes a zero-based index but asks the data stream for page i+1, so index 0 renders page 1.
     */
    Image createImage(int i) {
        synchronized (communicator)  {
            // Polls in 500 ms steps while holding the communicator's monitor. An interrupt is only
            // logged, and the loop keeps waiting.
            while (!communicator.isEngineFinished()) {
                try {
                    communicator.wait(500);
                }
                catch (InterruptedException ex) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", ex);
                    }
                }
            }
        }

        int k = 0;
        physicalPageNum = communicator.getPhysicalTotalPageNum();
        int pagesTotal = physicalPageNum;
        // The capacity is the page count, but the vector starts empty and grows only as pages are
        // stored.
        if (images == null) {
            images = new Vector(physicalPageNum);
        }
        dataStream = (DataStream)(communicator.getDataStream(0));
        page = new DSPage(dataStream);
        printableArea = dataStream.getPrintableArea();
        dataStream.getPageArea();

        Graphics2D g2 =  null;

        try{
            frame.setForeground(Color.white);
            frame.setBackground(Color.white);
        }
        catch(Exception e){
            e.printStackTrace();
            frame.setForeground(Color.white);
            frame.setBackground(Color.white);
        }
        image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_565_RGB);
        if (image != null){
            g2 = (Graphics2D)image.getGraphics();
            g2.scale(2.32f, 2.32f);

            g2.setColor(Color.white);
            g2.fillRect(0, 0, width, height);
            g2.clipRect(0, 0, width, height);
        }
        try{
            page = dataStream.getPage(i+1);
            page.paint(g2);
        } catch(Exception ex){
            ex.printStackTrace();
        }
        g2 = null;
        // One entry per page: drawing a page again replaces its image.
        if (i >= images.size()) images.setSize(i + 1);
        images.setElementAt(image, i);
        return image;
    }

    public Image getImage(int num){
        return createImage(num);
    }
    public Vector getImages(){
        return images;
    }

    /**
     * Must run before createImage, which uses the frame created here.
     */
    void init() {
        frame = new Frame();
        frame.setFont(FontSets.getFont("Dialog", Font.PLAIN,
                                       (Env.isSolaris ? 13 : 11)));
        frame.addNotify();
        frame.setForeground(null);
        frame.setBackground(null);
        frame.dispose();

        // This is the same wait as in createImage, so the constructor does not return until the
        // engine has finished.
        synchronized (communicator)
        {
            while (!communicator.isEngineFinished())
            {
                try
                {
                    communicator.wait(500);
                }
                catch (InterruptedException ex)
                {
                    if (logger.isErrorEnabled()) {
                        logger.error("", ex);
                    }
                }
            }
        }
        physicalPageNum = communicator.getPhysicalTotalPageNum();


    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToImage.class.getName());
}
