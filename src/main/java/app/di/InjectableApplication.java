/*
 * Application base that builds the app component on first demand and injects the App once at
 * creation. componentManager wraps a supplier that builds DaggerAppComponent around this
 * application, and generatedComponent delegates to that manager.
 */
package app.di;

import com.renvevel.millionairetrivia.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base application that creates the application component and injects the {@link App}.
 */
public abstract class InjectableApplication extends android.app.Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private boolean injected = false;
    /**
     * The supplier runs only when the manager first needs the component;
     * ApplicationComponentManager then keeps that component.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                            .setApplicationContextModule(new ApplicationContextModule(InjectableApplication.this))
                            .build();
        }
    });

    /**
     * Returns the manager holding the application component.
     * @return the component manager
     */
    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public void inject() {
        // The flag turns repeat calls into no-ops. The cast relies on the component implementing
        // ApplicationInjector and on this object being an App.
        if (!this.injected) {
            this.injected = true;
            ((ApplicationInjector) this.generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection happens before the superclass's onCreate runs.
        this.inject();
        super.onCreate();
    }
}
