import javax.swing.table.TableCellRenderer;

/**
 * A DoubleNode whose column is colour graded: its renderer shades the cell and the min/max
 * arrows by the node's thresholds.
 */
public class DoubleColorNode extends DoubleNode {

    public DoubleColorNode(String stn, String chan, String instr,
                           String label, int bdlType, int[] bdlTypes,
                           String formatStr,
                           SohDataSource src, int precision) {
        super(stn, chan, instr, label, bdlType, bdlTypes, formatStr, src, precision);
    }

    /**
     * The renderer takes a copy of the thresholds in effect now; later changes reach it through
     * SohViewer.applyColumnSettings.
     */
    public TableCellRenderer getCellRenderer() {
        return new GradedFloatTableCellRenderer(getPrecision(), getThresholds());
    }
}
