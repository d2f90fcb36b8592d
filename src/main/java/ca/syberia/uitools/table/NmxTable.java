package ca.syberia.uitools.table;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Table component with a right-click popup menu specific to the selected row.
 * Also includes drag and drop source and target behaviors on particular columns.
 * 
 */
public class NmxTable extends JTable
  implements DropTargetListener, DragGestureListener
{
    /**
     * Drag gestures are recognized on this table, and each is forwarded to the TableNode under the
     * drag origin.
     */
    private DragSource dragSource;
    // Registers this table as its own drop target
    private DropTarget dropTarget = new DropTarget(this, this);
    // The node the drag was last over, told when the drag leaves the table
    private TableNode dragNode;

    /**
     * Create a NmxTable for a specified TableSorter model.
     * @param sorter
     */
    public NmxTable(TableSorter sorter)
    {
      super(sorter);

      // Create a DragSource
      
      dragSource = new DragSource();

      // Only move gestures are recognized, and this table itself receives the recognized gesture.
      dragSource.createDefaultDragGestureRecognizer(this,
         DnDConstants.ACTION_MOVE, this);
      
      TableMouseListener listener = new TableMouseListener();
      this.addMouseListener(listener);
    }

    /**
     * Create a NmxTable for VectorTableModel.
     */
    public NmxTable()
    {
      // Create a DragSource
      
      dragSource = new DragSource();

      dragSource.createDefaultDragGestureRecognizer(this,
         DnDConstants.ACTION_MOVE, this);
      TableMouseListener listener = new TableMouseListener();
      this.addMouseListener(listener);
    }
    
    public DragSource getDragSource()
    {
      return dragSource;
    }
    
   
    /**
     * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragEnter(DropTargetDragEvent dtde)
    {
      // Drags over empty space or over cells whose value is not a TableNode are ignored without
      // accepting or rejecting them.
      TableNode node = this.getNodeAtPoint(dtde.getLocation());
      dragNode = node;
      if (node != null)
        node.dragEnter(dtde);
    }

    /**
     * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    public void dragExit(DropTargetEvent dte)
    {
      TableNode node = dragNode;
      if (node != null)
      {
        node.dragExit(dte);
      }
    }

    /**
     * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
     */
    public void dragGestureRecognized(DragGestureEvent dge)
    {
      TableNode node = this.getNodeAtPoint(dge.getDragOrigin());
      if (node != null)
        node.dragGestureRecognized(dge);
    }

    /**
     * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragOver(DropTargetDragEvent dtde)
    {
      TableNode node = this.getNodeAtPoint(dtde.getLocation());
      dragNode = node;
      if (node != null)
        node.dragEnter(dtde);
      
    }

    /**
     * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
     */
    public void drop(DropTargetDropEvent dtde)
    {
      TableNode node = this.getNodeAtPoint(dtde.getLocation());
      if (node != null)
        node.drop(dtde);
      
    }

    /**
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
      TableNode node = this.getNodeAtPoint(dtde.getLocation());
      if (node != null)
        node.dropActionChanged(dtde);
      
    }

    /**
     * Get node ata point
     * @param p
     * @return The TableNode object at point p, null if not such object.
     */
    protected TableNode getNodeAtPoint(Point p)
    {
      // rowAtPoint and columnAtPoint return -1 outside the cells, for example below the last row.
      // The guard keeps -1 from reaching getValueAt.
      int row = this.rowAtPoint(p);
      int col = this.columnAtPoint(p);
      if (row < 0 || col < 0)
        return null;
      // JTable converts the view column to the model column here, so column reordering does not
      // change which value is found.
      Object obj = this.getValueAt(row, col);
      if (obj instanceof TableNode)
        return (TableNode) obj;
      else
        return null;
    }

    /**
     * MouseListener for the table.
     *
     */
    private class TableMouseListener extends MouseAdapter
    {
      /**
       * Handle mouse click on a node:
       * <UL>
       * <LI> left-click - select node
       * <LI> double click with left button - open the node
       * <LI> right-click - invoke the node's popup menu.
       */
      public void mouseClicked(MouseEvent e)
      {
        // Clicks on cells that do not hold a TableNode are ignored.
        TableNode node = getNodeAtPoint(e.getPoint());
        if (node != null)
        {
          int buttonNo = e.getButton();
          
          // Open popup menu
          if ( buttonNo == MouseEvent.BUTTON3 && e.getClickCount() == 1)
          {
            node.rightClick(NmxTable.this, e.getX(), e.getY());
          }
          
          // Left click: select, double-click: open
          else if (buttonNo == MouseEvent.BUTTON1)
          {
            // A double click first arrives as a click with count 1, so leftClick always runs
            // before doubleLeftClick. Counts above 2 do nothing.
            if (e.getClickCount() == 1)
              node.leftClick();
            else if (e.getClickCount() == 2)
              node.doubleLeftClick();
          }
        }
      }
      
      /**
       * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
       */
      public void mouseEntered(MouseEvent e)
      {
      }

    }
}
