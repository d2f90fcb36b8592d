package ca.syberia.uitools;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Field names and tool-tip help strings read from a properties file.
 * <P>
 * A field name is stored under its key, a tool tip under the key followed by ".tip".
 * The table is empty until initialize() is called.
 */
public final class NmxHelp
{
  /** Suffix appended to a key to find its tool-tip text. */
  private static final String TIP_SUFFIX = ".tip";

  /**
   * The current table. It is replaced as a whole by initialize(), never changed in place.
   */
  private static volatile Properties helpTable = new Properties();

  private NmxHelp()
  {
  }

  /**
   * Load (or reload) the help strings, replacing those held before.
   * @param owner  Component whose class locates the properties file as a resource.
   * @param fileName  Name of the properties file.
   * @param useLocalFile  If true, a file of the same name in the working directory
   * overrides the entries of the resource.
   */
  public static void initialize(Component owner, String fileName, boolean useLocalFile)
  {
    Properties props = new Properties();
    boolean found = false;

    InputStream in = owner.getClass().getResourceAsStream(fileName);
    if (in != null)
      found = load(props, in, fileName);

    if (useLocalFile)
    {
      File localFile = new File(fileName);
      if (localFile.isFile())
      {
        try {
          found = load(props, new FileInputStream(localFile), localFile.getPath()) || found;
        } catch (IOException e)
        {
          System.err.println("NmxHelp: cannot open " + localFile.getPath() + ": " + e.getMessage());
        }
      }
    }

    if (!found)
      System.err.println("NmxHelp: no help properties found for " + fileName);

    helpTable = props;
  }

  /**
   * Load entries into a table, closing the stream.
   * @return  True if the stream was read.
   */
  private static boolean load(Properties props, InputStream in, String name)
  {
    try {
      props.load(in);
      return true;
    } catch (IOException e)
    {
      System.err.println("NmxHelp: cannot read " + name + ": " + e.getMessage());
      return false;
    } finally
    {
      try {
        in.close();
      } catch (IOException e) {}
    }
  }

  /**
   * Get the display name of a field.
   * @param key  Field key.
   * @return  The name, "" if there is none.
   */
  public static String getFieldName(String key)
  {
    if (key == null)
      return "";
    return helpTable.getProperty(key, "");
  }

  /**
   * Get the tool-tip text of a field.
   * @param key  Field key, may be null.
   * @return  The tool tip, null if there is none.
   */
  public static String getToolTip(String key)
  {
    if (key == null)
      return null;
    return helpTable.getProperty(key + TIP_SUFFIX);
  }
}
