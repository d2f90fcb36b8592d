/*
 * Shows read-only monospaced text in a dialog with an OK button, filled from a string, a file or a
 * class-path resource. setText and loadFile replace the whole text, while loadResource has the
 * pane load the page itself. OK or Escape hides the dialog rather than disposing it. The first
 * showing resizes it to a fixed default.
 */
import ca.syberia.util.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class TextViewer extends JDialog {

    /**
     * Set to false on the first setVisible(true), so the default size is applied once and later
     * showings keep any size the user chose.
     */
    private boolean neverShown = true;
    private JEditorPane jta;

    public TextViewer (Frame owner, String title, boolean modal) {
        super (owner, title, modal);

        Container content = getContentPane ();

        content.setLayout (new BorderLayout ());

        // Editing is off but the pane stays enabled, so its text can still be selected. The
        // disabled text color only matters if the pane is later disabled.
        jta = new JTextPane();
        jta.setFont (new Font ("MonoSpaced", Font.PLAIN, 12));
        jta.setEnabled (true);
        jta.setEditable (false);
        jta.setDisabledTextColor (Color.black);
        // Placeholder shown until setText, loadFile or loadResource supplies content.
        jta.setText ("text not initialized");

        content.add (new JScrollPane (jta), BorderLayout.CENTER);

        JButton okButton = new JButton (" OK ");
        JPanel okPanel = new JPanel (new FlowLayout (FlowLayout.CENTER, 0, 0));

        okButton.setMnemonic ('O');

        okPanel.add (okButton);
        content.add (okPanel, BorderLayout.SOUTH);

        okButton.addActionListener (new OkHandler ());

        // The dialog's children hold the focus, so they hear Escape too.
        EscapeMonitor escapeMonitor = new EscapeMonitor ();
        addKeyListener (escapeMonitor);
        jta.addKeyListener (escapeMonitor);
        okButton.addKeyListener (escapeMonitor);

        // pack sizes the dialog to its contents here, but the first setVisible(true) overrides
        // that size.
        pack();
    }

    public void setText (String text) {
        jta.setText (text);
    }

    public void loadFile (String filename) {
        File txtFile = new File (filename);
        StringBuffer buffer = new StringBuffer();

        BufferedReader reader = null;
        try {
            FileReader filer = new FileReader (txtFile);
            reader = new BufferedReader (filer);

            String line;

            // readLine strips line endings, so each line gets "\n" back, and the text ends with a
            // newline whenever the file has any lines.
            while ( (line = reader.readLine()) != null) {
                buffer.append (line);
                buffer.append ("\n");
            }

            setText (buffer.toString());
            reader.close();
        } catch (FileNotFoundException fnfe) {
            // A missing file replaces the text with the absolute path that was looked for.
            setText (new StringBuffer (
                "Cannot find the requested file: ").append (
                txtFile.getAbsolutePath()).toString());
        } catch (IOException ioe) {
            // Lines read before the failure stay in the buffer, so the error text appears after
            // the partial contents.
            buffer.append (new StringBuffer (
                "I/O Exception reading file ").append (
                txtFile.getAbsolutePath()).toString());
            buffer.append (new StringBuffer ("\n\n").append (
                ioe.getMessage()).toString());
            setText (buffer.toString());
            try {
                reader.close();
            } catch (IOException e) { }
        }
    }

    public void loadResource (String resource) {
        // A name without a leading slash is resolved against this class's package. A failed load
        // is only logged, with no message to the user.
        URL url = getClass().getResource (resource);
        try {
            jta.setPage (url);
        } catch (IOException e) {
            Log.report (this, 5, 2,
                new StringBuffer ("Failed to find help file ").append (
                resource).toString());
        }
    }

		// The first time the dialog is shown, it is given a default size.

    public void setVisible (boolean isVisible) {
        if (isVisible && neverShown) {
            neverShown = false;
          	// Applied after pack, so it replaces the packed size.
          	setSize (600, 350);
        }
        super.setVisible (isVisible);
    }

		// Hides the dialog when the user presses the 'OK' button.

    class OkHandler implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            setVisible (false);
        }
    }

    class EscapeMonitor implements KeyListener {

        public void keyPressed(KeyEvent e) {
            // Escape hides the dialog on key press. Typed and released events are ignored.
            if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                setVisible(false);
            }
        }

        public void keyReleased(KeyEvent e) { }
        public void keyTyped(KeyEvent e) { }

    }


}
