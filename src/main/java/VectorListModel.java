/*
 * Keeps an ordered list of objects for a Swing list component and fires an interval event to
 * listeners after each insertion and removal. A positive maximum size turns it into a bounded log:
 * appending past the limit trims the oldest elements from the front.
 */
import java.util.Vector;

import javax.swing.AbstractListModel;

public class VectorListModel extends AbstractListModel {
  private Vector list;
  private int maxSize;

  public VectorListModel () {
    super ();
    list = new Vector ();
    maxSize = 0;
  }

  public int getSize()                { return list.size(); }
  public void setMaxSize(int max)     { maxSize = max; }
  public int  getMaxSize ()           { return maxSize; }
  public Object getElementAt (int ix) { 
    if (ix >= 0 && ix < list.size()) return list.elementAt(ix); else return null; 
  }

  public void append (Object obj) {
    int index = getSize();
    list.addElement(obj);
    fireIntervalAdded(this, index, index);
    // Index is the size before appending, so trimming starts once the list exceeds maxSize. With
    // maxSize 8, the ninth append removes indices 0 through 2. With maxSize below 4, maxSize/4 is
    // 0, so only the first element goes.
    if (maxSize > 0 && index >= maxSize) remove(0, maxSize/4);
  }

  public void remove (Object obj) {
    // indexOf gives -1 when obj is absent, which remove(int) ignores.
    remove (list.indexOf(obj));
  }

  public void remove (int first, int last) {
    int size = getSize();
    if (first < 0)     first = 0;
    if (last >= size)  last = size - 1;
    if (first <= last) {
      for (int index = first; index <= last; index++) {
	// Always removes at first, because each removal shifts later elements down; the loop runs
	// last-first+1 times.
	list.removeElementAt(first);
      }
      fireIntervalRemoved(this, first, last);
    }
  }

  public void remove (int index) {
    if (index >= 0 && index < getSize()) {
      list.removeElementAt(index);
      fireIntervalRemoved(this, index, index);
    }
  }

  public void clear () {
    int size = getSize();
    list.clear();
    // On an empty list this fires with a last index of -1.
    fireIntervalRemoved(this, 0, size - 1);
  }
}
