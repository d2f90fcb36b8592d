package ca.syberia.uitools.table;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

import ca.syberia.util.HierarchalObservable;

/**
 * The value of a table cell that reacts to mouse clicks, popup menus and drag and drop
 * in an NmxTable. The default behaviour is to do nothing and to refuse drops;
 * subclasses override what they need.
 */
public class TableNode extends HierarchalObservable
{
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
}
