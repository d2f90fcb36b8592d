/*
 * Shows a non-modal dialog summarising one DoubleNode: the reading name at the top, a three-column
 * grid with the time and value of the current, minimum and maximum readings, the node's initial
 * time at the bottom, and an Ok button that disposes the dialog. All figures are read from the
 * node once, while the dialog is built in the constructor. Nothing refreshes them after that.
 */
import ca.syberia.uitools.LocJDialog;
import ca.syberia.util.Format;
import ca.syberia.util.NmxDateFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* Shows the current, minimum and maximum values of a node's reading.
*/
public class HistoryReportDialog extends LocJDialog {

   /**
    * Set before initDialog runs, since every builder method reads from it.
    */
   private DoubleNode node;

   /**
    * Create a history report dialog
    * @param aNode The node whose reading is reported
    */
   public HistoryReportDialog( DoubleNode aNode ) {

      super();

      this.setModal( false );
      this.node = aNode;
      this.setTitle( node.getName() );

      this.initDialog();
      this.pack();

       // The dialog is placed one sixth of the screen from the top-left corner, e.g. a 1920x1080
       // screen puts it at (320, 180).
       Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
       int x = screen.width / 6;
       int y = screen.height / 6;

       setLocation( x, y );

       // A fixed 400x200 replaces the packed size just before the dialog is shown.
       this.setSize( new Dimension( 400, 200 ) );
       this.show();
   }

   /**
    * Initialize the dialog GUI
    */
   private void initDialog() {

      Container pane = this.getContentPane();
      pane.setLayout( new BorderLayout() );

      this.setResizable( true );

      // Reading label north, data grid centre and initial time south, all inside a gray border;
      // the Ok button sits outside the border.
      JPanel panel = new JPanel( new BorderLayout() );

      JLabel label = new JLabel( "Parameter: " + node.getReadingName() );
      label.setHorizontalAlignment( JLabel.CENTER );
      panel.add( label, BorderLayout.NORTH );

      JPanel dataPanel = this.createDataPanel();
      panel.add( dataPanel, BorderLayout.CENTER );

      // Initial time
      NmxDateFormat dFmt = new NmxDateFormat();
      String dateStr = dFmt.format( node.getInitialTime() );
      label = new JLabel( "Time stamp of first packet or last reset: " + dateStr );
      panel.add( label, BorderLayout.SOUTH );

      panel.setBorder( BorderFactory.createLineBorder( Color.gray ) );
      pane.add( panel, BorderLayout.CENTER );

      JPanel buttonPanel = this.createButtonPanel();
      pane.add( buttonPanel, BorderLayout.SOUTH );

      this.pack();
   }

   /**
    * Each column is a four-row grid, so row i of all three columns lines up: a header row (blank,
    * Time, Value), then current, minimum and maximum.
    */
   private JPanel createColumn1() {
      JPanel panel = new JPanel( new GridLayout( 4, 1 ) );

      panel.add( new JLabel( "" ) );
      panel.add( new JLabel( "Current: " ) );
      panel.add( new JLabel( "Minimum: " ) );
      panel.add( new JLabel( "Maximum: " ) );

      return panel;
   }

   private JPanel createColumn2() {
      JPanel panel = new JPanel( new GridLayout( 4, 1 ) );
      NmxDateFormat dFmt = new NmxDateFormat();

      panel.add( new JLabel( "Time" ) );

      // Times use NmxDateFormat, and every field is read-only so the report cannot be edited.
      JTextField field = new JTextField( dFmt.format( node.getCurrentTime() ) );
      field.setEditable( false );
      panel.add( field );

      field = new JTextField( dFmt.format( node.getMinValueTime() ) );
      field.setEditable( false );
      panel.add( field );

      field = new JTextField( dFmt.format( node.getMaxValueTime() ) );
      field.setEditable( false );
      panel.add( field );

      return panel;
   }

   private JPanel createColumn3() {

      JPanel panel = new JPanel( new GridLayout( 4, 1 ) );

      // Values are formatted with the pattern "%0.2f" into read-only fields in the same row order
      // as the time column.
      Format fmt = new Format( "%0.2f" );
      panel.add( new JLabel( "Value" ) );

      JTextField field = new JTextField( fmt.form( node.getCurrentValue() ) );
      field.setEditable( false );
      panel.add( field );

      field = new JTextField( fmt.form( node.getMinValue() ) );
      field.setEditable( false );
      panel.add( field );

      field = new JTextField( fmt.form( node.getMaxValue() ) );
      field.setEditable( false );
      panel.add( field );

      return panel;
   }

   private JPanel createDataPanel() {

      JPanel panel = new JPanel( new FlowLayout( FlowLayout.CENTER, 10, 10 ) );

      panel.add( this.createColumn1() );
      panel.add( this.createColumn2() );
      panel.add( this.createColumn3() );

      return panel;
   }

   private JPanel createButtonPanel() {

      JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );

      JButton button;
      button = new JButton( "Ok" );
      button.setPreferredSize( new Dimension( 100, 30 ) );
      button.addActionListener( new OkButtonAction() );
      buttonPanel.add( button );

      return buttonPanel;
   }

   /**
    * Forwards to LocJDialog's dispose(boolean); the Ok button passes true.
    */
   protected void dispose( boolean success ) {
      super.dispose( success );
   }
   
   class OkButtonAction implements ActionListener {
      public void actionPerformed( ActionEvent e ){
         HistoryReportDialog.this.dispose( true );
      }
   }
  

}
