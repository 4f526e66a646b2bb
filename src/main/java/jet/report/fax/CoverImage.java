package jet.report.fax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jet.Env;

/**
 * Renders a fax cover sheet of 1728 by 2387 pixels with labelled fields, four check boxes and a
 * wrapped comment block.
 */
public class CoverImage{
	private int pageWidth = 1728;
	private int pageHeight = 2387;
    private int totalPage;
	private double scale = 1;
	private Image coverImage = null;
	private String from = "";  //staff name
	private String to = "";
	private String faxNumber =""; //fax   xxx-(xxx)-xxxx-xxxx  
	private String phone = ""; // xxx-(xxx)-xxxx-xxxx
	private String date = "";
	private String re = "";
	private String company = "";
	private String comments ="";
	private boolean urgent = false;
	private boolean forReview = false;
	private boolean pleaseComment = false;
	private boolean pleaseReply = false;
	private String nameFont = "SansSerif";
	private String valueFont ="SansSerif";
	private String commentsFont ="Monospaced";
	/**
	 * <code>setTotalPage</code>
	 *  Fill the number of printed pages
	 * @param pageNumber total number of pages sent
	 */
	public void setTotalPage(int pageNumber){
		totalPage = pageNumber;
	}

	/**
	   * <code>setCompany</code>
	   *  Fill the name of the company be helpful
	 * @param name name of the company be helpful
	 */
	public void setCompany(String name){
	    company = name;
	}
	
	/**
	 * <code>getCoverImage</code>
	 * @return coverImage returns image of fax cover
	 */
	public Image getCoverImage(){
		// Redraws into the same image on every call, so setters used after an earlier call show up
		// on the next one.
		drawCover();
		return coverImage;
	}
	
	public CoverImage(){
		super();
		// TYPE_BYTE_BINARY holds one bit per pixel, so everything drawn ends up black or white.
		coverImage = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_BYTE_BINARY);
	}  
	
	/**
	 * <code>CoverImage</code>
	 * @param faxNumber 
	 * @param from sender name
	 * @param to recipient name
	 * @param company company name
	 * @param phone
	 * @param date When your sending fax
	 * @param re regarding
	 * @param comments text in the comment section
	 * @param urgent - make fax like "urgent". false - will not
	 * @param forReview - make like for "review". false - will not
	 * @param pleaseComment -  make like "Please comment". false - will not
	 * @param pleaseReply make like "reply". false - will not
	 * @param totalPage total amount of pages sent
	 */
	public CoverImage(String faxNumber, String from, String to, String company, String phone, String date, String re, String comments, boolean urgent , 
					  boolean forReview, boolean pleaseComment, boolean pleaseReply, int totalPage ){
		// Null arguments keep the "" defaults, since Graphics2D.drawString throws
		// NullPointerException on a null string.
		if(faxNumber!=null){
			this.faxNumber = faxNumber;
		}
		if(from!=null){
			this.from = from;
		}
		if(to!=null){
			this.to = to;
		}
		if(company!=null){
			this.company = company;
		}				
		if(phone!=null){
			this.phone = phone;
		}				
		if(date!=null){
			this.date = date;
		}				
		if(re!=null){
			this.re = re;
		}				
		if(comments!=null){
			this.comments = comments;
		}				
		this.urgent = urgent;
		this.forReview = forReview;		
		this.pleaseComment = pleaseComment;
		this.pleaseReply = pleaseReply;
		this.totalPage = totalPage;
		coverImage = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_BYTE_BINARY);
	} 
	/**
	 * <code>setFaxNmu</code>
	 * @param faxNumber 
	 */
	
	public void setFaxNmu(String faxNumber){
		this.faxNumber = faxNumber;
	}
	
	/**
	 * <code>setDate</code>
	 * @param date when your sending fax
	 */
	
	public void setDate(String date){
		this.date = date;
	}

	
	/**
	 * <code>setRe</code>
	 * @param re 
	 */	
	public void setRe(String re){
		this.re = re;
	}

	/**
	 * <code>setFrom</code>
	 * @param from staff name
	 */	
	public void setFrom(String from){
		this.from = from;
	}
	
	
	/**
	 * <code>setTo</code>
	 * @param to recipient name
	 */	
	
	public void setTo(String to){
		this.to = to;
	}
	
	/**
	 * <code>drawCover</code>
	 * Trying "to draw" fax cover
	 */	
	private void drawCover(){
		// With the 1728-pixel page width, xIndent is 172 and tmpWidth is 1384. Labels sit at x
		// 172, and values at 345 and 959. "From:", "Phone:" and "Pages:" sit at 806, and the
		// company value at 369. Rules run from 172 to 1556.
		int xIndent    = pageWidth/10; 
		int tmpWidth = pageWidth - xIndent*2;
		int xIndent2 = xIndent + tmpWidth/8;
		int xIndent3 = xIndent2 + tmpWidth/3;
		int xIndent4 = xIndent3 + tmpWidth/9;
		int xIndent5 = xIndent + tmpWidth/7;

		int yIndent = pageHeight/6;		
		int width = (int)(pageWidth * scale);
		int height = (int)(pageHeight * scale);
		Graphics2D g = (Graphics2D)coverImage.getGraphics();
		// The fill wipes whatever an earlier call drew. With scale at 1 it covers the whole page.
		g.setColor(Color.white);
		g.fillRect(0,0,width,height);
		g.setColor(Color.black);
		
		g.scale(scale, scale);
		// 1384/33 gives fontUnit 41 and leading 20. Every font size and row step below is a
		// multiple of it, so changing the page width resizes the whole layout.
		int fontUnit = (int)(tmpWidth/(15.0f*2.2f));
		int leading  = (int)(fontUnit/2.0);  
		Font f1 = new Font(nameFont, Font.BOLD,  1*fontUnit);    //name text
		Font f2 = new Font(valueFont, Font.PLAIN, 1*fontUnit );  //value text    
		Font f3 = new Font(nameFont, Font.BOLD, 5*fontUnit);   //header text 
		Font f4 = new Font(nameFont, Font.ITALIC, 1*leading);
		Font f5 = new Font("Arial", Font.ITALIC, 2*fontUnit);
        //if position is too high
		if (yIndent > 200){
		    yIndent = 200;
		}
		
		
		
		// yIndent is the text baseline. "Fax" sits at 446 and the first row at 569. Each later row
		// is 82 below the rule drawn 13 under the previous row.
		yIndent += 6*fontUnit;
		g.setFont(f3);
		g.drawString("Fax", (int)(0.5*xIndent), yIndent);
		yIndent += 3*fontUnit;
		g.setFont(f1);
        g.drawString("To:", xIndent, yIndent);  //to
		g.setFont(f2);
		g.drawString(to, xIndent2, yIndent);  //to - value
		g.setFont(f1);
        g.drawString("From:", xIndent3, yIndent);  //from
		g.setFont(f2);
        g.drawString(from, xIndent4, yIndent);  //--------from - value
		yIndent += fontUnit/3;
		g.drawLine(xIndent,yIndent,xIndent+tmpWidth,yIndent);  //line -1 -------------------	
		yIndent += fontUnit*2;
		g.setFont(f1);
        g.drawString("Fax:", xIndent, yIndent);  //faxNumber
		g.setFont(f2);
		g.drawString(faxNumber, xIndent2, yIndent);  //faxNumber - value
		g.setFont(f1);
        g.drawString("Phone:", xIndent3, yIndent);  //phone
		g.setFont(f2);
        g.drawString(phone, xIndent4, yIndent);  //--------phone - value
		yIndent +=fontUnit/3;
		g.drawLine(xIndent,yIndent,xIndent+tmpWidth,yIndent);  //line - 2 -------------------	
		yIndent += fontUnit*2;
		g.setFont(f1);
        g.drawString("Date:", xIndent, yIndent);  //date
		g.setFont(f2);
		g.drawString(date, xIndent2, yIndent);  //date - value
		g.setFont(f1);
        g.drawString("Pages:", xIndent3, yIndent);  //pages
		g.setFont(f2);
        g.drawString(String.valueOf(totalPage), xIndent4, yIndent);  //--------pages - value
		yIndent += fontUnit/3;
		g.drawLine(xIndent,yIndent,xIndent+tmpWidth,yIndent);  //line - 3 -------------------	
		yIndent += fontUnit*2;
		g.setFont(f1);
        g.drawString("Company:", xIndent, yIndent);  //company
		g.setFont(f2);
		g.drawString(company, xIndent5, yIndent);  //company - value 
		yIndent += fontUnit/3;
		g.drawLine(xIndent,yIndent,xIndent+tmpWidth,yIndent);  //line - 4 -------------------	
		yIndent += fontUnit*2;
		g.setFont(f1);
        g.drawString("Re:", xIndent, yIndent);  //re
		g.setFont(f2);
		g.drawString(re, xIndent2, yIndent);  //re - value 
		yIndent += fontUnit/3;
		g.drawLine(xIndent,yIndent,xIndent+tmpWidth,yIndent);  //line - 5 -------------------	
		//check boxes
		yIndent += fontUnit*2;
		int xIndentB = xIndent;
		int boxSide = fontUnit - fontUnit/5;
		Font f6 = new Font("Monospaced", Font.BOLD, boxSide);  //for boxes
		g.setFont(f6);
        // If anything in this block throws NullPointerException, the rest of the check-box row and
        // the rule under it are left out. Drawing then continues with the comments.
        try{
            Image checked = new ImageIcon(Env.templatePath+"check.jpg").getImage();
            Image unchecked = new ImageIcon(Env.templatePath+"uncheck.jpg").getImage();
    		// boxSide is 33 and textIndentB is 27. A box image's top is 6 below yIndent, while its
    		// label's baseline is 27 below. Boxes land at x 172, 469, 853 and 1291.
    		int textIndentB = boxSide - boxSide/5;
    		if (urgent){
    		    g.drawImage(checked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}
    		else{
    		    g.drawImage(unchecked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}    		    
    		
    		xIndentB += boxSide;
            g.drawString("Urgent", xIndentB, yIndent+textIndentB);  //Urgent				
    		    
    		xIndentB += boxSide*8;
    		if (forReview){
                g.drawImage(checked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}
    		else{
                g.drawImage(unchecked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}    		    
    		xIndentB += boxSide;
            g.drawString("For Review", xIndentB, yIndent+textIndentB);  //For Review
    				
    		xIndentB += textIndentB*13;
    		if (pleaseComment){
                g.drawImage(checked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}
    		else{
                g.drawImage(unchecked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}    		    
    		xIndentB += boxSide;
            g.drawString("Please Comment", xIndentB, yIndent+textIndentB);  //Please Comment

    		xIndentB += textIndentB*15;
    		if (pleaseReply){
                g.drawImage(checked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}
    		else{
                g.drawImage(unchecked,xIndentB ,(int)(yIndent+0.2*boxSide),null);
    		}    		    
    		xIndentB += boxSide;
            g.drawString("Please Reply", xIndentB, yIndent+textIndentB);  //Please Reply
    		
            yIndent += boxSide*2;
    		g.drawLine(xIndent,yIndent,xIndent+tmpWidth,yIndent);  //line - 6 -------------------
        }catch(NullPointerException npe){
            
        }
		yIndent += boxSide*2;
		g.setFont(f1);
        g.drawString("Comments:", xIndent, yIndent);  //comments			
		yIndent += boxSide*2;
		// Comments longer than 20 characters are set one size smaller, 32 instead of 33.
		if (comments.length()>20){	
		    boxSide = boxSide-1;
		}
		Font f7 = new Font(commentsFont, Font.PLAIN, boxSide);  //for comments
		g.setFont(f7);
		GraphicTool gt = new GraphicTool();

        // The right limit pageWidth - xIndent is 1556, the same edge the rules end at.
        gt.renderString(g,comments,xIndent,yIndent, pageWidth -xIndent);		

		g.setColor(Color.gray);
		int x = pageWidth - 15* boxSide;
		int y = pageHeight - 3* boxSide;
		g.dispose();
	}

	/**
	 * <code>setValueFont</code> 
	 *  Set the font for the variable data of form
	 * @param fontName A valid name of system font 
	 */
	public void setValueFont(String fontName){
	    valueFont = fontName;
	}
	
	/**
	 * <code>setComments</code>	 
	 * @param comments text in the comment section
	 */
	
	public void setComments(String comments){
	    this.comments = comments;
	}

	public void setPhone(String phone){
	    this.phone = phone;
	}

	/**
	 * <code>setNameFont</code>	 
	 * @param fontName - Set the font for the name of variable data
	 */
	
	public void setNameFont(String fontName){
	    nameFont = fontName;
	}
    
	/**
	 * <code>setCommentsFont</code>
	 * Set the font for the comment section
	 * @param fontName  A valid name of system font 
	 */
	public void setCommentsFont(String fontName){
	    commentsFont = fontName;
	}
}
