package ca.syberia.uitools.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell as the centred text of its value, black on white
 * (light grey when selected).
 */
public class SimpleTableCellRenderer extends JLabel implements TableCellRenderer
{
  public SimpleTableCellRenderer()
  {
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
    setForeground(Color.black);
  }

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column)
  {
    setText(value == null ? "" : value.toString());
    setBackground(isSelected ? Color.lightGray : Color.white);
    return this;
  }
}
