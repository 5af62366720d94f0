// Stand-in for Yandex AppMetrica (mobmetricalib 3.x), not the library.
package com.yandex.metrica.profile;

/**
 * A custom string attribute of the user profile, named by its key.
 */
public final class StringAttribute {
    private final String key;

    StringAttribute(String key) {
        this.key = key;
    }

    public UserProfileUpdate withValue(String value) {
        return new UserProfileUpdate(key, value);
    }
}
