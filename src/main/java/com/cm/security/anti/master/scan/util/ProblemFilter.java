/*
 * Splits a mixed scan result by ScanItem type. Both public methods share one private loop.
 */
package com.cm.security.anti.master.scan.util;

import com.cm.security.anti.master.scan.base.ScanItem;

import java.util.ArrayList;

/**
 * Copies the items of one type from a scan result into a list of their own, in order.
 */
public class ProblemFilter {

    public static void filterAppProblems(ArrayList<ScanItem> source, ArrayList<ScanItem> target) {
        filter(source, target, ScanItem.Type.AppProblem);
    }

    public static void filterSystemProblems(ArrayList<ScanItem> source, ArrayList<ScanItem> target) {
        filter(source, target, ScanItem.Type.SystemProblem);
    }

    /**
     * Appends to target without clearing it, so calling twice with the same lists adds every item
     * twice; source order is kept.
     */
    private static void filter(ArrayList<ScanItem> source, ArrayList<ScanItem> target, ScanItem.Type type) {
        for (ScanItem item : source) {
            if (item.getType() == type) {
                target.add(item);
            }
        }
    }
}
