package app.di;

import core.ConfigManager;
import core.FirestoreManager;
import core.GameViewModelKey;
import core.QuestionBuilder;

import modules.AppDatabaseFactory;
import modules.ConfigManagerFactory;
import modules.FirestoreManagerFactory;
import modules.SoundPlayerFactory;
import modules.UserDaoFactory;

import sound.SoundPlayer;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;

import com.renvevel.millionairetrivia.App;
import com.renvevel.millionairetrivia.MainActivity;
import com.renvevel.millionairetrivia.db.AppDatabase;
import com.renvevel.trivia.GameViewModel;
import com.renvevel.trivia.model.User;

import g1.B_2;
import g1.z_2;

import java.util.Map;
import java.util.Set;

public abstract class DaggerAppComponent {

    /** Builder of the application component. */
    public static final class DaggerAppComponentBuilder {
        /**
         * Stays null until set; build rejects a missing module.
         */
        private W2.a_2 applicationContextModule;

        private DaggerAppComponentBuilder() {
        }

        /**
         * Sets the module that supplies the application context.
         *
         * @param applicationContextModule the module to use
         */
        public final DaggerAppComponentBuilder setApplicationContextModule(
                W2.a_2 applicationContextModule) {
            // Rejects a null module at the point of setting rather than at build time.
            this.applicationContextModule = (W2.a_2) Z2.b_2.b(applicationContextModule);
            return this;
        }

        /** Creates the application component. */
        public final app.di.ApplicationComponentBase build() {
            // Fails here if the context module was never set, so the component is never built
            // without it.
            Z2.b_2.a(applicationContextModule, W2.a_2.class);

            return new ApplicationComponentImpl(applicationContextModule);
        }
    }

    private static final class ActivityRetainedComponentBuilderImpl implements T2.b_2 {
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Required before build; build rejects a missing module.
         */
        private V2.f_2 activityRetainedModule;

        private ActivityRetainedComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public final ActivityRetainedComponentBuilderImpl a(
                V2.f_2 activityRetainedModule) {
            this.activityRetainedModule = (V2.f_2) Z2.b_2.b(activityRetainedModule);
            return this;
        }

        @Override
        public final app.di.ActivityRetainedComponentBase build() {
            // Building without calling a first fails here.
            Z2.b_2.a(activityRetainedModule, V2.f_2.class);
            return new ActivityRetainedComponentImpl(applicationComponentImpl, activityRetainedModule);
        }
    }

    private static final class ActivityComponentBuilderImpl implements T2.a_2 {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private Activity activity;

        private ActivityComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public final ActivityComponentBuilderImpl a(Activity activity) {
            this.activity = (Activity) Z2.b_2.b(activity);
            return this;
        }

        @Override
        public final app.di.ActivityComponentBase build() {
            // The activity must be supplied through a before build.
            Z2.b_2.a(activity, Activity.class);
            return new ActivityComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activity);
        }
    }

    private static final class ViewModelComponentBuilderImpl implements T2.c_2 {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private SavedStateHandle savedStateHandle;

        private Q2.c_2 viewModelLifecycle;

        private ViewModelComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponentBuilderImpl a(SavedStateHandle handle) {
            this.savedStateHandle = (SavedStateHandle) Z2.b_2.b(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl b(Q2.c_2 viewModelLifecycle) {
            this.viewModelLifecycle = (Q2.c_2) Z2.b_2.b(viewModelLifecycle);
            return this;
        }

        @Override
        public app.di.ViewModelComponentBase build() {
            // Both the saved-state handle and the lifecycle must be set before build, otherwise it
            // fails here.
            Z2.b_2.a(savedStateHandle, SavedStateHandle.class);
            Z2.b_2.a(viewModelLifecycle, Q2.c_2.class);
            return new ViewModelComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    private static final class ApplicationComponentImpl extends ApplicationComponentBase {
        private final W2.a_2 applicationContextModule;

        /**
         * Self reference handed to the switching providers so they can reach the other providers
         * lazily.
         */
        private final ApplicationComponentImpl componentImpl = this;

        private k3.a_2 dispatcherProvider;

        private k3.a_2 databaseProvider;

        private k3.a_2 dataSourceProvider;

        private k3.a_2 userDaoProvider;

        private k3.a_2 repositoryProvider;

        private ApplicationComponentImpl(W2.a_2 applicationContextModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            initialize(applicationContextModuleParam);

        }

        /**
         * One provider class serves all application bindings, selected by providerId, so no class
         * is needed per binding.
         */
        private static final class ApplicationSwitchingProvider<T> implements k3.a_2 {
            private final ApplicationComponentImpl componentImpl;

            private final int providerId;

            private ApplicationSwitchingProvider(ApplicationComponentImpl componentImpl,
                    int providerId) {
                this.componentImpl = componentImpl;
                this.providerId = providerId;
            }

            @SuppressWarnings({"unchecked", "SwitchIntDef"})
            @Override
            public T get() {
                // These ids must match the ids used in initialize; an unknown id throws
                // AssertionError.
                switch (providerId) {
                    case 0: // SoundPlayer
                        // The sound player needs the ConfigManager, so it reads
                        // dataSourceProvider, which initialize sets first.
                        return (T) SoundPlayerFactory.provide(W2.b_2.b(componentImpl.applicationContextModule), (ConfigManager) componentImpl.dataSourceProvider.get());

                    case 1: // ConfigManager
                        return (T) ConfigManagerFactory.provide(W2.b_2.b(componentImpl.applicationContextModule));

                    case 2: // FirestoreManager
                        return (T) FirestoreManagerFactory.provide(W2.b_2.b(componentImpl.applicationContextModule));

                    case 3: // User.Dao
                        // The DAO is built from the database provider, so the database is created
                        // on first DAO request.
                        return (T) UserDaoFactory.provide((AppDatabase) componentImpl.databaseProvider.get());

                    case 4: // AppDatabase
                        return (T) AppDatabaseFactory.provide(W2.b_2.b(componentImpl.applicationContextModule));

                    default:
                        throw new AssertionError(providerId);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void initialize(final W2.a_2 applicationContextModuleParam) {
            // Each provider is wrapped by Z2.a_2.a, so a binding is created once on first get and
            // then reused for the component's life. The field names do not match what they hold:
            // dataSourceProvider is ConfigManager, dispatcherProvider is SoundPlayer,
            // repositoryProvider is FirestoreManager.
            this.dataSourceProvider = Z2.a_2.a(new ApplicationSwitchingProvider<>(componentImpl, 1));
            this.dispatcherProvider = Z2.a_2.a(new ApplicationSwitchingProvider<>(componentImpl, 0));
            this.repositoryProvider = Z2.a_2.a(new ApplicationSwitchingProvider<>(componentImpl, 2));
            this.databaseProvider = Z2.a_2.a(new ApplicationSwitchingProvider<>(componentImpl, 4));
            this.userDaoProvider = Z2.a_2.a(new ApplicationSwitchingProvider<>(componentImpl, 3));
        }

        /**
         * Nothing is injected into App; the call only has to exist for the injector contract.
         */
        @Override
        public void inject(App application) {
        }

        @Override
        public SoundPlayer dispatcher() {
            // Returns the same SoundPlayer on every call, since the provider is cached.
            return (SoundPlayer) dispatcherProvider.get();
        }

        @Override
        public T2.b_2 c() {
            // A new retained builder is returned each call; each build gives a separate retained
            // component.
            return new ActivityRetainedComponentBuilderImpl(componentImpl);
        }
    }

    private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl componentImpl = this;

        private k3.a_2 activityRetainedDependencyProvider;

        private ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                V2.f_2 activityRetainedModuleParam) {
            this.applicationComponentImpl = applicationComponentImpl;

            initialize(activityRetainedModuleParam);

        }

        private static final class ActivityRetainedSwitchingProvider<T> implements k3.a_2 {
            private final ApplicationComponentImpl applicationComponentImpl;

            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            private final int providerId;

            private ActivityRetainedSwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
                    ActivityRetainedComponentImpl activityRetainedComponentImpl, int providerId) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.providerId = providerId;
            }

            @SuppressWarnings({"unchecked", "SwitchIntDef"})
            @Override
            public T get() {
                switch (providerId) {
                    case 0:
                        return (T) V2.c_2.b();

                    default:
                        throw new AssertionError(providerId);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void initialize(final V2.f_2 activityRetainedModuleParam) {
            // Cached, so b always returns the same instance for this retained component.
            this.activityRetainedDependencyProvider = Z2.a_2.a(new ActivityRetainedSwitchingProvider<>(applicationComponentImpl, componentImpl, 0));
        }

        @Override
        public T2.a_2 a() {
            return new ActivityComponentBuilderImpl(applicationComponentImpl, componentImpl);
        }

        @Override
        public Q2.a_2 b() {
            return (Q2.a_2) activityRetainedDependencyProvider.get();
        }
    }

    private static final class ActivityComponentImpl extends ActivityComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl = this;

        private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        /**
         * MainActivity has no injected members here, so this does nothing.
         */
        @Override
        public void injectMainActivity(MainActivity mainActivity) {
        }

        @Override
        public T2.c_2 d() {
            return new ViewModelComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl);
        }

        @Override
        public U2.a_2.b_2 a() {
            // Pairs the set of view-model keys from b with a fresh view-model builder to form the
            // factory.
            return U2.b_2.b(b(), new ViewModelComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl));
        }

        @Override
        public Set<String> b() {
            // Only the GameViewModel key is registered, so only that view model is served by the
            // factory.
            return B_2.s(GameViewModelKey.provide());
        }
    }

    private static final class ViewModelComponentImpl extends ViewModelComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ViewModelComponentImpl componentImpl = this;

        private k3.a_2 viewModelProvider;

        private ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                SavedStateHandle savedStateHandleParam, Q2.c_2 viewModelLifecycleParam) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;

            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        /**
         * Builds a new QuestionBuilder on every call, sharing the application's ConfigManager.
         */
        private QuestionBuilder createViewModelFactory() {
            return new QuestionBuilder((ConfigManager) applicationComponentImpl.dataSourceProvider.get());
        }

        private static final class ViewModelSwitchingProvider<T> implements k3.a_2 {
            private final ApplicationComponentImpl applicationComponentImpl;

            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            private final ViewModelComponentImpl viewModelComponentImpl;

            private final int providerId;

            private ViewModelSwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
                    ActivityRetainedComponentImpl activityRetainedComponentImpl,
                    ViewModelComponentImpl viewModelComponentImpl, int providerId) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.providerId = providerId;
            }

            @SuppressWarnings({"unchecked", "SwitchIntDef"})
            @Override
            public T get() {
                // Only id 0 exists; any other id throws.
                if (providerId == 0) {
                    // Each get makes a new GameViewModel with a new QuestionBuilder, while the
                    // Firestore, config and DAO objects are the shared application instances.
                    return (T) new GameViewModel(viewModelComponentImpl.createViewModelFactory(), (FirestoreManager) applicationComponentImpl.repositoryProvider.get(), (ConfigManager) applicationComponentImpl.dataSourceProvider.get(), (User.Dao) applicationComponentImpl.userDaoProvider.get());
                }
                throw new AssertionError(providerId);
            }
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final Q2.c_2 viewModelLifecycleParam) {
            // Not wrapped in a cache, unlike the application providers, so every get builds a new
            // view model.
            this.viewModelProvider = new ViewModelSwitchingProvider<>(applicationComponentImpl, activityRetainedComponentImpl, componentImpl, 0);
        }

        @Override
        public Map<String, k3.a_2> a() {
            // The key must equal the GameViewModel class name, as the factory finds view models by
            // this string.
            return z_2.l("com.renvevel.trivia.GameViewModel", viewModelProvider);
        }

        @Override
        public Map<Class<?>, Object> b() {
            // No assisted view-model bindings, so the map is empty.
            return z_2.k();
        }
    }

    public static DaggerAppComponentBuilder builder() {
        return new DaggerAppComponentBuilder();
    }
}
