/*
 * Callback that receives a CreditPackage once a result is available.
 */
package callbacks4;

import payments.CreditPackage;

public interface ResultCallback {
    void onResult(CreditPackage creditPackage);
}
