/*
 * Draws a UPC-A symbol on a Graphics2D and reports its bounding size back to the
 * BarcodeConstraints it was built with. init must run first, because it copies the message, centre
 * point, colours, font, bar sizes, quiet zone and supplement text from that object into fields.
 * calculateWidth runs measure, which repeats printUPCA's validation and layout arithmetic without
 * drawing. paint runs printUPCA, which draws the bars, the human-readable digits and an optional
 * 2- or 5-digit supplement. Both paths end by sizing barD and passing it to setBarDimension, so a
 * caller can learn the size before painting.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * <p>Title: UPC-A Bar code</p>
 *
 * <p>Description: Draws a UPC-A barcode</p>
 *
 */

public class BarcodeUPCA extends LinearBarcode {
  /**
   * Horizontal centre in drawing units; the whole symbol, supplement included, is laid out
   * symmetrically around this x.
   */
  public int centreX;
  /**
   * Vertical centre; bar tops are placed half a bar height above it.
   */
  public int centreY;
  /**
   * Digits to encode, filled by init; only 11 or 12 digits produce output.
   */
  String barMessage;
  /**
   * Set by init, true only for supplement text of length 2 or 5; it gates both the supplement
   * encoding and the extra width.
   */
  boolean supplementEnabled = false;


  /**
   * Updates barD and the constraints' bar dimension without drawing; if barMessage fails
   * validation nothing changes.
   */
  public void calculateWidth(Graphics2D g) {
  //first the calculate the width
    measure(g,barMessage);
  }

  /**
   * init must be called after construction, since calculateWidth and paint read fields that only
   * init fills from this object.
   */
  public BarcodeUPCA(BarcodeConstraints paper) {
    this.paper = paper;
  }

  public void paint(Graphics2D g) {
  //draws the actual barcode
    printUPCA(g,barMessage);
  }


  /**
   * Validates the message, encodes it with UPCATran into left and right module strings, centres
   * them on centreX, and draws one bar per module from left to right. It then prints the digits
   * under the bars, draws any supplement after a gap, and records the overall size.
   */
  public void printUPCA(Graphics2D g, String message) {
    float normalQuiet = 50.0f;
    float barHeightMils = 20.0f;
    float barNarrowWidth;
    float barBeginRange;
    float barQuietZone;
    float barHeight;
    float barWidth;

    // Sizes arrive in mils, are converted for the scale mode and then multiplied by unit, so every
    // later coordinate is in the graphics context's units.
    barNarrowWidth = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
    barQuietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
    barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight, scaleMode);
    barWidth=barNarrowWidth;
    barHeight *= unit;
    barWidth *= unit;
    barQuietZone *= unit;
    // barBeginRange is the top edge shared by all main bars.
    barBeginRange=(float)centreY - barHeight/2.0f;//centreY is the center of the barcode
    // Guard bars and the outer digits' bars are lengthened downward by this tenth of the bar
    // height, and supplement bars lose the same amount at the top.
    float supplementHeight=barHeight/10.0f;
    StringBuffer[] binaryPattern = {
         new StringBuffer(), new StringBuffer()};
    g.setFont(bottomLabelFont);
    StringBuffer binarySupplement=new StringBuffer();
    float begin = barBeginRange;
    // Any character outside '0'..'9' aborts with nothing drawn and barD left unchanged.
    for(int j=0; j < message.length(); j++) {
       if(message.charAt(j) < '0' || message.charAt(j) > '9') {
           return;
       }
     }

    if(supplementEnabled && supplementText.length() == 2) {
       binarySupplement = BarcodeUtil.supplement2Tran(supplementText);
    }
    else if(supplementEnabled && supplementText.length() == 5) {
       binarySupplement = BarcodeUtil.supplement5Tran(supplementText);
    }

    int checkDigit;
    // With 11 digits the check digit is computed and appended before encoding; with 12, the last
    // digit is compared with the one computed from the first eleven.
    if(message.length() == 11) {
       checkDigit = BarcodeUtil.checkCode(message);
       binaryPattern = UPCATran(message + String.valueOf(checkDigit));
    }
    else if(message.length() == 12) {
       checkDigit = BarcodeUtil.checkCode(message.substring(0, 11));
       if(!String.valueOf(checkDigit).equals(String.valueOf(message.charAt(11)))) {
         if(enableCheckDigit) {// wrong input
              return;
         }
         else// test mode that does not check the given check digit
            binaryPattern = UPCATran(message);
       }
       else {// input with correct check digit
         binaryPattern = UPCATran(message);
       }
     }
     else
       return;
     // firstWidth, the rendered width of the leading digit, is used both as side margin for that
     // digit and as the gap before the supplement.
     FontMetrics metrics = g.getFontMetrics();
     int firstWidth = metrics.stringWidth("" + message.charAt(0));
     int bottomHeight = (int) (metrics.getStringBounds("" + message.charAt(0), g).getHeight());

     if(supplementEnabled) {
       // Centring example without a supplement: a 95-module pattern with barWidth 2 and centreX
       // 300 gives begin = 300 - 95 * 2 / 2 = 205.
       begin = centreX - ((binaryPattern[0].length() +
                                      binaryPattern[1].length() +
                                      binarySupplement.length() + 1)
                                     * barWidth / 2.0f + firstWidth / 2);
     }
     else {
       begin = centreX - ((binaryPattern[0].length() + binaryPattern[1].length())
                                     * barWidth / 2.0f);
     }
     float width = begin;
     for(int i=0; i < binaryPattern[0].length(); i++) {
         if(binaryPattern[0].charAt(i) == '1') {
            g.setColor(foreColor);
            // If each table entry is seven characters, indices 0 to 9 are the start guard plus the
            // leading digit, which are drawn long.
            if(i <= 9)
                BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                    barHeight + supplementHeight);
             else
               BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                    barHeight);
         }
         else if (isExPDF) {
            // In PDF export, zero modules are filled explicitly with the background colour, or
            // white when none is set, instead of being left unpainted.
            if (backColor != null)
               g.setColor(backColor);
            else
               g.setColor(Color.white);
            if(i<=9)
                BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                    barHeight + supplementHeight);
            else
                BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                    barHeight + supplementHeight);
         }


         width += barWidth;
     }
     // startTemp keeps the x where the right half starts, used later to centre the right-hand
     // digits.
     float startTemp = width;
     g.setFont(bottomLabelFont);
     g.setColor(foreColor);

// print the leading digit and the left hand digits

     BarcodeUtil.printBarcodeDataB(String.valueOf(message.charAt(0)), g,
                                 (int) begin,
                                 (int) (barHeight + barBeginRange));
     // Left digits 1 to 5 are centred between begin + 10 bar widths and the end of the left half,
     // with that gap as their maximum width.
     BarcodeUtil.printBarcodeDataM(message.substring(1, 6), g, (int) ((
         width / 2.0f +
         (begin + barWidth * 10) / 2.0f)),
                                 (int) (barHeight + barBeginRange),
                                 (int) (width - begin - barWidth * 10));

    for(int i=0; i < binaryPattern[1].length(); i++) {
        if(binaryPattern[1].charAt(i) == '1') {
          g.setColor(foreColor);
          // The first five modules (centre guard) and the last ten are drawn long; the rest are
          // normal height.
          if(i > 4 && i < binaryPattern[1].length() - 10)
            BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                   barHeight);
          else
             BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                    barHeight + supplementHeight);

        }
        else if(isExPDF) {
            if (backColor != null)
               g.setColor(backColor);
            else
               g.setColor(Color.white);
            if(i > 4 && i < binaryPattern[1].length() - 10)
            BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                   barHeight + supplementHeight);
        else
           BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                    barHeight + supplementHeight);

        }
        width += barWidth;
      }
      g.setColor(foreColor);
      if(message.length() == 12) {
         // Right digits are centred between startTemp + 5 bar widths and width - 10 bar widths;
         // both branches pass five digits, indices 6 to 10.
         BarcodeUtil.printBarcodeDataM(message.substring(6, 11), g, (int) ((
             startTemp +
             barWidth * 5) / 2.0f +
             (width - barWidth * 10) / 2.0f),
                                    (int) (barHeight + barBeginRange),
                                    (int) (width - barWidth * 15 - startTemp));
      }
      else {
         BarcodeUtil.printBarcodeDataM(message.substring(6), g, (int) ((
             startTemp +
             barWidth * 5) / 2.0f +
             (width - barWidth * 10) / 2.0f),
                                    (int) (barHeight + barBeginRange),
                                    (int) (width - barWidth * 15 - startTemp));
       }
     
      // With checking off, a 12-digit message shows its own last digit even if it differs from the
      // computed one; otherwise the computed digit is shown, which equals the given one whenever
      // execution reaches here with 12 digits and checking on.
      if((!enableCheckDigit) && message.length() != 11){
         if(message.length() == 12) {
            BarcodeUtil.printBarcodeDataA(message.charAt(11) + "", g,
                                   (int) width,
                                   (int) (barHeight + barBeginRange));
         }
      }
      else {
         BarcodeUtil.printBarcodeDataA(String.valueOf(checkDigit), g,
                                   (int) width,
                                   (int) (barHeight + barBeginRange));
     }
     
     // The supplement starts one leading-digit width plus one bar after the main symbol; its bars
     // begin supplementHeight lower but end at the same bottom edge.
     if(supplementEnabled) {
        width = width + firstWidth + barWidth;
        startTemp = width;
        for(int i=0; i < binarySupplement.length(); i++) {
            if(binarySupplement.charAt(i) == '1') {
               g.setColor(foreColor);
               BarcodeUtil.drawbar(g, width, barBeginRange + supplementHeight,
                               barWidth,
                                   barHeight - supplementHeight);

            }
            else if(isExPDF) {
            if (backColor != null)
               g.setColor(backColor);
            else
               g.setColor(Color.white);
            
            BarcodeUtil.drawbar(g, width, barBeginRange + supplementHeight,
                               barWidth,
                                   barHeight - supplementHeight);

        }
            width += barWidth;
        }
        g.setColor(foreColor);
        BarcodeUtil.printBarcodeDataU(supplementText, g,
                                  (int) ((startTemp + width) / 2.0f),
                                  (int) (barBeginRange + supplementHeight),
                                  (int) (width - startTemp));
     }
     // Width example: quiet zone 10, drawn span 190, firstWidth 8 gives 10 * 2 + 190 + 8 * 2 =
     // 226; height adds two text heights to the bar height.
     barD.setSize((int)(barQuietZone * 2.0f + width - begin + firstWidth * 2),
                  (int)(barHeight + bottomHeight * 2));
     paper.setBarDimension(barD);
  }

  /**
   * Returns two module strings of '1' and '0': index 0 holds the start guard and digits 0 to 5,
   * index 1 holds the centre guard, digits 6 to 11 and the end guard. The message must hold at
   * least 12 characters.
   */
  public StringBuffer[] UPCATran(String message) {
    String addTran = new String();
    StringBuffer[] translatedMessage ={new StringBuffer(),new StringBuffer()};
    translatedMessage[0].append("101");
    int i = 0;
    do { // left hand side
      int j = 0;
      do {
        // A character matching no EAN13 entry appends nothing, which would shorten the pattern.
        if(message.charAt(i) == BarcodeTable.EAN13[j]) {
          translatedMessage[0].append(BarcodeTable.EAN13Translate[0][j]);
        }
      }
      while(++j <= 9);
    }
    while(++i < 6);
    translatedMessage[1].append("01010");
    
    int k = 6;
    do {// right hand side
      int l = 0;
      do {
         if(message.charAt(k) == BarcodeTable.EAN13[l]) {
            // Right-hand digits use row 2 of the translation table, while left-hand digits use row
            // 0.
            translatedMessage[1].append(BarcodeTable.EAN13Translate[2][l]);
         }
       }
       while(++l <= 9);
    }
    while(++k < 12);
    translatedMessage[1].append("101");
    return translatedMessage;
  }



  /**
   * Mirrors printUPCA's validation and positioning, but only advances width by one bar per module,
   * so the size it reports matches what paint would record.
   */
  private void measure(Graphics2D g, String message){
    float normalQuiet = 50.0f;
    float barHeightMils = 20.0f;
    float barNarrowWidth;
    float barBeginRange;
    float barQuietZone;
    float barHeight;
    float barWidth;

    barNarrowWidth = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
    barQuietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
    barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight, scaleMode);
    barWidth=barNarrowWidth;
    barHeight *= unit;
    barWidth *= unit;
    barQuietZone *= unit;
    barBeginRange=(float)centreY - barHeight/2.0f;//centreY is the center of the barcode
    float supplementHeight=barHeight/10.0f;
    StringBuffer[] binaryPattern = {
         new StringBuffer(), new StringBuffer()};
    g.setFont(bottomLabelFont);
    StringBuffer binarySupplement=new StringBuffer();
    float begin = barBeginRange;
    for(int j=0; j < message.length(); j++) {
       if(message.charAt(j) < '0' || message.charAt(j) > '9') {
           return;
       }
     }

    if(supplementEnabled && supplementText.length() == 2) {
       binarySupplement = BarcodeUtil.supplement2Tran(supplementText);
    }
    else if(supplementEnabled && supplementText.length() == 5) {
       binarySupplement = BarcodeUtil.supplement5Tran(supplementText);
    }

    if(message.length() == 11) {
       int checkDigit = BarcodeUtil.checkCode(message);
       binaryPattern = UPCATran(message + String.valueOf(checkDigit));
    }
    else if(message.length() == 12) {
       int checkDigit = BarcodeUtil.checkCode(message.substring(0, 11));
       if(!String.valueOf(checkDigit).equals(String.valueOf(message.charAt(11)))) {
         if(enableCheckDigit) {// wrong input
              return;
         }
         else// test mode that does not check the given check digit
            binaryPattern = UPCATran(message);
       }
       else {// input with correct check digit
         binaryPattern = UPCATran(message);
       }
     }
     else {
       return;
     }
     //measuring code begins
     FontMetrics metrics = g.getFontMetrics();
     int firstWidth = metrics.stringWidth("" + message.charAt(0));
     int bottomHeight = (int) (metrics.getStringBounds("" + message.charAt(0), g).getHeight());

     if(supplementEnabled) {
       begin = centreX - ((binaryPattern[0].length() +
                                      binaryPattern[1].length() +
                                      binarySupplement.length() + 1)
                                     * barWidth / 2.0f + firstWidth / 2);
     }
     else {
       begin = centreX - ((binaryPattern[0].length() + binaryPattern[1].length())
                                     * barWidth / 2.0f);
     }
     float width = begin;

//left hand side
     for(int i=0; i < binaryPattern[0].length(); i++) {
         // Each module adds one bar width, so these loops add pattern length times barWidth.
         width += barWidth;
     }
     g.setFont(bottomLabelFont);

//right hand side
    for(int i=0; i < binaryPattern[1].length(); i++) {
        width += barWidth;
      }
      if(supplementEnabled) {
        // Same gap as printUPCA: one leading-digit width plus one bar before the supplement.
        width = width + firstWidth + barWidth;
        for(int i=0; i < binarySupplement.length(); i++) {
            width += barWidth;
        }
     }
     barD.setSize((int)(barQuietZone * 2.0f + width - begin + firstWidth * 2),
                  (int)(barHeight + bottomHeight * 2));
     paper.setBarDimension(barD);
  }

  /**
   * Copies every rendering setting from the constraints object; it must run again after those
   * settings change, or measure and paint use the old values.
   */
  public void init(){
    barMessage=paper.getBarMessage();
    centreX=paper.getCenterX();
    centreY=paper.getCenterY();
    foreColor=paper.getForeground();
    barHeight=paper.getBarHeight();
    narrowWidth=paper.getBarNarrowWidth();
    scaleMode=paper.getBarScaleMode();
    bottomLabelFont=paper.getBarHRFont();
    supplementText=paper.getBarSupplement();
    enableCheckDigit=paper.getBarCheckEnable();
    startingQuietZone=paper.getBarQuietZone();
    unit=paper.getUnit();
    // Other supplement lengths or a null text disable the supplement entirely rather than raising
    // an error.
    supplementEnabled = supplementText != null && (supplementText.length()==2 || supplementText.length()==5);
    backColor=paper.getBackground();
    isExPDF=paper.getIsExportToPDF();
  }
}
