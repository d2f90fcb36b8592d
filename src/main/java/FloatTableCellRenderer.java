/*
 * Renders a numeric cell as centered black text on a white background, or light gray when
 * selected, with a fixed number of decimals. Number and Numeric values are formatted, null shows
 * as empty, and anything else shows its toString.
 */
import ca.syberia.util.Format;
import ca.syberia.util.Numeric;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FloatTableCellRenderer extends JLabel 
    implements TableCellRenderer
{
    private Format fmt;

    public FloatTableCellRenderer( int precision )
    {
	// Opaque so that the background set for each cell is actually painted.
	setOpaque( true );

	// Precision is clamped to 0..12, so -1 gives "%.0f" and 3 gives "%.3f".
	if ( precision < 0 )
	    precision = 0;
	if ( precision > 12 )
	    precision = 12;

	fmt = new Format( "%." + precision + "f");
	setHorizontalAlignment( CENTER );
    }


    public Component getTableCellRendererComponent( JTable table, 
						    Object value,
						    boolean isSelected,
						    boolean hasFocus,
						    int row,
						    int column )
    {

	setForeground( Color.black );

	if ( isSelected )
	{
	    setBackground( Color.lightGray );
	}
	else
	{
	    setBackground( Color.white );
	}

	if ( value == null )
	{
	    setText( "" );
	}
	else if ( value instanceof Number )
	{
	    double dval = ((Number)value).doubleValue();
	    setText( fmt.form( dval ) );
	}
	else if ( value instanceof Numeric )
	{
	    double dval = ((Numeric)value).doubleValue();
	    setText( fmt.form( dval ) );
	}
	else
	{
	    setText( value.toString() );
	}

	return this;
    }


}
