/*
 * Keeps a set of GradingThresholds objects, each under a string key. The copy constructor fills an
 * empty table with fresh copies of another table's entries. copyTable instead writes another
 * table's values into the objects this table already holds, so those objects keep their identity.
 * equals compares the two tables key by key, in both directions.
 */
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class GradingThresholdTable implements Serializable
//this is used to contain an individual set for each
//locatioin/channel so that changes in setting can be
//aplied to a channel without changing the values 
//for other channels
{
	/**
	 * Raw Hashtable whose keys are Strings and whose values are GradingThresholds, as the casts in
	 * the other methods expect; Hashtable accepts no null key or value.
	 */
	private Hashtable table = new Hashtable();

	public GradingThresholdTable()
	{

	}
	public GradingThresholdTable(GradingThresholdTable gtt)
	{
		copyNewTable(gtt);
	}
	public void add(String key, GradingThresholds gt)
	{
		table.put(key, gt);
	}
	public GradingThresholds get(String key)
	{
		return (GradingThresholds)table.get(key);
	}
	public void remove(String key)
	{
		table.remove(key);
	}
	public void removeAll()
	{
		table.clear();
	}
    public Enumeration keys()
    {
    	return table.keys();
    }
	/**
	 * Only keys found in both tables are updated: keys found only in gtt are skipped rather than
	 * added, and keys found only here keep their values. Each update goes through setThresholds,
	 * which also notifies the hierarchy.
	 */
	public void copyTable(GradingThresholdTable gtt)
	{
		String key;
		GradingThresholds gt;
		GradingThresholds own;
		Enumeration e = gtt.keys();
		while(e.hasMoreElements())
		{
			key = (String)e.nextElement();
			gt = gtt.get(key);
			
			own = (GradingThresholds)table.get(key);
			if (own == null)
				continue;
			own.setThresholds(gt);
		}
	}
	private void copyNewTable(GradingThresholdTable gtt)
	{
		String key;
		GradingThresholds gt;
		GradingThresholds own;
		// Starts from an empty table, so the result holds exactly gtt's keys.
		removeAll();
		Enumeration e = gtt.keys();
		while(e.hasMoreElements())
		{
			key = (String)e.nextElement();
			gt = gtt.get(key);
			
			// Each entry is a new copy, so later changes to gtt's objects don't reach this table.
			own = new GradingThresholds(gt);
			table.put(key, own);
		}
	}
	public boolean equals(Object obj)
	{
		GradingThresholdTable other;
		Enumeration e, e1;
		String key, key1;
		GradingThresholds item, item1;
	
		if (obj instanceof GradingThresholdTable)
		{
			other = (GradingThresholdTable)obj;
			e = keys();
			while(e.hasMoreElements())
			{
				key = (String)e.nextElement();
				item = get(key);
				// A key missing from other yields null, and GradingThresholds.equals returns false
				// for null.
				if (item.equals(other.get(key)) == false)
					return false;
			}
			
			e1 = other.keys();
			while(e1.hasMoreElements())
			{
				key1 = (String)e1.nextElement();
				item1 = other.get(key1);
				if (item1.equals(get(key1)) == false)
					return false;
			}
			return true;
		}
		return false;
	}
}
