/*
 * Common base of all scan results. getType lets code split items by kind without instanceof
 * checks.
 */
package com.cm.security.anti.master.scan.base;

/**
 * One problem found by a scan: an installed app (AppProblem) or a device setting (SystemProblem).
 * Equality is identity, so lists find and remove the very item they hold.
 */
public abstract class ScanItem {

    public enum Type {
        AppProblem,
        SystemProblem
    }

    public abstract Type getType();
}
