package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import app.attr.AttrResolver;
import androidx.core.graphics.ColorUtils;
import androidx.core.content.ContextCompat;

public class ColorAttrs {

    /**
     * Creează o copie a unei culori cu alpha redus proporțional.
     *
     * @param color         culoarea originală (ARGB)
     * @param alphaFraction fracția de transparență (ex: 0–255)
     * @return o nouă culoare ARGB cu alpha ajustat
     */
    public static int withAlpha(int color, int alphaFraction) {
        // alphaFraction scales the color's existing alpha, and integer division truncates. For
        // example, alpha 200 with alphaFraction 128 gives 200*128/255 = 100. 255 keeps the alpha
        // and 0 clears it.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alphaFraction) / 255);
    }

    /**
     * Rezolvă o culoare dintr-un atribut al temei, folosind o valoare implicită
     * dacă atributul respectiv nu este definit în temă.
     *
     * @param context      context-ul aplicației sau al activității
     * @param attr         ID-ul atributului de culoare
     * @param defaultColor valoarea de rezervă (dacă atributul lipsește)
     * @return culoarea din temă sau culoarea implicită
     */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        // Only a null result from the resolver selects defaultColor.
        TypedValue typedValue = AttrResolver.resolve(context, attr);
        if (typedValue != null) {
            return resolveTypedValue(context, typedValue);
        } else {
            return defaultColor;
        }
    }

    /**
     * Rezolvă o culoare dintr-un atribut al temei, cu un text suplimentar transmis la rezolvare.
     *
     * @param context       context-ul aplicației sau al activității
     * @param resId         ID-ul atributului
     * @param attributeName textul transmis la rezolvare
     * @return culoarea corespunzătoare atributului
     */
    public static int resolveColorByName(Context context, int resId, String attributeName) {
        // resolveTypedValue reads fields of the result directly, so a null from resolveRequired
        // would throw NullPointerException here.
        TypedValue typedValue = AttrResolver.resolveRequired(context, resId, attributeName);
        return resolveTypedValue(context, typedValue);
    }

    /**
     * Rezolvă o culoare din atributul temei asociat unei vizualizări.
     *
     * @param view      view-ul de unde se preia contextul
     * @param themeAttr atributul de temă (culoare)
     * @return culoarea din temă
     */
    public static int resolveViewColor(View view, int themeAttr) {
        return resolveTypedValue(view.getContext(), AttrResolver.resolveRequiredForView(view, themeAttr));
    }

    /**
     * Rezolvă o culoare din temă pentru un view, dar folosește o culoare de rezervă
     * dacă atributul nu este găsit.
     *
     * @param view         view-ul de unde se preia contextul
     * @param themeAttr    atributul de temă (culoare)
     * @param defaultColor valoarea implicită
     * @return culoarea rezolvată sau culoarea implicită
     */
    public static int resolveViewColorOrDefault(View view, int themeAttr, int defaultColor) {
        // Uses the view's own context, so the theme attached to that view is what gets resolved.
        return resolveColor(view.getContext(), themeAttr, defaultColor);
    }

    /**
     * Verifică dacă o culoare este considerată "deschisă" (light).
     *
     * @param color culoarea de analizat
     * @return true dacă culoarea este considerată deschisă
     */
    public static boolean isLight(int color) {
        // Only the exact int Color.TRANSPARENT is excluded, not every zero-alpha color. The
        // comparison is strict, so a luminance of exactly 0.5 counts as not light.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    /**
     * Aplică un overlay de culoare peste o altă culoare, cu transparență.
     *
     * @param baseColor    culoarea de bază
     * @param overlayColor culoarea de suprapunere
     * @return culoarea rezultată din combinarea celor două
     */
    public static int overlayColor(int baseColor, int overlayColor) {
        // ColorUtils.compositeColors receives the overlay first and the base second, so overlayColor is
        // the one drawn on top.
        return ColorUtils.compositeColors(overlayColor, baseColor);
    }

    /**
     * Suprapune o culoare cu un alpha ajustat peste o altă culoare.
     *
     * @param baseColor  culoarea de bază
     * @param foreground culoarea de suprapunere
     * @param alpha      factorul de transparență (0–1)
     * @return culoarea rezultată
     */
    public static int blendWithAlpha(int baseColor, int foreground, float alpha) {
        // alpha multiplies the foreground's own alpha and is rounded, not clamped. For example,
        // 255 * 0.5f = 127.5 rounds to 128.
        int adjustedForeground = ColorUtils.setAlphaComponent(
                foreground,
                Math.round(Color.alpha(foreground) * alpha));
        return overlayColor(baseColor, adjustedForeground);
    }

    /**
     * Combină două culori din temă cu un factor de alpha, folosind un view pentru context.
     *
     * @param view        view-ul de unde se preia contextul
     * @param baseAttr    atributul de temă pentru culoarea de bază
     * @param overlayAttr atributul de temă pentru culoarea de suprapunere
     * @param alpha       factorul de transparență (0–1)
     * @return culoarea rezultată
     */
    public static int blendViewColors(View view, int baseAttr, int overlayAttr, float alpha) {
        // Both attributes go through the required lookup, so neither has a fallback color.
        return blendWithAlpha(
                resolveViewColor(view, baseAttr),
                resolveViewColor(view, overlayAttr),
                alpha);
    }

    /**
     * Rezolvă un TypedValue care poate referi fie o culoare directă, fie o resursă.
     *
     * @param context    context-ul aplicației
     * @param typedValue obiectul TypedValue cu sursa culorii
     * @return culoarea rezolvată
     */
    public static int resolveTypedValue(Context context, TypedValue typedValue) {
        // A nonzero resourceId means the attribute points at a resource, which is looked up
        // through the context. Otherwise data already holds the ARGB value.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        } else {
            return typedValue.data;
        }
    }
}
