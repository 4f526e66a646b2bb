package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JEditorPane;

/**
 * Renders one HTML string per page into pageImage. The same editor and image are reused for every
 * page.
 */
public class HtmlFaxProducer implements FaxProducer {

 /** HTML pages to fax */
 public String text[];

 /** Image that represents the page to fax */
 public Image pageImage=null;

 // HTML viewer component
 private JEditorPane editor=new JEditorPane();
 
 
 /**
  * Generates the image for the fax page
  */
 public Image getFaxPage(int page) {
  // Returning null tells the caller there are no more pages. pageImage must already be set, or
  // getGraphics throws NullPointerException.
  if (text==null)
   return null;

  if (page>=text.length)
   return null;

  return createImage(page);
 }

 
 // Generate the fax page in the image.
 private Image createImage(int page) {

  Graphics pageGraphics=pageImage.getGraphics();
  
  // Size the editor to the page image, in which to render the fax page
  editor.setSize(pageImage.getWidth(null), pageImage.getHeight(null));

  // White HTML page
  editor.setBackground(Color.white);

  // Read-only rendering
  editor.setEditable(false);
  
  // Tells it is HTML format.
  editor.setContentType("text/html");

  // Sets the text
  editor.setText(text[page]);
  
  // Paints the editor into the image
  editor.paint(pageGraphics);
  pageGraphics.dispose();

  // Returns the same image object every time, so the next page overwrites this one.
  return pageImage;
 }
}
