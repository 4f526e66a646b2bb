package com.peltanor.rfax;

/**
 * Told of the progress of a fax call. Codes: 1 opening port, 2 initializing modem, 3 dialing or
 * answering, 4 sending or receiving a page, 5 closing, 6 converting, 7 answering a call,
 * 8 waiting for a call.
 */
public interface FaxStatusListener {
	public void faxProgress(int code, int page);
}
