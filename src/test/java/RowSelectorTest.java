/*
 * Builds a viewer over four stations given out of name order, checks that all four rows show, then
 * selects two and checks that only those remain.
 */
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * An SOH viewer shows only the stations selected in its RowSelector.
 */
public class RowSelectorTest extends TestCase
{
    private JFrame frame = new JFrame();
    private SohViewer viewer;

    protected void tearDown()
    {
        viewer.dispose();
        frame.dispose();
    }

    public void testOnlySelectedStationsAreShown()
    {
        viewer = SohTableTestSupport.createViewer(frame, new String[] {"BBB", "DDD", "AAA", "CCC"});
        JTable table = viewer.getTable();
        assertEquals(4, table.getRowCount());

        Vector selected = new Vector();
        selected.addElement("DDD.SOH");
        selected.addElement("AAA.SOH");
        // The selection is given as DDD before AAA, yet the expected text lists AAA first, so the
        // shown order does not follow the selection order.
        viewer.selector.setSelectedRows(selected);
        assertEquals("AAA.SOH DDD.SOH", SohTableTestSupport.getRowNames(table));
    }
}
