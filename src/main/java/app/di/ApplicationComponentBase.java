package app.di;

/**
 * Application-level component type, exposing the App injector and the sound player entry point.
 */
public abstract class ApplicationComponentBase implements ApplicationInjector, sound.SoundPlayerEntryPoint, V2.b_2.b_3, Y2.a_2 {
}
