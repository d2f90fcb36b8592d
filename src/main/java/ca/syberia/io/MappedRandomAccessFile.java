package ca.syberia.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One volume file of a MultiMappedFile. The file starts with a header
 * holding the volume's global start offset, its data length, whether it is
 * the last volume and the ID of the chain of volumes; the data region
 * follows and is allocated in full when the volume is created.
 * <p>
 * Positions given to <code>seek</code> are global positions in the
 * MultiMappedFile. Volumes sort by their global start.
 * </p>
 *@see MultiMappedFile
 */
public class MappedRandomAccessFile implements Comparable
{
	/** marks a volume file ("NMXV") */
	static final int MAGIC = 0x4E4D5856;

	/**
	 * Header: magic (4), global start (8), data length (8), last flag (1),
	 * chain ID (8), padded to 32 bytes.
	 */
	static final int HEADER_SIZE = 32;

	private String m_name;
	private RandomAccessFile m_file;
	private long m_globalStart;
	private long m_dataLength;
	private boolean m_isLast;

	/**
	 * Creates (or overwrites) a volume and allocates its data region.
	 *@param fileName the volume file
	 *@param globalStart the global position of the first data byte
	 *@param dataSize the number of data bytes
	 *@param isLast true if this volume ends the chain
	 *@param chainID the ID shared by all volumes of one MultiMappedFile
	 *@throws IOException if the file cannot be written
	 */
	public MappedRandomAccessFile(String fileName, long globalStart, long dataSize, boolean isLast, long chainID) throws IOException
	{
		m_name = fileName;
		m_globalStart = globalStart;
		m_dataLength = dataSize;
		m_isLast = isLast;
		m_file = new RandomAccessFile(fileName, "rw");
		m_file.setLength(0);
		m_file.writeInt(MAGIC);
		m_file.writeLong(globalStart);
		m_file.writeLong(dataSize);
		m_file.writeBoolean(isLast);
		m_file.writeLong(chainID);
		m_file.setLength(HEADER_SIZE + dataSize);
		m_file.seek(HEADER_SIZE);
	}

	/**
	 * Opens an existing volume and reads its header.
	 *@param fileName the volume file
	 *@throws FileNotFoundException if the file does not exist
	 *@throws IOException if the file is not a volume
	 */
	public MappedRandomAccessFile(String fileName) throws FileNotFoundException, IOException
	{
		m_name = fileName;
		if (!new java.io.File(fileName).isFile())
		{
			throw new FileNotFoundException("Volume file does not exist: " + fileName);
		}
		m_file = new RandomAccessFile(fileName, "rw");
		try
		{
			if (m_file.length() < HEADER_SIZE || m_file.readInt() != MAGIC)
			{
				throw new IOException("Not a volume file: " + fileName);
			}
			m_globalStart = m_file.readLong();
			m_dataLength = m_file.readLong();
			m_isLast = m_file.readBoolean();
		}
		catch (IOException e)
		{
			m_file.close();
			throw e;
		}
		m_file.seek(HEADER_SIZE);
	}

	/**
	 * @return the file name given to the constructor
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * @return the number of data bytes, not counting the header
	 */
	public long getDatalength()
	{
		return m_dataLength;
	}

	/**
	 * @return the global position of the first data byte
	 */
	public long getGlobalStartPtr()
	{
		return m_globalStart;
	}

	/**
	 * @return the global position just after the last data byte
	 */
	public long getGlobalEndPtr()
	{
		return m_globalStart + m_dataLength;
	}

	/**
	 * @return true if this volume ends the chain
	 */
	public boolean isTheLastFile()
	{
		return m_isLast;
	}

	/**
	 * Moves to a global position inside (or at the end of) this volume.
	 */
	public void seek(long globalPos) throws IOException
	{
		m_file.seek(HEADER_SIZE + globalPos - m_globalStart);
	}

	/**
	 * Writes at the current position and advances it.
	 *@throws IOException if the bytes do not fit in the data region
	 */
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (m_file.getFilePointer() + len > HEADER_SIZE + m_dataLength)
		{
			throw new IOException("Write past the end of volume " + m_name);
		}
		m_file.write(b, off, len);
	}

	/**
	 * Reads exactly len bytes at the current position and advances it.
	 */
	public void readFully(byte[] b, int off, int len) throws IOException
	{
		m_file.readFully(b, off, len);
	}

	/**
	 * Forces written data to the disk.
	 */
	public void flush() throws IOException
	{
		m_file.getFD().sync();
	}

	/**
	 * Closes the file; closing again does nothing.
	 */
	public void close() throws IOException
	{
		m_file.close();
	}

	/**
	 * Orders volumes by global start.
	 */
	public int compareTo(Object o)
	{
		MappedRandomAccessFile other = (MappedRandomAccessFile)o;
		if (m_globalStart != other.m_globalStart)
		{
			return m_globalStart < other.m_globalStart ? -1 : 1;
		}
		return 0;
	}
}
