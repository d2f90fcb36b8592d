import ca.syberia.util.Numeric;

/**
 * Keeps a history of the measurement values for an SOH variable on a station.
 */
public class SohHistory
  implements Numeric
{
  private String station;
  private String instrument;
  private String variable;
  private double current;
  private double values[];
  private int times[];
  /**
   * Ring buffer: oldest is the slot of the oldest value. It stays 0 until the buffer first fills,
   * and clear sets it back to 0.
   */
  private int oldest;
  private int numValues;
  private int arraySize;

  /**
   * Construct with the specified name and the given capacity.
   */
  public SohHistory( String stationName, String instrumentName, String variableName, int capacity)
  {
    station = stationName;
    instrument = instrumentName;
    variable = variableName;
    arraySize = capacity;
    // A capacity of at least 1 keeps the modulo in add from dividing by zero.
    if( arraySize < 1) arraySize = 1;
    values = new double[arraySize];
    times = new int[arraySize];
    oldest = 0;
    numValues = 0;
    current = 0d;
  }


  /**
   * Construct an SOH variable with information about its origins, but with a capacity of 1000.
   */
  public SohHistory( String stationName, String instrumentName, String variableName)
  {
    this( stationName, instrumentName, variableName, 1000);
  }


  /**
   * Add the new value to this SOH variable history.
   */
  public synchronized void add( int time, double value)
  {
    // Once full, this overwrites the oldest slot, e.g. size 3 with oldest 1 writes slot 1 and
    // oldest moves to 2.
    int index = (oldest + numValues) % arraySize;
    times[index] = time;
    values[index] = value;
    // The current value is the last added, whatever its time.
    current = value;
    if( numValues < arraySize)
      ++numValues;
    else oldest = (oldest+1) % arraySize;
  }


  /**
   * Remove the entire history and set the current value to zero.
   */
  public synchronized void clear()
  {
    // Old entries stay in the arrays but are hidden because numValues is 0.
    oldest = 0;
    numValues = 0;
    current = 0d;
  }


  /**
   * Return the most recent value in the history; the current SOH value for this variable
   */
  public synchronized double doubleValue()
  {
    return current;
  }


  /**
   * Return the most recent value in the history; the current SOH value for this variable
   */
  public synchronized long longValue()
  {
    // Halves round up, e.g. 2.5 gives 3 and -2.5 gives -2.
    return Math.round( doubleValue());
  }

  /**
   * Return the maximum number of values maintained over the history; the size of the array.
   */
  public int getSize()
  {
    return arraySize;
  }


  /**
   * Return the number of values contained over the history; may be smaller than the size
   * if not it hasn't yet recorded size values.
   */
  public synchronized int getNumValues()
  {
    return numValues;
  }

  /**
   * Return the array of values representing the history of this variables values.
   * May hold a maximum of size values - where size may be set on construction.
   * Ordered by oldest first.
   */
  public synchronized double[] getValues()
  {
    double[] dest = new double[numValues];

    // numValues-oldest is the tail length only because oldest is nonzero just when the buffer is
    // full. For example, size 4 with oldest 1 copies slots 1 to 3, then slot 0.
    System.arraycopy( values, oldest, dest, 0, numValues-oldest);
    if( oldest > 0)
      System.arraycopy( values, 0, dest, numValues-oldest, oldest);
    return dest;
  }


  /**
   * Return the array of corresponding times corresponding to the history of this variables values.
   * May hold a maximum of size values - where size may be set on construction.
   * Ordered by oldest first.
   */
  public synchronized int[] getTimes()
  {
    int[] dest = new int[numValues];

    // Same wrap as getValues, so times stay aligned with values.
    System.arraycopy( times, oldest, dest, 0, numValues-oldest);
    if( oldest > 0)
      System.arraycopy( times, 0, dest, numValues-oldest, oldest);

    return dest;
  }


  /**
   * Return the name of the station which is the source of this variable
   */
  public String getStation()
  {
    return station;
  }


  /**
   * Return the name of the instrument measuring this SOH variable.
   */
  public String getInstrument()
  {
    return instrument;
  }


  /**
   * Return the name of this SOH variable.
   */
  public String getVariable()
  {
    return variable;
  }


  /**
   * Return the most recent value represented by this variable and its history
   * as a String suitable for displaying to viewers.
   */
  public String toString()
  {
    return String.valueOf( this.doubleValue());
  }

}
