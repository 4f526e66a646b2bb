package jet.rptengine;

import jet.datastream.Communicator;

/**
 * An engine that runs a report and hands its result on as a Communicator.
 */
public interface ReportEngine {

	public void start();

	public void stop();

	public Communicator getCommunicator();

	public void addListener(EngineListener el);

	public void removeListener(EngineListener el);
}
