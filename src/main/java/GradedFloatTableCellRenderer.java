/*
 * Adds a small column of up and down triangles at the left of the graded cell. For a
 * DoubleColorNode value, the cell takes the grade of the current value and each triangle shows the
 * grade of the node's maximum or minimum. A triangle is cleared when that grade is pure green or
 * equals the current grade. The text uses a clamped precision and a color that depends on whether
 * the node is old; every other value goes through the parent's grading, with the arrows following
 * the background band.
 */
import ca.syberia.uitools.shapes.TriangleJPanel;
import ca.syberia.util.Format;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTable;

public class GradedFloatTableCellRenderer 
    extends GradedTableCellRenderer
{
 
    private Format fmt;
    private TriangleJPanel upArrow;
    private TriangleJPanel downArrow;
    private JPanel arrowPanel;

    public GradedFloatTableCellRenderer(int precision, 
                                      GradingThresholds gt)
    {
	super( gt );
	
	add( createArrowPanel(), BorderLayout.WEST );
	arrowPanel.setAlignmentX( CENTER_ALIGNMENT );
	// Precision is clamped to 0..12 before the format is built, so 15 becomes "%.12f".
	if ( precision < 0 )
	    precision = 0;
	if ( precision > 12 )
	    precision = 12;

	fmt = new Format( "%." + precision + "f");
    }

    private JPanel createArrowPanel()
    {
	// Two rows with a one-pixel vertical gap: the up triangle sits above the down one, both 9×9
	// and first filled with the inner color.
	arrowPanel = new JPanel(new GridLayout(2, 1 ,0, 1)); 
	upArrow = new TriangleJPanel(innerColor,
                                     innerColor,
                                     innerColor,
                                     new Dimension(9,9),
                                     true);
        upArrow.setToolTipText("hi");
	arrowPanel.add(upArrow);
	downArrow = new TriangleJPanel(innerColor,
                                       innerColor,
                                       innerColor,
				       new Dimension(9,9),
                                       false);
	arrowPanel.add(downArrow);
	return arrowPanel;
    }

    public Component getTableCellRendererComponent( JTable table, 
						    Object value,
						    boolean isSelected,
						    boolean hasFocus,
						    int row,
						    int column )
    {
	// Only node values get the min/max arrows; the node's current value supplies both the text and
	// the background.
	if ( value instanceof DoubleColorNode )
        {
            DoubleColorNode node = (DoubleColorNode) value;
            double dval = node.getCurrentValue();
            setNodeBackground(node);
            textLabel.setText(fmt.form( dval ) );
            if (node.isOld())
            {
                setTextColor(oldColor);
            }
            else
            {
                setTextColor(newColor);
            }
            return this;
        }
	// Other values use the parent's grading, which calls back into this class's setCellBackground
	// or setAllBackgrounds so the arrows match the band.
	return super.getTableCellRendererComponent( table, value, 
						    isSelected, hasFocus,
						    row, column );
    }

    protected void setAllBackgrounds(Color color)
    {
	super.setAllBackgrounds(color);
	arrowPanel.setBackground(color);
	upArrow.setColors(color);
	downArrow.setColors(color);
    }

    protected void setCellBackground(double value)
    {
	super.setCellBackground(value);
	// now have to set arrow colors.
	if ( value < getThreshold1() ||
	     value > getThreshold4() )
	{
	    arrowPanel.setBackground(outerColor);
	    upArrow.setColors(outerColor);
	    downArrow.setColors(outerColor);
            
	}
	else if ( value < getThreshold2() ||
		  value > getThreshold3() )
	{
	    arrowPanel.setBackground(marginColor);
	    upArrow.setColors(marginColor);
	    downArrow.setColors(marginColor);
	}
	else 
	{
	    arrowPanel.setBackground(innerColor);
	    upArrow.setColors(innerColor);
	    downArrow.setColors(innerColor);
	}
    }

    public void setNodeBackground(DoubleColorNode node)
    {
        double minVal = node.getMinValue();
        double maxVal = node.getMaxValue();
        double value = node.getCurrentValue();
        // The current value is graded on both sides, the maximum only against the upper thresholds
        // and the minimum only against the lower ones. With thresholds -3, -2, 2, 3, current 1,
        // max 2.5 and min -1, the status is inner and the max is margin, so the up arrow is drawn
        // in the margin color with a black outline. The min is inner, so the down arrow is
        // cleared.
        Color statusColor = getStatusColor(value, true, true);
        Color maxColor = getStatusColor(maxVal, false, true);
        Color minColor = getStatusColor(minVal, true, false);
        textLabel.setBackground(statusColor);
        arrowPanel.setBackground(statusColor);
        setBackground(statusColor);
        upArrow.setBackground(statusColor);
        downArrow.setBackground(statusColor);

        // an arrow is only drawn when the extreme value is graded
        // differently from the current value and is not pure green
        if ((maxColor.getRed()==0 && maxColor.getGreen() == 255 &&
           maxColor.getBlue() == 0) 
            || maxColor.equals(statusColor))
        {
           upArrow.setColors(null);
        }
        else
        {
           upArrow.setColors(maxColor);
           upArrow.setLineColor(Color.black);
           upArrow.setInsideColor(maxColor);
        }
        if ((minColor.getRed()==0 && minColor.getGreen() == 255 &&
            minColor.getBlue() == 0) 
           || minColor.equals(statusColor))
        {
           downArrow.setColors(null);
        }
        else
        {
           downArrow.setColors(minColor);
           downArrow.setInsideColor(minColor);
           downArrow.setLineColor(Color.black);
        }
    }

}
