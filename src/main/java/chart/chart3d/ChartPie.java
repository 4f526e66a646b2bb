/*
 * Draws one pie slice as a filled elliptical sector with an optional value label, using geometry
 * that the inherited vertex array must already hold. draw reads vertex[0] as the left edge and
 * vertical centre, vertex[8] as width and full height, and vertex[9] as start angle and extent in
 * degrees, caching them in arc for drawLabel. The height argument chooses the pass: -1 draws only
 * the label when a number is set, 0 fills the sector at the centre, and a positive value fills one
 * shifted to vertex[3][1] minus height. Setters supply pattern, pen, text style, data model,
 * number and label options before drawing.
 */
package chart.chart3d;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class ChartPie extends ChartBlock {

  protected int shownFaces;
  boolean contour = true;
  private ChartText labels;
  ChartPenStyle pen;
  ChartFillPattern pattern;
  ChartDataSetModel model;
  ChartTextStyle textStyle;
  /**
   * Cached slice geometry: left x, centre y, width, half height, start angle and extent; draw
   * fills it before drawLabel reads it.
   */
  double arc[] = new double[6];
  double shiftX=0;
  double shiftY=0;
  int labelPosition=0;
  /**
   * 0 shows the number, through the model's primary filter when one exists; any other value
   * appends a percent sign to the truncated number.
   */
  int labelMode=0;
  int maxLength;
  int decimals;
  private Number numberValue;

  public void setShownFaces(int i) {
    shownFaces = i;
  }

  private void drawLabel(Graphics2D g2_D, int choice) {

    FontMetrics fm = g2_D.getFontMetrics();
    String str = new String();
    String v1;
    // model must be set before a label is drawn, since it is read here in every mode.
    ChartDataFilter pfm = model.getPrimFilter();

    if(labelMode == 0) {

      if(pfm != null) {
        v1 = pfm.filter(numberValue);

        }
      else {
        v1 = truncate(numberValue.doubleValue(), maxLength, decimals);
        }

      }
    else {

      str = truncate(numberValue.doubleValue(), maxLength, decimals);
      v1 = str + "%";
      }

    labels = setLabels(v1);
    labels.setTextStyle(textStyle);

    g2_D.setColor(textStyle.getTextColor());
    g2_D.setFont(textStyle.getFont());
    fm = g2_D.getFontMetrics();

    int width = fm.stringWidth(v1);
    int height = (int)fm.getStringBounds(v1, g2_D).getHeight();
    int baseLine = height/2;

    // Adding 90 degrees turns sin and cos into cos and -sin of the mid angle, so (xxx, yyy) is the
    // rim point at the slice's middle, with positive angles going up the screen, and (x, y) lies
    // in the same direction at 1.1 times the radii. Example: start -30 and extent 60 give mid 0,
    // so xxx = left + width and x = left + 1.05 width, both on the centre line.
    float xxx = (float)(Math.sin((arc[4] + arc[5]/2 + 90)*Math.PI/180)*arc[2]/2 + arc[0] +  arc[2]/2);
    float yyy = (float)(Math.cos((arc[4] + arc[5]/2 + 90)*Math.PI/180)*arc[3] + arc[1]  );

    float x = (float)(Math.sin((arc[4] + arc[5]/2 + 90)*Math.PI/180)*arc[2]*11/20 + arc[0] +  arc[2]*1/2);
    float y = (float)(Math.cos((arc[4] + arc[5]/2 + 90)*Math.PI/180)*arc[3]*11/10  + arc[1]);

    // Distance from the centre line down to vertex[3][1] plus half the text height, used to push
    // labels of the lower half below the side face.
    double r = ((vertex[ 3][1]-arc[1]) + baseLine);

    switch(choice) {

    case 0:
      // xxx beyond x means the slice points left, so the text is right-aligned by subtracting its
      // width; yyy >= y means it points up or is level.
      if(xxx > x) {
        if(yyy >= y) {
          g2_D.drawString(v1, (int)(x-width) , (int)(y-3));
          }
        else {
          g2_D.drawString(v1, (int)(x-width) , (int)(y+r+3));
        }
      }
      else {
        if(yyy >= y) {
          g2_D.drawString(v1, (int)(x) , (int)(y-3));
          }
        else {
          g2_D.drawString(v1, (int)(x) , (int)(y+r+3));
        }
      }
      break;

    case 1:
      // Leader line from the rim to the outer point, then horizontally to a column one seventh of
      // the width outside the ellipse on that side, where the text goes.
      if(xxx > x) {
        g2_D.drawLine((int)xxx, (int) yyy, (int)x, (int)y);
        g2_D.drawLine((int)x, (int)y, (int)(arc[0]-1*arc[2]/7), (int)y);
        g2_D.drawString(v1, (int)(arc[0]-1*arc[2]/7-width), (int)y);
        }
      else {
        g2_D.drawLine((int)xxx, (int)yyy, (int)x, (int)y);
        g2_D.drawLine((int)x, (int)y, (int)(arc[0]+ 8*arc[2]/7), (int)y);
        g2_D.drawString(v1, (int)(arc[0]+ 8*arc[2]/7), (int)y);
        }
      break;

    case 2:
      if(xxx > x) {
        g2_D.drawLine((int)xxx, (int)yyy, (int)x, (int)y);
        // Text is rotated about (x, y) to follow the slice direction, with an extra half turn on
        // the left side; the second rotate undoes the first so later drawing on g2_D is not
        // rotated. Choice values other than 0, 1 and 2 draw nothing.
        g2_D.rotate(Math.PI-(arc[4]+arc[5]/2)*Math.PI/180, x, y);
        g2_D.drawString(v1, (int)(x-width) , (int)y);
        g2_D.rotate((arc[4]+arc[5]/2)*Math.PI/180-Math.PI, x, y);
        }
      else {
        g2_D.drawLine((int)xxx, (int)yyy, (int)x, (int)y);
        g2_D.rotate(-(arc[4]+arc[5]/2)*Math.PI/180, x, y);
        g2_D.drawString(v1, (int)x, (int)y);
        g2_D.rotate((arc[4]+arc[5]/2)*Math.PI/180, x, y);
        }
    break;
    }
  }

  public int getShownFaces() {
    return shownFaces;
  }

  public void setLabelPosition(int position) {
    labelPosition = position;
  }

  /**
   * Keeps leading characters of String.valueOf(d) and re-appends any exponent. Examples: 3.14159
   * with decimals 3 and maxLength 2 gives 3.14; 1.5E10 with decimals 5 and maxLength 1 gives
   * 1.5E10; decimals 0 yields an empty string or just the exponent.
   */
  public static String truncate(double d, int maxLength, int decimals) {

    String str;
    char c;

    if(decimals < 0) { decimals = 0; }

    if(maxLength < 0) { maxLength = 0; }

    int count = 0;
    int count2 = 0;
    int count3 = 0;
    boolean brk = false;

    str = String.valueOf(d);

    // Stops once decimals digits in total have been counted or maxLength digits after the point;
    // count tallies every digit and count2 only those after the point, while a minus sign passes
    // through uncounted.
    while (count < decimals && (count2 < maxLength || maxLength == 0) && (count3 < str.length())) {
      c = str.charAt(count3);
      if(Character.isDigit(c)) {
        count++;
        if(brk) { count2++; }
        }
      if (c == '.') {
        brk = true;
        // With maxLength 0 the result ends before the point, keeping at most the integer digits.
        if (maxLength == 0) {
          break;
          }
        }
      if (c == 'E' || c == 'e') { break; }
      count3++;
      }
    int ePos = str.indexOf('E');

    if (ePos == -1) { ePos = str.indexOf('e'); }

    return str.substring(0, count3) + (ePos != -1 ? str.substring(ePos) : "");
    }

  public void setNumberValue(Number number) {
    numberValue = number;
  }

 public void draw(Graphics2D g, int height) {

    int index=0;
    // vertex[0] gives the left edge and the vertical centre of the ellipse.
    arc[0] = vertex[index  ][0];
    arc[1] = vertex[index  ][1];
    index += 8;
    arc[2] = vertex[index  ][0];
    // vertex[8][1] is the full height, halved here to the vertical radius; index then moves to
    // vertex[9] for the angles.
    arc[3] = vertex[index++][1]/2;
    arc[4] = vertex[index  ][0];
    arc[5] = vertex[index  ][1];

    double a1 = arc[4];
    double a2 = arc[5];
    double a3 = a1;

    // Label pass; with height -1 neither fill branch below runs.
    if(height==-1 && numberValue!=null) {
      drawLabel(g, labelPosition);
      }

    if(pattern != null) {

        if(height == 0) {
          // ChartColorPattern fills get a highlight of 10 at height 0 and -50 at positive heights;
          // other patterns fill plainly.
          if(pattern instanceof ChartColorPattern) {
            pattern.highLightFill(g, new Arc2D.Double(arc[0], arc[1]-arc[3], arc[2], arc[3]*2, arc[4], arc[5], Arc2D.PIE), 10);
            }
          else {
            pattern.fill(g,new Arc2D.Double(arc[0], arc[1]-arc[3], arc[2], arc[3]*2, arc[4], arc[5], Arc2D.PIE));
            }
          }
        else {
          if(height >= 1) {
            if(pattern instanceof ChartColorPattern) {
              // The sector is centred at vertex[3][1] minus height instead of arc[1], keeping the
              // same width, radii and angles.
              pattern.highLightFill(g, new Arc2D.Double(arc[0], vertex[3][1]-height-arc[3], arc[2], arc[3]*2, arc[4], arc[5], Arc2D.PIE), -50);
              }
            else {
              pattern.fill(g, new Arc2D.Double(arc[0], vertex[3][1]-height-arc[3], arc[2], arc[3]*2, arc[4], arc[5], Arc2D.PIE));
              }
            }
          }
        }
      }

   public ChartPie() {

    // Ten vertex rows are needed because draw reads indexes 0, 3, 8 and 9.
    vertex = new float[10][3];
    tVertex = new float [10][2];
    pattern = new ChartColorPattern("Red");
    pen = new ChartPenStyle("Solid Line");
    }

  /**
   * Copies the horizontal span from tVertex[0] to tVertex[4] onto rows 1 to 3, placing rows 5 to 7
   * that far to the right; row 4 is rewritten unchanged. It needs at least eight rows, which the
   * constructor provides.
   */
  public synchronized void updateXUnit() {

    if(tVertex.length > 4) {

      float dx = tVertex[4][0] - tVertex[0][0];

      for(int i=0; i<4; i++) {
        tVertex[i+4][0] = tVertex[i][0] + dx;
        }
      }
    }

  public void select() {
  }

  public void setPen(ChartPenStyle pen) {
    this.pen = pen;
  }

  public ChartPenStyle getPen() {
    return pen;
  }

  public void setLabelValue(int mode) {
    labelMode = mode;
  }

  /**
   * A null label becomes an empty ChartText.
   */
  public ChartText setLabels(String label) {
    ChartText text;
    if(label == null) {
      text = new ChartText("");
      }
    else {
    text = new ChartText(label);
    }
    return text;
    }

  public void setPattern(ChartFillPattern pattern) {
    this.pattern = pattern;
  }

  public ChartFillPattern getPattern() {
    return pattern;
  }

  public void setTextStyle(ChartTextStyle textStyle) {
    this.textStyle = textStyle;
  }

  public void setmodel(ChartDataSetModel model) {
    this.model = model;
    }
  }
