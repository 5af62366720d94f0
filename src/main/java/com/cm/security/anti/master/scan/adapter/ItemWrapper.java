/*
 * Gives checked downcasts of a ScanItem to AppProblem or SystemProblem, throwing a
 * ClassCastException without a message when the runtime class does not fit.
 */
package com.cm.security.anti.master.scan.adapter;

import com.cm.security.anti.master.scan.base.ScanItem;
import com.cm.security.anti.master.scan.model.AppProblem;
import com.cm.security.anti.master.scan.model.SystemProblem;

class ItemWrapper {
    ScanItem item = null;
    public ItemWrapper(ScanItem item) {
        this.item = item;
    }

    public AppProblem asAppProblem() {
        // isAssignableFrom also accepts subclasses of AppProblem; a null item throws
        // NullPointerException at getClass.
        if(!AppProblem.class.isAssignableFrom(item.getClass())) {
            throw new ClassCastException();
        }else {
            return (AppProblem) item;
        }
    }

    public SystemProblem asSystemProblem() {
        if(!SystemProblem.class.isAssignableFrom(item.getClass())) {
            throw new ClassCastException();
        }else {
            return (SystemProblem) item;
        }
    }
}
