/*
 * Resolves theme color attributes into ARGB ints or ColorStateLists, and blends colors by alpha.
 * Each lookup goes through MaterialAttributes to a TypedValue, and l turns that into a color: it
 * loads the referenced color resource when there is one and otherwise takes the inline data. b, e
 * and f fall back or return null when the attribute is absent, while c and d throw. j scales a top
 * color's alpha and composites it over a base through i, and k feeds j two theme colors read from
 * a view.
 */
package J0;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Utility for resolving color theme attributes and combining colors.
 */
public abstract class a_2 {
    /** Multiply a color's alpha by a 0–255 factor. */
    public static int a(final int color, final int alpha255) {
        final int a;
        final int newAlpha;

        a = android.graphics.Color.alpha(color);
        // Integer division truncates. For example, alpha 128 with factor 128 gives 16384 / 255 =
        // 64. A factor of 255 keeps the alpha and 0 makes the color fully transparent.
        newAlpha = (a * alpha255) / 255;

        return ColorUtils.setAlphaComponent(color, newAlpha);
    }

    public static int b(final Context ctx, final int attrId, final int defColor) {
        final Integer resolved;

        // f returns null when the theme does not define the attribute, and that null selects
        // defColor.
        resolved = a_2.f(ctx, attrId);

        return (resolved != null) ? resolved : defColor;
    }

    public static int c(final Context ctx, final int attrId, final String attrName) {
        final TypedValue tv;

        // Throws if the attribute cannot be resolved; attrName only feeds the exception message.
        tv = MaterialAttributes.resolveTypedValueOrThrow(ctx, attrId, attrName);

        return a_2.l(ctx, tv);
    }

    public static int l(final Context ctx, final TypedValue tv) {
        // A nonzero resourceId means the attribute points at a color resource, which ContextCompat
        // loads for this context. Otherwise data already holds the literal ARGB value.
        if (tv.resourceId != 0) {
            return ContextCompat.getColor(ctx, tv.resourceId);
        } else {
            return tv.data;
        }
    }

    public static int d(final View v, final int attrId) {
        final TypedValue tv;

        tv = MaterialAttributes.resolveTypedValueOrThrow(v, attrId);

        return l(v.getContext(), tv);
    }

    public static int e(final View v, final int attrId, final int fallback) {
        return b(v.getContext(), attrId, fallback);
    }

    /**
     * The lenient variant: it returns null instead of throwing, so callers must handle an unset
     * attribute.
     */
    public static Integer f(final Context ctx, final int attrId) {
        final TypedValue tv;

        tv = MaterialAttributes.resolve(ctx, attrId);
        if (tv != null) {
            return l(ctx, tv);
        } else {
            return null;
        }
    }

    public static ColorStateList g(final Context ctx, final int attrId) {
        final TypedValue tv;

        tv = MaterialAttributes.resolve(ctx, attrId);
        if (tv == null) {
            return null;
        }

        if (tv.resourceId != 0) {
            return ContextCompat.getColorStateList(ctx, tv.resourceId);
        } else if (tv.data != 0) {
            return ColorStateList.valueOf(tv.data);
        } else {
            return null;
        }
    }

    public static boolean h(final int color) {
        // Relative luminance runs from 0 (black) to 1 (white). For example, opaque white returns
        // true and opaque black returns false.
        return (color != Color.TRANSPARENT)
                && ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int i(final int bg, final int fg) {
        // The parameter order is reversed relative to compositeColors, so fg is drawn over bg.
        return ColorUtils.compositeColors(fg, bg);
    }

    /** Layers colorB over colorA, with colorB's alpha scaled by ratio. */
    public static int j(final int colorA, final int colorB, final float ratio) {
        final int ba;
        final float a;
        final int aAlpha;
        final int compositedColor;

        ba = Color.alpha(colorB);
        // Example: colorB alpha 200 with ratio 0.5 gives 100. ratio should stay within 0..1,
        // because setAlphaComponent rejects alphas outside 0..255.
        a  = ratio * ba;
        aAlpha  = Math.round(a);

        compositedColor = ColorUtils.setAlphaComponent(colorB, aAlpha);

        // i takes the background first, so colorA is the base and the scaled colorB lies on top.
        return a_2.i(colorA, compositedColor);
    }

    /** Convenience: view + two theme colors + ratio */
    public static int k(final View v, final int colorAAttr, final int colorBAttr, final float ratio) {
        // d throws if either attribute is unresolved, so both must exist in the view's theme.
        return j(
                d(v, colorAAttr),
                d(v, colorBAttr),
                ratio
        );
    }

}
