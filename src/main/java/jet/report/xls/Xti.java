package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Xti {
	//supbook record index (the order number of supbook in the supbook subset)
	short supbookIndex;
	//first sheet index within that supbook (externsheet indeces start from 0 not 1)
	short firstSheet;
	//last sheet index within the same supbook record
	short lastSheet;

	/**
	 * Three shorts make the 6 bytes getLength reports.
	 */
	void output(RandomAccessStream stream, Biff biff) throws IOException {
		biff.writeShort(stream, supbookIndex);
		biff.writeShort(stream, firstSheet);
		biff.writeShort(stream, lastSheet);
	}

	/**
	 * @exclude
	 */
	public Xti() {
	};

	/**
	 * @exclude
	 */
	public Xti(short isupbook, short itabFirst, short itabLast) {
		this.supbookIndex = isupbook;
		this.firstSheet = itabFirst;
		this.lastSheet = itabLast;
	}

	/**
	 * This fills this object and also returns a new Xti with the same values, read in the order
	 * output writes them.
	 */
	Xti input(RandomAccessStream stream, Biff biff) throws IOException {

		supbookIndex = biff.readShort(stream);
		firstSheet = biff.readShort(stream);
		lastSheet = biff.readShort(stream);
		return new Xti(supbookIndex, firstSheet, lastSheet);
	}

	protected int getLength() {
		return 6;
	}
}
