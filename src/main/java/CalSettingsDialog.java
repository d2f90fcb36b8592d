/*
 * Lets the user edit the frequency, amplitude and duration of a calibration signal in three text
 * fields, filled from a CalSignalSettings by applySettings. OK parses all three fields and, only
 * when each one is a number, writes them back into that same settings object, marks the dialog
 * submitted and disposes it. Cancel clears the submitted flag and disposes it. A caller reads
 * isSubmitted once the dialog has closed to learn whether the settings were changed.
 */
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CalSettingsDialog extends CenteredDialog {

   /**
    * Starts false and becomes true only when OK parses all fields, so closing the window any other
    * way reads as not submitted.
    */
   private boolean submitted = false;
   /**
    * Held by reference, so OK changes the caller's object directly; if applySettings was never
    * called this stays null and OK still sets submitted without storing the parsed values.
    */
   private CalSignalSettings settings = null;
   private JDialog parent;
   
   private JTextField      freqField;
   private JLabel          freqLabel;
   private JTextField      ampField;
   private JLabel          ampLabel;
   private JTextField      durField;
   private JLabel          durLabel;
   protected JButton       okButton;
   protected JButton       cancelButton;
   
	public CalSettingsDialog(JDialog parent) {
		super(parent, true);
		this.parent = parent;
      Container content = getContentPane();
      // With no layout manager, each component is placed by the fixed setBounds rectangles below
      // inside the fixed 397 by 201 dialog.
      content.setLayout(null);
      setVisible(false);
      setSize(397,201);
      
      freqField = new JTextField();
      freqField.setBounds(216,36,72,23);
      content.add(freqField);
      freqLabel = new JLabel("Frequency (Hz)");
      freqLabel.setBounds(108,36,96,23);
      freqLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      content.add(freqLabel);
      
      ampField = new JTextField();
      ampField.setBounds(216,60,72,23);
      content.add(ampField);
      ampLabel = new JLabel("Amplitude (um/s)");
      ampLabel.setBounds(108,60,96,23);
      ampLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      content.add(ampLabel);
      
      durField = new JTextField();
      durField.setBounds(216,84,72,23);
      content.add(durField);
      durLabel = new JLabel("Duration (sec)");
      durLabel.setBounds(108,84,96,23);
      durLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      content.add(durLabel);

      okButton = new JButton(" OK ");
      okButton.setMnemonic('O');
      okButton.setBounds(48,144,120,24);
      okButton.setFont(new Font("Dialog", Font.BOLD, 12));
      content.add(okButton);
      
      cancelButton = new JButton("Cancel");
      cancelButton.setMnemonic('C');
      cancelButton.setBounds(228,144,120,24);
      cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
      content.add(cancelButton);
      
      setTitle("Calibration Settings");
      setResizable(false);

      ButtonHandler buttonHandler = new ButtonHandler();
      okButton.addActionListener(buttonHandler);
      cancelButton.addActionListener(buttonHandler);      
	}
	
   
   /**
    * A null argument throws while the fields are filled; each double is shown by string
    * concatenation, so the default frequency 1 appears as 1.0.
    */
   public void applySettings(CalSignalSettings newSettings) {
      settings = newSettings;
      freqField.setText(settings.getFrequency() + "");
      ampField.setText(settings.getAmplitude() + "");
      durField.setText(settings.getDuration() + "");
   }

   private class ButtonHandler implements ActionListener {
      public void actionPerformed( ActionEvent event ) {
         Object object = event.getSource();

         if( object == okButton ) {
            okButtonSelected();
         }
         else if( object == cancelButton ) {
            cancelButtonSelected();
         }
      }
   }
   
   /**
    * On text that is not a number, such as "abc", an error dialog names the field and repeats the
    * text, then the exception is rethrown so the caller stops.
    */
   private double getDoubleField(JTextField field, String fieldName) {
      double value;
      try {
        value = new Double(field.getText()).doubleValue();
      } catch (NumberFormatException nfe) {
         ErrorDialog edb = new ErrorDialog(parent, "Invalid Numeric Input");               
         edb.setText("Error in " + fieldName, 
         "", "The value entered: " + field.getText(), "is not a number.");
         edb.setVisible(true);
         throw nfe;
      }
      return value;
   }

   /**
    * Fields are parsed in the order frequency, amplitude, duration; the first bad one shows its
    * error and aborts before any value is stored, so the settings are never partly updated and the
    * dialog stays open for correction.
    */
   void okButtonSelected() {
      try {
         double frequency = getDoubleField(freqField, freqLabel.getText());
         double amplitude = getDoubleField(ampField, ampLabel.getText());
         double duration  = getDoubleField(durField, durLabel.getText());
         
         if( settings != null) {
      	    settings.setFrequency(frequency);
      	    settings.setAmplitude(amplitude);
      	    settings.setDuration(duration);                  
         }
         
         submitted = true;
         dispose();
      }
      catch(NumberFormatException e){}
   }

   void cancelButtonSelected() {
      submitted = false;      
      dispose();
   }   
   
   public boolean isSubmitted(){
      return submitted;
   }
}
