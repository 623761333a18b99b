/*
 * Turns the promotion JSON response into a Cart and writes a Cart's selection back into request
 * parameters. parsePromotionResponse reads promotion.packages and promotion.payments.
 * parsePackages builds each package and passes its children to parsePromotions, which calls
 * parseTexts for bundle packages. Every parser catches JSONException per element, logs it and
 * skips that element, so result lists can be shorter than the input. fillPromotionParams runs the
 * other way, from a Cart already built and selected.
 */
package app.promotion;

import java.util.ArrayList;
import java.util.HashMap;

import commerce.Cart;
import commerce.FilterableItem;
import commerce.PriceItem;
import commerce.PromotionPackage;
import commerce.PromotionPayment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses promotion packages and payment methods from JSON.
 */
public class PromotionParser {
    /**
     * type is the parent package's type: "bundle" yields a FilterableItem, "publish" yields a
     * locked PriceItem, and anything else yields a plain PriceItem. A null type throws in the
     * string switch.
     */
    public static ArrayList<PriceItem> parsePromotions(String type, JSONArray children) {
        ArrayList<PriceItem> list = new ArrayList<>();

        if (children == null) return list;

        for (int i = 0; i < children.length(); i++) {
            try {
                JSONObject object = children.getJSONObject(i);
                PriceItem item;

                switch (type) {
                    case "bundle":
                        FilterableItem filterableItem = new FilterableItem();
                        filterableItem.onSortChanged(object.optString("power"));
                        // The common card price is passed only when common_promotion is exactly 1;
                        // otherwise an empty string is passed.
                        filterableItem.onQueryChanged(object.optInt("common_promotion", 0) == 1 ? object.optString("common_card_price", "") : "");
                        filterableItem.setFilter(object.optString("name", ""));
                        // For bundles, texts is required; if it is missing, the exception skips
                        // the whole item.
                        filterableItem.addPromotions(parseTexts(object.getJSONArray("texts")));
                        item = filterableItem;
                        break;

                    case "publish":
                        item = new PriceItem();
                        item.setLocked(true);
                        break;

                    default:
                        item = new PriceItem();
                }

                // id and the three prices are required keys. If any is missing, the item is
                // dropped, even though earlier setters already ran on it.
                item.setName(object.getString("id"));
                item.setDescription(object.optString("title", ""));
                item.setSmsPrice((float) object.getDouble("sms_price"));
                item.setCardPrice((float) object.getDouble("card_price"));
                item.setAccountPrice((float) object.getDouble("account_price"));

                // Each reduced-price flag defaults to false and is stored, in order, through
                // setHidden, setExpanded and setConfirmed.
                item.setHidden(object.optBoolean("card_price_is_reduced", false));
                item.setExpanded(object.optBoolean("sms_price_is_reduced", false));
                item.setConfirmed(object.optBoolean("account_price_is_reduced", false));

                // An absent common price becomes -1.
                item.setSmsFee((float) object.optDouble("common_sms_price", -1));
                item.setCardFee((float) object.optDouble("common_card_price", -1));
                item.setAccountFee((float) object.optDouble("common_account_price", -1));

                list.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Unlike the other parsers, this one has no null guard, so texts must be non-null. single_text
     * and status are required; count and type fall back to an empty string.
     */
    public static ArrayList<FilterableItem.Promotion> parseTexts(JSONArray texts) {
        ArrayList<FilterableItem.Promotion> list = new ArrayList<>();

        for (int i = 0; i < texts.length(); i++) {
            try {
                JSONObject text = texts.getJSONObject(i);
                String single_text = text.getString("single_text");
                String count = text.optString("count");
                String status = text.getString("status");
                String promoType = text.optString("type");

                list.add(new FilterableItem.Promotion(promoType, single_text, count, status));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * On a JSON error, the cart keeps whatever was set before the error. For example, if payments
     * is missing, the items are set, but there are no payment methods and no default is selected.
     */
    public static Cart parsePromotionResponse(String jsonResponse) {
        Cart cart = new Cart();

        try {
            JSONObject promotion = new JSONObject(jsonResponse).getJSONObject("promotion");
            cart.setItems(parsePackages(promotion.getJSONArray("packages")));
            cart.setPaymentMethods(parsePayments(promotion.getJSONArray("payments")));
            cart.selectDefaultPayment();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cart;
    }


    public static ArrayList<PromotionPackage> parsePackages(JSONArray packageList) {
        ArrayList<PromotionPackage> listPackage = new ArrayList<>();

        if (packageList == null) return listPackage;

        for (int i = 0; i < packageList.length(); i++) {
            try {
                JSONObject packageObject = packageList.getJSONObject(i);

                PromotionPackage promotionPackage = new PromotionPackage();
                promotionPackage.setTitle(packageObject.getString("title"));
                promotionPackage.setType(packageObject.getString("type"));
                promotionPackage.setName(packageObject.getString("name"));
                promotionPackage.setDescription(packageObject.optString("description", ""));

                promotionPackage.setSiteLabel(packageObject.optString("common_site_label", ""));
                // The status defaults to "enable", the only value for which fillPromotionParams
                // sends the package.
                promotionPackage.setCurrentStatus(packageObject.optString("current_status", "enable"));
                promotionPackage.setChecked(packageObject.optBoolean("common_checked", false));

                // The package's own type decides how each child is built.
                promotionPackage.setItems(parsePromotions(promotionPackage.getType(), packageObject.getJSONArray("children")));
                listPackage.add(promotionPackage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listPackage;
    }

    public static ArrayList<PromotionPayment> parsePayments(JSONArray paymentList) {
        ArrayList<PromotionPayment> listPayment = new ArrayList<>();

        if (paymentList == null) return listPayment;

        for (int i = 0; i < paymentList.length(); i++) {
            try {
                PromotionPayment payment = new PromotionPayment();
                JSONObject paymentObj = paymentList.getJSONObject(i);

                payment.setTitle(paymentObj.getString("title"));
                payment.setKey(paymentObj.getString("type"));
                payment.setDisabled(paymentObj.optBoolean("disabled", false));
                // An absent max_amount becomes -1.
                payment.setMaxAmount((float) paymentObj.optDouble("max_amount", -1));

                listPayment.add(payment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listPayment;
    }

    /**
     * cart must be non-null. The three keys are removed first, so values from an earlier call do
     * not linger when nothing qualifies now.
     */
    public static void fillPromotionParams(Cart cart, HashMap<String, String> params) {
        if (params == null) return;

        params.remove("payment");
        params.remove("promotions");
        params.remove("common_promotions");

        String allNames = "";
        String commonNames = "";

        // Example: two selected, enabled packages with options a and b, where only b's package is
        // common and checked, give promotions "a,b" and common_promotions "b".
        for (PromotionPackage promotionPackage : cart.getItems()) {
            if (promotionPackage.isSelected() && promotionPackage.getCurrentStatus().equals("enable")) {
                PriceItem priceItem = promotionPackage.getSelectedOption();
                allNames += priceItem.getName() + ",";

                if (promotionPackage.isCommon() && promotionPackage.isChecked()) commonNames += priceItem.getName() + ",";
            }
        }

        // Drop the trailing comma
        if (!allNames.isEmpty()) params.put("promotions", allNames.substring(0, allNames.length() - 1));
        if (!commonNames.isEmpty()) params.put("common_promotions", commonNames.substring(0, commonNames.length() - 1));

        // The payment key is written only when the cart has a default payment method.
        PromotionPayment payment = cart.getDefaultPaymentMethod();
        if (payment != null) params.put("payment", payment.getKey());
    }
}
