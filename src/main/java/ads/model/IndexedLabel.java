/*
 * Pairs an integer index with a text label, both set by the constructor and read through the two
 * getters.
 */
package ads.model;

public class IndexedLabel
{
	public int index;
	public String label;
	
	public IndexedLabel(int index, String label)
	{
		this.index = index;
		this.label = label;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public String getLabel()
	{
		return label;
	}
}
