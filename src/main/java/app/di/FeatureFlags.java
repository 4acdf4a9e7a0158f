package app.di;

import java.util.Map;

import l3.v_2;

import m3.Q_2;

/** Default values of the feature flags, keyed by flag name. */
public abstract class FeatureFlags {
    public static final Map getDefaults() {
        return defaults;
    }

    /**
     * Every flag defaults to a fixed boolean; only the paywall and trial flags start enabled.
     */
    public static final Map defaults = Q_2.m(v_2.a("show_paywall_before_home", true), v_2.a("show_try_again_dialog", false), v_2.a("show_double_revenue_dialog", false), v_2.a("trial_enabled_at_start", true));
}
