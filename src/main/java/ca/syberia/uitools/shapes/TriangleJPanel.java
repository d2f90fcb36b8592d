package ca.syberia.uitools.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Transparent panel showing a triangle pointing up or down, scaled to the panel's size.
 * The triangle is filled with the inside color and outlined with the line color;
 * a null color leaves that part undrawn.
 */
public class TriangleJPanel extends JPanel
{
  private Color lineColor;
  private Color insideColor;
  private boolean up;

  /**
   * Create a triangle panel.
   * @param background  Background color.
   * @param lineColor  Color of the outline.
   * @param insideColor  Color inside the triangle.
   * @param size  Preferred size.
   * @param up  True to point up, false to point down.
   */
  public TriangleJPanel(Color background, Color lineColor, Color insideColor,
    Dimension size, boolean up)
  {
    setBackground(background);
    setOpaque(false);
    setPreferredSize(size);
    this.lineColor = lineColor;
    this.insideColor = insideColor;
    this.up = up;
  }

  /**
   * Set both the line and inside color.
   * @param c  The color, null to draw no triangle.
   */
  public void setColors(Color c)
  {
    lineColor = c;
    insideColor = c;
    repaint();
  }

  /**
   * @param c  Outline color, null for no outline.
   */
  public void setLineColor(Color c)
  {
    lineColor = c;
    repaint();
  }

  /**
   * @param c  Inside color, null for no fill.
   */
  public void setInsideColor(Color c)
  {
    insideColor = c;
    repaint();
  }

  /**
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    int w = getWidth() - 1;
    int h = getHeight() - 1;
    if (w < 1 || h < 1)
      return;

    int[] xs = { 0, w / 2, w };
    int[] ys;
    if (up)
      ys = new int[] { h, 0, h };
    else
      ys = new int[] { 0, h, 0 };

    if (insideColor != null)
    {
      g.setColor(insideColor);
      g.fillPolygon(xs, ys, 3);
    }
    if (lineColor != null)
    {
      g.setColor(lineColor);
      g.drawPolygon(xs, ys, 3);
    }
  }
}
