// Stand-in for the local differential privacy library's com.privacy.ldp.ShuffleDEResult: the value
// to report, and whether it went through the randomisation.
package com.privacy.ldp;

public class ShuffleDEResult {
    public final String perturbStr;
    public final boolean useLDP;

    public ShuffleDEResult(String perturbStr, boolean useLDP) {
        this.perturbStr = perturbStr;
        this.useLDP = useLDP;
    }
}
