/*
 * Draws an EAN-13 bar code onto a Graphics2D, with an optional 2- or 5-digit supplement, and
 * records the size it takes. init copies every setting from the BarcodeConstraints paper into
 * fields, so it must run before calculateWidth or paint, which both read those fields.
 * computeWidth and printEAN13 share the same validation, check-digit handling, encoding through
 * EAN13Tran and left-edge arithmetic. computeWidth only steps across the module widths, while
 * printEAN13 draws each module, the human-readable digits and the supplement. Both end by storing
 * the total size in barD and passing it to paper.setBarDimension.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class BarcodeEAN13 extends LinearBarcode
{

    /**
     * Only init sets this, true when the paper's supplement has 2 or 5 digits and false
     * otherwise.
     */
    boolean hasSupplement = false;
    /**
     * Horizontal centre that the whole symbol, including any supplement, is laid out around; init
     * sets it from the paper.
     */
    public int centreX;
    /**
     * Vertical centre of the normal-height bars; the bars start at centreY minus half the bar
     * height.
     */
    public int centreY;
    /**
     * Digits to encode, copied from the paper in init; unless this holds 12 digits, or 13
     * including the check digit, nothing is sized or drawn.
     */
    String barMessage;

    /**
     * Only sizes the symbol: it stores the dimension without drawing, using the message that init
     * loaded.
     */
    public void calculateWidth(Graphics2D g2d)
    {
        computeWidth(g2d,barMessage);
    }

    /**
     * Only stores the settings source; no field is read from it until init runs.
     */
    public BarcodeEAN13(BarcodeConstraints barcodePaper)
    {
        paper = barcodePaper;
    }

    /**
     * Draws from the message loaded by init; a message that fails validation draws nothing and
     * leaves barD unchanged.
     */
    public void paint(Graphics2D g2d)
    {
        printEAN13(g2d,barMessage);
    }

    /**
     * Repeats the validation and positioning of printEAN13 without drawing, so the size stored
     * here matches what paint produces; a layout change in one method must also be made in the
     * other.
     */
    private void computeWidth(Graphics2D g2d,String strEAN13Msg)
    {
        float spaceXpos = 50F;
        float typeXpos = 50F;
        float Ypos = 50F;
        float for_star_stop = 20F;
        // Module width is converted from mils to user units by the scale mode, then multiplied by
        // unit below.
        float f_unitwidth = BarcodeUtil.getUserDimFromMils(narrowWidth*1,scaleMode);
        float f_quietzone = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);
        float f_barheight = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode)*unit;
        float f_unitwidth2 = f_unitwidth * unit;
        float f_quietzone2 = f_quietzone * unit;
        // Top edge of the bars, chosen so the normal bars are centred on centreY: for example,
        // centreY 100 and a bar height of 40 give 80.
        float f_ypos = centreY-(f_barheight/2);
        // Guard bars extend below the others by a tenth of the bar height, so a 40-unit bar height
        // gives 44-unit guards.
        float for_long_bar = f_barheight/10;
        StringBuffer eanBuf[] = new StringBuffer[2];
        eanBuf[0] = new StringBuffer();
        eanBuf[1] = new StringBuffer();

        g2d.setFont(bottomLabelFont);
        StringBuffer supplementalBuffer = new StringBuffer();
        // Any non-digit stops the method before sizing, which leaves barD as it was.
        for (int i = 0; i < strEAN13Msg.length(); i++)
        {
            if (strEAN13Msg.charAt(i) < '0' || strEAN13Msg.charAt(i) > '9')
            {
                return;
            }
        }

        // hasSupplement is only true for a length of 2 or 5, so exactly one of these branches runs
        // whenever it is set.
        if (hasSupplement && supplementText.length() == 2)
        {
            supplementalBuffer = BarcodeUtil.supplement2Tran(supplementText);
        }
        else if (hasSupplement && supplementText.length() == 5)
        {
            supplementalBuffer = BarcodeUtil.supplement5Tran(supplementText);
        }

        int checksumVal = 0;

        // With twelve digits, the check digit is computed and appended, so EAN13Tran always
        // receives 13 digits.
        if (strEAN13Msg.length() == 12)
        {
            checksumVal = BarcodeUtil.checkCode(strEAN13Msg);
            eanBuf = EAN13Tran(
                    new StringBuffer()
                            .append(strEAN13Msg)
                            .append(String.valueOf(checksumVal))
                            .toString());
        }
        // raw text length = 13,check it's checksum data is correct
        else if (strEAN13Msg.length() == 13)
        {
            /* deduct the check digit */
            String vCheckData = strEAN13Msg.substring(0, 12);
            /* calculate the correct check digit */
            checksumVal = BarcodeUtil.checkCode(vCheckData);
            // The comparison is between strings, so the computed value must equal the 13th
            // character exactly.
            if (!String.valueOf(checksumVal).equals(String.valueOf(strEAN13Msg.charAt(12))))
            {
                // invalid check digit , compute as default
                if (enableCheckDigit)
                {
                    // When check digits are enforced, a wrong one stops the method; otherwise the
                    // message is encoded as given, including the wrong digit.
                    return;
                }
                eanBuf = EAN13Tran(strEAN13Msg);

            }
            else
            {
                // got the valid check digit
                eanBuf = EAN13Tran(strEAN13Msg);
            }
        }
        else
        {
            // Any other length stops the method without sizing.
            return;
        }

        FontMetrics fontMetrics = g2d.getFontMetrics();
        // Width of the leading digit, which prints outside the bars; it pads the stored size and
        // sets the gap before the supplement.
        int firstNumWidth =
                fontMetrics.stringWidth(
                        "" +
                                strEAN13Msg.charAt(0));
        // Height of one text line; the stored height adds two of these to the bar height.
        int height =
                (int) fontMetrics.getStringBounds(
                        "" +
                                strEAN13Msg.charAt(0),
                        g2d).getHeight();
        float spareX;

        if (hasSupplement)
        {
            // With a supplement, the start is chosen so the bars, a firstNumWidth gap and the
            // supplement are centred together on centreX; firstNumWidth/2 uses integer division,
            // so an odd width loses half a unit.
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
            // Without a supplement only the bars are centred: if the buffers total 95 characters
            // at width 2 and centreX is 200, the start is 200 - 95 = 105.
            spareX =
                    centreX
                            - ((eanBuf[0].length() + eanBuf[1].length())
                                    * f_unitwidth2)
                                    / 2;
            typeXpos = spareX;
        }
        // Advances one module width per character, the same steps printEAN13 takes while drawing;
        // in the example above spareX ends at 105 + 190 = 295.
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
            // The same gap that printEAN13 leaves before the supplement bars.
            spareX += firstNumWidth;
            for (int i = 0; i < supplementalBuffer.length(); i++)
            {
                spareX += f_unitwidth2;
            }
        }
        // The width covers both quiet zones, the bar span from typeXpos to spareX, and two
        // leading-digit widths. Continuing the example with a quiet zone of 10 and a digit width
        // of 8 gives 20 + 190 + 16 = 226. The height is the bar height plus two text lines.
        barD.setSize((int) (f_quietzone2 * 2 + spareX - typeXpos + firstNumWidth * 2),
                (int) (f_barheight + height * 2));
        paper.setBarDimension(barD);
    }

    /**
     * Converts 13 digit characters into two module strings, where '1' is a bar and '0' a space.
     * Element 0 holds the start guard and the six left digits; element 1 holds the centre guard,
     * the six right digits and the end guard. Each digit is found by scanning BarcodeTable.EAN13,
     * and the matching EAN13Translate entry is appended. The method reads no instance state.
     */
    public static StringBuffer[] EAN13Tran(String message)
    {
        String leftBitsPackage = new String();
        StringBuffer retStr[] = new StringBuffer[2];
        retStr[0] = new StringBuffer();
        retStr[1] = new StringBuffer();
        // the first digit selects the parity pattern of the left half
        int i = 0;
        // Checks all ten table entries, so leftBitsPackage ends as the EAN13MTable entry of the
        // last one that matches the first digit.
        do
        {
            if (message.charAt(0) == BarcodeTable.EAN13 [i])
                leftBitsPackage = BarcodeTable.EAN13MTable[i];
            i++;
        }
        while (i <= 9);

        // Start guard of three characters; printEAN13 draws indices 0 to 2 of this buffer as long
        // bars.
        retStr[0] = retStr[0].append("101");
        // Digits 1 to 6 form the left half; the first digit is not encoded on its own and appears
        // only through the parity choice above.
        i = 1;
        do
        {
            // Character i-1 of the parity pattern picks the set for digit i: '0' uses row 0 of
            // EAN13Translate and anything else uses row 1.
            if (leftBitsPackage.charAt(i - 1) == '0')
            {
                int j = 0;
                do
                {
                    if (message.charAt(i) == BarcodeTable.EAN13 [j])
                        retStr[0].append(
                                BarcodeTable.EAN13Translate[0][j]);
                    j++;
                }
                while (j <= 9);
            }
            else
            {
                int j = 0;
                do
                {
                    if (message.charAt(i) == BarcodeTable.EAN13 [j])
                        retStr[0].append(
                                BarcodeTable.EAN13Translate[1][j]);
                    j++;
                }
                while (j <= 9);
            }
            i++;
        }
        while (i <= 6);
        // Centre guard of five characters; indices 0 to 4 of the right buffer are drawn long.
        retStr[1].append("01010");
        // Digits 7 to 12 form the right half, and all of them come from row 2.
        int k = 7;
        do
        {
            int j = 0;
            do
            {
                if (message.charAt(k) == BarcodeTable.EAN13 [j])
                    retStr[1].append(
                            BarcodeTable.EAN13Translate[2][j]);
                j++;
            }
            while (j <= 9);
            k++;
        }
        while (k < 13);

        // End guard; printEAN13 draws the last three indices long.
        retStr[1].append("101");
        return retStr;
    }

    /**
     * Draws from left to right, advancing spareX by one module width per character: the left
     * buffer, the leading digit and left label, the right buffer and right label, then the
     * supplement and its text. It finishes by storing the same size that computeWidth would. An
     * early return draws nothing and leaves barD untouched.
     */
    public void printEAN13(Graphics2D g2d, String strEAN13Msg)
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
        float f_ypos = centreY-(f_barheight/2);
        float for_long_bar = f_barheight/10;

        StringBuffer eanBuf[] = new StringBuffer[2];
        eanBuf[0] = new StringBuffer();
        eanBuf[1] = new StringBuffer();

        g2d.setFont(bottomLabelFont);
        StringBuffer supplementalBuffer = new StringBuffer();
        for (int i = 0; i < strEAN13Msg.length(); i++)
        {
            if (strEAN13Msg.charAt(i) < '0' || strEAN13Msg.charAt(i) > '9')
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

        int checksumVal = 0;

        if (strEAN13Msg.length() == 12)
        {
            checksumVal = BarcodeUtil.checkCode(strEAN13Msg);
            eanBuf = EAN13Tran(
                    new StringBuffer()
                            .append(strEAN13Msg)
                            .append(String.valueOf(checksumVal))
                            .toString());
        }
        // raw text length = 13,check it's checksum data is correct
        else if (strEAN13Msg.length() == 13)
        {
            /* deduct the check digit */
            String vCheckData = strEAN13Msg.substring(0, 12);
            /* calculate the correct check digit */
            checksumVal = BarcodeUtil.checkCode(vCheckData);
            if (!String.valueOf(checksumVal).equals(String.valueOf(strEAN13Msg.charAt(12))))
            {
                // invalid check digit , compute as default
                if (enableCheckDigit)
                {
                    return;
                }
                eanBuf = EAN13Tran(strEAN13Msg);

            }
            else
            {
                // got the valid check digit
                eanBuf = EAN13Tran(strEAN13Msg);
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
                                strEAN13Msg.charAt(0));
        int height =
                (int) fontMetrics.getStringBounds(
                        "" +
                                strEAN13Msg.charAt(0),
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

        // Only '1' modules are painted in the foreground. '0' modules are painted only for PDF
        // export, in backColor or in white when backColor is null; otherwise they are left showing
        // whatever is underneath.
        for (int i = 0; i < eanBuf[0].length(); i++)
        {
            if (eanBuf[0].charAt(i) == '1')
            {
                g2d.setColor(foreColor);
                // Indices 0 to 2 form the start guard and extend for_long_bar below the other
                // bars.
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
        // spareX2 keeps the x where the right buffer starts, which is the left edge of the centre
        // guard; the right label is centred from it.
        float spareX2 = spareX;
        g2d.setColor(foreColor);
        // The leading digit is printed at the symbol's left edge, at the y where the normal bars
        // end.
        BarcodeUtil.printBarcodeDataB(
                String.valueOf(strEAN13Msg.charAt(0)),
                g2d,
                (int) typeXpos,
                (int) (f_barheight + f_ypos));

        // The left label shows digits 1 to 6, centred between the end of the start guard (typeXpos
        // + 3 modules) and the end of the left half, with that span as its width. For example,
        // typeXpos 105, module 2 and spareX 195 give a centre of 153 and a width of 84.
        BarcodeUtil.printBarcodeDataM(
        		strEAN13Msg.substring(1, 7),
                g2d,
                (int) (spareX / 2 + (typeXpos + 3 * f_unitwidth2) / 2),
                (int) (f_barheight + f_ypos),
                (int) (spareX - typeXpos - 3 * f_unitwidth2));

        for (int i = 0; i < eanBuf[1].length(); i++)
        {
            if (eanBuf[1].charAt(i) == '1')
            {
                g2d.setColor(foreColor);
                // Indices 0 to 4 (centre guard) and the last three (end guard) are long; indices 5
                // to length-4 are data bars of normal height.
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
        // The right label is centred between the end of the centre guard (spareX2 + 5 modules) and
        // the start of the end guard (spareX - 3 modules).
        g2d.setColor(foreColor);
        // A 12-digit message lacks a check digit, so the computed one is appended for display. A
        // 13-digit message shows its own last digit, even one that failed the check while checks
        // are disabled.
        if (strEAN13Msg.length() == 12)
        {
            BarcodeUtil.printBarcodeDataM(
                    new StringBuffer()
                            .append(strEAN13Msg.substring(7))
                            .append(String.valueOf(checksumVal))
                            .toString(),
                    g2d,
                    (int) ((spareX2 + 5 * f_unitwidth2) / 2 + (spareX - 3 * f_unitwidth2) / 2),
                    (int) (f_barheight + f_ypos),
                    (int) (spareX - 3 * f_unitwidth2 - spareX2 - 5 * f_unitwidth2));
        }
        else
        {
            BarcodeUtil.printBarcodeDataM(
                    strEAN13Msg.substring(7),
                    g2d,
                    (int) ((spareX2 + 5 * f_unitwidth2) / 2 + (spareX - 3 * f_unitwidth2) / 2),
                    (int) (f_barheight + f_ypos),
                    (int) (spareX - 3 * f_unitwidth2 - spareX2 - 5 * f_unitwidth2));

        }

        // The supplement starts one leading-digit width after the end guard, matching the gap that
        // computeWidth added.
        if (hasSupplement)
        {
            spareX += firstNumWidth;
            // tempSpare marks the supplement's left edge, used to centre its text.
            float tempSpare = spareX;
            for (int i = 0; i < supplementalBuffer.length(); i++)
            {
                if (supplementalBuffer.charAt(i) == '1')
                {
                    g2d.setColor(foreColor);
                    // Supplement bars start for_long_bar lower and are that much shorter, so their
                    // bottoms line up with the normal bars and space is left above them for the
                    // text.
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
            // The supplement text is centred over the supplement bars, at their top edge.
            BarcodeUtil.printBarcodeDataU(
                    supplementText,
                    g2d,
                    (int) ((tempSpare + spareX) / 2),
                    (int) (f_ypos + for_long_bar),
                    (int) (spareX - tempSpare));
        }
        // Uses the same size formula as computeWidth, so paint and calculateWidth record the same
        // dimension for the same settings.
        barD.setSize((int) (f_quietzone2 * 2 + spareX - typeXpos + firstNumWidth * 2),
                (int) (f_barheight + height * 2));
        paper.setBarDimension(barD);

    }
    /**
     * Loads the settings from paper. It must run before calculateWidth or paint, and again after
     * the paper changes, because nothing else refreshes these fields.
     */
    public void init() {
    	barMessage = paper.getBarMessage();
    	centreX = paper.getCenterX();
    	centreY = paper.getCenterY();
    	foreColor = paper.getForeground();
    	barHeight = paper.getBarHeight();
    	showBottomText = paper.getBarHRDisplay();
    	narrowWidth = paper.getBarNarrowWidth();
    	scaleMode = paper.getBarScaleMode();
    	bottomLabelFont = paper.getBarHRFont();
    	supplementText = paper.getBarSupplement();
    	enableCheckDigit = paper.getBarCheckEnable();
    	startingQuietZone = paper.getBarQuietZone();
    	unit = paper.getUnit();
    	// Cleared first so that an earlier supplement does not carry over when the paper's
    	// supplement is now missing or has another length.
    	hasSupplement = false;
    	if(supplementText != null && (supplementText.length()== 2 || (supplementText.length() == 5)))
    	{
    		hasSupplement = true;
    	}
    	// Used only to paint space modules when isExPDF is set; when it is null, white is used.
    	backColor = paper.getBackground();
    	isExPDF = paper.getIsExportToPDF();
    	
    }
}
