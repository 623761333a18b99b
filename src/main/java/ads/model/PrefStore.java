/*
 * Keeps saved form inputs in two in-memory maps chosen by each pair's sort order, 0 for prefs and
 * 1 for sessionValues. save writes a pair to its map and the SavedParams cache and sets the
 * AppPrefs save-inputs flag; reload rebuilds both maps from the cache and clears the flag, while
 * clear empties only the cache.
 */
package ads.model;

import android.content.Context;

import app.feed.SavedParams;
import app.prefs.AppPrefs;

import java.util.HashMap;

public class PrefStore
{
	public static PrefStore instance;
	
	public HashMap<String, String> prefs;
	public HashMap<String, String> sessionValues;
	
	public SavedParams cache;
	
	public PrefStore()
	{
		prefs = new HashMap<String, String>();		
		sessionValues = new HashMap<String, String>();
		
		cache = SavedParams.Factory.Companion.create().create();
	}
	
	public static PrefStore getInstance()
	{
		if(instance == null)
			instance = new PrefStore();
		
		return instance;
	}
	
	public final void put(SavedParam pair)
	{
		// Any other sort order, such as 2, is dropped without being stored.
		int scope = pair.getSortOrder();
		switch(scope)
		{
			case 0:
				prefs.put(pair.getName(), pair.getValue());
				break;
			case 1:
				sessionValues.put(pair.getName(), pair.getValue());
				break;
		}
	}
	
	public void save(Context context, String key, String value, int position)
	{
		SavedParam pair = new SavedParam(key, value, position);
		put(pair);
		
		cache.saveParam(pair);
		
		AppPrefs.getInstance(context).setSaveInputsNewAd(true);
	}
	
	public void clear(Context context)
	{
		cache.clearSavedParams();
		
		AppPrefs.getInstance(context).setSaveInputsNewAd(false);
	}
	
	public HashMap<String, String> getSessionValues()
	{
		return sessionValues;
	}
	
	public HashMap<String, String> getPrefs()
	{
		return prefs;
	}
	
	public void reload(Context context)
	{
		// The maps are replaced, not cleared, so a map obtained earlier from getPrefs or
		// getSessionValues no longer reflects the store.
		prefs = new HashMap<String, String>();		
		sessionValues = new HashMap<String, String>();
		
		for(SavedParam pair : cache.getSavedParams())
		{
			put(pair);
		}
		
		AppPrefs.getInstance(context).setSaveInputsNewAd(false);
	}
}
