/*
 * Concrete, empty subclass that makes the abstract SettingsFragment usable as-is.
 */
package app.contact.form;

@SuppressWarnings("unused")
public class DefaultSettingsFragment extends SettingsFragment {
    /* Intentionally blank */
}
