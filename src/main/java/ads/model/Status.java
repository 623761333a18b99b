/*
 * Wraps an integer status code; only the value 0 counts as success.
 */
package ads.model;

public class Status
{
	public int status;
	
	public Status(int status)
	{
		this.status = status;	
	}
	
	public boolean isSuccess()
	{
		return (status == 0);
	}
}
