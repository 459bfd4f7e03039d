/*
 * Stand-in for VegaLayoutManager (com.stone.vega.library), which no registry serves:
 * it lays the rows out as a plain vertical list.
 */
package com.stone.vega.library;

import android.support.v7.widget.LinearLayoutManager;

public class VegaLayoutManager extends LinearLayoutManager {

    public VegaLayoutManager() {
        super(null);
    }
}
