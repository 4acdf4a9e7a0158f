/*
 * Contract the activity component implements to inject MainActivity instances.
 */
package app.di;

import com.renvevel.millionairetrivia.MainActivity;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
