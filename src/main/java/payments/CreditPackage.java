package payments;

/**
 * A credit package offered on the credit-packages endpoint: its id (level), price and bonus credits.
 */
public class CreditPackage {
    private final int id;
    public final int price;
    public final int bonus;

    public CreditPackage(int id, int price, int bonus) {
        this.id = id;
        this.price = price;
        this.bonus = bonus;
    }

    public int getId() {
        return id;
    }
}
