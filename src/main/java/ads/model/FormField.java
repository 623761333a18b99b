/*
 * Holds a form field's key and count, with a selection flag and a hint; a new field starts
 * unselected with an empty hint.
 */
package ads.model;

public class FormField 
{
	public String key = "";
	public int count = 0;
	public boolean selected;
	public String hint = "";
	
	public FormField(String key, int count)
	{
		this.key = key;
		this.count = count;
		this.selected = false;
		this.hint = "";
	}
	
	public String getKey()
	{
		return key;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public String getHint()
	{
		return hint;
	}
	
	/**
	 * A hint set to null also reads as absent instead of failing.
	 */
	public boolean hasHint()
	{
		return (hint != null && ! hint.isEmpty());
	}
	
	public boolean isSelected()
	{
		return selected;
	}	
}
