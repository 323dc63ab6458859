package app.settings;

public class Settings2 {

    public Settings2() {
    }

    public static final class SettingsHolder {

        public static final Settings2 instance = new Settings2();

    }

    public boolean enabled;

}
