// Stand-in for Yandex AppMetrica (mobmetricalib 3.x), not the library.
package com.yandex.metrica.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The user profile changes to report together, in the order they were applied.
 */
public class UserProfile {
    private final List<UserProfileUpdate> updates;

    private UserProfile(List<UserProfileUpdate> updates) {
        this.updates = updates;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<UserProfileUpdate> getUserProfileUpdates() {
        return updates;
    }

    public static class Builder {
        private final List<UserProfileUpdate> updates = new ArrayList<>();

        private Builder() {
        }

        public Builder apply(UserProfileUpdate userProfileUpdate) {
            updates.add(userProfileUpdate);
            return this;
        }

        public UserProfile build() {
            return new UserProfile(new ArrayList<>(updates));
        }
    }
}
