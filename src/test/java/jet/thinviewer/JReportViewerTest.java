package jet.thinviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.ReportHeaderInfo;

import org.junit.jupiter.api.Test;

/**
 * Moving through the pages of a result in the viewer: first, next, previous, last, gotoPage and
 * undo of a move, with the page label told of each move.
 */
public class JReportViewerTest {

	/** A result of the given number of empty pages, served by a communicator of one stream. */
	static Communicator result(final int pages) {
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.setPaperArea(new Rectangle(0, 0, 8500, 11000));
		header.setPrintableArea(new Rectangle(500, 500, 7500, 10000));
		final DataStream[] ds = new DataStream[1];
		InvocationHandler h = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String n = m.getName();
				if (n.equals("getDataStream")) return ds[0];
				if (n.equals("getHeaderInfo")) return header;
				if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum") || n.equals("getNumberOfPages"))
					return new Integer(pages);
				if (n.equals("getResolution")) return new Integer(72);
				if (n.equals("isEngineFinished")) return Boolean.TRUE;
				if (n.equals("equals")) return Boolean.valueOf(proxy == args[0]);
				if (n.equals("hashCode")) return new Integer(System.identityHashCode(proxy));
				Class t = m.getReturnType();
				if (t == boolean.class) return Boolean.FALSE;
				if (t == int.class) return new Integer(0);
				if (t == long.class) return new Long(0);
				return null;
			}
		};
		Communicator c = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
				new Class[] {Communicator.class}, h);
		ds[0] = new DataStream(c);
		for (int i = 1; i <= pages; i++)
			ds[0].addPage(new DSPage(ds[0], i));
		ds[0].finish();
		return c;
	}

	@Test
	public void movesThroughPagesAndUndoes() {
		JReportViewer viewer = new JReportViewer(result(3));
		viewer.setUsingThread(false);
		final int[] shown = new int[2];
		viewer.setShowPageNumberImplement(new JetRptShowPageLabel() {
			public void setCurrentPageNumber(int current, int total, boolean end) {
				shown[0] = current;
				shown[1] = total;
			}
		});
		viewer.firstPage();
		assertEquals(1, viewer.getCurrentPageNumber());
		viewer.nextPage();
		assertEquals(2, viewer.getCurrentPageNumber());
		viewer.lastPage();
		assertEquals(3, viewer.getCurrentPageNumber());
		assertEquals(3, shown[0]);
		assertEquals(3, shown[1]);
		viewer.prevPage();
		assertEquals(2, viewer.getCurrentPageNumber());
		viewer.undo();
		assertEquals(3, viewer.getCurrentPageNumber());
		viewer.redo();
		assertEquals(2, viewer.getCurrentPageNumber());
	}

	@Test
	public void noPageBeyondTheLast() {
		JReportViewer viewer = new JReportViewer(result(2));
		viewer.setUsingThread(false);
		viewer.lastPage();
		viewer.nextPage();
		assertEquals(2, viewer.getCurrentPageNumber());
		// toPage keeps the number inside the result
		assertEquals(2, viewer.toPage(9));
		assertEquals(1, viewer.toPage(0));
		assertEquals(1, viewer.getCurrentPageNumber());
	}
}
