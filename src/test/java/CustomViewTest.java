import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.msg.ChannelList;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * A custom view shows the chosen readings of a bundle type, and editing it rebuilds its columns.
 * The dialog is skipped: the test calls what NaqsView calls with the dialog's choice.
 */
public class CustomViewTest extends TestCase
{
    private JFrame frame = new JFrame();
    private NaqsView nv;

    protected void tearDown()
    {
        nv.dispose();
        frame.dispose();
    }

    private static boolean isNumber(String type)
    {
        return type.equals("integer") || type.equals("double") || type.equals("long");
    }

    private static ArrayList indexes(int a, int b)
    {
        ArrayList list = new ArrayList();
        list.add(new Integer(a));
        if (b >= 0) list.add(new Integer(b));
        return list;
    }

    private void assertColumns(SohBundle bundle, ArrayList cols, SohViewer viewer, SohTableRow row)
    {
        assertEquals(3 + cols.size(), viewer.table.getColumnCount());
        for (int i = 0; i < cols.size(); i++)
        {
            String header = bundle.getReadingHeaderByIndex(((Integer) cols.get(i)).intValue());
            assertEquals(header, viewer.table.getColumnName(3 + i));
            assertEquals(header, row.getColumnName(3 + i));
        }
    }

    public void testCreateAndEditCustomView() throws Exception
    {
        nv = NaqsTestHelper.startNaqsView(frame, null);

        // a bundle type without a port with two numeric readings and a text reading
        SohBundle bundle = null;
        int num1 = -1, num2 = -1, text = -1;
        Iterator iter = SohBundleFactory.getBundleList().iterator();
        while (iter.hasNext() && (num2 < 0 || text < 0))
        {
            bundle = (SohBundle) iter.next();
            num1 = num2 = text = -1;
            for (int i = 2; i < bundle.getColumnCount() && !bundle.hasPort(); i++)
            {
                String type = bundle.getDataTypeByIndex(i);
                if (isNumber(type) && num1 < 0) num1 = i;
                else if (isNumber(type) && num2 < 0) num2 = i;
                else if (type.equals("string") && text < 0) text = i;
            }
        }
        assertTrue(num2 > 0 && text > 0);

        ArrayList first = indexes(num1, -1);
        SohViewer viewer = nv.createCustomViewer(bundle, first, null, -1);
        ChannelList list = new ChannelList();
        list.addElement(ChannelKey.getKeyOf(2, 0, Instrument.getIDOf(1, 101)), "STN1.SOH");
        viewer.setChannelList(list);
        SohTableRow row = (SohTableRow) viewer.rowTable.elements().nextElement();
        assertColumns(bundle, first, viewer, row);

        // edit: a text reading ahead of another numeric one
        ArrayList second = indexes(text, num2);
        viewer.updatePrototype(new CustomSohTableRow(0, "STN", bundle, second, -1));
        assertColumns(bundle, second, viewer, row);

        // the edited text column shows the text reading of a new bundle
        SohBundle data = SohBundleFactory.createBundle(bundle.getType());
        data.setLongSeconds(1000000000L);
        data.setReadingByIndex(text, "Off");
        viewer.put(ChannelKey.getKeyOf(2, 0, Instrument.getIDOf(1, 101)), data);
        assertEquals("Off", row.getValueAt(3).toString());

        // edit: the date reading ahead of a numeric one; the last update column keeps its place
        ArrayList third = indexes(1, num2);
        viewer.updatePrototype(new CustomSohTableRow(0, "STN", bundle, third, -1));
        assertColumns(bundle, third, viewer, row);
        assertTrue(row.getValueAt(2) instanceof DateNode);
    }
}
