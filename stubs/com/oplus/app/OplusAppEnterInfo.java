// Stand-in for the system image's com.oplus.app.OplusAppEnterInfo (app/activity switch event).
package com.oplus.app;

public class OplusAppEnterInfo {
    public String targetName;
}
