// Stand-in for the backup & restore SDK's com.oplus.backup.sdk.component.BRPluginHandler: the
// host side a plugin reports its progress to.
package com.oplus.backup.sdk.component;

import android.os.Bundle;

public interface BRPluginHandler {

    void updateProgress(Bundle progress);
}
