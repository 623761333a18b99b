/*
 * A details fragment variant that ignores the details-loaded callback.
 */
package ad.form;

public class AdFormVariant extends BaseAdDetailsFragment {

    @Override
    public void onDetailsLoaded() {}
}
