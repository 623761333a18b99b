/*
 * Turns JSON from server responses into Listing, Shipment, Contact, SelectOption and StringPair
 * objects and pagination numbers. All methods are static and share no state. The list-level
 * methods loop over a JSON array and hand each element to a single-item parser. parseOrderDetails
 * builds the sender and receiver through parseSender and parseReceiver, and parseSender also looks
 * up city and county names in repositories. Error handling differs by method: some catch
 * JSONException, print it and return what was filled so far, while the add-order methods let it
 * propagate to the caller.
 */
package courier.parse;

import app.location2.CityItem;
import app.location2.CountyItem;
import app.model.Contact;
import app.model.Listing;
import app.model.SelectOption;
import app.model.Shipment;
import app.model.StringPair;
import location.CityRepository;
import location.CountyRepository;
import ro.cylavel.common.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonParser {


    /**
     * Takes the text before the first space and swaps each "-" for "/". For example, "12-34 56"
     * gives "12/34". A leading space gives an empty first piece and so returns "". An all-space
     * input splits into an empty array and also returns "". Null input throws
     * NullPointerException.
     */
    public static String toPathSegment(String content) {
        String[] pieces = content.split(" ");
        if (pieces.length == 0) {
            return "";
        }
        return pieces[0].replace("-", "/");
    }

    /**
     * Returns null only for null input. A missing id gives position -1. The price is the amount, a
     * space and the currency, with "RON" as the default currency: "100" with no currency gives
     * "100 RON", and a missing price gives " RON". The currency field holds the created-at value
     * reduced through toPathSegment.
     */
    public static Listing parseAd(JSONObject json) {
        if (json == null) {
            return null;
        }
        Listing ad = new Listing();
        ad.setPosition(json.optInt(Listing.ID,-1));
        ad.setTitle(json.optString(Listing.TITLE, ""));
        ad.setPrice(json.optString(Listing.PRICE, "") + " " + json.optString(Listing.CURRENCY, "RON"));
        ad.setCurrency(OrderJsonParser.toPathSegment(json.optString(Listing.CREATED_AT, "")));
        ad.setCreatedAt(json.optString(Listing.FIRST_IMAGE, ""));
        return ad;
    }

    /**
     * Appends to the caller's list and never clears it. A null or empty response throws. Malformed
     * JSON or a missing "ads" array is caught and printed, which leaves the list unchanged.
     * Elements that are not objects are skipped.
     */
    public static void addAdsFromJson(ArrayList<Listing> ads, String response) throws Exception {
        Objects.requireNonNull(ads, "Available order ads list cannot be null");
        if (response == null || response.isEmpty()) throw new Exception("Json string response is null or empty");
        try {
            JSONObject data = new JSONObject(response);
            JSONArray results = data.getJSONArray("ads");
            int totalResults = results.length();
            for (int i = 0; i < totalResults; i++) {
                JSONObject json = results.optJSONObject(i);
                if (json != null) {
                    Listing ad = parseAd(json);
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element needs both "value" (the pair's key) and "title" (its value). An element missing
     * either is printed and skipped, and the rest are kept. A null array throws
     * NullPointerException.
     */
    public static ArrayList<StringPair> parseOptions(JSONArray options) {
        ArrayList<StringPair> result = new ArrayList<StringPair>();
        for(int i = 0; i < options.length(); i++) {
            try {
                JSONObject json = options.getJSONObject(i);
                String key = json.getString("value");
                String value = json.getString("title");
                result.add(new StringPair(key,value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Elements that getString rejects are printed and skipped, and the rest keep their order.
     */
    public static ArrayList<String> parseStrings(JSONArray options) {
        ArrayList<String> result = new ArrayList<String>();
        for(int i = 0; i < options.length(); i++) {
            try {
                String json = options.getString(i);
                result.add(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * A null json throws. A missing "ads" key or a non-object element throws JSONException out of
     * this method rather than being caught. Each element goes through parseOrderDetails, so a
     * shipment may come back only partly filled.
     */
    public static void addOrderSummaries(ArrayList<Shipment> shipments, JSONObject json) throws Exception {
        if(shipments == null) {
            shipments = new ArrayList<Shipment>();
        }
        if (json == null) throw new Exception("Json string response is null or empty");
        JSONArray data = json.getJSONArray("ads");
        int totalResults = data.length();
        for (int i = 0; i < totalResults; i++) {
            JSONObject packs = data.getJSONObject(i);
            Shipment pack = parseOrderDetails(packs);
            shipments.add(pack);
        }
    }

    /**
     * Reads from the nested "init" object. The required getInt and getString calls run in order,
     * so when a key is missing, fields set before it stay and later ones keep Shipment defaults.
     * The partly filled shipment is still returned. Open package is true only when the value is
     * exactly 1.
     */
    public static Shipment parseOrderInit(JSONObject json) {
        Shipment shipment = new Shipment();
        try {
            JSONObject init = json.getJSONObject("init");
            shipment.setAdId(init.getInt("ad_id"));
            shipment.setPhone(init.getString("image"));
            shipment.setEmail(init.getString("title"));
            shipment.setFirstName(init.getString("price"));
            shipment.setLastName(init.getString("currency"));
            shipment.setRamburs(NumberFormatter.INSTANCE.parseAmount(init.getString("ramburs")));
            shipment.setPackageContent(init.getString("title"));
            shipment.setActive(init.optBoolean("show_fan", true));
            shipment.setEnabled(init.optBoolean("show_cargus", true));
            shipment.setDeclaredValue(init.optString("declared_value", "0.00"));
            shipment.setOpenPackage(init.optInt("open_package", 0) == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shipment;
    }

    /**
     * Same flow as addOrderSummaries: a null json throws, JSON errors propagate, and each element
     * is parsed by parseOrderDetails.
     */
    public static void addOrderDetails(ArrayList<Shipment> shipments, JSONObject json) throws Exception {
        if(shipments == null) {
            shipments = new ArrayList<Shipment>();
        }
        if (json == null) throw new Exception("Json string response is null or empty");
        JSONArray data = json.getJSONArray("ads");
        int totalResults = data.length();
        for (int i = 0; i < totalResults; i++) {
            JSONObject packs = data.getJSONObject(i);
            Shipment pack = parseOrderDetails(packs);
            shipments.add(pack);
        }
    }

    /**
     * Null input returns a default Shipment. Most keys are required and read in order, so a
     * missing one, such as "iban", stops parsing there. Sender, receiver and prices, which come
     * after, are then left unset, but the partial order is still returned. Weight and dimensions
     * are read as doubles and narrowed to float.
     */
    public static Shipment parseOrderDetails(JSONObject parcel) {
        Shipment order = new Shipment();
        if (parcel == null) {
            return order;
        }
        try {
            JSONObject details = parcel.getJSONObject("details");
            order.setId(parcel.getInt("id"));
            order.setPackageContent(details.getString("package_content"));
            order.setWeight((float) details.getDouble("weight"));
            order.setPackageCount(details.getInt("nr_packages"));
            order.setPackageType(details.getString("package_type"));
            order.setPackageLength((float) details.getDouble("package_length"));
            order.setPackageWidth((float) details.getDouble("package_width"));
            order.setPackageHeight((float) details.getDouble("package_height"));
            order.setComment(parcel.getString("courier_status_text"));
            order.setColor(parcel.getString("courier_status_color"));
            order.setPhone(parcel.getString("firstImage"));
            order.setNote(parcel.getString("awb"));
            order.setDate(details.getString("date"));
            order.setTimeStart(details.getString("time_start"));
            order.setTimeEnd(details.getString("time_end"));
            order.setIban(details.getString("iban"));
            order.setPaymentType(details.getString("payment_type"));
            order.setNotice(parcel.optString("awb_pdf"));
            order.setServiceId(parcel.getInt("courier_status"));
            // Defaults to 2 when "provider_id" is absent.
            order.setPrintCount(parcel.optInt("provider_id", 2));
            order.setRemark(details.optString("courier_price", ""));

            order.setSender(parseSender(details));
            order.setReceiver(parseReceiver(details));

            order.setRamburs(NumberFormatter.INSTANCE.parseAmount(details.getString("ramburs")));
            order.setBasePrice(NumberFormatter.INSTANCE.parseAmount(details.getString("transport_price")));
            order.setExtraPrice(NumberFormatter.INSTANCE.parseAmount(details.optString("ramburs_price", "0")));
            order.setDeclaredValue(details.optString("declared_value", "0.00"));
            order.setOpenPackage(details.optInt("open_package", 0) == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Needs a "searchData" object holding current_page (default 1) and total_results (default 0).
     * The map keys match those JSON names and overwrite existing entries. Malformed JSON or a
     * missing searchData is printed and leaves the map untouched.
     */
    public static void parsePagination(HashMap<String, Integer> result, String response) throws Exception {
        Objects.requireNonNull(result, "Pagination hash cannot be null");
        if (response == null || response.isEmpty()) throw new Exception("Json string response is null or empty");
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("searchData");
            int page = data.optInt("current_page", 1);
            int total = data.optInt("total_results", 0);
            // Read from the top-level object, not from searchData, with a default of 28.
            int perPage = json.optInt("adsPerPage", 28);

            result.put("current_page", page);
            result.put("total_results", total);
            result.put("adsPerPage", perPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null details gives a Contact that has only its side set. Missing keys become empty strings.
     */
    public static Contact parseReceiver(JSONObject details) {
        // 1 marks the receiver side
        Contact receiver = new Contact(1);
        if(details == null) {
            return receiver;
        }
        receiver.setName(details.optString("receiver_name"));
        receiver.setPhone(details.optString("receiver_phone"));
        receiver.setEmail(details.optString("receiver_email"));
        receiver.setCompanyName(details.optString("receiver_company_name"));
        receiver.setAddress(details.optString("receiver_address"));
        receiver.setPostalCode(details.optString("receiver_postal_code"));
        receiver.setCityId(details.optString("receiver_location_city_id"));
        return receiver;
    }

    public static Contact parseSender(JSONObject details) {
        // Both repositories are created on every call, even when details is null and they go
        // unused.
        CountyRepository countyRepository = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer.getInstance().createRepository();
        CityRepository cityRepository = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
        // 0 marks the sender side
        Contact sender = new Contact(0);
        if(details == null) {
            return sender;
        }
        sender.setName(details.optString("sender_name"));
        sender.setPhone(details.optString("sender_phone"));
        sender.setEmail(details.optString("sender_email"));
        sender.setCompanyName(details.optString("sender_company_name"));
        sender.setAddress(details.optString("sender_address"));
        sender.setPostalCode(details.optString("sender_postal_code"));

        // The raw city id is stored before parsing. A non-numeric value, including the empty
        // string from a missing key, throws NumberFormatException, which is caught, so the city
        // and county fields stay unset. For example, "42" looks up city 42.
        String cityIdValue = details.optString("sender_location_city_id");
        if(cityIdValue != null) {
            sender.setCityId(cityIdValue);
            try {
                int cityId = Integer.parseInt(cityIdValue);
                CityItem city = cityRepository.getCity(cityId);
                if (city != null) {
                    // The apartment field receives the city title. The county is then found
                    // through the city's county code, and its id and title fill countyId and
                    // buildingNumber.
                    sender.setApartment(city.getTitle());
                    CountyItem county = countyRepository.getCountyByCode(city.getCountyCode());
                    if(county != null) {
                        sender.setCountyId(String.valueOf(county.getCountyId()));
                        sender.setBuildingNumber(county.getTitle());
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Runs only for non-null details; the early null return skips validation.
        sender.validate();
        return sender;
    }

    /**
     * Count defaults to -1 here, but parseTrackingStatuses always overwrites it. Null json throws
     * NullPointerException.
     */
    public static SelectOption parseTrackingStatus(JSONObject json) {
        SelectOption item = new SelectOption();
        item.setLabel(json.optString("date",""));
        item.setValue(json.optString("message",""));
        item.setUrl(json.optString("title",""));
        item.setSelected(json.optBoolean("error",false));
        item.setCount(json.optInt("tracking_status",-1));
        return item;
    }
    /**
     * Count marks each status's place relative to the first entry flagged is_last_status. Entries
     * before it get 0, that entry gets 2, and every entry after it gets 1, even ones that are also
     * flagged. For example, three entries with the second flagged give 0, 2, 1. A missing
     * "statuses" key returns an empty list, and a non-object element stops the loop but keeps the
     * items already parsed.
     */
    public static ArrayList<SelectOption> parseTrackingStatuses(JSONObject json) {
        ArrayList<SelectOption> result = new ArrayList<>();
        try {
            JSONArray list = json.getJSONArray("statuses");
            int count = list.length();
            boolean isDone = false;
            for (int index = 0; index < count; index++) {
                JSONObject entry = list.getJSONObject(index);
                SelectOption item = parseTrackingStatus(entry);
                if (isDone) {
                    item.setCount(1);
                } else if (entry.optBoolean("is_last_status", false)) {
                    item.setCount(2);
                    isDone = true;
                } else {
                    item.setCount(0);
                }
                result.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
