/*
 * Collects the data of one shipment order: its sender and receiver Contacts, package details, date
 * and time window, payment and cash-on-delivery amount. The no-arg constructor marks several
 * numbers unset with -1, and the has and is predicates test values against fixed bounds. toMap and
 * toFullMap turn the fields into string maps with snake_case keys, the full one building on the
 * short one. The Parcel constructor and writeToParcel must list fields in the same order and
 * widths, nesting both Contacts through their own Parcelable code.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import ro.cylavel.common.NumberFormatter;

public class Shipment implements Parcelable {

    /**
     * termsAccepted is not set by the no-arg constructor, so it starts false; it is the only
     * boolean parceled as a byte, while the others go as ints.
     */
    public boolean termsAccepted;
    public float extraPrice;
    /**
     * printCount starts at 2; print starts as "self", which hasPrint treats as present.
     */
    public int printCount;
    public String print;
    public int packageCount;
    public int serviceId;
    public String email;
    public String notice;
    public String date;
    public String timeStart;
    public String timeEnd;
    public String paymentType;
    /**
     * declaredValue is kept as text, starting at "0.00", and goes into the maps unchanged.
     */
    public String declaredValue;
    public int id;
    /**
     * firstName, lastName, phone, email, the three dimensions, sender and receiver are not set by
     * the no-arg constructor, so those strings and contacts start null and the dimensions start at
     * 0.
     */
    public String firstName;
    public String lastName;
    public String note;
    public float packageLength;
    public float packageWidth;
    public float packageHeight;
    public String color;
    /**
     * "big" is the only packageType value that makes toMap include dimensions and isBig return
     * true; the constructor sets "small".
     */
    public String packageType;
    /**
     * ramburs is the cash-on-delivery amount, and -1 means not set, which hasRamburs,
     * hasMinimumRamburs and isRambursAllowed all rely on.
     */
    public float ramburs;
    public boolean active;
    public boolean enabled;
    public boolean openPackage;
    public String remark;
    public String comment;
    public float basePrice;
    public float weight;
    public String phone;
    public int adId ;
    public String packageContent;
    public String iban;
    public Contact sender;
    public Contact receiver;


    public Shipment() {
        id = -1;
        adId = -1;
        packageType = "small";
        weight = -1.0f;
        ramburs = -1.0f;
        packageCount = -1;
        packageContent = "";
        print = "self";
        date = "";
        timeStart = "";
        timeEnd = "";
        paymentType = "";
        iban = "";
        note = "";
        comment = "";
        color = "#ffffff";
        basePrice = 0.0f;
        extraPrice = 0.0f;
        notice = "";
        serviceId = -1;
        printCount = 2;
        remark = "";
        active = true;
        enabled = true;
        openPackage = false;
        declaredValue = "0.00";
    }

    /**
     * Mirrors writeToParcel field for field. termsAccepted is read as a byte but active, enabled
     * and openPackage as ints, so changing a width on one side misaligns every later read.
     */
    public Shipment(Parcel in) {
        id = in.readInt();
        adId = in.readInt();
        phone = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        packageType = in.readString();
        weight = in.readFloat();
        ramburs = in.readFloat();
        packageCount = in.readInt();
        packageContent = in.readString();
        packageLength = in.readFloat();
        packageWidth = in.readFloat();
        packageHeight = in.readFloat();
        print = in.readString();
        date = in.readString();
        timeStart = in.readString();
        timeEnd = in.readString();
        paymentType = in.readString();
        iban = in.readString();
        termsAccepted = in.readByte() == 1;
        note = in.readString();
        comment = in.readString();
        color = in.readString();
        // Contact's class loader lets readParcelable find Contact.CREATOR; a contact written as
        // null is read back as null.
        sender = in.readParcelable(Contact.class.getClassLoader());
        receiver = in.readParcelable(Contact.class.getClassLoader());
        basePrice = in.readFloat();
        extraPrice = in.readFloat();
        notice = in.readString();
        serviceId = in.readInt();
        printCount = in.readInt();
        remark = in.readString();
        active = in.readInt() == 1;
        enabled = in.readInt() == 1;
        openPackage = in.readInt() == 1;
        declaredValue = in.readString();
    }

    /**
     * Starts from toMap and overwrites its keys with the same values, except open_package, which
     * turns from "true" or "false" into "1" or "0". The three dimensions are always added here,
     * even for a small package. Unset numbers appear as written, for example weight "-1.0" and
     * ad_id "-1".
     */
    public HashMap<String, String> toFullMap() {
        HashMap<String, String> map = toMap();
        map.put("ad_id", String.valueOf(adId));
        map.put("package_type", packageType);
        map.put("weight", String.valueOf(weight));
        map.put("ramburs", String.valueOf(ramburs));
        map.put("nr_packages", String.valueOf(packageCount));
        map.put("package_length", String.valueOf(packageLength));
        map.put("package_width", String.valueOf(packageWidth));
        map.put("package_height", String.valueOf(packageHeight));
        map.put("print", print);
        map.put("payment_type", paymentType);
        map.put("iban", iban);
        map.put("package_content", packageContent);
        map.put("date", date);
        map.put("time_start", timeStart);
        map.put("time_end", timeEnd);
        map.put("terms_and_conditions", String.valueOf(termsAccepted));
        map.put("declared_value", String.valueOf(declaredValue));
        map.put("open_package", String.valueOf(openPackage ? 1 : 0));
        return map;
    }

    /**
     * Dimension keys are added only when packageType equals "big"; floats go through
     * String.valueOf, so a weight of 2.5f becomes "2.5".
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("print", print);
        map.put("weight", String.valueOf(weight));
        map.put("package_type", packageType);
        map.put("ramburs", String.valueOf(ramburs));
        map.put("payment_type", paymentType);
        map.put("nr_packages", String.valueOf(packageCount));
        map.put("declared_value", String.valueOf(declaredValue));
        map.put("open_package", String.valueOf(isOpenPackage()));
        if (packageType.equals("big")) {
            map.put("package_length", String.valueOf(packageLength));
            map.put("package_width", String.valueOf(packageWidth));
            map.put("package_height", String.valueOf(packageHeight));
        }
        return map;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int mPrintCount) {
        printCount = mPrintCount;
    }

    public void setRamburs(float mRamburs) {
        ramburs = mRamburs;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setDeclaredValue(String declaredValue) {
        this.declaredValue = declaredValue;
    }

    public void setExtraPrice(float extraPrice) {
        this.extraPrice = extraPrice;
    }

    public void setNote(String str) {
        this.note = str;
    }

    public void setColor(String str) {
        this.color = str;
    }

    public void setBasePrice(float f) {
        this.basePrice = f;
    }

    public void setRemark(String str) {
        this.remark = str;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setTermsAccepted(boolean accepted) {
        termsAccepted = accepted;
    }

    public void setFirstName(String s) {
        firstName = s;
    }

    public void setAdId(int i) {
        adId = i;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setPackageWidth(float f) {
        this.packageWidth = f;
    }

    public void setDate(String str) {
        this.date = str;
    }

    public void setPackageHeight(float packageHeight) {
        this.packageHeight = packageHeight;
    }

    public void setPackageLength(float packageLength) {
        this.packageLength = packageLength;
    }

    public void setServiceId(int i) {
        this.serviceId = i;
    }

    public void setLastName(String str) {
        this.lastName = str;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public void setPaymentType(String str) {
        this.paymentType = str;
    }

    public void setNotice(String str) {
        this.notice = str;
    }

    public void setPackageContent(String s) {
        this.packageContent = s;
    }

    public void setPrint(String s) {
        this.print = s;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(int i) {
        this.id = i;
    }

    public Contact getSender() {
        return sender;
    }

    public void setSender(Contact contact) {
        this.sender = contact;
    }

    public String getDate() {
        return this.date;
    }

    public void setTimeEnd(String str) {
        this.timeEnd = str;
    }

    public String getTimeEnd() {
        return this.timeEnd;
    }

    public String getPackageContent() {
        return this.packageContent;
    }

    /**
     * Envelope payment types add extraPrice to basePrice, "fan_account" uses basePrice alone, and
     * any other value, including the initial "", yields 0. Example: base 20 and extra 5 give 25
     * for "fan_envelope" and 20 for "fan_account". A null paymentType throws, because a switch on
     * a String calls hashCode.
     */
    public float getTotalPrice() {

        switch (paymentType) {
            case "fan_envelope":
            case "urgent_envelope":
                return basePrice + extraPrice;
            case "fan_account":
                return basePrice;

            default:
                return 0.0f;
        }
    }

    public void setOpenPackage(boolean openPackage) {
        this.openPackage = openPackage;
    }

    public float getCashOnDelivery() {
        return this.ramburs;
    }

    public float getPackageLength() {
        return this.packageLength;
    }

    public boolean isOpenPackage() {
        return openPackage;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public String getPaymentType() {
        return this.paymentType;
    }

    public String getNote() {
        return this.note;
    }

    public int getPackageCount() {
        return this.packageCount;
    }

    public void setComment(String str) {
        this.comment = str;
    }

    public String getColor() {
        return this.color;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String str) {
        this.timeStart = str;
    }

    public int getServiceId() {
        return this.serviceId;
    }

    /**
     * True for 0 and above, so the -1 default reads as no cash on delivery while an explicit 0
     * counts as set.
     */
    public boolean hasRamburs() {
        return this.ramburs >= 0.0f;
    }

    public String getNotice() {
        return this.notice;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public String getDeclaredValue() {
        return this.declaredValue;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public String getPrint() {
        return this.print;
    }

    public Contact getReceiver() {
        return this.receiver;
    }

    public void setReceiver(Contact contact) {
        this.receiver = contact;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRemark() {
        return this.remark;
    }

    /**
     * Requires non-null and non-empty text; the default "self" passes.
     */
    public boolean hasPrint() {
        String str = print;
        return str != null && !str.isEmpty();
    }

    public boolean hasMinimumWeight() {
        return this.weight >= 1.0f;
    }

    /** At least 1 once set; the unset -1 is left to hasRamburs. */
    public boolean hasMinimumRamburs() {
        // Example: 0.5 fails, while -1 and 1.0 pass.
        return this.ramburs < 0.0f || this.ramburs >= 1.0f;
    }

    /**
     * Formats through NumberFormatter.INSTANCE; getRambursValue and getCashOnDelivery return the
     * same raw float.
     */
    public String getRamburs() {
        return NumberFormatter.INSTANCE.format(ramburs);
    }

    public float getRambursValue() {
        return this.ramburs;
    }

    public String getIban() {
        return this.iban;
    }

    public float getPackageHeight() {
        return this.packageHeight;
    }

    /**
     * The has-dimension checks require a value above 0, while the within-limit checks only cap at
     * 300, so an unset 0 passes the caps; validating a big package needs both kinds.
     */
    public boolean hasPackageHeight() {
        return this.packageHeight > 0.0f;
    }

    public int getId() {
        return this.id;
    }

    public boolean hasPackageLength() {
        return this.packageLength > 0.0f;
    }

    public float getPackageWidth() {
        return this.packageWidth;
    }

    public boolean hasPackageWidth() {
        return this.packageWidth > 0.0f;
    }

    public float getWeight() {
        return this.weight;
    }

    public boolean isHeightWithinLimit() {
        return this.packageHeight <= 300.0f;
    }

    public boolean hasPackageContent() {
        String str = packageContent;
        return str != null && !str.isEmpty();
    }

    public boolean isLengthAllowed() {
        return this.packageLength <= 300.0f;
    }

    public boolean isWidthWithinLimit() {
        return this.packageWidth <= 300.0f;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Sets only an upper bound, so the -1 default passes; hasMinimumWeight supplies the lower
     * bound of 1.
     */
    public boolean isLightEnough() {
        return this.weight <= 100.0f;
    }

    public boolean hasIban() {
        String str = iban;
        return str != null && !str.isEmpty();
    }

    /**
     * Counts UTF-16 chars, so an empty string passes, and a null packageContent set through the
     * setter or a parcel throws, which hasPackageContent guards against.
     */
    public boolean isPackageContentValid() {
        return this.packageContent.length() <= 36;
    }

    /**
     * The -1 default fails, so a count must be set before this passes.
     */
    public boolean hasPackages() {
        return this.packageCount >= 1;
    }

    /**
     * Sets only an upper bound, so the unset -1 passes.
     */
    public boolean isRambursAllowed() {
        return this.ramburs <= 5000.0f;
    }

    /**
     * Upper-cases the last name with the default locale, so "Ana" and "Pop" give "Ana POP". A null
     * firstName prints as "null", while a null lastName, the state after the no-arg constructor,
     * throws.
     */
    public String getFullName() {
        return this.firstName + " " + this.lastName.toUpperCase();
    }

    public String getPhone() {
        return this.phone;
    }

    public String getComment() {
        return this.comment;
    }

    public boolean hasPackageType() {
        String str = packageType;
        return str != null && !str.isEmpty();
    }
    /**
     * equals is case-sensitive, so "Big" gives false, and a packageType set to null throws.
     */
    public boolean isBig(){
        return packageType.equals("big");
    }
    public String getExtraPriceFormatted() {
        return NumberFormatter.INSTANCE.format(extraPrice);
    }
    public String getBasePriceFormatted() {
        return NumberFormatter.INSTANCE.format(basePrice);
    }


    /**
     * Order and widths define the wire format read by the Parcel constructor; the nested contacts
     * are written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeInt(adId);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(packageType);
        dest.writeFloat(weight);
        dest.writeFloat(ramburs);
        dest.writeInt(packageCount);
        dest.writeString(packageContent);
        dest.writeFloat(packageLength);
        dest.writeFloat(packageWidth);
        dest.writeFloat(packageHeight);
        dest.writeString(print);
        dest.writeString(date);
        dest.writeString(timeStart);
        dest.writeString(timeEnd);
        dest.writeString(paymentType);
        dest.writeString(iban);
        dest.writeByte((byte) (termsAccepted ? 1 : 0));
        dest.writeString(note);
        dest.writeString(comment);
        dest.writeString(color);
        dest.writeParcelable(sender, 0);
        dest.writeParcelable(receiver, 0);
        dest.writeFloat(basePrice);
        dest.writeFloat(extraPrice);
        dest.writeString(notice);
        dest.writeInt(serviceId);
        dest.writeInt(printCount);
        dest.writeString(remark);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(openPackage ? 1 : 0);
        dest.writeString(declaredValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds shipments through the Parcel constructor, which also restores both nested contacts.
     */
    public static final Creator<Shipment> CREATOR = new Creator<Shipment>() {
        @Override
        public Shipment createFromParcel(Parcel in) {
            return new Shipment(in);
        }

        @Override
        public Shipment[] newArray(int size) {
            return new Shipment[size];
        }
    };
}
