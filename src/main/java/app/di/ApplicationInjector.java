/*
 * Contract for injecting the App instance from the application component.
 */
package app.di;

import com.renvevel.millionairetrivia.App;

public interface ApplicationInjector {
    void inject(App application);
}
