import java.awt.Frame;

/**
 * Viewer of a custom view: a standard SOH viewer over a CustomSohTableRow prototype.
 */
public class CustomViewer extends StandardSohViewer {

	public CustomViewer(SohTableRow sampleRow, Frame frame) {
		super(sampleRow, frame);
	}
}
