/*
 * Hides the dialog instead of disposing it when the window is closed, and saves or restores its
 * bounds and visibility through a ComponentState so the dialog can reappear where it was left.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class BasicViewer extends NaqsViewAppDialog {
   
   public BasicViewer(Frame frame) {
      super(frame);
      
      doLocate(false);
      addWindowListener(new WindowCloser());
      pack();
   }

   private class WindowCloser extends WindowAdapter {
      public void windowClosing(WindowEvent e) {
         closeWindow();
      }
      
      public void windowIconified(WindowEvent e) {
      }
      
      public void windowDeiconified(WindowEvent e) {
      }
   }
   
   protected void closeWindow() {
      setVisible(false);
   }
   
   /**
    * A null state leaves the dialog as it is; bounds are set before visibility so the dialog shows
    * at the saved position.
    */
   public void setComponentState( ComponentState newState ) {
      if(newState != null) {
         setBounds( newState.getBounds());
         setVisible( newState.isVisible() );
      }      
   }

   public ComponentState getComponentState() {
      ComponentState state = new ComponentState();
      
      state.setBounds(this.getBounds());
      state.setVisible(this.isVisible());
      
      return state;
   }

}
