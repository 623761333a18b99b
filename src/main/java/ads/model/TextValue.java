/*
 * Wraps one text string, returned as stored by getText.
 */
package ads.model;

public class TextValue
{
	public String text = "";
	
	public TextValue(String text)
	{
		this.text = text;
	}
	
	public String getText()
	{
		return text;
	}
}
