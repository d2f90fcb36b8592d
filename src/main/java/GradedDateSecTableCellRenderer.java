/*
 * Renders a seconds-since-epoch time as a GMT timestamp and colors the cell by how many seconds
 * old that time is, graded against the inherited thresholds. Plain numbers and DateNode values are
 * both read as seconds; null and any other value get the default background.
 */
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;

public class GradedDateSecTableCellRenderer 
    extends GradedTableCellRenderer
{

    SimpleDateFormat dateFormatter;

    public GradedDateSecTableCellRenderer( GradingThresholds gt )
    {
	super( gt );

	dateFormatter = 
	    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }


    public Component getTableCellRendererComponent( JTable table, 
						    Object value,
						    boolean isSelected,
						    boolean hasFocus,
						    int row,
						    int column )
    {

	if ( value == null )
	{
	    setBackground( defaultBG );
	    textLabel.setText( "" );
	}
	else if ( value instanceof Number )
	{
	    // the number is in seconds
	    long millis = 1000L * ((Number) value).longValue();
	    setDateCell(millis);
	}
	else if (value instanceof DateNode) 
	{
	    DateNode node = (DateNode)value;
	    // A DateNode holds its time in seconds, so it is scaled to milliseconds just as a plain
	    // number is.
	    setDateCell( 1000L * node.getCurrentTime());
	}
	else
	{
	    setBackground( defaultBG );
	    textLabel.setText( value.toString() );
	}

	return this;
    }

    private void setDateCell(long millis)
    {
	long current = System.currentTimeMillis(); 
	// Age in seconds: a time 90 s ago gives 90.0, and a time in the future gives a negative age.
	setCellBackground( .001 * (current - millis));
	textLabel.setText( dateFormatter.format(new Date(millis)));
    }
}
