package app.util;

/**
 * Application ids of this installation. appIdPrimary also keys the encrypted database. Both are
 * filled by DateUtils.init; until then they are null.
 */
public class AppConfig {

    public static String appIdPrimary;

    public static String secondaryAppId;
}
