import ca.syberia.uitools.NmxHelp;

public class StationTableColumn extends SimpleTableColumn {

    StationNode node;

    public StationTableColumn(int col, int w, String name, StationNode stationNode) {
        super(col, w, name, stationNode);
        node = stationNode;
    }

    static Class stationNodeClass;

    /**
     * Looked up once and then cached. A lookup failure becomes NoClassDefFoundError, an Error, so
     * a catch of Exception will not stop it.
     */
    public Class getColumnClass() {
        Class c = stationNodeClass;
        if (c == null) {
            try {
                c = Class.forName("StationNode");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            stationNodeClass = c;
        }
        return c;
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
