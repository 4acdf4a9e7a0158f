/*
 * Builds the app's object graph as four nested scopes: application, activity-retained, activity
 * and view-model. Each scope is created by a builder obtained from its parent. The application
 * component keeps cached providers for ConfigManager, SoundPlayer, FirestoreManager, AppDatabase
 * and User.Dao, and switching providers choose what to build from an integer id. Child components
 * hold references to their parents and read the parent's provider fields directly. Because of
 * this, GameViewModel receives the same application-wide instances as the sound player. Everything
 * starts at builder(), which needs an ApplicationContextModule before build.
 */
package app.di;

import app.storage.ConfigManager;
import app.storage.FirestoreManager;
import core.GameViewModelKey;
import app.storage.QuestionBuilder;

import modules.AppDatabaseFactory;
import modules.ConfigManagerFactory;
import modules.FirestoreManagerFactory;
import modules.SoundPlayerFactory;
import modules.UserDaoFactory;

import sound.SoundPlayer;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.renvevel.millionairetrivia.App;
import com.renvevel.millionairetrivia.MainActivity;
import com.renvevel.millionairetrivia.db.AppDatabase;
import com.renvevel.trivia.GameViewModel;
import com.renvevel.trivia.model.User;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Callers only reach builder(); the nested implementations are private, so components are seen
 * solely through the ...Base types.
 */
public abstract class DaggerAppComponent {

    /** Builder of the application component. */
    public static final class DaggerAppComponentBuilder {
        /**
         * Stays null until set; build checks that it was set.
         */
        private ApplicationContextModule applicationContextModule;

        private DaggerAppComponentBuilder() {
        }

        /**
         * Sets the module that supplies the application context.
         *
         * @param applicationContextModule the module to use
         */
        public final DaggerAppComponentBuilder setApplicationContextModule(
                ApplicationContextModule applicationContextModule) {
            // Null is rejected at once, not deferred to build.
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /** Creates the application component. */
        public final app.di.ApplicationComponentBase build() {
            // Throws IllegalStateException if setApplicationContextModule was never called.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);

            return new ApplicationComponentImpl(applicationContextModule);
        }
    }

    /**
     * Builds one retained component per SavedStateHandleHolder, and every one shares the single
     * application component passed in.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Required before build; build rejects a missing holder.
         */
        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public final ActivityRetainedComponentBuilderImpl savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public final app.di.ActivityRetainedComponentBase build() {
            // Building without calling savedStateHandleHolder first fails here.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(applicationComponentImpl, savedStateHandleHolder);
        }
    }

    /**
     * Collects the Activity for one activity component. The retained parent is passed in so the
     * new component reuses that parent's scope.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private Activity activity;

        private ActivityComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public final ActivityComponentBuilderImpl activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public final app.di.ActivityComponentBase build() {
            // The activity must be supplied through activity before build.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activity);
        }
    }

    /**
     * Both setters must be called before build, and the new component shares the application and
     * retained parents.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public app.di.ViewModelComponentBase build() {
            // Missing inputs are checked in this order, so a builder missing both reports the
            // SavedStateHandle first.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Root component: holds the application context module and lazily built singletons, and hands
     * itself to every child builder.
     */
    private static final class ApplicationComponentImpl extends ApplicationComponentBase {
        private final ApplicationContextModule applicationContextModule;

        /**
         * Self-reference given to providers and child builders so they can read these provider
         * fields.
         */
        private final ApplicationComponentImpl componentImpl = this;

        /**
         * Raw Provider fields: each value is cast at the point of get. All of them are assigned in
         * initialize before the constructor returns.
         */
        private javax.inject.Provider soundPlayerProvider;

        private javax.inject.Provider databaseProvider;

        private javax.inject.Provider configManagerProvider;

        private javax.inject.Provider userDaoProvider;

        private javax.inject.Provider firestoreManagerProvider;

        private ApplicationComponentImpl(ApplicationContextModule applicationContextModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            // Must run inside the constructor, because every provider field stays null until here
            // and any earlier get would fail.
            initialize(applicationContextModuleParam);

        }

        /**
         * One class serves every application binding, and providerId selects which factory get
         * calls. The ids are fixed by the calls in initialize.
         */
        private static final class ApplicationSwitchingProvider<T> implements javax.inject.Provider {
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
                // Each call builds a fresh instance; caching comes only from the DoubleCheck
                // wrapper applied in initialize.
                switch (providerId) {
                    case 0: // SoundPlayer
                        // The sound player needs the ConfigManager, so it reads
                        // configManagerProvider, which initialize sets first.
                        return (T) SoundPlayerFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationContextModule), (ConfigManager) componentImpl.configManagerProvider.get());

                    case 1: // ConfigManager
                        // provideContext yields the context held by the module, and each case that
                        // needs a context reads it the same way.
                        return (T) ConfigManagerFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationContextModule));

                    case 2: // FirestoreManager
                        return (T) FirestoreManagerFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationContextModule));

                    case 3: // User.Dao
                        // Reads databaseProvider, so the DAO and any other user of the database
                        // share the one cached AppDatabase.
                        return (T) UserDaoFactory.provide((AppDatabase) componentImpl.databaseProvider.get());

                    case 4: // AppDatabase
                        return (T) AppDatabaseFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationContextModule));

                    default:
                        // Reached only for an id outside 0 to 4; the exception carries that id.
                        throw new AssertionError(providerId);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule applicationContextModuleParam) {
            // Each provider is wrapped by DoubleCheck.provider, so a binding is created once on first get and
            // then reused for the component's life.
            this.configManagerProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<>(componentImpl, 1));
            // These lines store only lazy wrappers and nothing is built until a first get. Their
            // order among themselves therefore does not matter, only that all finish before any
            // get.
            this.soundPlayerProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<>(componentImpl, 0));
            this.firestoreManagerProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<>(componentImpl, 2));
            this.databaseProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<>(componentImpl, 4));
            this.userDaoProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<>(componentImpl, 3));
        }

        /**
         * Empty body, so injecting App sets no members.
         */
        @Override
        public void inject(App application) {
        }

        @Override
        public SoundPlayer soundPlayer() {
            // The first call also builds the ConfigManager, which case 0 requests; later calls
            // return the cached player.
            return (SoundPlayer) soundPlayerProvider.get();
        }

        /**
         * Each call returns a new builder, and every retained component made from it shares this
         * application component.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilderImpl(componentImpl);
        }
    }

    /**
     * Per-retained-scope component: holds only its lifecycle provider and otherwise forwards to
     * the application component.
     */
    private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl componentImpl = this;

        private javax.inject.Provider activityRetainedLifecycleProvider;

        private ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                SavedStateHandleHolder savedStateHandleHolderParam) {
            this.applicationComponentImpl = applicationComponentImpl;

            initialize(savedStateHandleHolderParam);

        }

        private static final class ActivityRetainedSwitchingProvider<T> implements javax.inject.Provider {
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
                // Only id 0 exists; any other id throws AssertionError.
                switch (providerId) {
                    case 0:
                        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    default:
                        throw new AssertionError(providerId);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            // Cached, so getActivityRetainedLifecycle always returns the same instance for this retained component.
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(applicationComponentImpl, componentImpl, 0));
        }

        /**
         * A new builder per call, each tied to this retained component, so activities built from
         * it share its retained lifecycle.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilderImpl(applicationComponentImpl, componentImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
        }
    }

    /**
     * Activity-level component: supplies MainActivity injection and the inputs Hilt's view-model
     * factory needs.
     */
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
         * Empty body: MainActivity receives no injected members here.
         */
        @Override
        public void injectMainActivity(MainActivity mainActivity) {
        }

        /**
         * Each call yields a new builder bound to this activity's retained and application
         * parents.
         */
        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Pairs the set of view-model keys from getViewModelKeys with a fresh view-model builder to form the
            // factory.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl));
        }

        /**
         * Lists the view-model keys this graph can create; here the set holds exactly one.
         */
        @Override
        public Set<String> getViewModelKeys() {
            return Collections.singleton(GameViewModelKey.provide());
        }
    }

    /**
     * Created per view model through ViewModelComponentBuilderImpl. Builds GameViewModel from the
     * application instances plus a fresh QuestionBuilder.
     */
    private static final class ViewModelComponentImpl extends ViewModelComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ViewModelComponentImpl componentImpl = this;

        /**
         * Not wrapped in DoubleCheck, so every get builds a new GameViewModel.
         */
        private javax.inject.Provider viewModelProvider;

        private ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;

            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        /**
         * A new QuestionBuilder per call, sharing the cached ConfigManager.
         */
        private QuestionBuilder createQuestionBuilder() {
            return new QuestionBuilder((ConfigManager) applicationComponentImpl.configManagerProvider.get());
        }

        private static final class ViewModelSwitchingProvider<T> implements javax.inject.Provider {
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
                // Id 0 is the only binding; other ids fall through to the AssertionError.
                if (providerId == 0) {
                    // The argument order must match GameViewModel's constructor: question builder,
                    // FirestoreManager, ConfigManager, User.Dao. The last three are the cached
                    // application instances.
                    return (T) new GameViewModel(viewModelComponentImpl.createQuestionBuilder(), (FirestoreManager) applicationComponentImpl.firestoreManagerProvider.get(), (ConfigManager) applicationComponentImpl.configManagerProvider.get(), (User.Dao) applicationComponentImpl.userDaoProvider.get());
                }
                throw new AssertionError(providerId);
            }
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            // Passes this component so get can call createQuestionBuilder.
            this.viewModelProvider = new ViewModelSwitchingProvider<>(applicationComponentImpl, activityRetainedComponentImpl, componentImpl, 0);
        }

        @Override
        public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // View models are looked up by their class name, so this string must equal
            // GameViewModel's fully qualified name.
            return Collections.singletonMap("com.renvevel.trivia.GameViewModel", viewModelProvider);
        }

        /**
         * Empty because no view model here is created with assisted injection.
         */
        @Override
        public Map<String, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }

    /**
     * Returns a fresh builder; setApplicationContextModule must be called before build.
     */
    public static DaggerAppComponentBuilder builder() {
        return new DaggerAppComponentBuilder();
    }
}
