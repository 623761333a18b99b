/*
 * Serializable account record with identity, contact details, role type, photo, balance text,
 * location ids, agency links and a list of extra phone numbers. It is built either from explicit
 * values or from a JSON object. Only the JSON path fills amount, the phone-hiding flag, agency
 * ids, location ids and phones. Only type and the phone-hiding flag have setters; the other fields
 * are public and read through getters.
 */
package courier.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile implements Serializable {

    public String id = "";
    public String name = "";
    public String phone = "";
    public String type = "";
    public String photo = "";
    public String email = "";
    /**
     * Balance is kept as text and is "0" both by default and when the JSON lacks "amount".
     */
    public String amount = "0";
    public boolean hidePhone = false;
    public String cityId = "";
    public String countyId = "";
    public ArrayList<String> userPhones;

    /**
     * Null here means no agency link; the JSON constructor also maps the text "null" to null.
     */
    public String agencyId = null;
    public String masterAgencyId = null;


    /**
     * Leaves amount, hidePhone, location and agency fields at their defaults; userPhones starts as
     * an empty list.
     */
    public UserProfile(String id, String email, String name, String phone, String type, String photo) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.phone = phone;
        this.type = type;
        this.photo = photo;
        this.userPhones = new ArrayList<>();
    }

    public String getAgencyId() {
        return agencyId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getEmail() {
        return email;
    }

    public boolean isHidePhone() {
        return hidePhone;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMasterAgencyId() {
        return masterAgencyId;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getUserPhones() {
        return userPhones;
    }


    public String getName() {
        return name;
    }

    public void setHidePhone(boolean hidePhone) {
        this.hidePhone = hidePhone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserProfile(JSONObject data) {
        // optString returns an empty string for a missing key, so a missing value becomes ""
        // rather than null.
        this.id = data.optString("id");
        this.email = data.optString("email");
        this.phone = data.optString("phone");
        this.photo = data.optString("photo");
        this.type = data.optString("type");
        this.name = data.optString("name");
        this.amount = data.optString("amount", "0");
        this.hidePhone = data.optBoolean("hide_phone", false);
        this.masterAgencyId = data.optString("master_agency_id");
        // The literal text "null" becomes Java null, matching the unset default; an empty string
        // from a missing key is kept as is.
        if (this.masterAgencyId.equals("null")) {
            this.masterAgencyId = null;
        }
        this.agencyId = data.optString("agency_id");
        if (this.agencyId.equals("null")) {
            this.agencyId = null;
        }
        // City and county ids are assigned only when a location object exists, and both are read
        // from the top-level object; without location they stay empty.
        JSONObject location = data.optJSONObject("location");
        if (location != null) {
            this.cityId = data.optString("city_id");
            this.countyId = data.optString("county_id");
        }
        JSONArray phones = data.optJSONArray("user_phones");
        // Always a fresh list, so getUserPhones() is non-null here; each element is stored in its
        // text form.
        userPhones = new ArrayList<>();
        if (phones != null) {
            for (int i = 0; i < phones.length(); i++) {
                userPhones.add(phones.optString(i));
            }
        }
    }
}
