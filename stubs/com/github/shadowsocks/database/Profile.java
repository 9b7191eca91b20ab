// Stand-in for the Shadowsocks engine's Profile: reads ss:// URLs, both
// ss://BASE64(method:password)@host:port#name and the older ss://BASE64(method:password@host:port)#name.
package com.github.shadowsocks.database;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public class Profile {
    public static final Companion Companion = new Companion();
    long id;
    public String name;
    String host, method, password;
    int remotePort;

    public long getId() {
        return id;
    }

    static Profile parse(String url) {
        Profile profile = new Profile();
        String rest = url.substring("ss://".length());
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            profile.name = Uri.decode(rest.substring(hash + 1));
            rest = rest.substring(0, hash);
        }
        // Query parameters are dropped here, so a plugin option is lost; the library's parser
        // reads the plugin parameter.
        rest = rest.replaceFirst("/?(\\?.*)?$", "");
        if (!rest.contains("@")) {
            rest = decode(rest);
        }
        int at = rest.lastIndexOf('@');
        String user = rest.substring(0, at);
        user = user.contains(":") ? Uri.decode(user) : decode(user);
        int colon = user.indexOf(':');
        profile.method = user.substring(0, colon);
        profile.password = user.substring(colon + 1);
        colon = rest.lastIndexOf(':');
        profile.host = rest.substring(at + 1, colon).replaceAll("[\\[\\]]", "");
        profile.remotePort = Integer.parseInt(rest.substring(colon + 1));
        if (profile.method.isEmpty() || profile.host.isEmpty() || profile.remotePort > 65535) {
            throw new IllegalArgumentException(url);
        }
        return profile;
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.replace('-', '+').replace('_', '/')));
    }

    public static final class Companion {
        private static final Pattern URL = Pattern.compile("ss://[^\\s]+");

        /** Every readable ss:// URL in the text, in order; an unreadable one is skipped. */
        public Sequence<Profile> findAllUrls(CharSequence text, Profile feature) {
            // The feature argument is ignored in this stub; the library's findAllUrls copies that
            // profile's feature settings onto each result.
            List<Profile> profiles = new ArrayList<>();
            Matcher matcher = URL.matcher(text);
            while (matcher.find()) {
                try {
                    profiles.add(parse(matcher.group()));
                } catch (RuntimeException ignored) {
                }
            }
            return CollectionsKt.asSequence(profiles);
        }
    }
}
