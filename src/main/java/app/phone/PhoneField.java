package app.phone;

import java.util.ArrayList;
import java.util.HashMap;

import app.model2.PromoItem;

/**
 * A form's "phone_validation" field with the user's registered phone numbers, which count as
 * already validated.
 */
public class PhoneField extends PromoItem {
    private ArrayList<String> userPhones = new ArrayList<>();

    public PhoneField(PromoItem item) {
        super(item);
    }

    public void setUserPhones(ArrayList<String> userPhones) {
        this.userPhones = userPhones;
    }

    /** Each registered phone, flagged validated. */
    public HashMap<String, Boolean> getPageFlags() {
        HashMap<String, Boolean> flags = new HashMap<>();
        for (String phone : userPhones) {
            flags.put(phone, true);
        }
        return flags;
    }
}
