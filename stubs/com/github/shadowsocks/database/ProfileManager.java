// Stand-in for the Shadowsocks engine's ProfileManager: keeps the profiles in memory, not in a database.
package com.github.shadowsocks.database;

import java.util.HashMap;
import java.util.Map;

public final class ProfileManager {
    public static final ProfileManager INSTANCE = new ProfileManager();
    private final Map<Long, Profile> profiles = new HashMap<>();
    private long nextId = 1;

    public void clear() {
        profiles.clear();
    }

    public Profile createProfile(Profile profile) {
        profile.id = nextId++;
        profiles.put(profile.id, profile);
        return profile;
    }

    public Profile getProfile(long id) {
        return profiles.get(id);
    }
}
