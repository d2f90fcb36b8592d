package ca.syberia.util;

/**
 * Reads and writes numbers and fixed-length strings in big-endian
 * (network) byte order in byte arrays.
 */
public class BigEndian
{
	public static int readInt(byte[] b, int off)
	{
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
			| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	public static void writeInt(byte[] b, int off, int v)
	{
		b[off] = (byte)(v >>> 24);
		b[off + 1] = (byte)(v >>> 16);
		b[off + 2] = (byte)(v >>> 8);
		b[off + 3] = (byte)v;
	}

	public static short readShort(byte[] b, int off)
	{
		return (short)(((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
	}

	public static int readUnsignedShort(byte[] b, int off)
	{
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	public static void writeShort(byte[] b, int off, short v)
	{
		b[off] = (byte)(v >>> 8);
		b[off + 1] = (byte)v;
	}

	public static long readLong(byte[] b, int off)
	{
		return ((long)readInt(b, off) << 32) | (readInt(b, off + 4) & 0xffffffffL);
	}

	public static void writeLong(byte[] b, int off, long v)
	{
		writeInt(b, off, (int)(v >>> 32));
		writeInt(b, off + 4, (int)v);
	}

	public static float readFloat(byte[] b, int off)
	{
		return Float.intBitsToFloat(readInt(b, off));
	}

	public static void writeFloat(byte[] b, int off, float v)
	{
		writeInt(b, off, Float.floatToIntBits(v));
	}

	public static double readDouble(byte[] b, int off)
	{
		return Double.longBitsToDouble(readLong(b, off));
	}

	public static void writeDouble(byte[] b, int off, double v)
	{
		writeLong(b, off, Double.doubleToLongBits(v));
	}

	/**
	 * Reads a NUL-padded ISO-8859-1 string of a fixed field length.
	 *
	 * @return the characters before the first NUL, trailing blanks removed
	 */
	public static String readString(byte[] b, int off, int len)
	{
		int end = off;
		while (end < off + len && b[end] != 0)
			end++;
		StringBuffer sb = new StringBuffer(end - off);
		for (int i = off; i < end; i++)
			sb.append((char)(b[i] & 0xff));
		int n = sb.length();
		while (n > 0 && sb.charAt(n - 1) == ' ')
			n--;
		sb.setLength(n);
		return sb.toString();
	}

	/**
	 * Writes exactly <code>len</code> bytes: the string in ISO-8859-1,
	 * cut to the field length and padded with NULs.
	 */
	public static void writeString(byte[] b, int off, String s, int len)
	{
		int n = (s == null) ? 0 : Math.min(s.length(), len);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			b[off + i] = (byte)(c < 256 ? c : '?');
		}
		for (int i = n; i < len; i++)
			b[off + i] = 0;
	}
}
