/*
 * Each test gets an empty temporary directory from setUp, which tearDown empties and deletes. The
 * tests write through one MultiMappedFile and read back through it, through a new instance opened
 * from the volume names, or through RandomAccess2InputStreamAdapter. They check that data crossing
 * 300-byte volumes survives, that reads and writes share one position, and that the stream gives
 * -1 after the last byte.
 */
package ca.syberia.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * A MultiMappedFile keeps data that spans several volume files, and a new
 * MultiMappedFile over the same volumes reads it back.
 */
public class MultiMappedFileTest extends TestCase
{
	private File dir;

	protected void setUp() throws IOException
	{
		dir = File.createTempFile("mmf", "");
		dir.delete();
		dir.mkdirs();
	}

	protected void tearDown()
	{
		File[] files = dir.listFiles();
		// listFiles gives null when the directory is gone, which the loop guards against.
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	public void testDataSpanningVolumesIsReadBackByANewInstance() throws IOException
	{
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(i * 7 + 3);

		// 1000 bytes in volumes of 300: four volumes, small buffers so writes cross them
		MultiMappedFile file = new MultiMappedFile(dir.getPath(), 1000, 300, 64, 128);
		file.write(data, 0, data.length);
		String[] names = file.getVolumeFileNames();
		file.close();
		// 1000 bytes at 300 per volume rounds up to 4 volumes.
		assertEquals(4, names.length);

		// given in reverse order; the volumes sort themselves by global start
		String[] reversed = new String[names.length];
		for (int i = 0; i < names.length; i++)
			reversed[i] = names[names.length - 1 - i];
		MultiMappedFile reopened = new MultiMappedFile(reversed, 64, 128);
		assertTrue(reopened.isComplete());
		assertEquals(1000, reopened.getSize());
		byte[] back = new byte[1000];
		reopened.readFully(back, 0, back.length);
		assertTrue(java.util.Arrays.equals(data, back));

		reopened.seek(0);
		InputStream in = new RandomAccess2InputStreamAdapter(reopened);
		byte[] streamed = new byte[1000];
		int n = 0;
		int r;
		// A read may return fewer bytes than asked, so the count builds up until 1000 bytes arrive
		// or a read gives 0 or -1.
		while (n < streamed.length && (r = in.read(streamed, n, streamed.length - n)) > 0)
			n += r;
		in.close();
		assertEquals(1000, n);
		assertTrue(java.util.Arrays.equals(data, streamed));
	}

	public void testReadAfterWriteGoesOnPastTheWrittenBytes() throws IOException
	{
		byte[] data = new byte[20];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(i + 1);
		MultiMappedFile file = new MultiMappedFile(dir.getPath(), 1000, 300, 64, 128);
		file.write(data);
		file.seek(0);
		file.readFully(new byte[10]);
		file.write(new byte[5]);
		// After writing 20 bytes, seeking to 0 and reading 10, the position is 10. The 5 zero
		// bytes fill positions 10 to 14, so the next read gives data[15], which is 16.
		assertEquals(16, file.read());

		byte[] back = new byte[20];
		file.seek(0);
		file.readFully(back);
		file.close();
		// The expected contents are the original bytes with positions 10 to 14 zeroed by the
		// second write.
		java.util.Arrays.fill(data, 10, 15, (byte)0);
		assertTrue(java.util.Arrays.equals(data, back));
	}

	public void testWriteAfterReadingNearAVolumeEndGoesOnInTheNext() throws IOException
	{
		byte[] data = new byte[64];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(i + 1);
		// volumes of 300; the write from 280 crosses into the second one
		MultiMappedFile file = new MultiMappedFile(dir.getPath(), 1000, 300, 64, 128);
		// Reading 280 bytes of a fresh file moves the position to 280. The 64-byte write then puts
		// 20 bytes in the first volume and 44 in the second.
		file.readFully(new byte[280]);
		file.write(data);

		byte[] back = new byte[64];
		file.seek(280);
		file.readFully(back);
		file.close();
		assertTrue(java.util.Arrays.equals(data, back));
	}

	public void testStreamGivesTheLastBytesThenMinusOne() throws IOException
	{
		MultiMappedFile file = new MultiMappedFile(dir.getPath(), 100, 100, 64, 128);
		InputStream in = new RandomAccess2InputStreamAdapter(file);
		// The file is 100 bytes in one volume, so asking for 128 gives 100.
		assertEquals(100, in.read(new byte[128], 0, 128));
		assertEquals(-1, in.read());
		in.close();
	}
}
