import java.awt.Canvas;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import ca.syberia.msg.ChannelList;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;
import ca.syberia.uitools.NmxHelp;

/**
 * Builds an instrument SOH viewer with stations for the table tests, and clicks its headers.
 */
public class SohTableTestSupport
{
    /**
     * Create an instrument voltage and temperature viewer holding one row per station.
     * @param frame  Owner of the viewer.
     * @param stations  Station names.
     */
    public static SohViewer createViewer(JFrame frame, String[] stations)
    {
        NmxHelp.initialize(new Canvas() {}, "NaqsView.properties", false);
        SohViewer viewer = new StandardSohViewer(new InstrumentSohTableRow(0, "STN"), frame);
        viewer.setChannelList(createChannelList(stations));
        return viewer;
    }

    /**
     * One SOH channel "STN.SOH" per station, each of its own instrument.
     */
    public static ChannelList createChannelList(String[] stations)
    {
        ChannelList list = new ChannelList();
        for (int ix = 0; ix < stations.length; ix++)
        {
            // model 11 is an instrument the voltage and temperature viewer accepts
            int key = ChannelKey.getKeyOf(2, 0, Instrument.getIDOf(11, ix + 1));
            list.addElement(key, stations[ix] + ".SOH");
        }
        return list;
    }

    /**
     * The text of column 0 of every row, separated by blanks.
     */
    public static String getRowNames(JTable table)
    {
        StringBuffer sb = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            if (row > 0)
                sb.append(' ');
            sb.append(table.getValueAt(row, 0).toString());
        }
        return sb.toString();
    }

    /**
     * Click a column header once with the left button.
     */
    public static void clickHeader(JTable table, int column)
    {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false,
            MouseEvent.BUTTON1));
    }
}
