package ca.syberia.uitools.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout placing the visible components from top to bottom, each as wide as the
 * container. Height left over beyond the preferred heights is shared equally
 * among the components.
 */
public class VerFlowLayout implements LayoutManager
{
  /** Vertical gap between components, in pixels. */
  private int gap;

  /**
   * Create a layout without gaps.
   */
  public VerFlowLayout()
  {
    this(0);
  }

  /**
   * Create a layout.
   * @param gap  Vertical gap between components, in pixels.
   */
  public VerFlowLayout(int gap)
  {
    this.gap = gap;
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  /**
   * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
   */
  public Dimension preferredLayoutSize(Container parent)
  {
    return layoutSize(parent, true);
  }

  /**
   * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
   */
  public Dimension minimumLayoutSize(Container parent)
  {
    return layoutSize(parent, false);
  }

  /**
   * Widest component by sum of heights and gaps, plus insets.
   */
  private Dimension layoutSize(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock())
    {
      int width = 0;
      int height = 0;
      int count = 0;
      int numComps = parent.getComponentCount();
      for (int ix = 0; ix < numComps; ix++)
      {
        Component comp = parent.getComponent(ix);
        if (!comp.isVisible())
          continue;
        Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
        width = Math.max(width, d.width);
        height += d.height;
        count++;
      }
      if (count > 1)
        height += (count - 1) * gap;
      Insets insets = parent.getInsets();
      return new Dimension(width + insets.left + insets.right,
                           height + insets.top + insets.bottom);
    }
  }

  /**
   * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
   */
  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock())
    {
      Insets insets = parent.getInsets();
      int width = parent.getWidth() - insets.left - insets.right;
      int available = parent.getHeight() - insets.top - insets.bottom;

      int numComps = parent.getComponentCount();
      int count = 0;
      int total = 0;
      for (int ix = 0; ix < numComps; ix++)
      {
        Component comp = parent.getComponent(ix);
        if (comp.isVisible())
        {
          total += comp.getPreferredSize().height;
          count++;
        }
      }
      if (count == 0)
        return;
      total += (count - 1) * gap;

      // Share any surplus height; the last component takes the remainder of the division.
      int surplus = Math.max(0, available - total);
      int share = surplus / count;
      int remainder = surplus - share * count;

      int y = insets.top;
      int placed = 0;
      for (int ix = 0; ix < numComps; ix++)
      {
        Component comp = parent.getComponent(ix);
        if (!comp.isVisible())
          continue;
        placed++;
        int height = comp.getPreferredSize().height + share;
        if (placed == count)
          height += remainder;
        comp.setBounds(insets.left, y, width, height);
        y += height + gap;
      }
    }
  }
}
