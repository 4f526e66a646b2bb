package com.peltanor.rfax;

/**
 * Told by a FaxReceiverModem when a fax call has ended: who sent it, whether it went well, the
 * TIFF file written and the number of pages.
 */
public interface IFaxReceiver {
	public void faxReceived(String remoteId, boolean ok, String fileName, int pages);
}
