/*
 * Collects JavaScript statements with their frame positions and joins them into one argument list.
 */
package jet.web.toolkit;

import java.util.Vector;

/**
 * 一个外部事件：若干条JavaScript语句，各带执行它的框架位置。
 * export()给出传给页面中exec()、nodeExec()等函数的参数。
 */
public class Execute {
	Vector statements = new Vector();
	Vector frames = new Vector();
	/**
	 * Only the array from the last add() is kept, and export() reads its first element at that
	 * time.
	 */
	int[] active;

	/**
	 * 加入一条语句。
	 * @param statement 语句，其中的双引号须已转义。
	 * @param frame 执行语句的框架位置。
	 * @param active 活动变量，export时读取其当前值。
	 */
	public void add(String statement, int frame, int[] active) {
		statements.addElement(statement);
		frames.addElement(new Integer(frame));
		this.active = active;
	}

	/**
	 * 输出为 "语句",框架[,"语句",框架...],活动值；无语句时返回null。
	 */
	public String export() {
		int count = statements.size();
		if (count == 0)
			return null;
		StringBuffer buf = new StringBuffer(64);
		for (int i = 0; i < count; i++) {
			if (i > 0)
				buf.append(',');
			// Statements s1 at frame 0 and s2 at frame 1, with active[0]=5, give "s1",0,"s2",1,5.
			buf.append('"').append(statements.elementAt(i)).append("\",").append(frames.elementAt(i));
		}
		if (active != null)
			buf.append(',').append(active[0]);
		return buf.toString();
	}
}
