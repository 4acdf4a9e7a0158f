/*
 * Application component type that injects App, exposes the sound player and builds retained
 * components.
 */
package app.di;

public abstract class ApplicationComponentBase implements ApplicationInjector, sound.SoundPlayerEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
