/*
 * Two Swing tests share one frame, which tearDown disposes. One writes a temporary file, loads it
 * into a TextViewer and compares the text of the first text component found in its content pane.
 * The other grows a word of W's until it is wider than InfoDialog's first label, then checks that
 * setText splits it across the first two labels with nothing lost.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * TextViewer shows the text of a file.
 */
public class TextViewerTest extends TestCase
{
    private JFrame frame = new JFrame();

    protected void tearDown()
    {
        frame.dispose();
    }

    /**
     * Depth-first search in component order, giving null when there is none. The JTextComponent
     * test comes first because a JTextComponent is itself a Container and would otherwise be
     * searched into.
     */
    private JTextComponent findText(Container c)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JTextComponent) return (JTextComponent) children[i];
            if (children[i] instanceof Container)
            {
                JTextComponent found = findText((Container) children[i]);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void testLoadFileShowsItsText() throws Exception
    {
        File file = File.createTempFile("textviewer", ".txt");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write("first line\nsecond line");
        writer.close();

        TextViewer viewer = new TextViewer(frame, "Text", false);
        viewer.loadFile(file.getPath());
        // The expected text ends with a newline although the file's last line has none.
        assertEquals("first line\nsecond line\n", findText(viewer.getContentPane()).getText());
        viewer.dispose();
        file.delete();
    }

    /** A word a little wider than InfoDialog's first line goes on where that line is full. */
    public void testInfoDialogLineFitsItsLabel()
    {
        InfoDialog dialog = new InfoDialog(frame, false);
        JLabel line1 = (JLabel) dialog.getContentPane().getComponent(0);
        JLabel line2 = (JLabel) dialog.getContentPane().getComponent(1);
        FontMetrics fm = line1.getFontMetrics(line1.getFont());
        // The loop stops at the first word wider than the label, so it can never fit on the first
        // line alone.
        String word = "W";
        while (fm.stringWidth(word) <= line1.getWidth())
            word += "W";
        dialog.setText(word);
        assertTrue(fm.stringWidth(line1.getText()) <= line1.getWidth());
        // Both halves joined give the word back, so the split drops and adds nothing.
        assertEquals(word, line1.getText() + line2.getText());
        dialog.dispose();
    }
}
