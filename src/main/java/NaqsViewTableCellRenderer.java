/*
 * A table cell renderer that shows a NaqsNode's text centered on a white panel, in gray when the
 * node reports isOld and in black otherwise. The same panel and label serve every cell, so each
 * call overwrites the text and color left by the previous cell.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class NaqsViewTableCellRenderer extends JPanel implements TableCellRenderer
{
	protected JLabel textLabel;
	/**
	 * These fields are protected, so subclasses can assign other colors for old and current nodes.
	 */
	protected Color oldColor = Color.gray;
	protected Color newColor = Color.black;	
	
    public NaqsViewTableCellRenderer()
    {
        super();
        setLayout(new BorderLayout(5, 0));
        createTextLabel();
        add(textLabel, BorderLayout.CENTER);
        textLabel.setHorizontalAlignment(JLabel.CENTER);        
    } 

    private void createTextLabel()
    {
        textLabel = new JLabel();     
    }

    protected void setTextColor(Color color)
    {
        textLabel.setForeground(color);
    }

    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column) 
    {

    	// A value that is not a NaqsNode leaves the label untouched, so the cell shows whatever
    	// the previous call set.
    	if (value instanceof NaqsNode)
        {
            NaqsNode node = (NaqsNode)value;

            if (node.isOld())
            {
                setTextColor(oldColor);
            }
            else
            {
                setTextColor(newColor);
            }
            textLabel.setText(node.toString());
            // The background is white whatever isSelected and hasFocus are, so this renderer draws
            // no selection highlight.
            textLabel.setBackground(Color.white);
            setBackground(Color.white);
        }
        return this; 
    }
}
