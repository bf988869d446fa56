// Stand-in for the system image's android.app.OplusWhiteListManager (keeps a process alive for a
// while). This host kills no process, so protection is granted at once and kept until removed.
package android.app;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.app.IOplusProtectConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OplusWhiteListManager {
    private static final String TAG = "OplusWhiteListManager";
    private static final Map<String, List<String>> sProtected = new HashMap<>();

    public OplusWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String pkg, List<String> protectPkgs, String reason, long timeout,
            IOplusProtectConnection connection) {
        synchronized (sProtected) {
            sProtected.put(pkg, protectPkgs);
        }
        Log.d(TAG, "protect " + pkg + " " + protectPkgs + " for " + timeout + " ms: " + reason);
        if (connection != null) {
            try {
                connection.onSuccess();
            } catch (RemoteException e) {
                Log.w(TAG, "onSuccess failed", e);
            }
        }
    }

    public void removeStageProtectInfo(String pkg) {
        synchronized (sProtected) {
            sProtected.remove(pkg);
        }
    }
}
