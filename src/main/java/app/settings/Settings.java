package app.settings;

public class Settings {

    public Settings() {
    }

    public static final class SettingsHolder {

        public static final Settings instance = new Settings();

    }

    public boolean enabled;

}
