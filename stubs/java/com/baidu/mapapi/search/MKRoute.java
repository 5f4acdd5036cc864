// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.search, not served): a planned route as a
// list of steps.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoute {
    private final ArrayList<MKStep> steps = new ArrayList<>();

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int index) {
        return steps.get(index);
    }
}
