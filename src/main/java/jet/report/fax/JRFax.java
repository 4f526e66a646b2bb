/*
 * Sends report pages through a serial fax modem, optionally preceded by a generated cover sheet.
 * Each constructor copies the port, modem and cover settings and obtains a JRImageProducer, either
 * given directly or built as ExportToImage from a Communicator. It then computes numPages from
 * that producer and configures the FaxModem in setModem. send() checks that the port exists, opens
 * the modem with this object as both page producer and status listener, and dials one number or
 * each ';'-separated number in turn. getFaxPage serves the pages, and faxProgress updates the
 * status and current page that getStatus and getCurPage report.
 */
package jet.report.fax;

import com.peltanor.rfax.FaxModem;
import com.peltanor.rfax.FaxProducer;
import com.peltanor.rfax.FaxStatusListener;

import java.awt.Image;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

import jet.Env;
import jet.datastream.Communicator;

public class JRFax implements FaxStatusListener, FaxProducer {

  /**
   * Read only by initExportProducer to build the image producer; it stays null for the
   * constructors that take a JRImageProducer directly.
   */
  private Communicator communicator;
  //Number of pages to send, cover included

  private int numPages;
 
// Fax modem used for sending

  private FaxModem modem;

  //Cover Sheet strings entered by user

  private String faxNumber = "";
  private String from = "";
  private String to = "";
  private String company = "";
  private String phone = "";
  private String date = "";
  private String re = "";
  private String comments = "";

  //Cover Sheet General Format Options choosen by User
  private boolean flag1;
  private boolean flag2;
  private boolean flag3;

  //Cover Sheet Format Option choosen by User
  private boolean coverOption1;
  private boolean coverOption2;
  private boolean coverOption3;
  private boolean coverOption4;

  /**
   * When true, page 0 of the fax is the generated cover and every report page shifts up by one
   * index.
   */
  private boolean isCoverImage;

  //Variables used for configuring modem
  private String initStr = "";
  private String portStr = "";
  private String flowCommand = "";

  //Sending state and modem settings
  private String status = "";
  /**
   * Set by send(); with several numbers it reflects only the last number dialled.
   */
  private boolean sent;
  private int dialing;
  private int type;
  private int flowControl;
  private int txtTimeOut;
  private int txtRetries;
  private Image coverImage;
  private Image image;

  Vector v;
  int curPage;

  public boolean log = false; // if true write to a log file

  private JRImageProducer imageProducer;

  public String getOwnId() {
    return modem.ownId;
  }

  /**
   * Renders the cover from the current field values. While send() is splitting a list, faxNumber
   * holds the single number being dialled, so each recipient's cover shows its own number. The
   * page count passed here excludes the cover itself.
   */
  private void buildCoverImage() {
    if (isCoverImage) {
      coverImage = new CoverImage(faxNumber, from, to, company, phone, date, re, comments,
                                  coverOption1, coverOption2, coverOption3, coverOption4,imageProducer.getPageNumber()).getCoverImage();
    }
  }

  //Retrieve the fax page
  //Page 0 is the cover when one is added; returns null
  //once the end of the pages is reached.
  public Image getFaxPage(int v) {
    // Example: 3 report pages with a cover give numPages 4, so index 0 is the cover, 1..3 return
    // producer images 0..2 and 4 returns null. Without a cover numPages is 3 and indexes map
    // directly to producer images.
    if (v >= this.numPages) {
      return null;
    }

    if (isCoverImage) {
      if (v == 0) {
        return getCoverImage();
      } else {
        // Catches a numPages set through setNumPage that is larger than the producer's count: one
        // past the last report page ends the fax.
        if (v == (imageProducer.getPageNumber() + 1)) {
          return null;
        }
        if (imageProducer.getImage(v - 1) == null) {
          return null;
        } else {
          return (imageProducer.getImage(v - 1));
        }
      }
    } else {
      // Same end check without the cover offset.
      if (v == (imageProducer.getPageNumber())) {
        return null;
      }
      if (imageProducer.getImage(v) == null) {
        return null;
      } else {
        return (imageProducer.getImage(v));
      }
    }
  }

  public Image getCoverImage() {
    return coverImage;
  }

  public void setCoverImage(Image i) {
    this.coverImage = i;
  }

  public void setCompany(String c) {
    this.company = c;
  }

  public void setTxtTimeOut(int o) {
    this.txtTimeOut = o;
  }

  public int getTxtTimeOut() {
    return this.txtTimeOut;
  }

  public void setFaxnum(String num) {
    this.faxNumber = num;
  }

  public void setPortStr(String f) {
    this.portStr = f;
  }

  public void setImageProducer(JRImageProducer j) {
    imageProducer = j;
  }

  /**
   * Overrides the count computed by updateNumPages; getFaxPage stops at this value.
   */
  public void setNumPage(int i) {
    this.numPages = i;
  }

  public void setTo(String to) {
    this.to = to;
  }

  /**
   * Overwrites faxlog.txt under Env.homePath with the modem's last error text. Write failures are
   * only printed to stderr and never reach the caller of send().
   */
  private void writeLogFile() {
    if (log) // write to log file
    {
      try {
        FileOutputStream fout = new FileOutputStream(jet.Env.homePath + "faxlog.txt");
        try {
          fout.write(modem.lastError.toString().getBytes(), 0, modem.lastError.length());
        } finally {
          fout.close();
        }
      } catch (Exception err) {
        System.err.println("Error writing to file " + err.getMessage());
      }
    }
  }

  /**
   * Requires imageProducer to be set already. The constructors call it after the producer exists;
   * a cover adds one to the producer's page count.
   */
  void updateNumPages() {
    if (isCoverImage) {
      numPages = imageProducer.getPageNumber() + 1; //count cover image too.
    } else {
      numPages = imageProducer.getPageNumber();
    }
  }

  public void setIsAddCover(boolean f) {
    this.isCoverImage = f;
  }

  public String getStatus() {
    return status;
  }

  public int getCurPage() {
    return curPage;
  }

  public void setImage(Image g, int page) {
    image = g;
  }

  public Image getImage() {
    return image;
  }

  public void setComments(String c) {
    this.comments = c;
  }

  public void setTxtRetries(int c) {
    this.txtRetries = c;
  }

  public void setPhone(String c) {
    this.phone = c;
  }

  public int getTxtRetries() {
    return this.txtRetries;
  }

  public void setDialing(int c) {
    this.dialing = c;
  }

  public void setInitStr(String f) {
    this.initStr = f;
  }

  public void setClass(int c) {
    this.type = c;
  }

  /**
   * Leaves imageProducer and modem null, so a producer, a page count and a call to setModem are
   * needed before send() or getFaxPage can work.
   */
  public JRFax() {
  }

  /**
   * Order matters: initExportProducer must run before updateNumPages, which reads the producer,
   * and setModem runs last so it sees every modem setting.
   */
  public JRFax(Communicator exporter, String portString, String initStringString, int dialing, int flowControl,
               String flowCommand, int type, int txtTimeOut, int txtRetries,
               boolean flag1, boolean flag2, boolean flag3,
               boolean isCoverImage,
               String faxNumber, String from, String to, String company,
               String phone, String date, String re, String comments,
               boolean coverOption1, boolean coverOption2,
               boolean coverOption3, boolean coverOption4) {

    this.communicator = exporter;
    this.initStr = initStringString;
    this.portStr = portString;
    this.dialing = dialing;
    this.type = type;
    this.flowCommand = flowCommand;
    this.flowControl = flowControl;
    this.txtTimeOut = txtTimeOut;
    this.txtRetries = txtRetries;
    this.flag1 = flag1;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.isCoverImage = isCoverImage;
    this.faxNumber = faxNumber;
    this.from = from;
    this.to = to;
    this.company = company;
    this.phone = phone;
    this.date = date;
    this.re = re;
    this.comments = comments;
    this.coverOption1 = coverOption1;
    this.coverOption2 = coverOption2;
    this.coverOption3 = coverOption3;
    this.coverOption4 = coverOption4;
    initExportProducer();
    updateNumPages();
    setModem();
  }

  public JRFax(JRImageProducer iProducer, String portString, String initStringString, int dialing, int flowControl,
               String flowCommand, int type, int txtTimeOut, int txtRetries,
               boolean flag1, boolean flag2, boolean flag3,
               boolean isCoverImage,
               String faxNumber, String from, String to, String company,
               String phone, String date, String re, String comments,
               boolean coverOption1, boolean coverOption2,
               boolean coverOption3, boolean coverOption4) {

    imageProducer = iProducer;
		this.initStr = initStringString;
		this.portStr = portString;
		this.dialing = dialing;
		this.type = type;
		this.flowCommand = flowCommand;
		this.flowControl = flowControl;
		this.txtTimeOut = txtTimeOut;
		this.txtRetries = txtRetries;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.flag3 = flag3;
		this.isCoverImage = isCoverImage;
		this.faxNumber = faxNumber;
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.re = re;
		this.comments = comments;
		this.coverOption1 = coverOption1;
		this.coverOption2 = coverOption2;
		this.coverOption3 = coverOption3;
		this.coverOption4 = coverOption4;
    updateNumPages();
    setModem();

  }

  /**
   * The cover text fields keep their empty defaults here, so a cover built from this constructor
   * shows little beyond the fax number.
   */
  public JRFax(JRImageProducer iProducer, String portString, String initStringString, int dialing, int flowControl,
               String flowCommand, int type, int txtTimeOut, int txtRetries,
               boolean flag1, boolean flag2, boolean flag3,
               boolean isCoverImage, String faxNumber) {

    imageProducer = iProducer;
    this.initStr = initStringString;
    this.portStr = portString;
    this.dialing = dialing;
    this.type = type;
    this.flowCommand = flowCommand;
    this.flowControl = flowControl;
    this.txtTimeOut = txtTimeOut;
    this.txtRetries = txtRetries;
    this.flag1 = flag1;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.isCoverImage = isCoverImage;
    this.faxNumber = faxNumber;

    updateNumPages();
    setModem();

  }

  public JRFax(Communicator exporter, String portString, String initStringString, int dialing, int flowControl,
               String flowCommand, int type, int txtTimeOut, int txtRetries,
               boolean flag1, boolean flag2, boolean flag3,
               boolean isCoverImage, String faxNumber) {

    this.communicator = exporter;
    this.initStr = initStringString;
    this.portStr = portString;
    this.dialing = dialing;
    this.type = type;
    this.flowCommand = flowCommand;
    this.flowControl = flowControl;
    this.txtTimeOut = txtTimeOut;
    this.txtRetries = txtRetries;
    this.flag1 = flag1;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.isCoverImage = isCoverImage;
    this.faxNumber = faxNumber;

    initExportProducer();
    updateNumPages();
    setModem();
  }

  /**
   * Builds a fresh FaxModem from the current fields, so later calls such as setPortStr or
   * setTxtRetries take effect only when this runs again. It starts from fixed resolution, bit rate
   * and a 60-second timeout.
   */
  public void setModem() {
    modem = new FaxModem();
    modem.resolution = 1;
    modem.bitRate = 4;
    modem.timeout = 60;
    modem.debug = false;
    modem.directBitOrder = true;
    modem.setPortName(this.portStr);

    modem.setInitString(this.initStr);
    // The comparisons only skip assigning equal values, so the modem always ends with timeout
    // equal to txtTimeOut and maxRetries equal to txtRetries.
    if (this.txtTimeOut != modem.timeout) {
      modem.timeout = this.txtTimeOut;
    }
    if (this.txtRetries != modem.maxRetries) {
      modem.maxRetries = this.txtRetries;
    }
    // type 0, 1 and 2 select fax class values 1, 2 and 20; any other value leaves the FaxModem
    // default.
    switch (type) {
      case 0:
        modem.faxClass = 1;
        break;
      case 1:
        modem.faxClass = 2;
        break;
      case 2:
        modem.faxClass = 20;
        break;
      default:
        break;
    }
    // The caller's numbering runs opposite to the modem's: 0 selects RTS/CTS (modem value 2), 1
    // selects XON/XOFF (1) and 2 selects none (0). flowCommand is stored only as the AT command
    // for the chosen mode.
    if (flowControl == 0) {
      modem.flowControl = 2;
      modem.ATFlowControlRTSCTS = this.flowCommand;
    }
    if (flowControl == 1) {
      modem.flowControl = 1;
      modem.ATFlowControlXONXOFF = this.flowCommand;
    }
    if (flowControl == 2) {
      modem.flowControl = 0;
      modem.ATFlowControlNone = this.flowCommand;
    }
    // 0 selects tone dialling and 1 clears it; other values keep the FaxModem default.
    if (dialing == 0) {
      modem.dialTone = true;
    }
    if (dialing == 1) {
      modem.dialTone = false;
    }

  }

  public boolean getFlag() {
    return sent;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setRe(String re) {
    this.re = re;
  }

  public void setFlowControl(int flag) {
    this.flowControl = flag;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  /**
   * Replaces any existing producer with one exporting the Communicator's pages; does nothing when
   * no Communicator was given.
   */
  void initExportProducer() {
    if (this.communicator != null) {
      imageProducer = new ExportToImage(communicator);
    }

  }

  /**
   * The vector is held for callers; getFaxPage reads pages from imageProducer instead.
   */
  public Vector getImages() {
    return v;
  }

  public void setImages(Vector imagesVector) {
    this.v = imagesVector;
  }

  // Open the Modem, and send the fax
  public synchronized void send() throws FaxException {
    java.io.InputStream inputStream = null;
    try {
      // The returned identifier is discarded. The lookup only confirms the port name exists, so a
      // bad port fails with FaxException before any modem work.
      CommPortIdentifier.getPortIdentifier(portStr);
    }
    catch (javax.comm.NoSuchPortException exx) {
      throw new FaxException("couldn't find port " + portStr);
    }

    sent = false;
  			// indexOf > 0 means a list starting with ';' (index 0) takes the single-number path
  			// and is dialled as a whole. For example, "123; 456" dials "123" and then "456" after
  			// trimming.
  			if (faxNumber.indexOf(";")>0){
		  		// several numbers separated by ';', send to each in turn
		  		String allNumbers = faxNumber;
		  		StringTokenizer st = new StringTokenizer(allNumbers, ";");
		  		try {
		  		while (st.hasMoreTokens()) {
		  		  // faxNumber holds the number being dialled and is restored to the full list
		  		  // afterwards.
		  		  faxNumber = st.nextToken();
		  		  faxNumber=faxNumber.trim();
		  		  //Build CoverImage
			      if (isCoverImage) {
			        buildCoverImage();
			      }
			      //              Try to open the modem and send the fax
			      try {
			        // If opening fails, the modem is closed quietly and the error is rethrown as
			        // FaxException, which also skips the remaining numbers.
			        modem.open(this);
			      }
			      catch (Exception ee) {
			        try {
			          modem.close();
			        }
			        catch (Exception er) {}
			        throw new FaxException(ee.getMessage());
			      }
			      // Reset for each number, so after the loop sent reports only the last recipient.
			      sent = false;
			      try {
			        if (modem.sendFax(faxNumber)) {
			          sent = true;
			        }
			      }
			      catch (Exception ee) {
			        try {
			          modem.close();
			        }
			        catch (Exception er) {}
			        throw new FaxException(ee.getMessage());
			      }
			      try {
			        // Closing after each number lets the next iteration reopen the port.
			        modem.close();
			      }
			      catch (Exception ee) {
			        throw new FaxException(ee.getMessage());
			      }
		  		}
		  		} finally {
		  		  // Restores the full list even when an exception escapes, so a later send dials
		  		  // every number again.
		  		  faxNumber = allNumbers;
		  		}
		  	} else {

	      //Build CoverImage
	      if (isCoverImage) {
	        buildCoverImage();
	      }
	      //              Try to open the modem and send the fax
	      try {
	        modem.open(this);
	      }
	      catch (Exception ee) {
	        try {
	          modem.close();
	        }
	        catch (Exception er) {}
	        throw new FaxException(ee.getMessage());
	      }
	      try {
	        if (modem.sendFax(faxNumber)) {
	          sent = true;
	        }
	      }
	      catch (Exception ee) {
	        try {
	          modem.close();
	        }
	        catch (Exception er) {}
	        throw new FaxException(ee.getMessage());
	      }
	      try {
	        modem.close();
	      }
	      catch (Exception ee) {
	        throw new FaxException(ee.getMessage());
	      }
		  	}

    // Reached only when no FaxException was thrown, so a failed send writes no log.
    writeLogFile();
  }

  public void setFlowCommand(String f) {
    this.flowCommand = f;
  }

  /**
   * Codes 1 to 6 map to status texts. Any other code keeps the previous status but still updates
   * curPage.
   */
  public void faxProgress(int code, int pagenum) {
    if (code == 5) {
      status = "Closing...";
    }
    if (code == 3) {
      status = "Dialing...";
    }
    if (code == 6) {
      status = "Converting fax files...";
    }
    if (code == 2) {
      status = "Initializing modem...";
    }
    if (code == 1) {
      status = "Opening port...";
    }
    if (code == 4) {
      status = "Sending page ";
    }
    this.curPage = pagenum;
  }
}
