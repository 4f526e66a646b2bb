package com.peltanor.rfax;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
Open a port and listen or emulate a modem to receive files making a fax call
 */

public class FaxReceiverModem extends FaxModem implements SerialPortEventListener , Runnable {

	/**
	 * Will be call after a fax reception. Must be set prior to call waitForFax
	 */
	public IFaxReceiver faxReceiver=null;
	/**
	 * Last error happened
	 */
	public String lastError="";
	/**
	 * Number of rings to wait before answering
	 */
	public int answerAfterRings=1;
	/**
	 * Stops the listening thread when set
	 */
	protected volatile boolean finish=false;
	/**
	 * Number of rings counted
	 */
	protected int rings=0;
	/**
	 * Controlling thread
	 */
	protected Thread thread=null;
	/**
	 *  memory allocated to store fax page
	 */
	protected byte[] receivedData=new byte[100000];
	/**
	 * size of the fax page received in receivedData
	 */
	protected int receivedDataCount=0;
	/**
	 * Directory to where the files will be saved. defaults to ""
	 */
	public String inDirectory="";
	/**
	 * Temporary page files of the received fax
	 */
	private Vector receivedFileNames=new Vector();




	/**
	 Receive a fax using Class 1
	 */
	protected boolean receiveFaxClass1(){
		if (listener!=null) listener.faxProgress(3,0);

		// sending answer
		if (!sendATCommandnoWait("ATA")){
			return false;
		}
		if (!waitForOK("CONNECT",false)){
			return false;
		}

		sendCSI();

		if (!waitForOK("CONNECT",false)){
			return false;
		}

		HDLCFrame f=new HDLCFrame();
		f.setLast(true);
		f.setFrameType((byte)HDLCFrame.TYPE_DIS);

		// Send DIS
		if (!sendFrameDIS()) return false;

		boolean phaseB=true;
		boolean finish=false;
		while(!finish){

			if (phaseB){
				if (!receivePhaseB()){
					return false;
				}

				if (!receiveTraining()){
					return false;
				}
				phaseB=false;
			}

			if (listener!=null) listener.faxProgress(4,0);

			//Phase C
			if (!sendClass1FRM(cap.rate)){
				return false;
			}

			if (waitForOK("CONNECT",false)){
				receiveData();

				if (!waitForOK("NO CARRIER",false)){
					return false;
				}

				String filename=savePage(receivedData,receivedDataCount);
				if (filename.length()==0){
					lastError="Could not write temporary file";
					return false;
				}
				receivedFileNames.addElement(filename);
			}

			//Phase D
			if (!sendATCommandnoWait("AT+FRH=3")){
				return false;
			}
			if (!waitForOK("CONNECT",false)){
				return false;
			}


			f=waitForFrame(10000);
			if (f==null){
				return false;
			}

			if (!waitForOK("OK",false)){
				return false;
			}


			if (f.getFrameType()==HDLCFrame.TYPE_EOP_SEND|| f.getFrameType()==HDLCFrame.TYPE_PRI_EOP_SEND){
				// end of session
				finish=true;
			}
			if (f.getFrameType()==HDLCFrame.TYPE_MPS_SEND|| f.getFrameType()==HDLCFrame.TYPE_PRI_MPS_SEND){
				// continue with next page
				finish=false;
			}
			if (f.getFrameType()==HDLCFrame.TYPE_EOM_SEND|| f.getFrameType()==HDLCFrame.TYPE_PRI_EOM_SEND){
				// next document, repeat phase B
				finish=false;

				phaseB=true;
			}

			// Send response

			boolean sendCD=false; // never set; the second branch is always taken
			if (sendCD){
				f=new HDLCFrame();
				f.setLast(true);
				f.setFrameType((byte)HDLCFrame.TYPE_RTN_REC);
				finish=false;
				phaseB=true;
			}else{
				f=new HDLCFrame();
				f.setLast(true);
				f.setFrameType((byte)HDLCFrame.TYPE_MCF_REC);
			}

			if (!sendClass1FTH(3)){
				return false;
			}

			if (!sendFrameWithRetry(f)){
				return false;
			}

		}

		if (listener!=null) listener.faxProgress(5,0);

		if (!sendATCommandnoWait("AT+FRH=3")){
			return false;
		}
		if (!waitForOK("CONNECT",false)){
			return false;
		}


		HDLCFrame f2=waitForFrame(10000);


		if (f2==null){
			return false;
		}

		if (!waitForOK("OK",false)){
			return false;
		}

		return true;

	}

		/**
	 	This will close the fax modem
	 	@return true for OK
		*/
	public boolean close(){
		finish = true;
		if (serialPort!=null){
			// Remove all listeners
			serialPort.removeEventListener();

			// close streams and port
			try{
				if (thread!=null){
					thread.join();
				}
				thread=null;
				
				if (inputStream!=null) inputStream.close();
				if (outputStream!=null) outputStream.close();
				((CommPort)serialPort).close();
			}catch(Exception e){
				System.err.println(e.getMessage());
				return false;
			}

		
		}

		return true;
	}

	protected boolean initModem() {

		// reset
		if (!sendATCommand(resetCommand)){
			lastError="Could not reset modem with ATZ";
			return false;
		}

		if (resetDelay>0){softDelay(resetDelay);}

		// flow control

		if (flowControl==2 && ATFlowControlRTSCTS.length()>0){
			sendATCommand(ATFlowControlRTSCTS);
		}
		if (flowControl==1 && ATFlowControlXONXOFF.length()>0){
			sendATCommand(ATFlowControlXONXOFF);
		}
		if (flowControl==0 && ATFlowControlNone.length()>0){
			sendATCommand(ATFlowControlNone);
		}

		try{
			if (this.flowControl==2){
				serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_OUT);
			}

			if (this.faxClass!=1 && this.flowControl==1){
				serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_XONXOFF_OUT);
			}
			if (this.flowControl==0){
				serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			}
		}catch(Exception e){
			System.err.println(e.getMessage());
		}

		if (log){
			if ((serialPort.getFlowControlMode()
				&  SerialPort.FLOWCONTROL_XONXOFF_OUT)
				>0) addLogLn("FLOWCONTROL_XONXOFF_OUT");
			if ((serialPort.getFlowControlMode()
				&  SerialPort.FLOWCONTROL_XONXOFF_IN)
				>0) addLogLn("FLOWCONTROL_XONXOFF_IN");
			if ((serialPort.getFlowControlMode()
				&  SerialPort.FLOWCONTROL_RTSCTS_IN)
				>0) addLogLn("FLOWCONTROL_RTSCTS_IN");
			if ((serialPort.getFlowControlMode()
				&  SerialPort.FLOWCONTROL_RTSCTS_OUT)
				>0) addLogLn("FLOWCONTROL_RTSCTS_OUT");
		}

		// echo off
		sendATCommand(noEcho);

		// init string
		sendATCommand(initString);

		// query modem capabilities
		queryCapabilities();

		// set class 1 and query capabilities
		if (supportsClass1 && this.faxClass==1){
			if (!sendATCommand("AT+FCLASS=1")){
				lastError="Could not set class 1";
				return false;
			}
			queryBR();
		}

		// set class 2
		if (supportsClass2 && this.faxClass==2){
			if (!sendATCommand("AT+FCLASS=2")){
				lastError="Could not set class 2";
				return false;
			}
			if (debug) {
				sendATCommand("AT+FBUG=1");
			}

		}

		// set class 2.0
		if (supportsClass20 && this.faxClass==20){
			if (!sendATCommand("AT+FCLASS=2.0")){
				lastError="Could not set class 2.0";
				return false;
			}
			sendATCommand("AT+FNR=1,1,1,0");

			if (debug) {
				sendATCommand("AT+FBU=1");
			}
		}

		// bit order configuration
		if (AtFBOR){
			if (this.faxClass==2 ){
				if (!directBitOrder) {
					sendATCommand("AT+FBOR=1");
				}
				if (directBitOrder) {
					sendATCommand("AT+FBOR=0");
				}
			}
			if (this.faxClass==20 ){
				if (!directBitOrder) {
					sendATCommand("AT+FBO=1");
				}
				if (directBitOrder) {
					sendATCommand("AT+FBO=0");
				}
			}
		}

		// set station id
		if (ownId.length()>0){
			if (faxClass==20){
				sendATCommand("AT+FLI=\""+ownId+"\"");
			}
			if (faxClass==2){
				sendATCommand("AT+FLID=\""+ownId+"\"");
			}
		}

		// set resolution
		if (faxClass==20){
			sendATCommand("AT+FCC="+
						  resolution+","+
						  bitRate+",0,2,0,0,0,0");
		}

		if (faxClass==2){
			sendATCommand("AT+FDCC="+
						  resolution+","+
						  bitRate+",0,2,0,0,0,0");
		}


		// other configuration commands
		for (int i=0;i<initCommands.length;i++){
			sendATCommand(initCommands[i]);
		}

		return true;

	}

	/**
	 Start a thread which will wait for incoming calls
	 */
	public void waitForFax(){
		thread = new Thread( this );
		thread.start();
	}

	/**
	 saves a page of fax to disk
	 @param data Page data
	 @param bytes number of bytes in page
	 @return the generated file name
	 */
	protected String savePage(byte[] data, int bytes) {

		String name="IN_"+fileNamePart(remoteId.trim())+"_"+fileNamePart(port)+"_"+Calendar.getInstance().getTime().getTime();

		String filename=inDirectory+name;
		if (!writeFile(filename,data,bytes)) return "";

		return filename;
	}

	/**
	 Replaces path separators so that the value stays a single file name component
	 @param s value to be used in a file name
	 @return the value without path separators
	 */
	private static String fileNamePart(String s) {
		StringBuffer sb=new StringBuffer(s.length());
		for (int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if (c=='/' || c=='\\' || c==File.separatorChar || c==File.pathSeparatorChar || c==0){
				sb.append('_');
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 Retrieve the information about the sending fax station and saves it to the remoteId var.
	 Information is encoded in DCS frame using the capabilities field
	 Is used to know which capabilities the sender device have.
	 */
	protected boolean receivePhaseB(){


		boolean dcsReceived=false;
		HDLCFrame f=null;
		while(true){
			if (!enterFrameReceiveMode()) return false;

			f=waitForFrame(30000);
			if (f==null){
				return false;
			}

			if (!waitForOK("OK",false)){
				return false;
			}



			// Process frame
			if(f.getFrameType()==HDLCFrame.TYPE_DCS_SEND){ // DCS Frame
				System.out.println("Received DCS");
				dcsReceived=true;
				cap=new Capabilities();
				byte[] b=f.getData();
				for (int i=0; i<b.length; i++){
					int n=b[i];
					if (n<0) n=256+n;
					b[i]=(byte)reverseBytes[n];
				}
				cap.decodeCapabilities(b);
			}
			if(f.getFrameType()==HDLCFrame.TYPE_TSI_SEND){ //TSI Frame
				System.out.println("Received TSI");
				byte[] b=f.getData();

				remoteId=new String(b);
			}


			if (f.isLast()) break;
		}

		if (!dcsReceived){
			lastError="DIS not received";
			return false;
		}


		if (!cap.t4){
			lastError="Sender does not support T.4";
			return false;
		}

		return true;
	}


	/**
	 Send a frame with the capabilities of this station.
	 */
	protected boolean sendFrameDIS(){

		//	Send DIS
		Capabilities cap=new Capabilities();
		cap.rate=FaxModem.brClass2_to_Class1[bitRate];
		cap.rate=FaxModem.brClass2_to_Class1[bitRate];
		cap.vRate=FaxModem.brClass2_to_Class1V[bitRate];
		if (resolution==0){
			cap.resolution=0;
		}else{
			cap.resolution=1;
		}

		cap.width=encoder.lineWidth;

		cap.huffman=1;


		HDLCFrame f=new HDLCFrame();
		f.setLast(true);
		f.setFrameType((byte)HDLCFrame.TYPE_DIS);

		byte[] b=cap.encodeCapabilities();

		for (int i=0; i<b.length; i++){
			int n=b[i];
			if (n<0) n=256+n;
			b[i]=(byte)reverseBytes[n];
		}

		f.addByte(b[0]);
		f.addByte(b[1]);
		f.addByte(b[2]);

		if (!sendFrameWithRetry(f)) return false;

		return true;
	}


	/**
	 Retrieve the incoming raw fax data and saves into the receivedData array.
	 Reads until DLE ETX is received, or gives up when nothing comes within timeout seconds.
	 @return true if data was received properly
	 */
	protected boolean receiveData(){
		receivedDataCount=0;
		boolean stuff=false;
		try{
			long end=System.currentTimeMillis()+timeout*1000L;
			int ch =inputStream.read();
			while (true){
				if (ch >-1){
					end=System.currentTimeMillis()+timeout*1000L;
					if (stuff==false){
						if (ch ==16){ // DLE
							stuff=true;
						}else{
							if (ch<0) ch=256+ch;
							int b=reverseBytes[ch];

							storeReceivedByte((byte)b);
						}
					}else{
						stuff=false;
						if (ch ==16) { // DLE
							storeReceivedByte((byte)reverseBytes[16]);
						}
						if (ch==3) { // ETX
							System.out.println("ETX received");
							break;
						}

					}
					if (receivedDataCount%64==0) System.out.println("bytes= "+receivedDataCount);
				}else if (System.currentTimeMillis()>=end){
					// line dropped or sender hung up before DLE ETX
					lastError="Timeout waiting for end of page data";
					return false;
				}
				ch =inputStream.read();

			}

		}catch(Exception e){
			System.err.println(e.getMessage());
			return false;
		}
		return true;
	}


	/**
	 Appends a byte to receivedData, enlarging the array when it is full
	 @param b byte to store
	 */
	private void storeReceivedByte(byte b){
		if (receivedDataCount>=receivedData.length){
			byte[] bigger=new byte[receivedData.length*2];
			System.arraycopy(receivedData,0,bigger,0,receivedDataCount);
			receivedData=bigger;
		}
		receivedData[receivedDataCount++]=b;
	}

	/**
	 Receive a fax using Class 2
	 */
	protected boolean receiveFaxClass2(){


		if (listener!=null) listener.faxProgress(3,0);

		// sending answer
		if (!sendATCommandnoWait("ATA")){
			return false;
		}
		if (!waitForOK("CONNECT",false)){
			return false;
		}
		if (lastResponse!=5){
			return false;
		}

		// Receive fax

		boolean finish=false;

		while(!finish){

			if (listener!=null) listener.faxProgress(4,0);


			// AT+FDR: start phase C
			if (!sendATCommandnoWait("AT+FDR")){
				lastError="Could not start phase C";
				return false;
			}


			// CONNECT
			waitForOK("CONNECT",false);

			if (!receiveData()) return false;

			String filename=savePage(receivedData,receivedDataCount);
			if (filename.length()==0){
				lastError="Could not write temporary file";
				return false;
			}
			receivedFileNames.addElement(filename);

			pageCode=-1;
			postPageCode=-1;
			if (!waitForOK("OK",false)){
				return false;
			}


			// Check post page split
			if (postPageCode==1){
				// end of session
				finish=true;
			}
		}

		if (listener!=null) listener.faxProgress(5,0);

		return true;
	}



	/**
	 Serial port event. Used to receive ring events.
	 @param event info about the events
	 */
	public void serialEvent(SerialPortEvent event) {
		if (log) addLogLn("Event received "+event.getEventType());
		switch(event.getEventType()){
			case SerialPortEvent.RI:
				// rings are counted by the listening thread from the RING response
				if (log) addLogLn("RING");
		}
	}

	/**
	 Main loop where the modem will wait forever for a ring. , once a call is received, it will call the receiveFax method and 
	 will notify via calling the reference of the IFaxReceiver listener that was sent.
	 This object will run in an independent thread. Use close() to finish it.
	 */
	public void run(){


		String responseBuffer="";
		int p=-1;
		finish=false;
		while (!finish){
			if (listener!=null) listener.faxProgress(8,0);
			if (log) addLogLn("Waiting for call");
			try{
				p = inputStream.read();
				if (p!=-1){
					if (log) addLogCh(p);
					if (p==13){
						if (responseBuffer.indexOf("RING")>=0) {
							rings++;
						}
						responseBuffer="";
						if (log) addLogLn("");
					}

					if (p==10 || p==13){
					}else{
						responseBuffer=responseBuffer+((char)p);
					}
				}else{
					// The sleep will allow checking to finish the thread if the socket/stream.read does not throw exception
					Thread.currentThread().sleep(100);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			if (rings>answerAfterRings){
				if (listener!=null) listener.faxProgress(7,0);
				if (log) addLogLn("Answering");

				boolean ok=false;
				ok=receiveFax();
				rings=0;

				// Hangup
				hangup();

				try{
					// Encode raw TIFF data
					TiffWriter tw =new TiffWriter();

					// Set the line width to the width of the remote fax
					encoder.lineWidth=cap.width;

					String faxFileName="";
					String[] files=new String[receivedFileNames.size()];
					for (int i=0;i<receivedFileNames.size();i++){
						String tmpName=(String)receivedFileNames.elementAt(i);
						if (i==0){
							faxFileName=(String)receivedFileNames.elementAt(i)+".tif" ;

							tw.setOutput(new DataOutputStream(new FileOutputStream(faxFileName)));

						}

						byte[] data=readFile(tmpName);

						tw.writeG3Image(encoder.removeEOL(data),encoder.lineWidth,encoder.getLinesInImage(),i==receivedFileNames.size()-1,cap.resolution==1);

						if (!debug) {
							File f=new File(tmpName);
							f.delete();
						}

					}


					if (this.faxReceiver!=null) faxReceiver.faxReceived(remoteId,ok,faxFileName,receivedFileNames.size());

					receivedFileNames.removeAllElements();


				}catch(Exception e){
					e.printStackTrace();
					receivedFileNames.removeAllElements();
				}

				// Reinitialize modem
				initModem();

			}


		}
	}


	/**
	 Receive and verify training frame.
	 This is used by class1.
	 @return  true if successful, false if something goes wrong
	 */
	protected boolean receiveTraining(){

		boolean trainingOK=false;
		HDLCFrame f=null;
		while(!trainingOK){

			// Receive training frame

			if (!sendClass1FRM(cap.rate)){
				return false;
			}

			if (waitForOK("CONNECT",false)){

				receiveData();

				if (!waitForOK("NO CARRIER",false)){
					return false;
				}
			}

			// Check if all of the required data was received
			int trainSize=(int)(cap.rate*100/8*FaxModem.TRAINING_SECONDS)+1;
			if (receivedDataCount>=trainSize){

				// Simple check: the longest run of zero bytes must be close to the expected size
				trainingOK=true;

				{

					int max0Run=0;
					int current0Run=0;
					for (int i=0; i<receivedDataCount-1; i++){
						if (receivedData[i]!=0){
							if (current0Run>=max0Run) max0Run=current0Run;
							current0Run=0;
						}else{
							current0Run++;
						}
					}
					if (current0Run>=max0Run) max0Run=current0Run;

					System.out.println("Longest cero run is "+max0Run+" expected "+trainSize+" +/- 10%");
					//Check
					if (max0Run< trainSize*0.9){
						trainingOK=false;
					}

				}


			}else{
				System.out.println("Received "+receivedDataCount+" bytes");
			}




			f=new HDLCFrame();
			f.setLast(true);
			if (trainingOK){
				f.setFrameType((byte)HDLCFrame.TYPE_CFR_REC);
			}else{
				f.setFrameType((byte)HDLCFrame.TYPE_FTT_REC);
			}

			sendATCommand("AT+FTS=1");

			if (!sendClass1FTH(3)){
				return false;
			}

			// Send confirmation
			if (!sendFrameWithRetry(f)){
				return false;
			}

			if(!trainingOK){
				// Retrain

				if (!receivePhaseB()){
					return false;
				}

			}

		}


		return true;

	}


	/**
	 Send a Class 1 frame with the called subscriber identification (CSI).
	 The own id is sent in reverse order and padded with spaces to 20 characters.
	 */
	protected boolean sendCSI(){
		HDLCFrame f=new HDLCFrame();
		f.setLast(false);
		f.setFrameType((byte)HDLCFrame.TYPE_CSI);

		for (int i = ownId.length()-1; i>=0; i--){
			f.addByte((byte)ownId.charAt(i));
		}
		for (int i=0;i<20-ownId.length();i++){
			f.addByte((byte)' ');
		}
		if (!sendFrame(f)) return false;
		return true;
	}


	/**
	 This will start reception of data in the modem and return after a fax is received.
	 It will block until the call is completed or there is an error
	  @return true if received OK
	 */
	public boolean receiveFax(){

		if ((this.supportsClass2 && this.faxClass==2) || (this.supportsClass20 && this.faxClass==20)) {
			return receiveFaxClass2();
		}

		return receiveFaxClass1();
	}



	/**
	 Send FRM command
	 @param rate modulation passed to AT+FRM
	 @return always true. This ONLY opens the FRM command, you need to close it and send AT to finish the command.
	 */
	protected boolean sendClass1FRM(int rate){

		sendATCommandnoWait("AT+FRM="+rate);
		return true;
	}

	/**
		Opens the communication port ready to listen for incoming faxes
		@return true if everything opened OK
	 
	*/
	public boolean openReception() {

		if (listener!=null) listener.faxProgress(1,0);
		try{
			portIdentifier = CommPortIdentifier.getPortIdentifier(port);
		}catch(Exception e){
			System.err.println(e.getMessage());
			lastError="Could not find port "+port;
			return false;

		}
		if ( portIdentifier == null )
		{
			lastError="Could not find port "+port;
			return false;


		}

		if ( portIdentifier.getPortType() != CommPortIdentifier.PORT_SERIAL ){
			lastError=""+port+" is not a serial port";
			return false;

		}else{
			try{
				serialPort = (SerialPort) portIdentifier.open("RFax", 2000);

				// notify ring
				serialPort.notifyOnRingIndicator(true);

				// The serial port will send events to this class
				serialPort.addEventListener(this);


			}catch(Exception e){
				System.err.println(e.getMessage());
				lastError="Could not open port "+port;
				return false;
			}

			try{
				((CommPort)serialPort).enableReceiveTimeout(1000);
			}catch(Exception e){
			}
			try
			{
				outputStream = ((CommPort)serialPort).getOutputStream();
				inputStream=((CommPort)serialPort).getInputStream();
			}
			catch ( IOException e )
			{
				System.err.println(e.getMessage());
				lastError="Could not get streams";
				return false;

			}
			try
			{
				serialPort.setSerialPortParams( 19200,
												SerialPort.DATABITS_8,
												SerialPort.STOPBITS_1,
												SerialPort.PARITY_NONE );


			}
			catch ( UnsupportedCommOperationException e )
			{
				System.err.println(e.getMessage());
				lastError="Could not configure port";

				return false;
			}
			if (this.listener!=null) listener.faxProgress(2,0);
			if (!initModem()) return false;

		}
		return true;
	}
}
