package ca.syberia.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats a double like C printf with a <code>%[0][width][.prec]f</code>
 * spec, e.g. "%.3f", "%0.2f" or "%07.4f" (1.5 gives "01.5000").
 */
public class Format implements Serializable
{
	private boolean zeroPad = false;
	private int width = 0;
	private int precision = 6;

	/**
	 * @param printfSpec a C printf spec of one %f conversion
	 */
	public Format(String printfSpec)
	{
		int n = printfSpec.length();
		int i = 1;
		if (i < n && printfSpec.charAt(i) == '0') {
			zeroPad = true;
			i++;
		}
		int start = i;
		while (i < n && Character.isDigit(printfSpec.charAt(i)))
			i++;
		if (i > start)
			width = Integer.parseInt(printfSpec.substring(start, i));
		if (i < n && printfSpec.charAt(i) == '.') {
			i++;
			start = i;
			while (i < n && Character.isDigit(printfSpec.charAt(i)))
				i++;
			precision = (i > start) ? Integer.parseInt(printfSpec.substring(start, i)) : 0;
		}
		if (!printfSpec.startsWith("%") || !printfSpec.substring(i).equals("f"))
			throw new IllegalArgumentException("only %[0][width][.prec]f is supported: " + printfSpec);
	}

	/**
	 * @param x the value
	 * @return the value formatted as by C printf ("nan", "inf" and "-inf" space padded)
	 */
	public String form(double x)
	{
		String digits;
		boolean negative;
		boolean finite = !Double.isNaN(x) && !Double.isInfinite(x);
		if (finite) {
			negative = x < 0 || (x == 0 && 1 / x < 0);
			digits = new BigDecimal(Math.abs(x)).setScale(precision, RoundingMode.HALF_EVEN).toPlainString();
		} else {
			negative = x < 0;
			digits = Double.isNaN(x) ? "nan" : "inf";
		}
		StringBuffer sb = new StringBuffer(negative ? "-" : "");
		for (int pad = width - sb.length() - digits.length(); pad > 0; pad--) {
			if (zeroPad && finite)
				sb.append('0');
			else
				sb.insert(0, ' ');
		}
		sb.append(digits);
		return sb.toString();
	}
}
