// Stand-in for the system image's com.oplus.app.OplusAppExitInfo (app/activity switch event).
package com.oplus.app;

public class OplusAppExitInfo {
    public String targetName;
}
