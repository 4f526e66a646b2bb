/*
 * Reads a page declaration from a versioned stream into the fields inherited from PageDecl: size,
 * orientation, four margins and a page count. read allocates pageEntries from that count, and
 * readPegeEntries then fills it with one long per page, so the two calls must run in that order.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PageDeclReader extends PageDecl
{
    public void read(PJFDataInput is) throws IOException
    {
        width = is.readInt();
        height = is.readInt();
        pageOrient = is.readInt();

        // Margins are shorts before version 3 and ints from version 3 on, while size and
        // orientation are ints in every version.
        if (is.getVersion() < 3)
        {
            leftmargin = is.readShort();
            rightmargin = is.readShort();
            topmargin = is.readShort();
            bottommargin = is.readShort();
        }
        else
        {
            leftmargin = is.readInt();
            rightmargin = is.readInt();
            topmargin = is.readInt();
            bottommargin = is.readInt();
        }

        // older files store sizes in a different unit; convert them
        if (is.getVersion() < 131087)
        {
            // Each value is scaled by 5760/65535 and rounded, so 65535 becomes 5760 and 32768
            // becomes 2880.
            width = (int)Math.round(width * 5760.0 / 65535.0);
            height = (int)Math.round(height * 5760.0 / 65535.0);
            leftmargin = (int)Math.round(leftmargin * 5760.0 / 65535.0);
            rightmargin = (int)Math.round(rightmargin * 5760.0 / 65535.0);
            topmargin = (int)Math.round(topmargin * 5760.0 / 65535.0);
            bottommargin = (int)Math.round(bottommargin * 5760.0 / 65535.0);
        }

        pageCount = is.readInt();
        // A negative count is rejected before allocating; zero gives an empty array, and
        // readPegeEntries then reads nothing.
        if (pageCount < 0)
            throw new IOException("Invalid page entry count: " + pageCount);
        pageEntries = new long[pageCount];
    }

    public void readPegeEntries(PJFDataInput is) throws IOException
    {
        for (int i = 0; i < pageEntries.length; i++)
        {
            pageEntries[i] = is.readLong();
        }
    }
}
