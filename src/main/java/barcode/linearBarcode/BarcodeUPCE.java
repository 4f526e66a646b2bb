/*
 * Draws a UPC-E symbol on a Graphics2D and reports its bounding size to the BarcodeConstraints it
 * was built with. init copies settings from that object into fields, and then calculateWidth
 * (through measure) or paint (through printUPCE) works on the stored message. Both methods require
 * a 7- or 8-digit numeric message and encode it with UPCETran into one module string. printUPCE
 * draws each module, the digits below and an optional supplement, while measure only adds up the
 * widths. Both end by sizing barD and passing it to setBarDimension.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * <p>Title: UPC-E BarcodeComponent</p>
 *
 * <p>Description: Draws a UPC-E barcode</p>
 *
 */
public class BarcodeUPCE extends LinearBarcode {
  /**
   * Horizontal centre that the symbol and any supplement are laid out around.
   */
  public int centreX;
  public int centreY;
  /**
   * Digits to encode, filled by init; only 7 or 8 digits produce output.
   */
  String barMessage;
  /**
   * True only when init finds supplement text of length 2 or 5.
   */
  boolean supplementEnabled = false;

  public void calculateWidth(Graphics2D g){
  //first the calculate the width
    measure(g,barMessage);
  }

  public BarcodeUPCE(BarcodeConstraints paper) {
    this.paper = paper;
  }

  public void paint(Graphics2D g){
      printUPCE(g,barMessage);
  }


  /**
   * Repeats printUPCE's validation and centring, then advances width one bar per module without
   * drawing, so the size it records matches what paint records.
   */
  private void measure(Graphics2D g, String message) {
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

    StringBuffer binaryPattern;
    g.setFont(bottomLabelFont);
    StringBuffer binarySupplement = new StringBuffer();
    float begin = barBeginRange;
    for(int j = 0; j < message.length(); j++) {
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
    // A 7-digit message gets a computed check digit appended; an 8-digit message is encoded as
    // given.
    if(message.length() == 7) {
      int checkDigit = BarcodeUtil.checkCode(message);

      binaryPattern = UPCETran(message + String.valueOf(checkDigit));
    }
    else if(message.length() == 8) {
      int checkDigit = BarcodeUtil.checkCode(message.substring(0, 7));
      // the given check digit is not verified
      binaryPattern = UPCETran(message);
    }
    else {
      return;
    }
    FontMetrics metrics = g.getFontMetrics();
    int firstWidth = metrics.stringWidth("" + message.charAt(0));
    int bottomHeight = (int) (metrics.getStringBounds("" + message.charAt(0), g).getHeight());

    // Example without a supplement: a 51-module pattern with barWidth 2 and centreX 200 gives
    // begin = 200 - 51 = 149.
    if(supplementEnabled) {
      begin = centreX -
          ( (binaryPattern.length() + binarySupplement.length() + 1) * barWidth / 2.0f + firstWidth / 2);
    }
    else {
      begin = centreX - (binaryPattern.length() * barWidth / 2.0f);
    }
    float width = begin;
    for(int i = 0; i < binaryPattern.length(); i++) {
      width += barWidth;
    }
    g.setFont(bottomLabelFont);
    if(supplementEnabled) {
      width = width + firstWidth + barWidth;
      for(int i = 0; i < binarySupplement.length(); i++) {
        width += barWidth;
      }
    }
    barD.setSize( (int) (barQuietZone * 2.0f + width - begin + firstWidth * 2),
                 (int) (barHeight + bottomHeight * 2));
    paper.setBarDimension(barD);
  }

  /**
   * Builds the module string from an 8-character message: start guard, six encoded digits (indices
   * 1 to 6) and the end pattern. Character 0 and the check digit at index 7 are not encoded as
   * bars; they only choose which table encodes each middle digit.
   */
  public static StringBuffer UPCETran(String message) {//convert upce to ean machine readable
    String addTran = new String();
    StringBuffer translatedMessage = new StringBuffer();
    // A leading '0' selects row 0 of UPCEMTable and anything else selects row 1, indexed by the
    // check digit.
    if(message.charAt(0) == '0') {// 0 scheme
      int k = 0;
      do {
        if(message.charAt(7) == BarcodeTable.EAN13[k]) {
          addTran = BarcodeTable.UPCEMTable[0][k];
        }
      }
      while(++k <= 9);
    }
    else {// 1 scheme
      int k = 0;
      do {
        if(message.charAt(7) == BarcodeTable.EAN13[k]) {
          addTran = BarcodeTable.UPCEMTable[1][k];
        }
      }
      while(++k <= 9);
    }
    //left side
    translatedMessage.append("101");
    // Character i-1 of the selected entry sets the table for message digit i: '0' uses
    // EAN13Translate row 0, any other character uses row 1.
    int i = 1;
    do {
      if(addTran.charAt(i-1) == '0') {
        int j = 0;
        do {
          if(message.charAt(i) == BarcodeTable.EAN13[j]) {
            translatedMessage.append(BarcodeTable.EAN13Translate[0][j]);
          }
        }
        while(++j <= 9);
      }
      else {
        int k = 0;
        do {
          if(message.charAt(i) == BarcodeTable.EAN13[k]) {
            translatedMessage.append(BarcodeTable.EAN13Translate[1][k]);
          }
        }
        while(++k <= 9);
      }
    }
    while(++i <= 6);
//end tag on the right hand side
      translatedMessage.append("010101");

    return translatedMessage;
  }

  /**
   * Validates and encodes the message like measure, then draws bars left to right from begin,
   * prints the leading digit, the six middle digits and the check digit, draws any supplement, and
   * records the size.
   */
  public void printUPCE(Graphics2D g, String message) {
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

    StringBuffer binaryPattern;
    g.setFont(bottomLabelFont);
    StringBuffer binarySupplement = new StringBuffer();
    float begin = barBeginRange;
    for(int j = 0; j < message.length(); j++) {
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
    // Set in both accepted branches, so it is always assigned once the length checks pass.
    int checkDigit;
    if(message.length() == 7) {
      checkDigit = BarcodeUtil.checkCode(message);

      binaryPattern = UPCETran(message + String.valueOf(checkDigit));
    }
    else if(message.length() == 8) {
      checkDigit = BarcodeUtil.checkCode(message.substring(0, 7));
      // the given check digit is not verified
      binaryPattern = UPCETran(message);
    }
    else {
      return;
    }
    FontMetrics metrics = g.getFontMetrics();
    int firstWidth = metrics.stringWidth("" + message.charAt(0));
    int bottomHeight = (int) (metrics.getStringBounds("" + message.charAt(0), g).getHeight());

    if(supplementEnabled) {
      begin = centreX -
          ( (binaryPattern.length() + binarySupplement.length() + 1) * barWidth / 2.0f + firstWidth / 2);
    }
    else {
      begin = centreX - (binaryPattern.length() * barWidth / 2.0f);
    }
    float width = begin;
    for(int i = 0; i < binaryPattern.length(); i++) {
      if(binaryPattern.charAt(i) == '1') {
        g.setColor(foreColor);
        // Indices 0 to 3 and the final six modules are drawn long, extended by supplementHeight;
        // the rest are normal height.
        if(i >= 4 && i <
           binaryPattern.length() - 6) {
          BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                              barHeight);
        }
        else {
          BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                              barHeight + supplementHeight);
        }
      }
      else if (isExPDF) {
            // In PDF export, zero modules are filled with the background colour, or white when
            // none is set.
            if (backColor != null)
               g.setColor(backColor);
            else
               g.setColor(Color.white);
            if(i >= 4 && i <
               binaryPattern.length() - 6) {
             BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                 barHeight + supplementHeight);
           }
           else {
             BarcodeUtil.drawbar(g, width, barBeginRange, barWidth,
                                 barHeight + supplementHeight);
           }

      }
      
      width += barWidth;
    }
    g.setColor(foreColor);
    g.setFont(bottomLabelFont);

// print the leading digit
    BarcodeUtil.printBarcodeDataB(String.valueOf(message.charAt(0)), g,
                                  (int) begin,
                                  (int) (barHeight + barBeginRange));
    // Middle digits are centred between begin + 3 bar widths and width - 6 bar widths, limited to
    // the width between those points.
    if(message.length() == 7) {
      BarcodeUtil.printBarcodeDataM(message.substring(1), g, (int) ( (width -
          barWidth * 6) / 2.0f +
          (begin + barWidth * 3) / 2.0f),
                                    (int) (barHeight + barBeginRange),
                                    (int) (width - barWidth * 9 - begin));

      BarcodeUtil.printBarcodeDataA(String.valueOf(checkDigit), g,
                                    (int) width,
                                    (int) (barHeight + barBeginRange));
    }
    else {
      BarcodeUtil.printBarcodeDataM(message.substring(1, 7), g, (int) ( (width -
          barWidth * 6) / 2.0f +
          (begin + barWidth * 3) / 2.0f),
                                    (int) (barHeight + barBeginRange),
                                    (int) (width - barWidth * 9 - begin));

      // For an 8-digit message the printed check digit is the given one, even if it differs from
      // the computed value.
      BarcodeUtil.printBarcodeDataA(String.valueOf(message.charAt(7)), g,
                                    (int) width,
                                    (int) (barHeight + barBeginRange));
    }

    // The supplement starts after a gap of one leading-digit width plus one bar; its bars start
    // supplementHeight lower but share the main bars' bottom edge.
    if(supplementEnabled) {
      width = width + firstWidth + barWidth;
      float tmpWidth = width;
      for(int i = 0; i < binarySupplement.length(); i++) {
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
                                    (int) ((tmpWidth + width) / 2.0f),
                                    (int) (barBeginRange + supplementHeight),
                                    (int) (width - tmpWidth));
    }
    // Width covers both quiet zones, the drawn span and two leading-digit widths; height is the
    // bar height plus two text heights.
    barD.setSize( (int) (barQuietZone * 2.0f + width - begin + firstWidth * 2),
                 (int) (barHeight + bottomHeight * 2));
    paper.setBarDimension(barD);
  }

  /**
   * Copies rendering settings from the constraints object; rerun it after they change so measure
   * and paint see the new values.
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
    startingQuietZone=paper.getBarQuietZone();
    unit=paper.getUnit();
    supplementEnabled = supplementText != null && (supplementText.length()==2 || supplementText.length()==5);
    backColor=paper.getBackground();
    isExPDF=paper.getIsExportToPDF();
  }

}
