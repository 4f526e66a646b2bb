package jet.rptengine;

import jet.datastream.Communicator;

/**
 * A stream with no pages, for a communicator whose engine made no stream (it failed or was
 * stopped before its first page). It is finished from the start, so readers do not wait.
 */
class JNullStream extends JDataStream {

	JNullStream(Communicator comm) {
		communicator = comm;
		jCommunicator = comm instanceof JCommunicator ? (JCommunicator)comm : null;
		finish();
	}
}
