package app.res;

/**
 * Reordering these constants changes ordinal() and the order values() returns.
 */
public enum ThemeMode {
    DARK, LIGHT;
}
