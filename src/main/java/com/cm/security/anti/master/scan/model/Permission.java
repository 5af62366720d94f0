/*
 * Wraps one permission name. equals is not overridden, so two instances with the same name are
 * different objects.
 */
package com.cm.security.anti.master.scan.model;

/**
 * A permission an app requests, by its full name such as android.permission.CAMERA.
 */
public class Permission {

    private String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
