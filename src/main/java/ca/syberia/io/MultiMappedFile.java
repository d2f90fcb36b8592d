package ca.syberia.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Collections;

/**
* This class is meant for efficiently manipulating Volume
* files.  It is different than the RandomAccessFile
* class in that it contains a buffer which buffers writes
* into memory, and a cache for larger reads.  A seek to a
* position inside the read cache is served from the cache;
* otherwise the pending writes are flushed and the volume
* holding the position is looked up.
*<p>
* To flush the buffer to disk (to make sure that all data has been
* written to disk) then one should use the <code>RandomAccessIF.flush()</code>
* function.  It will flush the buffer and make sure that all changes
* have been written to the file.
* </p>
*@see RandomAccessIF
*@see MappedRandomAccessFile
*/
public class MultiMappedFile implements RandomAccessIF
{
	/**
	* Use this prefix for creating the file names if a directory
	* name is supplied to the constructor.
	*/
	public static final String DEFAULT_FILE_PREFIX = "NmxVolume_";
	
	/**
	 * Defaults used by the constructors that take no buffer sizes: 16 KiB of pending writes and
	 * 128 KiB of read cache.
	 */
	public static final int WRITE_BUFFER_SIZE = 	16*1024;
	public static final int READ_BUFFER_SIZE = 128 * 1024;

	/**
	* The list of MappedRandomAccessFiles that compose this
	* RandomAccessIF interface.
	*/
	private ArrayList m_volumeFiles = null;

	/**
	* The global pointer into the current file.
	*/
	private long m_curFilePtr = -1;

	/**
	* The global file size of all the files together.
	*/
	private long m_fileSize = 0;
	
	/**
	* The index of the current mapped file.
	*/
	private int m_curFileIdx = 0;
	
	/**
	* This flag is set to true if this file has all the pieces 
	* in it needed to call itself a file.  In other words,
	* the volumes line up one after the other, start at zero
	* and end with the last file of the chain.
	*/
	private boolean m_isComplete;
	
	/**
	* The in memory buffer for writes.
	*/
	private WriteBuffer m_buffer;

	/**
	 * Read cache over the bytes starting at m_curFilePtr. It and m_buffer measure from that one
	 * pointer, so only one of them should hold unconsumed data at a time.
	 */
	private ReadCache m_cache;
	
	/**
	 * Scratch bytes for the primitive readers and writers; eight covers a long. The array is
	 * shared, so one instance must not be used from two threads at once.
	 */
	private byte[] m_buf = new byte[8];
	
	/**
	* Create a RandomAccessIF which has multiple volumes in it.
	* The volume files are created in the given directory and
	* are named using the default prefix followed by a
	* three digit, consecutive number starting at 001.
	*@param dir the directory in which the volume files are created
	*@param multiFileSize the size of all of the files together,
	*directly proportional to the number of MappedRandomAccessFiles
	*generated.
	*@param volumeSize the size of the volumes that compose this file.
	*@param writeBufferSize The max size of the write buffer to be created.
	*@param readBufferSize The max size of the read buffer to be created.
	*@throws FileNotFoundException if the directory is not valid.
	*@throws IOException if the multiFileSize object is less than the
	*volumeSize (an invalid condition).
	*@throws IOException If there is a problem creating new random
	*access files.
	*/
	public MultiMappedFile(	String dir, long multiFileSize, long volumeSize, 
							int writeBufferSize, int readBufferSize) throws IOException
	{
		// make sure the dir exists
		File volumesDir = new File(dir);
		
		// Only existence is checked, so a path naming an ordinary file also passes here.
		if (!volumesDir.exists())
		{
			throw new FileNotFoundException("Directory for files does not exist: " + dir);
		}
		
		if (volumeSize > multiFileSize)
		{
			throw new IOException("The multiFileSize ("+multiFileSize+") is less than the volume size ("+volumeSize+")");
		}
		
		// how many volumes?
		int numVolumes = calculateNumberOfVolumes(multiFileSize, volumeSize);

		m_volumeFiles = new ArrayList();

		// create all the files
		long startOffset = 0;
		// All volumes made by one construction share this chain ID, taken from the clock in
		// milliseconds.
		long chainID = System.currentTimeMillis();
		StringBuffer volumeFileNameBuffer = new StringBuffer();
		volumeFileNameBuffer.append(dir);
		// Either separator is accepted as already ending the path; otherwise a slash is added.
		if (!dir.endsWith("/") && !dir.endsWith("\\"))
		{
			volumeFileNameBuffer.append("/");
		}
		volumeFileNameBuffer.append(DEFAULT_FILE_PREFIX);
		
		for (int index = 0; index < numVolumes; index++)
		{
			long size = volumeSize;
			
			// is this the last one?
			if (index == numVolumes - 1)
			{
				// The last volume takes the remainder. Example: 10000 total and 3000 per volume
				// give 4 volumes, the last of 10000 - 3000*3 = 1000 bytes. When the total divides
				// evenly the last one is full size.
				size = multiFileSize - volumeSize * (numVolumes - 1);
			}
			// Each volume is given its global start offset, its size, whether it ends the chain
			// and the chain ID. Names run NmxVolume_001, NmxVolume_002 and so on.
			MappedRandomAccessFile vFile = new MappedRandomAccessFile(	volumeFileNameBuffer.toString() + makeFixedString(index+1), 
																		startOffset, size, 
																		index == numVolumes - 1,
																		chainID);
			m_volumeFiles.add(vFile);
			// The next start comes from the data length the volume reports, so the volumes sit end
			// to end.
			startOffset += vFile.getDatalength();
		}
		
		// The total is the sum of the volumes' data lengths, not multiFileSize itself.
		m_fileSize = startOffset;
		
		// since we just created it, we know they are complete
		m_isComplete = true;

		// Buffers come last because initBuffers seeks, which needs the volume list in place.
		initBuffers(writeBufferSize, readBufferSize);
	}
	
	/**
	* Calculate the number of volumes needed to generate all the data
	* for a file. This is should be the number of MappedRandomAccessFiles
	* needed to create a MultiMappedFile of the specified sizes.
	*@param multiFileSize size of file to be created.
	*@param volumeSize size of volumes inside this file.
	*/ 
	public int calculateNumberOfVolumes(long multiFileSize, long volumeSize)
	{
		// Ceiling division. Example: 10000 / 3000 is 3 with 1000 left, so 4 volumes, while 9000 /
		// 3000 gives exactly 3. A volumeSize of zero makes the division throw ArithmeticException.
		int numberOfVolumes = (int)(multiFileSize / volumeSize);
		
		if ((multiFileSize % volumeSize) != 0)
		{
			numberOfVolumes++;
		}

		return numberOfVolumes;
	}
	
	/**
	 * Pads to three digits: 7 gives "007" and 42 gives "042". From 100 on the number is used as
	 * is, so volume 1000 gets four digits.
	 */
	private String makeFixedString(int i)
	{
		if (i < 10)
		{
			return ("00" + Integer.toString(i));
		}
		else if (i < 100)
		{
			return ("0" + Integer.toString(i));
		}
		
		return Integer.toString(i);
	}
	
	/**
	* Create a RandomAccessIF which has multiple volumes in it,
	* in the current directory, using the default buffer sizes.
	*@param multiFileSize the size of all of the files together.
	*@param volumeSize the size of the volumes that compose this file.
	*@throws FileNotFoundException if the directory is not valid.
	*@throws IOException if the multiFileSize object is less than the
	*volumeSize (an invalid condition).
	*@throws IOException If there is a problem creating new random
	*access files.
	*/
	public MultiMappedFile(long multiFileSize, long volumeSize) throws IOException
	{
		// The volumes go in the current working directory.
		this("./", multiFileSize, volumeSize);
	}

	/**
	* Create a RandomAccessIF which has multiple volumes in it,
	* in the given directory, using the default buffer sizes.
	*@param dir the directory in which the volume files are created
	*@param multiFileSize the size of all of the files together.
	*@param volumeSize the size of the volumes that compose this file.
	*@throws FileNotFoundException if the directory is not valid.
	*@throws IOException if the multiFileSize object is less than the
	*volumeSize (an invalid condition).
	*@throws IOException If there is a problem creating new random
	*access files.
	*/
	public MultiMappedFile(String dir, long multiFileSize, long volumeSize) throws IOException
	{
		this(dir, multiFileSize, volumeSize, WRITE_BUFFER_SIZE, READ_BUFFER_SIZE);
	}
	
	/**
	* Create a RandomAccessIF which is one big file as defined
	* by the MappedRandomAccessFiles contained.  They do not need
	* to be passed in order since this class sorts them before
	* combining the files.
	*@param files an array of Strings which point to the files
	*to be used to compose this volume
	*@throws FileNotFoundException if one of the files passed does
	*not exist
	*@throws IOException If one of the MappedRandomAccessFiles could
	*not be opened.
	*@see MappedRandomAccessFile
	*/
	public MultiMappedFile(String[] files, int writeBufferSize, int readBufferSize) throws FileNotFoundException, IOException
	{
		// add all the MappedRandomAccessFiles to the Global list
		m_volumeFiles = new ArrayList();

		// The order given does not matter, because Collections.sort below orders the volumes by
		// their own comparison.
		for (int i = 0; i < files.length; i++)
		{
			try
			{
				m_volumeFiles.add(new MappedRandomAccessFile(files[i]));
			}
			catch (IOException e)
			{
				// close the volumes opened so far
				for (int j = 0; j < m_volumeFiles.size(); j++)
				{
					getVolume(j).close();
				}
				throw e;
			}
		}

		// sort the list so they are in order
		Collections.sort(m_volumeFiles);
		
		// determine the file size
		m_fileSize = 0;
		for (int i = 0; i < m_volumeFiles.size(); i++)
		{
			// This sums data lengths, so gaps or overlaps between volumes do not show in the size.
			m_fileSize += getVolume(i).getDatalength();
		}

		// make sure this thing is multiFile and complete
		verify();
		
		// An empty files array never gets here: verify calls getVolume(0) on an empty list, which
		// throws IndexOutOfBoundsException.
		initBuffers(writeBufferSize, readBufferSize);		
	}

	/**
	* Create a RandomAccessIF which is one big file as defined
	* by the MappedRandomAccessFiles contained, using the default
	* buffer sizes.
	*@param files an array of Strings which point to the files
	*to be used to compose this volume
	*@throws FileNotFoundException if one of the files passed does
	*not exist
	*@throws IOException If one of the MappedRandomAccessFiles could
	*not be opened.
	*@see MappedRandomAccessFile
	*/
	public MultiMappedFile(String[] files) throws FileNotFoundException, IOException
	{
		this(files, WRITE_BUFFER_SIZE, READ_BUFFER_SIZE);
	}

	/**
	* Creates the read and write buffers.
	*@param writeBufferSize The max size of the write buffer to be created.
	*@param readBufferSize The max size of the read buffer to be created.
	*@exception IOException if there is a problem seeking to zero
	*in this file.
	*/
	private void initBuffers(int writeBufferSize, int readBufferSize) throws IOException
	{
		// -1 matches no real position, so the seek(0) below never takes the early return in seek
		// and always positions the first volume.
		m_curFilePtr = -1;
		m_curFileIdx = 0;

		// The write buffer starts with room for volume 0's data length, clamped to its array size.
		// seek(0) then sets the room again.
		m_buffer = new WriteBuffer(writeBufferSize, getCurrentVolume().getDatalength());
		m_cache = new ReadCache(readBufferSize);
		
		// Must run after both buffers exist, because seek reads their offsets through getPointer.
		seek(0); // position at the start of the file
	}
	
	/**
	* This determines whether this is a complete file or not.
	* A file is complete if all the pieces are present and
	* line up.
	*@returns true if this file has all the bits that make up
	*it's entire self.
	*/
	public boolean isComplete()
	{
		return m_isComplete;
	}

	/**
	* Closes the file and removes it from the file system.
	*/
	public void delete() throws IOException
	{
		// Closing first flushes pending writes. The result of File.delete is ignored, so a volume
		// that cannot be deleted is left in place without notice.
		close();
		for (int i = 0; i < m_volumeFiles.size(); i++)
		{
			File file =  new File((getVolume(i).getName()));
			file.delete();
		}
	}

	/**
	* Closes the file(s).
	* This function MUST be called at the end of
	* an operation on this file, otherwise all the 
	* changes will not be flushed back to disk.
	*@exception IOException if there is a problem flushing the
	*buffer or writing to one of the files to disk.
	*/
	public void close() throws IOException
	{
		// Pending writes must reach the current volume before any volume is closed.
		m_buffer.checkFlush();

		// close all the MappedRandomAccessFiles
		for (int i = 0; i < m_volumeFiles.size(); i++)
		{
			getVolume(i).close();
		}
	}

	/**
	* Flushes the data to disk but does not close the 
	* file. It makes sure that all the data has been 
	* completely copied to the file.
	*@exception IOException if there is a problem writing the 
	*buffers to disk
	*@exception IOException if there is a problem flushing one of
	*the volume files.
	*/	
	public void flush() throws IOException
	{
		// Same order as in close: buffered bytes go to the volume before the volumes are flushed.
		m_buffer.checkFlush();
		
		// flush all the MappedRandomAccessFiles
		for (int i = 0; i < m_volumeFiles.size(); i++)
		{
			getVolume(i).flush();
		}
	}
	
	/**
	* Returns the location of the pointer in this
	* file in bytes starting at the beginning of the 
	* first file. This can be thought of as a global
	* view of this single file, and doesn't take account
	* of all the files that are used to compose it.
	*/
	public long getPointer()
	{
		// m_curFilePtr marks the start of the buffered region. The logical position adds the bytes
		// pending in the write buffer and the bytes consumed from the read cache. Example: pointer
		// 4096 with 10 bytes read from the cache gives 4106.
		return m_curFilePtr + m_buffer.m_offset + m_cache.m_offset;
	}
	
	/**
	* Returns the global file size of the stored data
	* in this file. In other words, the total aggregate size of
	* the data stored on disk. It does not account for the
	* size of the headers and footers of each of the 
	* MappedRandomAccessFiles used to compose this MultiMappedFile.
	*/
	public long getSize()
	{
		return m_fileSize;
	}
	
	/**
	* This method is not implemented yet; it always throws.
	*/
	public void setLength(long length) throws IOException
	{
		throw new IOException("Not implemented yet " + length);
	}
	
	/**
	* Sets the file pointer in this file to read or write at 
	*the specified position in bytes from the beginning of the 
	*first file. This can be thought of as a global
	*view of this multimapped file, and doesn't take account
	*of all the files that are used to compose it.  
	*Pending writes are flushed first.  If the position lies in
	*the read cache, the cache is used; otherwise the volume
	*holding the position is searched for and seeked.
	*@param position the position in the global file to read or write.
	*@exception IOException if the seek is beyond the valid range
	*of the file.
	*/
	public void seek(long position) throws IOException
	{			
		// check to see if the position is equal
		if (position == getPointer())
		{
			// Pending writes and the cached window are kept when the position does not change.
			return;
		}

		// Must come before the cache check, because flushing moves m_curFilePtr, which the cache
		// window is measured from.
		m_buffer.checkFlush(); // flush, may need to seek, so do it all

		// check to see if it's in the read cache
		if (m_cache.seek(position))
		{
			return;
		}
				
		// now do a binary search to see which of the MappedRandomAccessFiles we are using
		int first = 0; // the start of the search range
		// last is exclusive, so the search covers volumes first to last-1.
		int last = m_volumeFiles.size(); // the end of the search range
		// The current volume is tested first, since a seek often lands in it, and it splits the
		// range for the search.
		MappedRandomAccessFile vFile = getVolume(m_curFileIdx);
		
		if (position < vFile.getGlobalStartPtr())
		{
			// we can ignore the others since they
			// are too large
			last = m_curFileIdx;
		}
		else if (position < vFile.getGlobalEndPtr())
		{
			// bingo! we are here: seek to the requested position
			// almost no global file ptr arithmatic necessary
			vFile.seek(position);
			m_curFilePtr = position;
			// The write buffer may hold only the room left in this volume, so a flush never writes
			// across the volume end.
			m_buffer.setSize(vFile.getGlobalEndPtr() - m_curFilePtr);
			return;
		}
		else
		{
			// we can ignore the others since they are too small
			first = m_curFileIdx;
		}
		
		// Each step shrinks first..last. When they meet, no volume holds the position; this covers
		// negative positions, positions past getSize() and gaps between volumes.
		for (int mid; true; )
		{
			if (first == last)
			{
				throw new IOException("Seek to invalid position: " + Long.toString(position) + "(valid 0-" + getSize() + ")");
			}
			mid = (first + last) / 2;
			
			vFile = getVolume(mid);
			
			if (position < vFile.getGlobalStartPtr())
			{
				// we can ignore the others since they
				// are too large
				last = mid;
				continue;
			}
			else if (position < vFile.getGlobalEndPtr())
			{
				// bingo! we are here: seek to the requested position

				// almost no global file ptr arithmatic necessary
				vFile.seek(position);
				m_curFilePtr = position;
				// Unlike the fast path above, the index changes here, so later reads and writes
				// use this volume.
				m_curFileIdx = mid;
				m_buffer.setSize(vFile.getGlobalEndPtr() - m_curFilePtr);
				return;
			}
			else
			{
				// we can ignore the others since they are too small
				first = mid + 1;
				continue;
			}
		}
	}

	/**
	* Skips the number of bytes in this 
	* multiMappedFile starting from the global offset in the file.
	*@param n the number of bytes to skip.
	*@returns int the actual number of bytes skipped which is not
	*necessarily n.
	*@exception IOException if there was a problem checking the 
	*buffer and writing it to disk if necessary.
	*/
	public int skipBytes(int n) throws IOException
	{
		// check the buffer in case it's writing to it
		m_buffer.checkFlush();
		
		if (!m_cache.skip(n))
		{
			// After a failed cache skip, reset has already moved m_curFilePtr past the consumed
			// bytes, so n counts from the logical position.
			long filePtr = m_curFilePtr;
			
			// Skips no further than the end of the file.
			changeFilePtr(Math.min(n, getSize() - filePtr));
			
			// make sure we stay in some file bounds, otherwise
			// reading will be difficult...
			checkFilePtr();

			// By now checkFilePtr has advanced to the volume holding the pointer, or thrown
			// EOFException at the end of the file. It only moves forward through volumes.
			int bytesSkipped = (int)(m_curFilePtr - filePtr);

			if (bytesSkipped > 0)
			{
				// The volume is sought even when the index did not change, because its position is
				// still where the last read or write left it.
				getVolume(m_curFileIdx).seek(m_curFilePtr);
				m_buffer.setSize(getCurrentVolume().getGlobalEndPtr() - m_curFilePtr);

				return bytesSkipped;
			}

			return 0;
		}
		else
		{
			// The cache held the target, so exactly n bytes were skipped without touching disk.
			return n;
		}

	}

	/**
	* Reads len bytes from this file into the byte 
	*array, starting at the current global file pointer. This method reads repeatedly 
	*from the file until the requested number of bytes are read.
	*@returns len, the number of bytes read into the buffer.
	*@exception IOException if an I/O error occurs or the end of the file is reached.
	*@see MappedRandomAccessFile#read(byte[] )
	*/
	public int read(byte[] b, int off, int len) throws IOException
	{
		// Loops through the cache, refilling across volume ends, until all len bytes are copied.
		// It never returns fewer bytes; running past the last volume throws EOFException instead.
		m_cache.read(b, off, len);
		return len;
	}

	/**
	* Reads exactly len bytes from this file into the byte 
	*array, starting at the current global file pointer. This method reads repeatedly 
	*from the file until the requested number of bytes are read.  If it runs out 
	*of bytes before that then it throws an exception.
	*@exception IOException if there is a problem reading from the file
	*@see MappedRandomAccessFile#read(byte[] )
	*/
	public void readFully(byte[] bytes, int offset, int length) throws IOException
	{
		if (read(bytes, offset, length) == -1)
		{
			throw new EOFException();
		}
	}

	public int read() throws IOException
	{
		// Returns 0..255. At the end of the last volume the refill throws EOFException rather than
		// returning -1.
		return m_cache.read();
	}

	public String readLine() throws IOException
	{
		throw new IOException("Not implemented");
	}

	/**
	* Reads all the bytes from this file into the byte 
	*array, starting at the current file pointer.
	*@exception IOException if there is a problem reading the file or 
	*writing to the buffer.
	*/
	public void readFully(byte[] b) throws IOException
	{
		readFully(b, 0, b.length);
	}

	/**
	* Reads a boolean from this file. This method 
	*reads a single byte from the file, starting at the current file 
	*pointer. A value of 0 represents false. Any other value true.
	*@exception EOFException  if this file has reached the end.
	*@returns boolean the next boolean value read from this file.
	*@exception IOException if there is a problem reading the file.
	*/
	public boolean readBoolean() throws IOException
	{
		int b = read();
		if (b == -1)
		{
			throw new EOFException("readBoolean: Unexpected end of stream");
		}
		else if (b == 0)
		{
			return false;
		}
		return true;
	}

	/**
	* Reads a signed eight-bit value from this file.Bytes range from -128 to 127.
	*@returns the next byte of this file as a signed eight-bit byte.
	*@exception IOException if there is a problem reading the file.
	*/
	public byte readByte() throws IOException
	{
		int b = read();
		if (b == -1)
		{
			throw new EOFException("readByte: Unexpected end of stream");
		}
		return (byte) b;
	}
	
	/**
	* Reads an unsigned eight-bit byte from this file. Bytes range from 0 to 255.
	*@returns the next byte of this file, interpreted as an unsigned eight-bit number.
	*@exception IOException if there is a problem reading the file.
	*/
	public int readUnsignedByte() throws IOException
	{
		int b = read();
		if (b == -1)
		{
			throw new EOFException("readUnsignedByte: Unexpected end of stream");
		}
		return b & 0xff;
	}

	/**
	* Reads a signed 16-bit number from this file. The value returned ranges from 
	*-32768 to 32767. This method 
	*reads 2 bytes from the file, starting at the current file pointer. If the bytes read, 
	*in order, are b1 and b2, where each of the two values is between 0 and 
	*255, inclusive, then the result is equal to
	*(short)((b1 << 8) | b2)
	*@returns the next two bytes of this file, interpreted as a signed 16-bit number.
	*@exception IOException if there is a problem reading the file.
	*/
	public short readShort() throws IOException
	{
		readFully(m_buf, 0, 2);
		// The second byte is masked so its sign bits cannot overwrite the high byte. The cast
		// drops the first byte's sign extension beyond 16 bits. Example: 0xFF, 0x80 gives -128.
		return (short) ((m_buf[0] << 8) | (m_buf[1] & 0xff));
	}
	
	/**
	* Reads an unsigned 16-bit number from this file. The value returned ranges from 
	*0 to 65535. This method 
	*reads 2 bytes from the file, starting at the current file pointer. If the bytes read, 
	*in order, are b1 and b2, where each of the two values is between 0 and 
	*255, inclusive, then the result is equal to
	*(b1 << 8) | b2
	*@returns the next two bytes of this file, interpreted as a unsigned 16-bit number.
	*@exception IOException if there is a problem reading the file.
	*/
	public int readUnsignedShort() throws IOException
	{
		readFully(m_buf, 0, 2);
		// Both bytes are masked, so the result stays in 0..65535. Example: 0xFF, 0x80 gives 65408.
		return ((m_buf[0] & 0xff) << 8) | (m_buf[1] & 0xff);
	}
	
	/**
	* Reads a 16 bit character value from the file.
	*@see #readShort()
	*/
	public char readChar() throws IOException
	{
		readFully(m_buf, 0, 2);
		// The cast to char keeps only 16 bits, so the first byte's sign extension is discarded.
		return (char) ((m_buf[0] << 8) | (m_buf[1] & 0xff));
	}

	/**
	* 	Reads a signed 32-bit integer from this file. This method 
	*reads 4 bytes from the file, starting at the current file pointer. 
	*If the bytes read, in order, are b1, b2, b3, and b4, where 0 <= b1, 
	*b2, b3, b4 <=255, then the result is equal to:
	*((b1 << 24) | (b2 << 16) + (b3 << 8) + b4)
	*@returns the next four bytes of this file, interpreted as an int.
	*@exception IOException if there is a problem reading the file.
	*/
	public int readInt() throws IOException
	{
		readFully(m_buf, 0, 4);
		// Every byte is masked before shifting, because an unmasked negative byte would set all
		// the higher bits.
		return ((m_buf[0] & 0xff) << 24) 	|
				((m_buf[1] & 0xff) << 16)	| 
				((m_buf[2] & 0xff) << 8)	| 
				(m_buf[3] & 0xff);
	}
	
	/**
	* 	Reads a signed 64-bit long from this file. This method 
	*reads 8 bytes from the file, starting at the current file pointer. 
	*If the bytes read, in order, are b1, b2, b3, b4, b5, b6, b7, and b8, where 0 <= b1, 
	*b2, b3, b4, b5, b6, b7, b8 <=255, then the result is equal to:
	*((b1 << 56) 	| 
	*(b2 << 48) 	|
	*(b3 << 40) 	|
	*(b4 << 32) 	|	
	*(b5 << 24) 	|
	*(b6 << 16) 	|
	*(b7 << 8) 	|
	*b8)
	*
	*@returns the next eight bytes of this file, interpreted as an signed 64-bit long.
	*@exception IOException if there is a problem reading the file.
	*/
	public long readLong() throws IOException
	{
		readFully(m_buf, 0, 8);
		// Each byte is widened to long before shifting. An int shift uses only the low five bits
		// of the count, so an int shifted by 56 would move by only 24.
		return (((long)(m_buf[0] & 0xff)) << 56) 	|
				(((long)(m_buf[1] & 0xff)) << 48)	|
				(((long)(m_buf[2] & 0xff)) << 40)	|
				(((long)(m_buf[3] & 0xff)) << 32)	| 
				(((long)(m_buf[4] & 0xff)) << 24)	|
				(((long)(m_buf[5] & 0xff)) << 16)	|
				(((long)(m_buf[6] & 0xff)) << 8)	| 
				((long)(m_buf[7]) & 0xffL);
	}

	/**
	* Reads a signed 32 bit float from the file.  Uses
	*the readInt() and Float.intBitsToFloat(int) functions.
	*@see #readInt()
	*@see Float#intBitsToFloat(int)
	*@exception IOException if there is a problem reading the file.
	*/
	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}
	
	/**
	* Reads a signed 64 bit double from the file.  Uses
	*the readLong() and Double.longBitsToDouble(long) functions.
	*@see #readLong()
	*@see Double#longBitsToDouble(long)
	*@exception IOException if there is a problem reading the file.
	*/
	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}
	
	/**
	* Reads a string from the file: an unsigned two byte length
	*followed by that many UTF-8 encoded bytes.
	*@returns the String read from the file.
	*@exception IOException if there is a problem reading the file.
	*/
	public String readUTF() throws IOException 
	{
		// The length is an unsigned 16-bit count of UTF-8 bytes, so at most 65535.
		int len = readUnsignedShort();
		byte[] buf = new byte[len];
		readFully(buf);
		// Decodes standard UTF-8 to match writeUTF here, not the modified UTF-8 of
		// DataInput.readUTF.
		return new String(buf, "UTF-8"); 
	}

	/**
	* Writes the specified byte to this file. The write starts at 
	*the current file pointer
	*@param b the byte to be written.
	*@exception IOException 	if there is a problem adding the byte 
	*to the buffer and the buffer cannot be flushed.
	*@see java.io.RandomAccessFile#write(int)
	*/
	public void write(int b) throws IOException
	{
		// The byte goes to the write buffer. It reaches the volume on a full buffer, a seek, a
		// read refill, flush or close.
		m_buffer.add(b);
	}

	/**
	* Writes b.length bytes from the specified byte array.  Uses
	*write(b, 0, b.length).
	*
	*@param b an array of bytes to be added.
	*@exception IOException 	if there is a problem adding the bytes 
	*to the buffer and the buffer cannot be flushed.
	*@see java.io.RandomAccessFile#write(byte[])
	*/
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}

	/**
	* Writes len bytes of the supplied byte array to this file. 
	*The write starts at the current file pointer.
	*@param b the data to be written.
	*@param off the start offset in data.
	*@param len the number of bytes to write.
	*@exception IOException 	if there is a problem adding the bytes 
	*to the buffer and the buffer cannot be flushed.
	*@see java.io.RandomAccessFile#write(byte[], int, int) 
	*/
	public void write(byte[] b, int off, int len) throws IOException
	{
		m_buffer.add(b, off, len);
	}

	/**
	* Writes a boolean to this file as a 1-byte value. Every true value is written out
	*as the byte value 1, false as 0.
	*@param v a boolean value to be written.
	*@exception IOException 	if there is a problem adding the boolean 
	*to the buffer and the buffer cannot be flushed.
	*@see #write(int)
	*/
	public void writeBoolean(boolean v) throws IOException
	{
		write(v ? 1 : 0);
	}

	/**
	* Writes a byte to this file as a 1-byte value.
	*@param b a byte value to be written.
	*@exception IOException 	if there is a problem adding the byte 
	*to the buffer and the buffer cannot be flushed.
	*@see #write(int)
	*/
	public void writeByte(int b) throws IOException
	{
		write(b);
	}

	/**
	* Writes a 16-bit short to the file as two bytes, high byte 
	*first
	*@param v a short value to be written.
	*@exception IOException 	if there is a problem adding the byte 
	*to the buffer and the buffer cannot be flushed.
	*@see #write(int)
	*/
	public void writeShort(int v) throws IOException
	{
		m_buf[0] = (byte) ((v >>> 8) & 0xFF);
		m_buf[1] = (byte) (v & 0xFF);
		// write copies the bytes out, so m_buf may be reused right away.
		write(m_buf, 0, 2);
	}

	/**
	* Writes a 16 bit character value to the file. Uses writeShort(v);
	*@param v a 16 bit character value to be written.
	*@exception IOException 	if there is a problem adding the byte 
	*to the buffer and the buffer cannot be flushed.
	*@see #writeShort(int)
	*/
	public void writeChar(int v) throws IOException
	{
		writeShort(v);
	}

	/**
	* Writes a 32-bit integer to the file as four bytes, highest byte 
	*first
	*@param v an int value to be written.
	*@exception IOException 	if there is a problem adding the byte 
	*to the buffer and the buffer cannot be flushed.
	*@see #write(int)
	*/
	public void writeInt(int v) throws IOException
	{
		m_buf[0] = (byte) ((v >>> 24) & 0xFF);
		m_buf[1] = (byte) ((v >>> 16) & 0xFF);
		m_buf[2] = (byte) ((v >>> 8) & 0xFF);
		m_buf[3] = (byte) (v & 0xFF);
		write(m_buf, 0, 4);
	}

	/**
	* Writes a 64-bit integer to the file as eight bytes, highest byte 
	*first
	*@param v a long value to be written.
	*@exception IOException 	if there is a problem adding the byte 
	*to the buffer and the buffer cannot be flushed.
	*@see #write(int)
	*/
	public void writeLong(long v) throws IOException
	{
		m_buf[0] = (byte) ((v >>> 56) & 0xFF);
		m_buf[1] = (byte) ((v >>> 48) & 0xFF);
		m_buf[2] = (byte) ((v >>> 40) & 0xFF);
		m_buf[3] = (byte) ((v >>> 32) & 0xFF);
		m_buf[4] = (byte) ((v >>> 24) & 0xFF);
		m_buf[5] = (byte) ((v >>> 16) & 0xFF);
		m_buf[6] = (byte) ((v >>> 8) & 0xFF);
		m_buf[7] = (byte) (v & 0xFF);
		write(m_buf, 0, 8);
	}

	/**
	* Writes a 32 bit float to the file.  Uses
	*the writeInt(int) and Float.floatToIntBits(float) 
	*functions.
	*@see #writeInt(int)
	*@see Float#floatToIntBits(float)
	*@exception IOException if there is a problem writing the file.
	*/
	public void writeFloat(float v) throws IOException
	{
		writeInt(Float.floatToIntBits(v));
	}
	
	/**
	* Writes a 64 bit double to the file.  Uses
	*the writeLong(long) and Double.doubleToLongBits(double) 
	*functions.
	*@see #writeLong(long)
	*@see Double#doubleToLongBits(double)
	*@exception IOException if there is a problem writing the file.
	*/
	public void writeDouble(double v) throws IOException
	{
		writeLong(Double.doubleToLongBits(v));
	}

	/**
	* Writes the string out to the file as a sequence of bytes.
	*@param s the String to be written.
	*@exception IOException if there is a problem writing the bytes to 
	*the file.
	*@see java.io.RandomAccessFile#writeBytes(String)
	*/
	public void writeBytes(String s) throws IOException
	{
		// getBytes() uses the platform default charset, so the bytes written depend on the
		// platform.
		write(s.getBytes());
	}

	/**
	* Writes a string to the file as a sequence of characters, each
	* as two bytes, high byte first.
	*@param s a sequence of characters to be written.
	*@exception IOException 	if there is a problem adding the bytes 
	*to the buffer and the buffer cannot be flushed.
	*@see #write(int)
	*/
	public void writeChars(String s) throws IOException
	{
		int len = s.length();
		if (len == 0)
		{
			// Nothing is written for an empty string.
			return;
		}

		byte[] b = new byte[len*2];
		char c;
		//
		// Shift each char to two bytes. High byte first.
		for (int i = 0; i < len; i++)
		{
			c = s.charAt(i);
			b[i*2] = (byte)((c >>> 8) & 0xFF);
			b[i*2+1] = (byte)(c & 0xFF);
		}
		
		write(b, 0, b.length);
	}

	/**
	* Writes the string out to the file as two bytes representing
	* the number of bytes to follow, and then the String.  The string
	* written is the string encoded to a sequence of bytes using the
	* UTF-8 charset.
	*@exception IOException if there is a problem writing the bytes to 
	*the file.
	*@see java.io.DataOutputStream#writeUTF(String)
	*/	
	public void writeUTF(String s) throws IOException
	{
		byte[] buf = s.getBytes("UTF-8");
		// The length header holds at most 65535 bytes, as readUTF reads it.
		if (buf.length > 65535)
		{
			throw new UTFDataFormatException("Encoded string too long: " + buf.length + " bytes");
		}
		writeShort((short)buf.length);
		write(buf);
	}

	/**
	* Gets all the file names being used by the MultiMappedFile
	* so they can be manipulated elsewhere.
	*/
	public String[] getVolumeFileNames()
	{
		String[] names = new String[m_volumeFiles.size()];
		for (int i = 0; i < m_volumeFiles.size(); i++)
		{
			names[i] = ((MappedRandomAccessFile)m_volumeFiles.get(i)).getName();
		}
		return names;	
	}
	
	/**
	* This determines whether this MultiMappedFile is complete or not.
	*/
	private void verify()
	{
		m_isComplete = true;
		// here we make sure that every one lines up
		// first check the header
		if (getVolume(0).getGlobalStartPtr() != 0)
		{
			m_isComplete = false;
			return;
		}
				
		// now check the body and tail
		for (int i = 1; i < m_volumeFiles.size(); i++)
		{
			if (getVolume(i).getGlobalStartPtr() != getVolume(i-1).getGlobalEndPtr())
			{
				// Each one is not lining up with the previous one
				// this MultiMappedFile is not complete
				m_isComplete = false;
				return;
			}
		}
		
		// now finally, check the tail
		if (! getVolume(m_volumeFiles.size()-1).isTheLastFile())
		{
			// it is not the last file
			
			m_isComplete = false;
			return; 
		}
	}

	/**
	* Gets the i'th volume file.
	*/
	private MappedRandomAccessFile getVolume(int i)
	{
		return (MappedRandomAccessFile)m_volumeFiles.get(i); 
	}

	/**
	* Gets the current volume file in use
	*/
	private MappedRandomAccessFile getCurrentVolume()
	{
		// Relies on seek and checkFilePtr keeping m_curFileIdx within the list.
		return (MappedRandomAccessFile)m_volumeFiles.get(m_curFileIdx); 
	}

	/**
	* Changes the global file pointer by a an increment.
	*@param inc the length of the increment to advance or 
	*retreat.  If it's negative, then the filePtr is moved backwards
	*by that amount.
	*/
	private void changeFilePtr(long inc)
	{
		// Only the pointer moves; the volume position and index are untouched, so callers follow
		// with checkFilePtr or a volume seek.
		m_curFilePtr += inc;
	}

	/**
	* checks the file ptr position to make sure it lies
	* before the end pointer of the current volume.
	* If it's out of range, the following volumes are indexed
	* until one holds the pointer, and that volume is then
	* seeked to the global file pointer.
	*@exception IOException if there was a problem seeking in the new volume
	*@exception EOFException if no volume holds the pointer
	*@see #getCurrentVolume()
	*/
	private void checkFilePtr() throws IOException
	{
		boolean doesSeek = false;
		while (true) // until we break with an exception or out of range or return
		{
			// Only the end is checked, so the pointer must not lie before the current volume's
			// start. The index never moves backward here.
			if (m_curFilePtr < getCurrentVolume().getGlobalEndPtr())
			{
				// Volumes take global positions in seek, so the new volume is sought to
				// m_curFilePtr directly.
				if (doesSeek)
				{
					// this would force a seek since it's index changed
					getCurrentVolume().seek(m_curFilePtr);
				}
				return;
			}
			
			if (m_curFileIdx < m_volumeFiles.size()-1)
			{
				m_curFileIdx++;
				doesSeek = true;
			}
			else
			{
				throw new EOFException("index of of range.");	
			}
		}
	}
	
	/**
	* Holds an internal write buffer to speed up writing to the disk.
	*/
	class WriteBuffer
	{
		private byte[] m_array; // the byte array in memory
		int m_offset = 0; // this is the current offset into the byte array
		/**
		 * m_size is the usable room: at most the array length and at most the space left in the
		 * current volume. Zero means the end of the last volume was reached.
		 */
		int m_size = 0; // this is the size for the offsets
		
		/**
		 * Set once the read cache has moved the volume position away from m_curFilePtr.
		 */
		boolean m_needSeek = false;
		
		/**
		* Create an in memory write buffer.
		*@param maxSize The max size of <code>m_array</code> in 
		*memory.
		*@param currentSize the amount of write room left in the current
		*volume.
		*/
		public WriteBuffer(int maxSize, long currentSize)
		{
			m_array = new byte[maxSize];
			setSize(currentSize);
		}
		
		public boolean isEmpty()
		{
			if (m_offset == 0)
			{
				return true;
			}

			return false;
		}
					
		public void setSize(long size)
		{
			// Clamp. Example: a 16384-byte array with 5000 bytes left in the volume gives m_size
			// 5000; with a million bytes left it gives 16384.
			if (size < m_array.length)
			{
				m_size = (int)size;
			}
			else
			{
				m_size = m_array.length;
			}					
		}
		
		public void add(int aByte) throws IOException
		{		
			checkSeek();
			// With no room the byte is dropped and checkWrite below throws. A full buffer is
			// flushed right after each add, so no room means m_size is zero.
			if ((m_size - m_offset) > 0)
			{
				m_array[m_offset] = (byte)aByte;
				m_offset++;
			}
			checkWrite();
		}
		
		public void add(byte[] data, int offset, int length) throws IOException
		{
			int copy;
			
			checkSeek();
			while (length > 0)
			{
				// copy is zero when m_size is zero. checkWrite then throws, which keeps this loop
				// from spinning.
				copy = m_size - m_offset; // amount left in array
				copy = (length < copy) ? length : copy;
	
				System.arraycopy(data, offset, m_array, m_offset, copy);
				offset += copy;
				m_offset += copy;
				length -= copy;
		
				// Flushes whenever this chunk filled the buffer, so the next pass starts with
				// fresh room, possibly in the next volume.
				checkWrite();
			}
		}

		/**
		* Checks to see if the writing end of the file has been reached.
		* If so, an exception is thrown; a full buffer is flushed to disk.
		*/
		public void checkWrite() throws IOException
		{
			// flush sets the room to zero once the pointer reaches getSize().
			if (m_size == 0) // we wrote past the last file
			{
				throw new IOException("Writing past end of file");
			}
			
			if (m_offset == m_size)
			{
				// it's now full, so flush it.
				flush();
			}		
		}
		
		/**
		* After reads the read cache and the room are stale, so an empty
		* flush drops the cache and sets the room from getPointer().
		*/
		public void checkSeek() throws IOException
		{
			if (m_needSeek)
			{
				flush();
			}
		}

		public void checkFlush() throws IOException
		{
			if (!isEmpty()) 
			{
				flush();
			}
		}

		/**
		* Flushes only what it's written to the file and reinitializes while
		* still keeping the same size array.
		*/
		public void flush() throws IOException
		{	
			if (m_needSeek)
			{
				// Resetting first moves m_curFilePtr past the bytes actually consumed from the
				// cache, so the write lands at getPointer().
				m_cache.reset();
				
				// the read cache moved the volume position, so
				// seek back to the global pointer before writing
				getCurrentVolume().seek(m_curFilePtr);
				m_needSeek = false;
			}
			
			// before doing anything: call this
			// otherwise a flush will write a volume file too big
			checkFilePtr();
		
			// write out the cache to the disk based on the global pointer
			getCurrentVolume().write(m_array, 0, m_offset); 
			// The volume write stays inside the volume because m_size never exceeded the room left
			// there.
			changeFilePtr(m_offset); // change the filePointer

			// reset the offset
			m_offset = 0;
						
			// Below the total size there is a next byte to write, possibly in the following
			// volume. At the end the room becomes zero so the next write throws.
			if (m_curFilePtr < getSize())
			{
				// move on to the next volume if this one is full
				checkFilePtr();
			
				// now set the new size of the buffer
				setSize(getCurrentVolume().getGlobalEndPtr()-m_curFilePtr);
			}
			else
			{
				setSize(0);	
			}
		}
	}	

	/**
	* Holds an internal read cache, to speed up reading from the disk.
	*/
	class ReadCache
	{
		private byte[] m_array; // the byte array in memory
		int m_offset = 0; // this is the current offset into the byte array
		/**
		 * The cache holds m_size bytes starting at global position m_curFilePtr, of which m_offset
		 * are consumed.
		 */
		int m_size = 0; // this is the size for the offsets
		
		public ReadCache(int maxSize)
		{
			m_array = new byte[maxSize];
		}
		
		public void setSize(long size)
		{
			if (size < m_array.length)
			{
				m_size = (int)size;
			}
			else
			{
				m_size = m_array.length;
			}					
		}

		public boolean isEmpty()
		{
			// Also true for a fresh cache, where both are zero, so the first read fills.
			if (m_offset == m_size)
			{
				return true;
			}
			
			return false;
		}

		public int read() throws IOException
		{
			checkFill();
			// checkFill has ensured at least one unread byte here, or has thrown.
			int data = m_array[m_offset] & 0xff;
			m_offset++;
			return data;
		}
		
		public void read(byte[] data, int offset,
							int length) throws IOException
		{
			int copy;
			while (length > 0)
			{
				// Refills when the window is used up, so a read spanning a volume end continues in
				// the next volume.
				checkFill();
				copy = m_size - m_offset; // amount left in array
				copy = (length < copy) ? length : copy;
			
				// reading from m_array[m_offset..m_size];
				System.arraycopy(m_array, m_offset, data, offset, copy);
				offset += copy;
				m_offset += copy;
				length -= copy;
			}
		}
		
		public boolean skip(int count) 
		{
			// Strict test: landing exactly on the window end resets instead. Example: offset 10,
			// size 100 and count 90 return false.
			if ((m_offset + count) < m_size)
			{
				m_offset += count;
				return true;
			}
			
			//Don't add count to m_offset because this
			//will be fixed by the reset.
			reset();
			return false;
		}

		public boolean seek(long pos)
		{
			// The window is [m_curFilePtr, m_curFilePtr + m_size), and an empty cache matches
			// nothing. Example: pointer 1000 and size 500 serve 1000..1499.
			if (pos < m_curFilePtr || pos >= (m_curFilePtr + m_size))
			{
				// reset commits the consumed bytes to m_curFilePtr. The caller then seeks by
				// absolute position, so that move does not affect the result.
				reset();
				return false;
			}

			m_offset = (int)(pos - m_curFilePtr);
			return true;
		}

		/**
		* Moves the global pointer past the consumed bytes and empties the cache.
		*/
		public void reset()
		{
			// The pointer must advance by the consumed bytes before the window is dropped, or
			// getPointer would lose them.
			changeFilePtr(m_offset); // change the filePointer

			m_offset = 0;
			m_size = 0;
		}

		public void checkFill() throws IOException
		{
			if (isEmpty())
			{
				fill();
			}
		}

		/**
		* Attempts to fill the internal buffer. 
		*@exception IOException if there was a problem
		*flushing the write buffer
		*@exception IOException if there is a problem
		*reading the volume file from disk.
		*/
		public void fill() throws IOException
		{
			//Must flush the write buffer before
			//reading from the volume or data will be lost.
			m_buffer.checkFlush();
			// fill runs only when every cached byte was consumed. After reset the pointer equals
			// where the volume stopped after the last readFully, so no seek is needed before
			// reading.
			reset();

			// before doing anything: call this
			// otherwise a fillUp will read past eof
			checkFilePtr();
			
			// The fill stops at the volume end, so one readFully never crosses into the next
			// volume.
			setSize(getCurrentVolume().getGlobalEndPtr()-m_curFilePtr);

			// do the fill in memory based on the global pointer
			getCurrentVolume().readFully(m_array, 0, m_size);
			
			//Since the cache has filled the buffer, a seek
			//will be necessary if a write follows...
			m_buffer.m_needSeek = true;
		}
	}
}
