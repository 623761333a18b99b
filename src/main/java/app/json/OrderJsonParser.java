/*
 * Turns JSON from the server into CreditPackage and PaymentRecord lists. Packages are read
 * leniently: missing fields get defaults. An order is filled only if all of its fields are
 * present. In both list parsers, entries that are not JSON objects are logged and skipped, and a
 * null array gives an empty list.
 */
package app.json;

import java.util.ArrayList;

import payments.CreditPackage;
import payments.PaymentRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonParser {

    public static CreditPackage parsePackage(JSONObject packageObj) {
        // Missing keys take defaults: id becomes -1, and price and bonus become 0. For example,
        // {"price":50} gives a package of (-1, 50, 0).
        final int level = packageObj.optInt("id", -1);
        final int price = packageObj.optInt("price", 0);
        final int bonus = packageObj.optInt("bonus", 0);
        return new CreditPackage(level, price, bonus);
    }

    public static ArrayList<CreditPackage> parsePackages(JSONArray packages) {
        final ArrayList<CreditPackage> packageItems = new ArrayList<>();
        if (packages == null) {
            return packageItems;
        }

        // A failing entry is logged and skipped, so later entries are still parsed and the list
        // can be shorter than the array.
        for (int i = 0; i < packages.length(); i++) {
            try {
                JSONObject packageObj = packages.getJSONObject(i);
                if (packageObj != null) {
                    packageItems.add(parsePackage(packageObj));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return packageItems;
    }

    public static PaymentRecord parseOrder(JSONObject orderObj) {
        final PaymentRecord order = new PaymentRecord();
        // Every getString throws on a missing key, and all setters run only after every read
        // succeeds. So if any field is missing, including bill or either of its URLs, a fresh
        // PaymentRecord with no fields set is returned instead of a partly filled one.
        try {
            final String orderId = orderObj.getString("id");
            final String orderStatus = orderObj.getString("transaction_status");
            final String orderType = orderObj.getString("type");
            final String packageId = orderObj.getString("package_id");
            final String number = orderObj.getString("order_id");
            final String orderTotal = orderObj.getString("price");
            final String date = orderObj.getString("updated_at");
            final String paymentMethod = orderObj.getString("payment_type");
            final String packageName = orderObj.getString("type_name");
            final String adTitle = orderObj.getString("ad_title");
            final String statusColor = orderObj.getString("status_color");
            // The bill URLs come from a nested "bill" object rather than from the order itself.
            JSONObject bill2 = orderObj.getJSONObject("bill");
            final String billUrl = bill2.getString("download_bill_url");
            final String requestBill = bill2.getString("request_bill_url");
            order.setId(orderId);
            order.setTransactionStatus(orderStatus);
            order.setType(orderType);
            order.setPackageId(packageId);
            order.setOrderId(number);
            order.setPrice(orderTotal);
            order.setUpdatedAt(date);
            order.setPaymentType(paymentMethod);
            order.setAdTitle(adTitle);
            order.setTypeName(packageName);
            order.setStatusColor(statusColor);
            order.getBill().setDownloadBillUrl(billUrl);
            order.getBill().setRequestBillUrl(requestBill);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return order;
    }


    public static ArrayList<PaymentRecord> parseOrders(JSONArray orders) {
        final ArrayList<PaymentRecord> orderItems = new ArrayList<>();

        if (orders == null) {
            return orderItems;
        }

        // parseOrder never throws on a missing field, so only entries that are not JSON objects
        // are dropped. Incomplete orders still appear as empty records.
        for (int i = 0; i < orders.length(); i++) {
            try {
                final JSONObject orderObj = orders.getJSONObject(i);
                orderItems.add(parseOrder(orderObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orderItems;
    }
}
