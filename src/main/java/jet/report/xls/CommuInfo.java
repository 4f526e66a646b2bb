package jet.report.xls;

import jet.datastream.Communicator;

/**
 * A communicator (the main report or a sub-report's) together with the page its pages begin at
 * in the exported workbook.
 */
class CommuInfo
{
	Communicator communicator;
	int startPage;

	CommuInfo(Communicator communicator, int startPage)
	{
		this.communicator = communicator;
		this.startPage = startPage;
	}

	Communicator getCommunicator()
	{
		return communicator;
	}
}
