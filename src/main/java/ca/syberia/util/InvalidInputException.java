package ca.syberia.util;

import java.io.IOException;

/**
 * Thrown when received or stored bytes cannot be decoded into the
 * expected message, packet or bundle.
 */
public class InvalidInputException extends IOException
{
	public InvalidInputException()
	{
		super();
	}

	/**
	 * @param message describes what was wrong with the input
	 */
	public InvalidInputException(String message)
	{
		super(message);
	}
}
