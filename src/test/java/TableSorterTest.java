import javax.swing.JFrame;
import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * Clicking a column header of an SOH viewer sorts its rows by that column.
 */
public class TableSorterTest extends TestCase
{
    private JFrame frame = new JFrame();
    private SohViewer viewer;

    protected void tearDown()
    {
        viewer.dispose();
        frame.dispose();
    }

    public void testHeaderClickSortsAndSecondClickReverses()
    {
        viewer = SohTableTestSupport.createViewer(frame, new String[] {"BBB", "DDD", "AAA", "CCC"});
        JTable table = viewer.getTable();

        SohTableTestSupport.clickHeader(table, 0);
        assertEquals("AAA.SOH BBB.SOH CCC.SOH DDD.SOH", SohTableTestSupport.getRowNames(table));

        SohTableTestSupport.clickHeader(table, 0);
        assertEquals("DDD.SOH CCC.SOH BBB.SOH AAA.SOH", SohTableTestSupport.getRowNames(table));
    }

    public void testNewRowsAreSortedIntoPlace()
    {
        viewer = SohTableTestSupport.createViewer(frame, new String[] {"BBB", "AAA"});
        JTable table = viewer.getTable();
        SohTableTestSupport.clickHeader(table, 0);

        // A new channel list replaces the rows; the sort stays in force.
        viewer.setChannelList(SohTableTestSupport.createChannelList(
            new String[] {"CCC", "AAA", "ABA", "BBB"}));
        assertEquals("AAA.SOH ABA.SOH BBB.SOH CCC.SOH", SohTableTestSupport.getRowNames(table));
    }
}
