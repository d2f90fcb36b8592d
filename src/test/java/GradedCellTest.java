/*
 * Checks the color grading of an SohViewer's Voltage cells and the drag exit handling of NmxTable.
 * gradeOf feeds one bundle to the viewer and reads back the background the table's renderer gives
 * row 0 of the Voltage column; the drag test sends enter and exit straight to a one-cell table.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;
import ca.syberia.uitools.table.NmxTable;
import ca.syberia.uitools.table.TableNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import junit.framework.TestCase;

/**
 * A voltage cell of an SOH viewer is graded red, yellow or green by the column's thresholds
 * (11, 12, 13, 14 V), and Column Settings thresholds change the grade. A drag that leaves the
 * table is reported to the node of the cell it was over.
 */
public class GradedCellTest extends TestCase
{
    private JFrame frame = new JFrame();
    private SohViewer viewer;

    protected void tearDown()
    {
        if (viewer != null)
            viewer.dispose();
        frame.dispose();
    }

    /**
     * Every call uses the same channel key, so the new bundle updates the viewer's row 0 instead
     * of adding a row; only the voltage differs between calls.
     */
    private Color gradeOf(double volts)
    {
        SohBundle bundle = SohBundleFactory.createBundle(34);
        bundle.setLongSeconds(1000000000L);
        bundle.setReadingByIndex(bundle.getIndexOfReadingHeader("BatteryVoltage"), new Double(volts));
        bundle.setReadingByIndex(bundle.getIndexOfReadingHeader("VCXOTemp"), new Double(20.0));
        viewer.put(ChannelKey.getKeyOf(2, 0, Instrument.getIDOf(11, 1)), bundle);
        JTable table = viewer.getTable();
        int col = table.getColumnModel().getColumnIndex("Voltage");
        // prepareRenderer returns the component as the table would paint it, so its background
        // carries the grade.
        Component c = table.prepareRenderer(table.getCellRenderer(0, col), 0, col);
        return c.getBackground();
    }

    public void testVoltageIsGradedByThresholds()
    {
        viewer = SohTableTestSupport.createViewer(frame, new String[] {"AAA"});
        // With thresholds 11, 12, 13 and 14, 10.5 is below 11 and red, 11.5 yellow, 12.5 between
        // 12 and 13 green, 13.5 yellow and 14.5 red.
        assertEquals(Color.red, gradeOf(10.5));
        assertEquals(Color.yellow, gradeOf(11.5));
        assertEquals(Color.green, gradeOf(12.5));
        assertEquals(Color.yellow, gradeOf(13.5));
        assertEquals(Color.red, gradeOf(14.5));

        GradingThresholdTable gtt = viewer.getThresholdTable();
        // Lowering the thresholds to 9, 10, 11 and 12 puts 12.5 above the top one, so the same
        // reading turns red.
        gtt.add("Voltage", new GradingThresholds(9.0, 10.0, 11.0, 12.0));
        viewer.applyColumnSettings(gtt);
        assertEquals(Color.red, gradeOf(12.5));
    }

    public void testDragLeavingTheTableReachesTheCellNode()
    {
        final Vector exits = new Vector();
        NmxTable table = new NmxTable();
        table.setModel(new DefaultTableModel(new Object[][] {{ new TableNode() {
            public void dragExit(DropTargetEvent dte) { exits.addElement(dte); } } }},
            new Object[] {"Node"}));
        DropTargetContext ctx = table.getDropTarget().getDropTargetContext();
        // Entering at (1, 1) puts the drag over the only cell; the exit must then reach that
        // cell's node exactly once.
        table.dragEnter(new DropTargetDragEvent(ctx, new Point(1, 1), DnDConstants.ACTION_MOVE,
            DnDConstants.ACTION_MOVE));
        table.dragExit(new DropTargetEvent(ctx));
        assertEquals(1, exits.size());
    }
}
