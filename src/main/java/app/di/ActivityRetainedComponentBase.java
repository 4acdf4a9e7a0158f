package app.di;

/**
 * Activity-retained component type, which lives across configuration changes of an activity.
 */
public abstract class ActivityRetainedComponentBase implements R2.b_2, V2.a_2.a_3, V2.b_2.d_2, Y2.a_2 {
}
