import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/** 
 * AllTests is a start point for the tests.
 */

public class AllTests extends TestCase  {

   public AllTests(String name) {
      super(name);
   }
   
   /**
    * Tests start point.
    * 
    * @param argv command line parameters
    */
   public static void  main(String[] argv)  
    {
        // The Swing runner loads the tests from this class's suite() method. Its class reloading
        // breaks deserialization of the settings on Java 17, so it is turned off.
        String[] testCaseName = {"-noloading", AllTests.class.getName()};
        TestRunner.main(testCaseName);
    }
    
   /**
    * Creates common test suite which can be use to run all tests in the current 
    * package.
    * 
    * @return common test suite
    */
   public static Test suite() {
      
      TestSuite suite = new TestSuite("All Tests");
      suite.addTestSuite(ca.syberia.io.MultiMappedFileTest.class);
      suite.addTestSuite(ca.syberia.util.BufferedConsumerTest.class);
      suite.addTestSuite(ca.syberia.util.FormatTest.class);
      suite.addTestSuite(ListLogTest.class);
      suite.addTestSuite(ca.syberia.msg.MessageWireTest.class);
      suite.addTestSuite(ca.syberia.bundle.SohDataSaverTest.class);
      suite.addTestSuite(SohDispatcherTest.class);
      suite.addTestSuite(NaqsViewPropertiesTest.class);
      suite.addTestSuite(NmxHelpTest.class);
      suite.addTestSuite(TableSorterTest.class);
      suite.addTestSuite(RowSelectorTest.class);
      suite.addTestSuite(GradedCellTest.class);
      suite.addTestSuite(NaqsViewStartTest.class);
      suite.addTestSuite(SettingsFileTest.class);
      suite.addTestSuite(CustomViewTest.class);
      suite.addTestSuite(TextViewerTest.class);
      suite.addTestSuite(DataServerConnectTest.class);
      suite.addTestSuite(DataServerHistoryTest.class);
      suite.addTestSuite(LiveViewTest.class);
      suite.addTestSuite(ConnectionControllerTest.class);

      return suite;
   }
}
