package app.di;

/**
 * Activity-scoped component type, combining the main activity injector with the activity-level
 * interfaces it must satisfy.
 */
public abstract class ActivityComponentBase implements MainActivityInjector, R2.a_2, U2.a_2.a_3, dagger.hilt.android.internal.lifecycle.a_2, Y2.a_2 {
}
