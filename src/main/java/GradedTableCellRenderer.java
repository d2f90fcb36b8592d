/*
 * Base renderer that colors a cell by where a numeric value falls among four thresholds. A value
 * below the first or above the fourth gets the outer color, one below the second or above the
 * third gets the margin color, and anything else gets the inner color. The bands nest only when t1
 * ≤ t2 ≤ t3 ≤ t4. Subclasses override the background hooks and use getStatusColor to grade extreme
 * values on one side only.
 */
import ca.syberia.util.Numeric;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

public class GradedTableCellRenderer 
    extends NaqsViewTableCellRenderer
{
 
    /**
     * The renderer's own instance: setThresholds copies values into it, so the GradingThresholds
     * passed to the constructor is not kept, and getThresholds hands out this live object.
     */
    protected GradingThresholds thresholds = new GradingThresholds();
    
    protected Color innerColor = Color.green;
    protected Color marginColor = Color.yellow;
    protected Color outerColor = Color.red;

    protected Color selectedFG = Color.blue;
    protected Color unselectedFG = Color.black;
    protected Color defaultBG = Color.white;
    

    public GradedTableCellRenderer( GradingThresholds gt )
     {
	setThresholds( gt );
     }


    public void setThresholds(double t1, double t2, 
			      double t3, double t4)
    {	
	thresholds.setThresholds( t1, t2, t3, t4 );
    }

    protected void setThresholds(GradingThresholds gt) 
    {	
	setThresholds( gt.getThreshold1(), gt.getThreshold2(), 
		       gt.getThreshold3(), gt.getThreshold4() );
    }


    public GradingThresholds getThresholds()
    {
	return thresholds;
    }

    public double getThreshold1()
    {
	return thresholds.getThreshold1();
    }

    public double getThreshold2()
    {
	return thresholds.getThreshold2();
    }

      public double getThreshold3()
    {
	return thresholds.getThreshold3();
    }

    public double getThreshold4()
    {
	return thresholds.getThreshold4();
    }


    public Color getInnerColor()
    {
	return innerColor;
    }

   public Color getMarginColor()
    {
	return marginColor;
    }

    public Color getOuterColor()
    {
	return outerColor;
    }

    protected void setCellBackground(double value)
    {
	// Comparisons are strict, so a value equal to a threshold falls on the inner side; with -3,
	// -2, 2, 3, the value 2 is inner, 2.5 is margin and 3.5 is outer.
	if ( value < getThreshold1() ||
	     value > getThreshold4() )
	{
	    setBackground( outerColor );
	    textLabel.setBackground( outerColor );
            
	}
	else if ( value < getThreshold2() ||
		  value > getThreshold3() )
	{
	    setBackground( marginColor );
	    textLabel.setBackground( marginColor );
	}
	else 
	{
	    setBackground( innerColor );
	    textLabel.setBackground( innerColor );
	}
    }

    protected void setAllBackgrounds(Color color)
    {
	setBackground(color);
        textLabel.setBackground(color);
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
	    setAllBackgrounds( defaultBG );
	    textLabel.setText( "" );
	}
	else if ( value instanceof Number )
	{
	    // Number and Numeric values are graded, but their text is the plain toString rather than a
	    // formatted number.
	    double dval = ((Number) value).doubleValue();
	    setCellBackground( dval );
	    textLabel.setText( value.toString() );
	}
	else if ( value instanceof Numeric )
	{
	    double dval = ((Numeric) value).doubleValue();
	    setCellBackground( dval );
	    textLabel.setText( value.toString() );
	}
	else
	{
	    setAllBackgrounds( defaultBG );
	    textLabel.setText( value.toString() );
	}

	return this;
    }

    /** 
     *  returns a color based on the value's position 
     *  relative to the thresholds.
     *  if checkMin is false, values below the lower thresholds
     *  are not checked; if checkMax is false, values above the
     *  upper thresholds are not checked.
     **/
    protected Color getStatusColor(double value, boolean checkMin, boolean checkMax)
    {
	// With thresholds -3, -2, 2, 3, the value -5 gives the outer color when checkMin is true but
	// the inner color when checkMin is false, because only the upper checks still apply.
	if ( (checkMin && value < getThreshold1()) || 
            (checkMax && value > getThreshold4()))
	{
	    return outerColor;
	}
	else if ( (checkMin && value < getThreshold2()) ||
		  (checkMax && value > getThreshold3()) )
	{
	    return marginColor;
	}
	else 
	{
	    return innerColor;
	}
    }


}
