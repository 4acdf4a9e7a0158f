package app.di;

import com.renvevel.millionairetrivia.App;

/**
 * Base application that creates the application component and injects the {@link App}.
 */
public abstract class InjectableApplication extends F.f_2 implements Y2.b_2 {
    private boolean injected = false;
    /**
     * The component is made lazily by the manager from this supplier, bound to this application as
     * its context.
     */
    private final V2.d_2 componentManager = new V2.d_2(new V2.e_2() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                            .setApplicationContextModule(new W2.a_2(InjectableApplication.this))
                            .build();
        }
    });

    /**
     * Returns the manager holding the application component.
     * @return the component manager
     */
    public final V2.d_2 getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public void inject() {
        // The flag keeps injection to one run even if inject is called again.
        if (!this.injected) {
            this.injected = true;
            ((ApplicationInjector) this.generatedComponent()).inject((App) Y2.d_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so the component is ready for work done in the
        // parent's startup.
        this.inject();
        super.onCreate();
    }
}
