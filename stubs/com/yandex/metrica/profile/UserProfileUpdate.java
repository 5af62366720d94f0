// Stand-in for Yandex AppMetrica (mobmetricalib 3.x), not the library.
package com.yandex.metrica.profile;

/**
 * One change to the user profile: an attribute key and the value it is set to.
 */
public class UserProfileUpdate {
    private final String key;
    private final String value;

    UserProfileUpdate(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
