import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * Starting NaqsView without a settings file.
 */
public class NaqsViewStartTest extends TestCase
{
    private JFrame frame = new JFrame();
    private NaqsView nv;

    protected void tearDown()
    {
        nv.dispose();
        frame.dispose();
    }

    public void testStartWithoutSettingsBuildsViewers()
    {
        nv = NaqsTestHelper.startNaqsView(frame, null);
        assertTrue(nv.isVisible());
        assertEquals("NaqsView", nv.getTitle());
        // five SOH viewers and the mass position viewer, each under its own title
        assertEquals(6, nv.viewers.size());
        assertNotNull(nv.getJMenuBar());
    }
}
