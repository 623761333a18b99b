/*
 * Holds one payment-history order as plain strings plus a nested Bill with its download and
 * request links. Every string starts empty and the bill exists from construction, so readers can
 * call isEmpty unless a setter was given null. Both classes are Serializable, so a record can
 * travel in an Intent or Bundle.
 */
package payments;

import java.io.Serializable;

/** One order of the payments history (OrderJsonParser.parseOrder), with its bill links. */
public class PaymentRecord implements Serializable {

    /** The bill of an order: where to download it and where to ask for it. */
    public static class Bill implements Serializable {
        /**
         * Empty means no link, and PaymentItemView hides the matching button in that case.
         */
        private String downloadBillUrl = "";
        private String requestBillUrl = "";

        public String getDownloadBillUrl() { return downloadBillUrl; }
        public void setDownloadBillUrl(String url) { downloadBillUrl = url; }
        public String getRequestBillUrl() { return requestBillUrl; }
        public void setRequestBillUrl(String url) { requestBillUrl = url; }
    }

    private String id = "", transactionStatus = "", type = "", packageId = "", orderId = "", price = "";
    private String updatedAt = "", paymentType = "", adTitle = "", typeName = "", statusColor = "";
    /**
     * Final and created with the record, so getBill never returns null; its links change only
     * through the Bill's setters.
     */
    private final Bill bill = new Bill();

    public Bill getBill() { return bill; }
    public String getOrderId() { return orderId; }
    public String getTransactionStatus() { return transactionStatus; }
    public String getPrice() { return price; }
    public String getUpdatedAt() { return updatedAt; }
    public String getPaymentType() { return paymentType; }
    public String getAdTitle() { return adTitle; }
    public String getTypeName() { return typeName; }
    public String getStatusColor() { return statusColor; }

    public void setId(String v) { id = v; }
    public void setTransactionStatus(String v) { transactionStatus = v; }
    public void setType(String v) { type = v; }
    public void setPackageId(String v) { packageId = v; }
    public void setOrderId(String v) { orderId = v; }
    public void setPrice(String v) { price = v; }
    public void setUpdatedAt(String v) { updatedAt = v; }
    public void setPaymentType(String v) { paymentType = v; }
    public void setAdTitle(String v) { adTitle = v; }
    public void setTypeName(String v) { typeName = v; }
    public void setStatusColor(String v) { statusColor = v; }
}
