package ca.syberia.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats a double like C printf with one <code>%[flags][width][.prec]f</code>
 * conversion, e.g. "%.3f", "%0.2f" or "%07.4f" (1.5 gives "01.5000").
 * Text before and after the conversion is copied.
 */
public class Format implements Serializable
{
	private String prefix = "";
	private String suffix = "";
	private boolean leftAlign = false;
	private boolean showPlus = false;
	private boolean showSpace = false;
	private boolean zeroPad = false;
	private boolean alternate = false;
	private int width = 0;
	private int precision = 6;

	/**
	 * @param printfSpec a C printf format holding one %f conversion
	 */
	public Format(String printfSpec)
	{
		int i = printfSpec.indexOf('%');
		if (i < 0)
			throw new IllegalArgumentException("no conversion in format: " + printfSpec);
		prefix = printfSpec.substring(0, i);
		i++;
		int n = printfSpec.length();
		for (; i < n; i++) {
			char c = printfSpec.charAt(i);
			if (c == '-') leftAlign = true;
			else if (c == '+') showPlus = true;
			else if (c == ' ') showSpace = true;
			else if (c == '0') zeroPad = true;
			else if (c == '#') alternate = true;
			else break;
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
		if (i >= n || printfSpec.charAt(i) != 'f')
			throw new IllegalArgumentException("only %f is supported: " + printfSpec);
		suffix = printfSpec.substring(i + 1);
	}

	/**
	 * @param x the value
	 * @return the value formatted as by C printf
	 */
	public String form(double x)
	{
		String digits;
		boolean negative;
		boolean finite = !Double.isNaN(x) && !Double.isInfinite(x);
		if (finite) {
			negative = x < 0 || (x == 0 && 1 / x < 0);
			digits = new BigDecimal(Math.abs(x)).setScale(precision, RoundingMode.HALF_EVEN).toPlainString();
			if (alternate && precision == 0)
				digits = digits + ".";
		} else {
			negative = x < 0;
			digits = Double.isNaN(x) ? "nan" : "inf";
		}
		String sign = negative ? "-" : (showPlus ? "+" : (showSpace ? " " : ""));
		StringBuffer sb = new StringBuffer();
		int pad = width - sign.length() - digits.length();
		if (leftAlign) {
			sb.append(sign).append(digits);
			for (; pad > 0; pad--)
				sb.append(' ');
		} else if (zeroPad && finite) {
			sb.append(sign);
			for (; pad > 0; pad--)
				sb.append('0');
			sb.append(digits);
		} else {
			for (; pad > 0; pad--)
				sb.append(' ');
			sb.append(sign).append(digits);
		}
		return prefix + sb.toString() + suffix;
	}
}
