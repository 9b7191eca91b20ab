package cache;

public class ConfigCache {
    /** The preference key under which the OpenVPN config downloaded from the link is kept. */
    public static String keyFor(String link) {
        return "config_" + link;
    }
}
