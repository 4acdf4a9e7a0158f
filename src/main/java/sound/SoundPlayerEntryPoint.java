package sound;

/** Entry point through which the application component hands out the SoundPlayer. */
public interface SoundPlayerEntryPoint {
    /**
     * Use this player rather than a new one, because stop only ends the music of its own instance.
     */
    SoundPlayer soundPlayer();
}
