import ca.syberia.uitools.NmxHelp;

public class StationTableColumn extends SimpleTableColumn {

    StationNode node;

    public StationTableColumn(int col, int w, String name, StationNode stationNode) {
        super(col, w, name, stationNode);
        node = stationNode;
    }

    public Class getColumnClass() {
        return StationNode.class;
    }

    public boolean hasPopup() {
        return false;
    }

    public void reset() {
        node.resetNodes();
    }

    /**
     * @return  the StationNode object which is used to display
     *          the status of all the DoubleNodes.
     */
    public StationNode getStationNode() {
        return node;
    }

    /**
     * Adds a DoubleNode to the StationNode which is displayed
     * in this column.
     */
    public void addNode(DoubleNode dNode) {
        node.addNode(dNode);
    }

    /**
     * Clears the DoubleNodes which are associated
     * with this column.
     */
    public void clearNodes() {
        node.clearNodes();
    }

    public String getColumnName()
    {
        String fieldName = NmxHelp.getFieldName( "station" );

        // Falls back to "Station" when the help text gives no name or an empty one.
        if ( (fieldName == null) || (fieldName.length() == 0) )
            return "Station";

        return fieldName;
    }
}
