/*
 * A serializable list of row labels that is cloned on both set and get, so callers cannot add to
 * or remove from the stored list through either reference. equals treats the labels as sets,
 * ignoring order and repeats, so [A, B, A] equals [B, A].
 */
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

public class RowSelectorSettings implements Serializable
{
	private Vector rowLabels = new Vector();
	
	public RowSelectorSettings()
	{
	}
	
	public void setRowLabels(Vector newRows)
	{
		// newRows must be non-null; the clone is shallow, so the label objects themselves are
		// shared.
		rowLabels = (Vector)newRows.clone();
	}
	
	public Vector getRowLabels()
	{
		return (Vector)rowLabels.clone();
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof RowSelectorSettings)
		{
			RowSelectorSettings other = (RowSelectorSettings)obj;
			Vector objLabels = other.getRowLabels();
			Enumeration e = rowLabels.elements();
			while(e.hasMoreElements())
			{
				// Each direction checks every label with equals in a linear scan of the other
				// list, so the cost grows with the product of the two sizes.
				if (!objLabels.contains(e.nextElement()))
				{
					return false;
				}
			}
			e = objLabels.elements();
			while(e.hasMoreElements())
			{
				if (!rowLabels.contains(e.nextElement()))
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			return false;
		}
 	}

	/**
	 * Hashes the labels as a set, as equals compares them.
	 */
	public int hashCode()
	{
		return new HashSet(rowLabels).hashCode();
	}
 }
