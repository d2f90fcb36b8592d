/*
 * Pairs an integer key with a channel name, cut at construction to its first 11 characters, e.g. a
 * 14-character name keeps 11; a null name fails on the length check.
 */
package ca.syberia.msg;

public class KeyedChannel
{
    static final int MAX_LENGTH = 11;  // not including trailing 0
    private int key;
    private String name;

    public KeyedChannel(int aKey, String aName)
    {
        key = aKey;
        name = aName;
        if (name.length() > MAX_LENGTH)
            name = name.substring(0, MAX_LENGTH);
    }

    public int getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }
}
