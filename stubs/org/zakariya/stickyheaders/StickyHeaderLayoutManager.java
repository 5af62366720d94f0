// Stand-in for sticky-headers (org.zakariya.stickyheaders), not the library.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays a SectioningAdapter's rows out as a vertical list; headers scroll with their sections
 * instead of sticking to the top.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context it is given.
        super(null);
    }
}
