package ca.syberia.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
* This interface specifies a random access file
* interface used for creating a disk volume.
* Most methods are like the java RandomAccessFile
* functions.  All functions must return global values
* (ptr in global file, size of global file, etc...), so
* the user does not have to be aware of the number of
* files composing it: "as if it was one large file".
*/
public interface RandomAccessIF extends DataInput, DataOutput
{
	/**
	* Returns the global position in the file. The pointer is a long
	*@returns the offset from the beginning of the file, in bytes, at which the next read or write occurs.
	*@exception IOException if there is a problem getting the position of the RandomAccessIF
	*/
	public long getPointer() throws IOException; 
	
	/**
	* Sets the file pointer offset, measured from the beginning of this object, at which the next read or write occurs.
	*@param pos the offset position, measured in bytes from the beginning of the file, at which to set the file pointer.
	*@exception IOException if the position is invalid or if an I/O error occurs.
	*/
	public void seek(long pos) throws IOException;
	
	/**
	* The number of bytes in the file.
	*@returns the global length of this file, measured in bytes.  Since there may be many
	*individual files composing this volume, it should return the
	*aggregated size.
	*@exception IOException if there is a problem locating the number of bytes in the file.
	*/
	public long getSize() throws IOException;
	
	/**
	* Sets the length of this file.
	*@exception IOException if there was a problem setting the 
	*length of the file to setLength.
	*/
	public void setLength(long setLength) throws IOException;
	
	/**
	*Read bytes into the b array, start at offset, until len bytes are
	*read or the end of the file is reached.
	*@return the number of bytes read into the array (max len) or
	*-1 if there is nothing to read.
	*@exception IOException if there is an unrecoverable problem reading
	*the file.
	*/
	public int read(byte b[], int off, int len) throws IOException;
	
	/**
	*Flushes and forces the disk writes.
	*@exception IOException if an I/O error occurs.
	*/
 	public void flush() throws IOException;
	
	/**
	* Closes this random access file stream and releases any
	*system resources associated with the stream.
	*@exception IOException if an I/O error occurs.
	*/
	public void close() throws IOException;
}
