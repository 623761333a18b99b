/*
 * Enumerates user tap events, each holding in value a lowercase snake_case name that matches its
 * constant, so the event is identified by that string rather than by the enum name.
 */
package app.analytics

/**
Evenimentele pe care aplicatia poate sa le loggeze.
 */
enum class AnalyticsEvent constructor(val value: String) {
    TAP_ADAUGA_ANUNT("tap_adauga_anunt"),
    TAP_AUTENTIFICARE("tap_autentificare"),
    TAP_POSTEAZA_ANUNT("tap_posteaza_anunt"),
    TAP_CAUTA("tap_cauta"),
    TAP_FAVORITE("tap_favorite"),
    TAP_MESAJE("tap_mesaje"),
    TAP_CONTUL_MEU("tap_contul_meu"),
    TAP_ANUNTURILE_MELE("tap_anunturile_mele"),
    TAP_CREDIT_PLATI("tap_credit_plati", ),
    TAP_TEL_ANUNT("tap_tel_anunt"),
    TAP_SUNA("tap_suna"),
    TAP_MESAJ("tap_mesaj"),

}
