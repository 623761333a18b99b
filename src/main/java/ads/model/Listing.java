/*
 * Models one ad listing that can be built empty, from explicit values, or from a JSON ad object.
 * The JSON constructor reads known keys with defaults and then lets the shared SearchSession fill
 * image data from the same object. parseFieldValues splits a JSON array of label/value rows into
 * ordered custom fields and checkbox labels. The related and attachments lists are cleared and
 * refilled in place, so references returned by their getters see later updates.
 */
package ads.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.location2.MapShape;
import app.query.SearchSession;
import courier.model.UserProfile;
import items.AdItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import stats.AdStats;

public class Listing implements Serializable 
{
	public String adId = "";
	public String title = "";
	public String name = "";
	public String category = "";
	public String price = "";
	public String condition = "";
	public String location = "";
	/**
	 * Stays null until setAttributes is first called; from then on it is a list, empty when null
	 * was passed.
	 */
	public ArrayList<commerce.ScheduledEntry> attributes;
	public String firstImage = "";
	/**
	 * Unlike firstImage, has no initial value and stays null until setMainImage is called.
	 */
	public String mainImage;
	public String description = "";
	public String email = "";
	public String url = "";	
	public String date = "";
	public String region = "";
	public UserProfile delivery = null;	
	public String zipCode = "";
	public String previewUrl = "";

	public String summary = "";
	public ArrayList<String> tags;
	public MapShape seller;
	public ArrayList<Listing> related;
	public String shareUrl = "";
	public String prettyTags = "";
	
	/**
	 * Both start at -1 and change only through setPage and setCount.
	 */
	public int page = -1;
	public int count = -1;
	public boolean hidden = false;
	public boolean verified;	
	public boolean featured = false;
	public boolean enabled = true;
	public boolean sold = false;
	public boolean negotiable = false;
	public boolean favorite = false;
	public boolean confidential = false;
	public boolean open = false;
	
	/**
	 * Null until initGeoBounds creates it.
	 */
	public AdStats geoBounds;
	
	public boolean validated;
	public int version = 1;
	
	public HashMap<String, String> fieldValues = new HashMap<String, String>();
	public ArrayList<String> fieldLabels = new ArrayList<String>();
	/**
	 * Replaced only when parseFieldValues meets a checkboxes row; otherwise it keeps whatever an
	 * earlier call collected.
	 */
	public ArrayList<String> checkboxValues = new ArrayList<String>();
	
	/**
	 * Final, so setAttachments refills this same list instead of replacing it.
	 */
	public final ArrayList<ExtraService> attachments = new ArrayList<ExtraService>();
	/**
	 * Null after the no-argument constructor; the other two constructors start it as an empty
	 * list.
	 */
	public ArrayList<AdItem> extras;

	public Listing()
	{
		tags = new ArrayList<String>();
		prettyTags = "";
		related = new ArrayList<Listing>();
	}
	
	/**
	 * Every key is read with an opt method, so missing keys yield an empty string, false or 0
	 * instead of throwing.
	 */
	public Listing(JSONObject ad)
	{
		this.tags = new ArrayList<String>();
		this.related = new ArrayList<Listing>();
		
		this.adId = ad.optString("id");
		this.title = ad.optString("title");
		
		// Prefers the first_image key and falls back to firstImage when that one is missing or
		// empty.
		String firstImage = ad.optString("first_image");
		if(firstImage.isEmpty())
			firstImage = ad.optString("firstImage");
		
		this.firstImage = firstImage;
		
		this.price = ad.optString("priceCombined");		
		this.validated = ad.optBoolean("validated_phone", false);		
		this.date = ad.optString("date");	
		this.favorite = ad.optBoolean("is_favorite", false);		
		// Only an integer value of exactly 1 marks the listing confidential; 0, 2 or a missing key
		// all give false.
		this.confidential = (ad.optInt("confidential", 0) == 1);		
		this.prettyTags = ad.optString("pretty_tags", "");		
		this.location = ad.optString("location", "");		
		this.url = ad.optString("url", "");		
		
		// Runs after the plain fields are set and passes this listing so the session can write the
		// parsed images onto it.
		SearchSession.getInstance().parseImages(ad, this);
		
		this.extras = new ArrayList<AdItem>();
	}
	
	/**
	 * Builds a listing from explicit values; delivery starts null and validated false, while name,
	 * category and the other strings keep their empty defaults.
	 */
	public Listing(String adId, String title,
			String description,
			String summary,
			String date,
			String firstImage,
			String price,
			boolean featured)
	{
		this.tags = new ArrayList<String>();
		this.prettyTags = "";
		this.related = new ArrayList<Listing>();
		
		this.adId = adId;
		this.title = title;
		this.description = description;
		this.summary = summary;
		this.date = date;
		this.firstImage = firstImage;
		this.delivery = null;
		this.price = price;
		this.featured = featured;
		this.validated = false;
		this.extras = new ArrayList<AdItem>();
	}
	
	public static class FilterState implements Serializable
	{
		public ArrayList<PageRoute> items = new ArrayList<PageRoute>();
		
		public ArrayList<PageRoute> getItems() {
			return items;
		}
		
		public void onQuery(String query) {
		}
		
		public void onSort(String sort) {
		}

		public void onFreeOnly(boolean freeOnly) {
		}

		public void onToggle(boolean b) {
		}

		public void onSelectItem(String k) {
		}

	}
	public static class PageRoute implements Serializable
	{

		public PageRoute(String partner, String type)
		{
			switch (type)
			{
				case "profile_page":
					break;
				case "settings_page":
					
					break;
			}
		} 
	}
	public void ensureFilterState(FilterState f)
	{
		if(f == null) new FilterState();
	}
	public ArrayList<commerce.ScheduledEntry> getAttributes() {
		return attributes;
	}
	
	/**
	 * Copies into the existing list instead of keeping the caller's list, so later changes to the
	 * argument do not reach this listing; a null argument makes addAll throw NullPointerException.
	 */
	public void setRelated(ArrayList<Listing> related)
	{
		this.related.clear();
		this.related.addAll(related);
	}
	
	public String getShareUrl() {
		return shareUrl;
	}
	
	/**
	 * Replaces any previous bounds with a new AdStats built from the six values in the order
	 * given.
	 */
	public void initGeoBounds(int minLat, int minLng, int maxLat, int maxLng, int cLat, int cLng)
	{
		this.geoBounds = new AdStats(minLat, minLng, maxLat, maxLng, cLat, cLng);
	}
	
	public int getVersion() 
	{
		return version;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}
	
	public ArrayList<Listing> getRelated() 
	{
		return related;
	}

	public void setCount(int count) 
	{
		this.count = count;
	}
	
	public AdStats getGeoBounds() 
	{
		return geoBounds;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getTitle() 
	{
		return title;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public int getCount() 
	{
		return count;
	}

	public void setDelivery(UserProfile delivery) 
	{
		this.delivery = delivery;
	}

	public void setValidated(boolean validated) 
	{
		this.validated = validated;
	}
	
	public String getName() 
	{
		return name;
	}
	
	public String getUrl() 
	{
		return url;
	}	

	public UserProfile getDelivery() 
	{
		return delivery;
	}
	
	public String getCondition()
	{
		return condition;
	}
	
	public void setCondition(final String condition)
	{
		this.condition = condition;
	}

	public void setOpen(boolean open) 
	{
		this.open = open;
	}

	public boolean isConfidential() 
	{
		return confidential;
	}
	
	public boolean isFavorite() 
	{
		return favorite;
	}
	
	public boolean isHidden() 
	{
		return hidden;
	}

	public boolean isEnabled() 
	{
		return enabled;
	}		
	
	/**
	 * Counts as featured whenever a condition is set, even with the flag false: condition "used"
	 * with featured false gives true, while an empty or null condition defers to the flag.
	 */
	public boolean isFeatured() 
	{
		return (condition != null && !condition.isEmpty()) || featured;
	}
	
	public boolean isSold() 
	{
		return sold;
	}

	public boolean isNegotiable() 
	{
		return negotiable;
	}
	
	public boolean isValidated() 
	{
		return validated;
	}
	
	public boolean isVerified() 
	{
		return verified;
	}
	
	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}

	public void setZipCode(String zipCode) 
	{
		this.zipCode = zipCode;
	}

	public boolean isOpen() 
	{
		return open;
	}
	
	public void setPage(int p) 
	{
		page = p;
	}
	
	public void setCategory(String category)
	{
		this.category = category;
	}
	
	public void addTag(String tag)
	{
		tags.add(tag);
	}
	
	public void setRegion(String region) 
	{
		this.region = region;
	}
	
	public void setConfidential(boolean confidential) 
	{
		this.confidential = confidential;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public void setNegotiable(boolean isNegotiable)
	{
		this.negotiable = isNegotiable;
	}
	
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
	
	public String getZipCode()
	{
		return zipCode;
	}

	public void setDate(String date) 
	{
		this.date = date;
	}

	public int getPage() 
	{
		return page;
	}

	public void setEmail(String email) 
	{
		this.email = email;
	}

	public String getCategory() 
	{
		return category;
	}

	/**
	 * Rebuilds the custom fields from a JSON array of rows holding label and value. Both
	 * collections are replaced first, so a null or empty array leaves them empty. A row missing
	 * either key throws JSONException, which is caught and printed, so only that row is skipped
	 * and later rows are still read.
	 */
	public void parseFieldValues(JSONArray fields) 
	{
		fieldValues = new HashMap<String, String>();
		fieldLabels = new ArrayList<String>();
		
		if(fields != null && fields.length() > 0)
		{
			for(int j = 0; j < fields.length(); j ++)
			{
				try 
				{
					JSONObject row = fields.getJSONObject(j);
					String id = row.getString("label");
					String value = row.getString("value");
					
					if(id != null && value != null)
					{
						// A row labelled checkboxes is not stored as a field; its value is read as
						// a JSON object whose string values become checkbox labels, in the order
						// its key iterator yields them.
						if(id.equals("checkboxes"))
						{
							// Replaced for each checkboxes row, so with two such rows only the
							// labels of the last one remain.
							checkboxValues = new ArrayList<String>();
							
							JSONObject json_options = row.getJSONObject("value");	
							if(json_options != null)
							{
								Iterator<?> keys = json_options.keys();
		
								while( keys.hasNext() )
								{
									String key = (String)keys.next();
									String label = json_options.getString(key);
									
									if(label != null)
									{				
										checkboxValues.add(label);
									}
								}
							}
						}
						else
						{
							// Ordinary rows keep their arrival order in fieldLabels; a repeated
							// label overwrites the map value but appears twice in the list, so
							// rows A=1 then A=2 give {A=2} and [A, A].
							fieldValues.put(id, value);
							fieldLabels.add(id);
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}	
	}

	public ArrayList<String> getCheckboxValues()
	{
		return checkboxValues;
	}
	
	/**
	 * Refills the final list in place; a null argument makes addAll throw NullPointerException.
	 */
	public void setAttachments(ArrayList<ExtraService> attachments)
	{
		this.attachments.clear();
		this.attachments.addAll(attachments);
	}
	
	public String getRegion()
	{
		return region;
	}
	
	public void setFavorite(boolean favorite) 
	{
		this.favorite = favorite;
	}
	
	public String getSummary()
	{
		return summary;
	}
	
	/**
	 * A null argument is ignored and leaves the current extras untouched; otherwise the list is
	 * created if the no-argument constructor left it null, then cleared and refilled.
	 */
	public void setExtras(ArrayList<AdItem> extras)
	{
		if(extras != null)
		{
			if(this.extras == null)
				this.extras = new ArrayList<AdItem>();
			this.extras.clear();
			this.extras.addAll(extras);
		}
	}
	
	public String getDate()
	{
		return date;
	}
	
	public void setFirstImage(String firstImage) 
	{
		this.firstImage = firstImage;
	}
	
	public void setAdId(String adId) 
	{
		this.adId = adId;
	}
	
	public HashMap<String, String> getFieldValues()
	{
		return fieldValues;
	}
	
	public ArrayList<String> getFieldLabels()
	{
		return fieldLabels;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public ArrayList<ExtraService> getAttachments()
	{
		return attachments;
	}
	
	public void setSeller(MapShape seller)
	{
		this.seller = seller;		
	}

	public ArrayList<AdItem> getExtras()
	{
		return extras;
	}
	
	public void setMainImage(String mainImage)
	{
		this.mainImage = mainImage;
	}
	
	public String getFirstImage()
	{
		return firstImage;
	}
	
	/**
	 * Stored in previewUrl, which getPageUrl reads back; it is separate from the url set by
	 * setUrl.
	 */
	public void setPageUrl(String url) 
	{
		this.previewUrl = url;
	}
	
	public String getAdId()
	{
		return adId;
	}

	/**
	 * Removes every &nbsp; and turns each pipe into a bullet; the pipe is escaped because
	 * replaceAll takes a regular expression, so "Car&nbsp;|&nbsp;Red" becomes "Car•Red". A null
	 * argument throws NullPointerException.
	 */
	public void setPrettyTags(String prettyTags) 
	{
		//reformat tags for display
		this.prettyTags = prettyTags.replaceAll("&nbsp;", "").replaceAll("\\|", "•");
	}
	
	public ArrayList<String> getTags()
	{
		return tags;
	}

	public void setDescription(String value) 
	{
		this.description = value;
	}
	
	public String getLocation()
	{
		return location;
	}

	public void setPrice(String value) 
	{
		this.price = value;
	}

	public MapShape getSeller()
	{
		return seller;
	}
	
	public void setSold(boolean sold)
	{
		this.sold = sold;
	}

	public String getMainImage()
	{
		return mainImage;
	}
	
	public void setVerified(boolean verified) 
	{
		this.verified = verified;
	}
	
	public String getPageUrl()
	{
		return previewUrl;
	}

	/**
	 * Unlike setExtras, a null argument still clears the list, leaving attributes empty rather
	 * than unchanged.
	 */
	public void setAttributes(ArrayList<commerce.ScheduledEntry> attributes) 
	{
		if(this.attributes == null)
		{
			this.attributes = new ArrayList<commerce.ScheduledEntry>();
		}
		
		this.attributes.clear();
		
		if(attributes != null)
			this.attributes.addAll(attributes);
	}

	public String getPrettyTags()
	{
		return prettyTags;
	}
	
	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getDescription()
	{
		return description;
	}

	public void setHidden(boolean hidden) 
	{
		this.hidden = hidden;
	}
	
	public String getPrice()
	{
		return price;
	}

	public void setVersion(int v) 
	{
		version = v;
	}

}
