import ca.syberia.bundle.SohBundle;

import javax.swing.table.TableCellRenderer;

/**
 * Last update column of a custom view: its value is the row's DateNode, set from the time of each
 * bundle.
 */
public class DateTableColumn extends SimpleTableColumn {

    DateNode node;

    public DateTableColumn(int col, int w, String name, DateNode dNode) {
        super(col, w, name, dNode);
        node = dNode;
    }

    public Class getColumnClass() {
        return DateNode.class;
    }

    /**
     * Graded by age in seconds with the same thresholds as the fixed rows' last update column.
     */
    public TableCellRenderer getColumnRenderer() {
        return new GradedDateSecTableCellRenderer(new GradingThresholds(-30, -10, 120, 600));
    }

    /**
     * The bundle's time becomes the node time; the node drops times of zero or less.
     */
    public void updateValues(SohBundle newBundle) {
        node.setCurrentTime(newBundle.getLongSeconds());
    }
}
