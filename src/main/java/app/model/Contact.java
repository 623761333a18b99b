/*
 * Holds one party of a shipment, tagged by role, with its contact and location fields, and moves
 * it between Android components through Parcel. The Parcel constructor and writeToParcel must keep
 * the same field order, with complete written last as a byte. validate sets the complete flag from
 * which fields are filled, and toFieldMap turns the fields into a string map whose keys are
 * prefixed by role. The check methods are independent predicates over the current field values.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;

public class Contact implements Parcelable {

    /**
     * role selects the key prefix in toFieldMap, and only 0 and 1 get keys assigned there.
     */
    public int role;
    public String name;
    public String phone;
    public String email;
    public String address;
    public String companyName;
    public String postalCode;
    public String countyId;
    public String cityId;
    /**
     * complete changes only through setComplete, validate, copying or parceling, and no setter
     * recomputes it when a field changes.
     */
    public boolean complete;
    public String buildingNumber;
    public String apartment;

    /**
     * Starts every string field as "" except buildingNumber and apartment, which stay null, so
     * callers of getBuildingNumber and getApartment must expect null on a fresh contact.
     */
    public Contact(int mRole) {
        role = mRole;
        name = "";
        phone = "";
        email = "";
        address = "";
        companyName = "";
        postalCode = "";
        countyId = "";
        cityId = "";
        complete = false;
    }

    /**
     * Reads in exactly the order writeToParcel writes: role, ten strings, then complete as a byte
     * where 1 means true. Reordering either side shifts every later value.
     */
    public Contact(Parcel in) {
        role = in.readInt();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
        companyName = in.readString();
        postalCode = in.readString();
        countyId = in.readString();
        cityId = in.readString();
        buildingNumber = in.readString();
        apartment = in.readString();
        complete = in.readByte() == 1;
    }

    /**
     * Copies each field one by one; String references are shared, and because Java strings are
     * immutable, later setter calls on the copy leave the source unchanged.
     */
    public Contact(Contact o) {
        role = o.role;
        name = o.name;
        phone = o.phone;
        email = o.email;
        address = o.address;
        companyName = o.companyName;
        postalCode = o.postalCode;
        countyId = o.countyId;
        cityId = o.cityId;
        buildingNumber = o.buildingNumber;
        apartment = o.apartment;
        complete = o.complete;
    }

    public int getRole() {
        return role;
    }

    /**
     * Returns true when there is no list or no city chosen yet, otherwise does a plain membership
     * test; with allowed ["12","15"], cityId "15" passes and "7" fails.
     */
    public boolean isCityAllowed(ArrayList<String> allowed) {
        if (allowed == null || cityId.isEmpty()) {
            return true;
        }
        return allowed.contains(cityId);
    }

    /**
     * Needs strictly more than four characters, so "Anna" fails and "Maria" passes; spaces count
     * toward the length.
     */
    public boolean isNameValid() {
        return name.length() > 4;
    }

    /**
     * Uses the platform's Patterns.PHONE regex with matches(), so the whole string must fit the
     * pattern, not just a part of it.
     */
    public boolean isPhoneValid() {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public boolean isComplete() {
        return complete;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setCityId(String str) {
        this.cityId = str;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setCompanyName(String str) {
        this.companyName = str;
    }

    public void setCountyId(String str) {
        this.countyId = str;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setComplete(boolean z) {
        this.complete = z;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public void setPostalCode(String str) {
        this.postalCode = str;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Each flag folds in the one before it, so addressOk is true only if name, phone, countyId,
     * cityId and address are all non-empty, and postalCode is then required too. Email, company,
     * building number and apartment are ignored, and the length and phone-pattern checks are not
     * applied. Example: every required field filled but postalCode "" gives complete false.
     */
    public void validate() {
        boolean z = true;
        boolean nameOk = !name.isEmpty();
        boolean phoneOk = !phone.isEmpty() && nameOk;
        boolean countyOk = !countyId.isEmpty() && phoneOk;
        boolean cityOk = !cityId.isEmpty() && countyOk;
        boolean addressOk = !address.isEmpty() && cityOk;
        if (postalCode.isEmpty() || !addressOk) {
            z = false;
        }
        this.complete = z;
    }

    public String getCityId() {
        return this.cityId;
    }

    public String getApartment() {
        return apartment;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCountyId() {
        return this.countyId;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Builds eight entries keyed by role, leaving out buildingNumber and apartment. For a role
     * other than 0 or 1 every key stays "", so each put overwrites the previous one and the map
     * ends with a single entry holding postalCode.
     */
    public HashMap<String, String> toFieldMap() {
        HashMap<String, String> map = new HashMap<>();
        String KEY_NAME = "";
        String KEY_PHONE = "";
        String KEY_EMAIL = "";
        String KEY_COMPANY = "";
        String KEY_CITY_ID = "";
        String KEY_COUNTY_ID = "";
        String KEY_ADDRESS = "";
        String KEY_POSTAL_CODE = "";

        // role 0 is the sender, 1 the receiver
        switch (this.role) {
            case 0:
                KEY_NAME = "sender_name";
                KEY_PHONE = "sender_phone";
                KEY_EMAIL = "sender_email";
                KEY_COMPANY = "sender_company_name";
                KEY_CITY_ID = "sender_location_city_id";
                KEY_COUNTY_ID = "sender_location_county_id";
                KEY_ADDRESS = "sender_address";
                KEY_POSTAL_CODE = "sender_postal_code";
                break;
            case 1:
                KEY_NAME = "receiver_name";
                KEY_PHONE = "receiver_phone";
                KEY_EMAIL = "receiver_email";
                KEY_COMPANY = "receiver_company_name";
                KEY_CITY_ID = "receiver_location_city_id";
                KEY_COUNTY_ID = "receiver_location_county_id";
                KEY_ADDRESS = "receiver_address";
                KEY_POSTAL_CODE = "receiver_postal_code";
                break;
        }


        map.put(KEY_NAME, name);
        map.put(KEY_PHONE, phone);
        map.put(KEY_EMAIL, email);
        map.put(KEY_COMPANY, companyName);
        map.put(KEY_CITY_ID, cityId);
        map.put(KEY_COUNTY_ID, countyId);
        map.put(KEY_ADDRESS, address);
        map.put(KEY_POSTAL_CODE, postalCode);
        return map;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read by the Parcel constructor, so a new field must go at
        // the same position on both sides.
        dest.writeInt(role);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(companyName);
        dest.writeString(postalCode);
        dest.writeString(countyId);
        dest.writeString(cityId);
        dest.writeString(buildingNumber);
        dest.writeString(apartment);
        dest.writeByte((byte) (complete ? 1 : 0));
    }

    /**
     * Required by Parcelable; Parcel and Bundle use it to rebuild contacts through the Parcel
     * constructor.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

}
