package config;

public final class Settings {
    public static final Settings DEFAULT = new Settings();
}
