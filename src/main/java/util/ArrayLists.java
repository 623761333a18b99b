package util;

import java.util.Arrays;
import java.util.List;

/**
 * Lists operations
 */
public class ArrayLists 
{	
	/**
	 * Converts array to list
	 * 
	 * @param array The collection
	 * @return List of items
	 */
	public static <T> List<T> asList(T[] array)
	{
		// Returns a fixed-size view backed by the array, so writes reach the array and add or
		// remove throw.
		return Arrays.asList(array);
	}
}
