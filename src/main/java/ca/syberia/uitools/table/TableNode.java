package ca.syberia.uitools.table;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.swing.JComponent;

import ca.syberia.util.HierarchalObservable;

/**
 * The value of a table cell that reacts to mouse clicks, popup menus and drag and drop
 * in an NmxTable. The default behaviour is to do nothing and to refuse drops;
 * subclasses override what they need.
 * <P>
 * A node is Serializable only so that it can be dragged within the program: a local
 * drop in a serialized-object flavor receives a serialized copy. A node is written as
 * a token naming the live node, and reading the token gives back that same node.
 */
public class TableNode extends HierarchalObservable implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** Live nodes written out and not yet read back, by token id. */
  private static Hashtable written = new Hashtable();

  private static int nextId = 0;

  public TableNode()
  {
  }

  /**
   * Called when a drag starts on this node. Default: no drag.
   * @param dge
   */
  public void dragGestureRecognized(DragGestureEvent dge)
  {
  }

  /**
   * Called when a drag enters or moves over this node. Default: the drag is rejected.
   * @param dtde
   */
  public void dragEnter(DropTargetDragEvent dtde)
  {
    dtde.rejectDrag();
  }

  /**
   * Called when a drag leaves this node. Default: nothing.
   * @param dte
   */
  public void dragExit(DropTargetEvent dte)
  {
  }

  /**
   * Called when something is dropped on this node. Default: the drop is rejected.
   * @param dtde
   */
  public void drop(DropTargetDropEvent dtde)
  {
    dtde.rejectDrop();
  }

  /**
   * Called when the user changes the drop action over this node. Default: nothing.
   * @param dtde
   */
  public void dropActionChanged(DropTargetDragEvent dtde)
  {
  }

  /**
   * Called on a right mouse click on this node. Default: nothing.
   * @param showHere  Component clicked, e.g. to show a popup menu in.
   * @param x  Horizontal position in showHere.
   * @param y  Vertical position in showHere.
   */
  public void rightClick(JComponent showHere, int x, int y)
  {
  }

  /**
   * Called on a single left mouse click on this node. Default: nothing.
   */
  public void leftClick()
  {
  }

  /**
   * Called on a double left mouse click on this node. Default: nothing.
   */
  public void doubleLeftClick()
  {
  }

  /**
   * Serialization: write a token for this node instead of its fields.
   * @return  The token.
   * @throws ObjectStreamException
   */
  protected Object writeReplace() throws ObjectStreamException
  {
    synchronized (written)
    {
      int id = nextId++;
      written.put(Integer.valueOf(id), new WeakReference(this));
      return new NodeToken(id);
    }
  }

  /**
   * Serialized form of a node: the id of the live node it stands for.
   */
  private static class NodeToken implements Serializable
  {
    private static final long serialVersionUID = 1L;

    private int id;

    NodeToken(int id)
    {
      this.id = id;
    }

    /**
     * Serialization: read back as the live node.
     */
    private Object readResolve() throws ObjectStreamException
    {
      WeakReference ref = (WeakReference) written.remove(Integer.valueOf(id));
      Object node = (ref == null) ? null : ref.get();
      if (node == null)
        throw new InvalidObjectException("table node " + id + " no longer exists");
      return node;
    }
  }
}
