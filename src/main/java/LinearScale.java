/**
 *	Scaling formulas. Pre-computes linear coefficients to transform between
 *	logical units and device units. However, <b>does not
 *	keep a reference to the scalable span.</b>
 */

public class LinearScale {

	/** linear logical -> device slope*/
	private double rLPtoDP;
	/** linear logical -> device intercept*/
	private double kLPtoDP;

	/** linear device -> logical slope*/
	private double rDPtoLP;
	/** linear device -> logical intercept*/
	private double kDPtoLP;

	/**
	 *	Constructor. Computes coefficients for transforming between logical 
	 *	and device units.
	 *
	 *	@param xminLP	minimum value of x in logical units
	 *	@param wLP		x span in logical units
	 *	@param xminDP	minimum value of u in device units
	 *	@param wDP	u span in device units
	 *
	 */

	public LinearScale(double xminLP, double wLP, double xminDP, double wDP) {

		//	slopes are zero when either span is zero
		if (wDP != 0.0 && wLP != 0.0) {
			// For example, logical 0..10 mapped onto device 100 with width 200 gives slope 20 and
			// intercept 100, so 5 maps to 200. The inverse slope 0.05 and intercept -5 map 200
			// back to 5.
			rLPtoDP = wDP / wLP;
			rDPtoLP = wLP / wDP;
		} else {
			// With a zero span every input maps to the other side's minimum; xLPtoDP then always
			// returns xminDP. Negative spans are accepted and reverse the direction.
			rLPtoDP = 0.0;
			rDPtoLP = 0.0;
		}

		kLPtoDP = xminDP - rLPtoDP * xminLP;
		kDPtoLP = xminLP - rDPtoLP * xminDP;
	}

	/**
	 *	Scales from device to logical units
	 *
	 *	@param xDP	u in device units
	 *
	 *	@return	corresponding x in logical units
	 */
	public double xDPtoLP(double xDP) { return kDPtoLP + rDPtoLP * xDP; }

	/**
	 *	Scales from logical to device units
	 *
	 *	@param xLP	x in logical units
	 *
	 *	@return	u in device units
	 */
	public double xLPtoDP(double xLP) { return kLPtoDP + rLPtoDP * xLP; }
}
