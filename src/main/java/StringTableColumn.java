import ca.syberia.bundle.SohBundle;

public class StringTableColumn extends SimpleTableColumn {

    StringNode node;

    public StringTableColumn(int col, int w, String name, StringNode sNode) {
        super(col, w, name, sNode);
        node = sNode;
    }

    public Class getColumnClass() {
        return StringNode.class;
    }

    /**
     * @return  the StringNode object which is displayed
     *          in this column.
     */
    public StringNode getStringNode() {
        return node;
    }

    /**
     * Nothing to reset; the node simply keeps its last string.
     */
    public void reset() {
    }

    public boolean hasPopup() {
        return false;
    }

    /**
     * Update the node with the string reading
     * contained in the given SohBundle.  
     */
    public void updateValues(SohBundle newBundle) {
        int index = getBundleIndexOfHeader(newBundle);
        // A negative index means the bundle lacks this column's header, so the node is left
        // unchanged.
        if (index < 0) return;

        Object obj = newBundle.getReadingByIndex(index);
        // Readings that are not Strings are ignored. The bundle's seconds become the node time,
        // and the node itself drops times of zero or less.
        if ( obj instanceof String )
            node.setCurrentValues((String)obj, newBundle.getLongSeconds());
    }

    public Object getValueAt() {
        return node;
    }

}
