package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Arrays;

/**
 * Call prepare() after setting text. Until then lineCount is 0 and every page comes back null.
 */
public class TextFaxProducer implements FaxProducer {
 
  // Text font
  public Font textFont=new Font("Serif", Font.PLAIN, 12);
  
  // Text to fax
  public String text="";
  
  // Page image
  public Image pageImage=null;
  
  // Page metrics
  public int linesPage=66;
  public int topMargin=4;
  public int leftMargin=4;
  
  // Private
  private String lines[]=new String[1000];
  private int lineCount=0;
  

  public Image getFaxPage(int page) {
  
  // If we are over the number of lines to fax, we have finished.
  if (page*linesPage>=lineCount)
   return null;
   
  // We haven't finished, so proceed.
  return createImage(page);
 }
 
 
 private Image createImage(int page) {
  
  Graphics pageGraphics=pageImage.getGraphics();
  
  // Color of the paper
  pageGraphics.setColor(Color.white);

  // Erase any previous text in the image
  pageGraphics.fillRect(0,0,pageImage.getWidth(null), pageImage.getHeight(null));
 
  // Color of the text
  pageGraphics.setColor(Color.black);
  
  // Font
  pageGraphics.setFont(textFont);
  
  // Calculate the sizes to literaly print the text  
  int lineHeight=pageGraphics.getFontMetrics().getHeight();
  int charWidth=pageGraphics.getFontMetrics().stringWidth("X");
  
  // Calculate the lines that fit into the fax page
  int newLinesPage=pageImage.getHeight(null)/lineHeight-topMargin;
  
  // Is the calculated lines less than the setted lines, set lines to calculated
  if (newLinesPage<linesPage)
   linesPage=newLinesPage;
  
  // Initialize the vertical postion of the printed text
  int verticalPos=lineHeight*topMargin;
  
  // 
  // Text printig
  //
  
  // For all lines that fit into the page
  for (int j=0,t=page*linesPage;j<linesPage && t<lineCount;j++,t++) {
   
   // Draw a string
   if (lines[t]!=null)
    pageGraphics.drawString(lines[t],charWidth*leftMargin,verticalPos);
   
   // Vertical spacing 
   verticalPos+=lineHeight;
  }
  
  pageGraphics.dispose();
  
  // Return the image.
  return pageImage;
 }
 
 
 // Splits the text into lines.
 private void splitLines(String text) {
  int pos;
  
  // Reset so that calling prepare again starts from the first line.
  lineCount=0;
  
  // Look for slash n
  pos=text.indexOf("\n");
  
  while (pos>=0) {
   
   // Grow the array so this line and the last one always fit
   if (lineCount+1>=lines.length)
    lines=Arrays.copyOf(lines, lines.length*2);
   
   // Assign to array field, a substring with the text up to the end of line
   lines[lineCount++]=text.substring(0,pos);
   
   // Set the text to the substring, just after the end of line.
   text=text.substring(pos+1,text.length());
   
   pos=text.indexOf("\n");   
  }
  
  // Store the last text
  lines[lineCount++]=text;  
 }
 
 public void prepare() {
  splitLines(text);
 }
 
}
