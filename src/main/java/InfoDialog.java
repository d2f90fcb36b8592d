import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** Displays up to four lines of text with an OK button at the bottom.
 */
public class InfoDialog extends CenteredDialog
{

   /**
    * Key code of the Enter key
    */
   final public static int RETURN = KeyEvent.VK_ENTER;

   /**
    * Key code of the space bar
    */
   final public static int BLANK = KeyEvent.VK_SPACE;

   private JLabel msgLine1;
   private JLabel msgLine2;
   private JLabel msgLine3;
   private JLabel msgLine4;
   protected JButton okButton;

   /** Construct an InfoDialog
     * @param parent Frame parent
     * @param modal True if modal
     */
   public InfoDialog( JFrame parent, boolean modal )
     {
        super( parent, modal );
        finishConstruction();
     }

   /** Construct an InfoDialog
     * @param parent Dialog parent
     * @param modal True if modal
     */
   public InfoDialog( JDialog parent, boolean modal )
     {
        super( parent, modal );
        finishConstruction();
     }

   private void finishConstruction()
     {
        Container content = getContentPane();

        // Layout the components
        content.setLayout( null );

        // Finish off the frame
        setVisible( false );
        // With no layout manager, every child is placed by setBounds. This size holds four
        // 23-pixel rows spaced 24 apart from y 24, plus the button at y 156.
        setSize( 397, 213 );

        // Construct the message labels
        msgLine1 = new JLabel( "You have totally screwed up.", SwingConstants.CENTER );
        // Labels span x 24 to 372, and fitStringIn measures text against this 348-pixel width.
        msgLine1.setBounds( 24, 24, 348, 23 );
        msgLine1.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
        content.add( msgLine1 );

        msgLine2 = new JLabel( "This application will self-destruct in 10 seconds", SwingConstants.CENTER );
        msgLine2.setBounds( 24, 48, 348, 23 );
        msgLine2.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
        content.add( msgLine2 );

        msgLine3 = new JLabel( "Too bad about your hard drive...", SwingConstants.CENTER );
        msgLine3.setBounds( 24, 72, 348, 23 );
        msgLine3.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
        content.add( msgLine3 );

        msgLine4 = new JLabel( "Do you want to continue?", SwingConstants.CENTER );
        msgLine4.setBounds( 24, 96, 348, 23 );
        msgLine4.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
        content.add( msgLine4 );

        // OK button
        okButton = new JButton( " OK " );
        okButton.setMnemonic( 'O' );
        // x 138 with width 120 centres the button in the 397-pixel dialog.
        okButton.setBounds( 138, 156, 120, 24 );
        okButton.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
        content.add( okButton );

        // Set items in the CenteredDialog appropriately
        setTitle( "Calibration Settings" );
        setResizable( false );

        // Handle button presses
        ButtonHandler buttonHandler = new ButtonHandler();
        okButton.addActionListener( buttonHandler );
    }

   /** Helper method used to place blank in field or fit as much of text
     * as possible into the field . Returns the string that was not
     * placed.
     */
   String fitStringIn( JLabel label,
                       String text )
     {
        // The width comes from the label's current bounds, so the label must already be sized.
        int space = label.getSize().width;
        FontMetrics fm = label.getFontMetrics( label.getFont() );

        // Find the maximum length that fits in the space
        int lower = -1;
        // Only the text before the first newline is a candidate for this label. The rest is left
        // for the next one.
        int maxlen = text.indexOf( '\n' );
        if ( maxlen < 0 ) maxlen = text.length();
        int upper = maxlen + 1;
        // Binary search on prefix length: a prefix of length lower fits, and the loop ends when
        // upper is lower + 1. Empty text leaves last at 0.
        while ( upper - lower > 1 )
          {
             int mid = ( upper + lower ) / 2;
             int width = fm.stringWidth( text.substring( 0, mid ) );
             if ( width <= space )
                lower = mid;
             else
                upper = mid;
          }
        int last = lower;

        // Back up to a word boundary if leaving something behind
        if ( lower > 0 && lower < maxlen )
           last = text.lastIndexOf( ' ', lower );

        // If backup would leave nothing behind, don't
        if ( last < 0 )
           last = lower;

        // Set displayed text
        if ( last > 0 )
           label.setText( text.substring( 0, last ) );
        else
           label.setText( "" );

        // Return the remaining text
        if ( last < text.length() && ( text.charAt( last ) == ' ' || text.charAt( last ) == '\n' ) )
           last++;
        // One space or newline at the break is consumed so the next line does not start with it.
        // Empty text gives an empty label and an empty remainder.
        if ( last < text.length() )
           return text.substring( last );
        else
           return "";
     }

   /** Set up to four lines for printing. Break at word boundaries as best
     * as possible
     * @param line The text to place in the dialog
     */
   public void setText( String line )
     {
        // Each label takes what the previous one left over. A short message blanks the later
        // labels, and anything left after the fourth is not shown.
        String remainder = fitStringIn( msgLine1, line );
        remainder = fitStringIn( msgLine2, remainder );
        remainder = fitStringIn( msgLine3, remainder );
        remainder = fitStringIn( msgLine4, remainder );
     }

   /** Set each of the four message lines
     * @param line1 The first line of text to display
     * @param line2 The second line of text to display
     * @param line3 The third line of text to display
     * @param line4 The fourth line of text to display
     */
   public void setText( String line1, String line2, String line3, String line4 ) {
         msgLine1.setText( line1 );
         msgLine2.setText( line2 );
         msgLine3.setText( line3 );
         msgLine4.setText( line4 );
   }

  private class ButtonHandler implements ActionListener
      {
        public void actionPerformed( ActionEvent event )
          {
             Object object = event.getSource();
             // Only the OK button is registered with this handler, but the source is still checked
             // before closing.
             if ( object == okButton )
                okButtonSelected();
          }
      }

  void okButtonSelected()
    {
       dispose();
    }

}
