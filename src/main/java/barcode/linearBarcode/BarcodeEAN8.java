/*
 * Draws an EAN-8 bar code with an optional 2- or 5-digit supplement and records the space it
 * takes. init copies settings from the BarcodeConstraints paper into fields and must run first.
 * calculateWidth sizes the symbol through computeWidth, and paint draws it through printEAN8. Both
 * validate the message, add or check the check digit, and split the digits into two module buffers
 * with EAN8Tran. They then step module by module from a left edge that centres the symbol on
 * centreX, and finish by storing the size in barD and on the paper.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class BarcodeEAN8 extends LinearBarcode
{
    /**
     * Horizontal centre that the symbol, plus any supplement, is laid out around.
     */
    public int centreX;
    public int centreY;
    /**
     * Only init sets this, and each init clears it when the supplement is missing or invalid.
     */
    boolean hasSupplement = false;
    /**
     * Message set by init; unless it is 7 digits, or 8 including a correct check digit, nothing is
     * sized or drawn.
     */
    String barMessage;
    
    /**
     * Sizes the symbol without drawing anything.
     */
    public void calculateWidth(Graphics2D g2d)
    {
        computeWidth(g2d,barMessage);
    }
    /**
     * Only keeps the settings source; init reads from it later.
     */
    public BarcodeEAN8(BarcodeConstraints barcodePaperArg)
    {
        paper = barcodePaperArg;
    }
    /**
     * Draws from the message init loaded; invalid input draws nothing.
     */
    public void paint(Graphics2D g2d)
    {
       printEAN8(g2d,barMessage);
    }

    /**
     * Mirrors the validation and horizontal stepping of printEAN8 without drawing, so the size
     * stored here matches what paint produces; keep both methods in step when the layout changes.
     */
    private void computeWidth(Graphics2D g2d, String strEAN8Msg)
    {
        float spaceXpos = 50F;
        float typeXpos = 50F;
        float Ypos = 50F;
        float for_star_stop = 20F;
        float f_unitwidth = BarcodeUtil.getUserDimFromMils(narrowWidth*1,scaleMode);
        float f_quietzone = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);
        float f_barheight = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode)*unit;
        float f_unitwidth2 = f_unitwidth * unit;
        float f_quietzone2 = f_quietzone * unit;
        // Top edge of the bars, chosen so the normal-height bars are centred on centreY.
        float f_ypos = centreY-(f_barheight/2);
        // Guards extend below the others by a tenth of the bar height, for example 4 units on a
        // 40-unit bar.
        float for_long_bar = f_barheight/10;

        StringBuffer eanBuf[] = new StringBuffer[2];
        eanBuf[0] = new StringBuffer();
        eanBuf[1] = new StringBuffer();

        g2d.setFont(bottomLabelFont);
        StringBuffer supplementalBuffer = new StringBuffer();

        // A non-digit stops the method before sizing, leaving barD as it was.
        for (int i = 0; i < strEAN8Msg.length(); i++)
        {
            if (strEAN8Msg.charAt(i) < '0' || strEAN8Msg.charAt(i) > '9')
            {
                return;
            }
        }

        if (hasSupplement && supplementText.length() == 2)
        {
            supplementalBuffer = BarcodeUtil.supplement2Tran(supplementText);
        }
        else if (hasSupplement && supplementText.length() == 5)
        {
            supplementalBuffer = BarcodeUtil.supplement5Tran(supplementText);
        }
        int check_num = 0;

        // With seven digits, the check digit is computed and appended, so EAN8Tran always receives
        // eight.
        if (strEAN8Msg.length() == 7)
        {
            check_num = BarcodeUtil.checkCode(strEAN8Msg);
            eanBuf = EAN8Tran(
                    new StringBuffer()
                            .append(strEAN8Msg)
                            .append(String.valueOf(check_num))
                            .toString());
        }
        // raw text length = 8,check it's checksum data is correct
        else if (strEAN8Msg.length() == 8)
        {
            /* deduct the check digit */
            String vCheckData = strEAN8Msg.substring(0, 7);
            /* calculate the correct check digit */
            check_num = BarcodeUtil.checkCode(vCheckData);
            // A mismatched eighth digit stops the method whatever the settings are.
            if (!String.valueOf(check_num).equals(
                    String.valueOf(strEAN8Msg.charAt(7))))
            {
                // invalid check digit , do nothing
                return;
            }
            else
            {
                // got the valid check digit
                eanBuf = EAN8Tran(strEAN8Msg);
            }
        }
        else
        {
            return;
        }

        FontMetrics fontMetrics = g2d.getFontMetrics();
        // Here the first digit's width serves only as padding in the stored size and as the gap
        // before a supplement.
        int firstNumWidth =
                fontMetrics.stringWidth(
                        "" +
                                strEAN8Msg.charAt(0));
        int height =
                (int) fontMetrics.getStringBounds(
                        "" +
                                strEAN8Msg.charAt(0),
                        g2d).getHeight();
        float spareX;
        // With a supplement, the start is chosen so the bars, the gap and the supplement are
        // centred together; firstNumWidth/2 truncates.
        if (hasSupplement)
        {
            spareX =
                    centreX
                            - (((eanBuf[0].length() + eanBuf[1].length() + supplementalBuffer.length())
                                    * f_unitwidth2)
                                    / 2
                                    + firstNumWidth / 2);
            typeXpos = spareX;
        }
        else
        {
            // Example without a supplement: if the buffers total 67 characters at width 2 and
            // centreX is 200, the start is 200 - 67 = 133.
            spareX =
                    centreX
                            - ((eanBuf[0].length() + eanBuf[1].length())
                                    * f_unitwidth2)
                                    / 2;
            typeXpos = spareX;
        }
        // Steps exactly as printEAN8 will; in the example spareX ends at 133 + 134 = 267.
        for (int i = 0; i < eanBuf[0].length(); i++)
        {
            spareX += f_unitwidth2;
        }

        for (int i = 0; i < eanBuf[1].length(); i++)
        {
            spareX += f_unitwidth2;
        }
        if (hasSupplement)
        {
            spareX += firstNumWidth;
            for (int i = 0; i < supplementalBuffer.length(); i++)
            {
                spareX += f_unitwidth2;
            }
        }
        // The width covers both quiet zones, the bar span and two first-digit widths; the height
        // is the bar height plus two text lines.
        barD.setSize((int) (f_quietzone2 * 2 + spareX - typeXpos + firstNumWidth * 2),
                (int) (f_barheight + height * 2));
        paper.setBarDimension(barD);
    }

    /**
     * Turns 8 digit characters into two module strings, '1' for a bar and '0' for a space. The
     * first holds the start guard plus digits 0 to 3 from row 0 of EAN13Translate. The second
     * holds the centre guard, digits 4 to 7 from row 2, and the end guard. Each digit uses a fixed
     * row, so no parity pattern is involved, and each digit is found by scanning
     * BarcodeTable.EAN13.
     */
    public static StringBuffer[] EAN8Tran(String message)
    {
        StringBuffer retStr[] = new StringBuffer[2];
        retStr[0] = new StringBuffer();
        retStr[1] = new StringBuffer();
        // Start guard; its three indices are drawn as long bars.
        retStr[0] = retStr[0].append("101");
        int i = 0;
        do
        {
            int j = 0;
            do
            {
                if (message.charAt(i) == BarcodeTable.EAN13[j])
                    retStr[0].append(BarcodeTable.EAN13Translate[0][j]);
                j++;
            }
            while (j <= 9);
            i++;
        }
        while (i < 4);

        // Centre guard; indices 0 to 4 of the right buffer are drawn long.
        retStr[1].append("01010");
        int k = 4;
        do
        {
            int j = 0;
            do
            {
                if (message.charAt(k) == BarcodeTable.EAN13[j])
                    retStr[1].append(BarcodeTable.EAN13Translate[2][j]);
                j++;
            }
            while (j <= 9);
            k++;
        }
        while (k < 8);
        // End guard; the last three indices are drawn long.
        retStr[1].append("101");
        return retStr;
    }

    /**
     * Draws the left buffer, left label, right buffer, right label and supplement in that order,
     * advancing spareX one module width per character, then stores the same size that computeWidth
     * does.
     */
    public void printEAN8(Graphics2D g2d, String strEAN8Msg)
    {
        float spaceXpos = 50F;
        float typeXpos = 50F;
        float Ypos = 50F;
        float for_star_stop = 20F;
        float f_unitwidth = BarcodeUtil.getUserDimFromMils(narrowWidth * 1, scaleMode);
        float f_quietzone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        float f_barheight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        float f_unitwidth2 = f_unitwidth * unit;
        float f_quietzone2 = f_quietzone * unit;
        float f_ypos = centreY - (f_barheight / 2);
        float for_long_bar = f_barheight / 10;

        StringBuffer eanBuf[] = new StringBuffer[2];
        eanBuf[0] = new StringBuffer();
        eanBuf[1] = new StringBuffer();

        g2d.setFont(bottomLabelFont);
        StringBuffer supplementalBuffer = new StringBuffer();
        for (int i = 0; i < strEAN8Msg.length(); i++)
        {
            if (strEAN8Msg.charAt(i) < '0' || strEAN8Msg.charAt(i) > '9')
            {
                return;
            }
        }
        if (hasSupplement && supplementText.length() == 2)
        {
            supplementalBuffer = BarcodeUtil.supplement2Tran(supplementText);
        }
        else if (hasSupplement && supplementText.length() == 5)
        {
            supplementalBuffer = BarcodeUtil.supplement5Tran(supplementText);
        }
        int check_num = 0;

        if (strEAN8Msg.length() == 7)
        {
            check_num = BarcodeUtil.checkCode(strEAN8Msg);
            eanBuf = EAN8Tran(
                    new StringBuffer()
                            .append(strEAN8Msg)
                            .append(String.valueOf(check_num))
                            .toString());
        }
        // raw text length = 8,check it's checksum data is correct
        else if (strEAN8Msg.length() == 8)
        {
            /* deduct the check digit */
            String vCheckData = strEAN8Msg.substring(0, 7);
            /* calculate the correct check digit */
            check_num = BarcodeUtil.checkCode(vCheckData);
            if (!String.valueOf(check_num).equals(
                    String.valueOf(strEAN8Msg.charAt(7))))
            {
                // invalid check digit , do nothing
                return;
            }
            else
            {
                // got the valid check digit
                eanBuf = EAN8Tran(strEAN8Msg);
            }
        }
        else
        {
            return;
        }

        FontMetrics fontMetrics = g2d.getFontMetrics();
        int firstNumWidth =
                fontMetrics.stringWidth(
                        "" +
                                strEAN8Msg.charAt(0));
        int height =
                (int) fontMetrics.getStringBounds(
                        "" +
                                strEAN8Msg.charAt(0),
                        g2d).getHeight();
        float spareX;
        if (hasSupplement)
        {
            spareX =
                    centreX
                            - (((eanBuf[0].length() + eanBuf[1].length() + supplementalBuffer.length())
                                    * f_unitwidth2)
                                    / 2
                                    + firstNumWidth / 2);
            typeXpos = spareX;
        }
        else
        {
            spareX =
                    centreX
                            - ((eanBuf[0].length() + eanBuf[1].length())
                                    * f_unitwidth2)
                                    / 2;
            typeXpos = spareX;
        }

        // Only '1' modules are drawn in the foreground; spaces are painted only for PDF export, in
        // backColor or in white when it is null.
        for (int i = 0; i < eanBuf[0].length(); i++)
        {
            if (eanBuf[0].charAt(i) == '1')
            {
                g2d.setColor(foreColor);
                // Start guard indices 0 to 2 extend below the other bars.
                if (i <= 2)
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight + for_long_bar);
                else
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight);
            }
            else if(isExPDF)
            {
                if (backColor != null)
                {
                    g2d.setColor(backColor);
                }
                else
                {
                    g2d.setColor(Color.white);
                }
                if (i <= 2)
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight + for_long_bar);
                else
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight + for_long_bar);
            }

            spareX += f_unitwidth2;
        }

        g2d.setColor(foreColor);
        // The left label shows digits 0 to 3, centred between the end of the start guard (typeXpos
        // + 3 modules) and the end of the left half, with that span as its width.
        BarcodeUtil.printBarcodeDataM(
                strEAN8Msg.substring(0, 4),
                g2d,
                (int) (spareX / 2 + (typeXpos + 3 * f_unitwidth2) / 2),
                (int) (f_barheight + f_ypos),
                (int) (spareX - typeXpos - 3 * f_unitwidth2));
        // Left edge of the centre guard, used to centre the right label.
        float spareX2 = spareX;
        for (int i = 0; i < eanBuf[1].length(); i++)
        {
            if (eanBuf[1].charAt(i) == '1')
            {
                g2d.setColor(foreColor);
                // The centre guard (indices 0 to 4) and the end guard (last three) are long; only
                // the data modules between them are normal height.
                if (i > 4 && i < eanBuf[1].length() - 3)
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight);
                else
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight + for_long_bar);

            }
            else if(isExPDF)
            {
                if (backColor != null)
                {
                    g2d.setColor(backColor);
                }
                else
                {
                    g2d.setColor(Color.white);
                }
                if (i > 4 && i < eanBuf[1].length() - 3)
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight + for_long_bar);
                else
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos,
                            f_unitwidth2,
                            f_barheight + for_long_bar);

            }
            spareX += f_unitwidth2;
        }
        g2d.setColor(foreColor);
        // Seven-digit input shows the computed check digit after digits 4 to 6; eight-digit input
        // shows its own last digit, which has already passed the check.
        if (strEAN8Msg.length() == 7)
        {
            BarcodeUtil.printBarcodeDataM(
                    new StringBuffer()
                            .append(strEAN8Msg.substring(4))
                            .append(String.valueOf(check_num))
                            .toString(),
                    g2d,
                    (int) ((spareX2 + 5 * f_unitwidth2) / 2 + (spareX - 3 * f_unitwidth2) / 2),
                    (int) (f_barheight + f_ypos),
                    (int) (spareX - 3 * f_unitwidth2 - spareX2 - 5 * f_unitwidth2));
        }
        else
        {
            BarcodeUtil.printBarcodeDataM(
                    strEAN8Msg.substring(4),
                    g2d,
                    (int) ((spareX2 + 5 * f_unitwidth2) / 2 + (spareX - 3 * f_unitwidth2) / 2),
                    (int) (f_barheight + f_ypos),
                    (int) (spareX - 3 * f_unitwidth2 - spareX2 - 5 * f_unitwidth2));
        }
        // The supplement begins one first-digit width past the end guard, matching computeWidth.
        if (hasSupplement)
        {
            spareX += firstNumWidth;
            float tempSpare = spareX;
            for (int i = 0; i < supplementalBuffer.length(); i++)
            {
                if (supplementalBuffer.charAt(i) == '1')
                {
                    g2d.setColor(foreColor);
                    // Supplement bars are lowered by for_long_bar and shortened by the same
                    // amount, so their bottoms align with the normal bars.
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos + for_long_bar,
                            f_unitwidth2,
                            f_barheight - for_long_bar);
                }
                else if(isExPDF)
                {
                    if (backColor != null)
                    {
                        g2d.setColor(backColor);
                    }
                    else
                    {
                        g2d.setColor(Color.white);
                    }
                    BarcodeUtil.drawbar(
                            g2d,
                            spareX,
                            f_ypos + for_long_bar,
                            f_unitwidth2,
                            f_barheight - for_long_bar);
                }
                spareX += f_unitwidth2;
            }
            g2d.setColor(foreColor);
            // The supplement text is centred over its bars, at their top edge.
            BarcodeUtil.printBarcodeDataU(
                    supplementText,
                    g2d,
                    (int) ((tempSpare + spareX) / 2),
                    (int) (f_ypos + for_long_bar),
                    (int) (spareX - tempSpare));
        }
        // Uses the same size formula as computeWidth, so both record the same dimension.
        barD.setSize((int) (f_quietzone2 * 2 + spareX - typeXpos + firstNumWidth * 2),
                (int) (f_barheight + height * 2));
        paper.setBarDimension(barD);
    }
    /**
     * Loads the settings from paper; it must run before calculateWidth or paint.
     */
    public void init() {
    	barMessage = paper.getBarMessage();
    	centreX = paper.getCenterX();
    	centreY = paper.getCenterY();
    	foreColor = paper.getForeground();
    	barHeight = paper.getBarHeight();
    	narrowWidth = paper.getBarNarrowWidth();
    	scaleMode = paper.getBarScaleMode();
    	bottomLabelFont = paper.getBarHRFont();
    	supplementText = paper.getBarSupplement();
    	startingQuietZone = paper.getBarQuietZone();
    	unit = paper.getUnit();
    	// hasSupplement is set on both branches, so a value from an earlier init cannot carry over
    	// after the supplement changes.
    	if(supplementText != null && (supplementText.length()== 2 || (supplementText.length() == 5)))
    	{
    		hasSupplement = true;
    	}
    	else
    	{
    		hasSupplement = false;
    	}
    	// Used only to paint space modules during PDF export; when it is null, white is used.
    	backColor = paper.getBackground();
    	isExPDF = paper.getIsExportToPDF();
    }
}
