/*
 * A Vector used as a fixed-depth ring stack. push appends until the depth is reached, then wraps
 * top and overwrites the oldest slot; pop walks top backwards with the same wrap. count, not the
 * Vector size, tracks how many elements are live, and empty reads it.
 */
package jet.textobj;

import java.util.Vector;

import jet.log.JRLogger;

//    
// 循环栈
//

public class CircleStack extends Vector
{
	//
	// 循环栈的深度。
	//
	int maxSize = 100;
	//
	// 栈顶位置
	//
	int top = -1;
	//
	// 栈底位置
	//
	int bottom = 0;
	//
	// 实际元素个数
	//
	int count = 0;

	private static JRLogger logger = 
		(JRLogger)JRLogger.getLogger(CircleStack.class.getName());

	public Object pop() {
		// 从top取的
		Object rtn = elementAt(top);
		// Emptying resets top and bottom; popping below slot 0 wraps top to the last slot.
		if (--count == 0) {
			// 栈变空
			top = -1;
			bottom = 0;
		} else if ( top == 0 && count > 0) {
			// 循环堆栈
			top = maxSize -1;
		} else {
			top--;
		}
		return rtn;
	}

	public CircleStack() {
		super();
	}

	public CircleStack(int md) {
		super();
		if (md <= 0) {
			md = 100;
		}
		maxSize = md;
	}
	//
	// 压入堆栈。深度若超过，删除堆栈底下没用的元素，并返回删除元素。
	//
	public Object push(Object obj) {
		Object out = null;
		if (capacity() < maxSize && top + 1 >= size()) {
			// capacity小于最大深度，放在其后面
			addElement(obj);
			top++;
			count++;
			// 不需要排除元素
			return out;
		} else {
			// capacity可能大于最大深度
			if (maxSize < capacity()) {
				// maxSize is raised to the Vector's capacity when that is larger, so the depth can
				// grow past the value set.
				maxSize = capacity();
			}
			if (size() < maxSize && top + 1 >= size()) {
				// 小于最大深度，并且top是最后一个元素，放在后面
				addElement(obj);
				top++;
			} else {
				// 超过最大深度，前进一格，置换top元素
				if (++top == maxSize) {
					top = 0;
				}
				out = elementAt(top);
				setElementAt(obj, top);
			}
			// The overwritten element is returned only when top has caught up with bottom, which
			// then moves one slot; otherwise count grows and null is returned.
			if (bottom == top && count > 1) {
				// Bottom已到了top的位置，推进一格
				bottom++;
				if (bottom == maxSize) {
					bottom = 0;
				}
			} else {
				count++;
				// Bottom还在后部
				out = null;
			}
		}
		return out;
	}

	public void setMaxDepth(int newMaxDepth) {
		if (newMaxDepth <= 0) {
			return;
		}
		maxSize = newMaxDepth;
	}
	public void dump() {
	}
	public boolean empty() {
		if (count != 0) {
			return false;
		} else {
			return true;
		}
	}
	
}
