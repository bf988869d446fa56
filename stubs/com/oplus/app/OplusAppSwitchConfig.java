// Stand-in for the system image's com.oplus.app.OplusAppSwitchConfig: which packages (type 2) or
// activities (type 1) an app switch observer listens to.
package com.oplus.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OplusAppSwitchConfig {
    final Map<Integer, List<String>> mConfigs = new HashMap<>();

    public void addAppConfig(int type, List<String> names) {
        List<String> list = mConfigs.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mConfigs.put(type, list);
        }
        list.addAll(names);
    }
}
