import ca.syberia.bundle.SohBundle;
import ca.syberia.uitools.table.TableRow;
import ca.syberia.util.InvalidInputException;

import java.util.Observer;

/**
 * Provides an Sohgram objects to consolodate information about a node.
 */
public interface SohTableRow
  extends ChannelRow, TableRow
{

  /**
   * Create a new table row for the given channel and name.
   */
  SohTableRow createTableRow( int channel, String name);


  /**
   * Return the name given to the table this row belongs to.
   */
  String getTableName();


  /**
   * Return true if this row accepts the given key.
   */
  boolean acceptKey( int key);


  /**
   * Process old SOH bundles for the end time of Sohgram.
   */
  void process( SohBundle bundle)
    throws InvalidInputException;


  /**
   * If the row has a data source use it.
   */
  void setDataSource( SohDataSource dataSource);

  /**
   * Return the data source of the row.
   */
  SohDataSource getDataSource();

  /**
   * Tell if the specified node has a DisplayPopup to show.
   */
  boolean hasPopup( int i);


  /**
   * Tell the node to stop logging and start over.
   */
  void resetNode( int i);


  /**
   * Return the node that is at the specified index contained with the table row.
   * Return null if the directed node does not exist.
   */
  DoubleNode getDoubleNode( int i);


  /**
   * Tell the row to stop logging and start over.
   */
  void resetAll();


  /**
   * Return the composite settings for this Row.
   */
  SohViewSettings getViewSettings();


  /**
   * Set the thresholds on the cells.
   */
  void applyThresholds( GradingThresholdTable thresholds);


  /**
   * Add an observer to this row.
   */
  void addThisObserver( Observer observer);


  /**
   * Tell that the row has been activated by being searched.
   */
  boolean isActive();


  /**
   * Update this row from the given row.
   */
  void updateRow( SohTableRow orig);

}
