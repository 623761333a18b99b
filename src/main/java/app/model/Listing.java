/*
 * Plain holder for a listing's display values, with string constants naming the keys id, title,
 * price, currency, created_at and firstImage; no field stores an id or an image, so those two
 * constants are names only.
 */
package app.model;

public class Listing {

    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String PRICE = "price";
    public static final String CURRENCY = "currency";
    public static final String CREATED_AT = "created_at";
    public static final String FIRST_IMAGE = "firstImage";

    /**
     * position starts at -1 until setPosition assigns one; the strings start as "" rather than
     * null.
     */
    public int position = -1;
    public String title = "";
    public String price = "";
    public String currency = "";
    public String createdAt = "";

    public String getCurrency() {
        return this.currency;
    }

    public int getPosition() {
        return this.position;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getPrice() {
        return this.price;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCurrency(String str) {
        this.currency = str;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setCreatedAt(String str) {
        this.createdAt = str;
    }

    public void setPrice(String str) {
        this.price = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
