package app.di;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/** Default values of the feature flags, keyed by flag name. */
public abstract class FeatureFlags {
    public static final Map getDefaults() {
        return defaults;
    }

    /**
     * Every flag defaults to a fixed boolean; only the paywall and trial flags start enabled.
     */
    public static final Map defaults = MapsKt.mapOf(TuplesKt.to("show_paywall_before_home", true), TuplesKt.to("show_try_again_dialog", false), TuplesKt.to("show_double_revenue_dialog", false), TuplesKt.to("trial_enabled_at_start", true));
}
