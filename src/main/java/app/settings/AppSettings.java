package app.settings;

public class AppSettings {

    public AppSettings() {
    }

    public static final class Holder {

        public static final AppSettings instance = new AppSettings();

    }

    public boolean netEnabled;

}
