package ca.syberia.io;

import java.io.IOException;
import java.io.InputStream;

/**
* An InputStream for a RandomAccessIF.
*/
public class RandomAccess2InputStreamAdapter extends InputStream
{
	private RandomAccessIF file;
	/**
	 * -1 means no mark. reset clears it, so each mark serves one reset.
	 */
	private long markPosition = -1;

	/**
	* Construct an InputStream from a RandomAccessIF.
	*/
	public RandomAccess2InputStreamAdapter(RandomAccessIF file)
	{
		this.file = file;
	}

	/**
	* Close this object. This will also close the underlying
	* file.
	*/
	public void close() throws IOException
	{
		file.close();
	}

	/**
	* Set a mark at the current position.
	*/
	public synchronized void mark(int readlimit)
	{
		// readlimit is ignored, since any position can be sought again. If getPointer fails, the
		// previous mark stays.
		try
		{
			markPosition = file.getPointer();
		}
		catch (IOException e)
		{
		}
	}

	/**
	* True, mark is supported.
	*/
	public boolean markSupported()
	{
		return true;
	}

	/**
	* Read the next unsigned byte in the stream.
	*/
	public int read() throws IOException
	{
		// -1 at the end of data, as InputStream requires.
		if (file.getPointer() >= file.getSize())
		{
			return -1;
		}
		return file.readUnsignedByte();
	}

	/**
	* Read <code>len</code> coming bytes into the array <code>b</code>
	* at position <code>off</code>.
	*/
	public int read(byte[] b, int off, int len) throws IOException
	{
		// Reads no further than the data left, and gives -1 at its end.
		long left = file.getSize() - file.getPointer();
		if (left <= 0 && len > 0)
		{
			return -1;
		}
		return file.read(b, off, (int)Math.min(len, left));
	}

	/**
	* Reset to the marked position.
	*/
	public synchronized void reset() throws IOException
	{
		if (markPosition < 0)
		{
			throw new IOException ("Mark not called!");
		}
		file.seek(markPosition);
		markPosition = -1;
	}

	/**
	* Skip the given number of bytes in the file.
	*/
	public long skip(long n) throws IOException
	{
		// The cast keeps the low 32 bits, so 2^32 + 5 gives 5.
		return file.skipBytes((int) n);
	}
}
