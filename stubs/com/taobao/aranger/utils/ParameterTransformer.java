// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.utils;

import com.taobao.aranger.core.wrapper.ParameterWrapper;

import java.util.List;

public class ParameterTransformer {
    /** The parameter values; the indexes of flow parameters are added to flowIndexes. */
    public static Object[] unWrapperParameters(ParameterWrapper[] wrappers, List<Integer> flowIndexes) {
        Object[] values = new Object[wrappers == null ? 0 : wrappers.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = wrappers[i].getData();
            if (wrappers[i].isFlow()) {
                flowIndexes.add(i);
            }
        }
        return values;
    }
}
