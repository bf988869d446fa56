// Stand-in for the local differential privacy library's com.privacy.ldp.ShuffleDE: randomised
// response over a domain of items, with a chance of swapping in a value from a shared data set.
// prior lines are the domain's items, one a line; swapDataSet lines are one item each.
package com.privacy.ldp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShuffleDE {
    private final double mEpsilon;
    private final double mSwapProb;
    private final List<String> mItems = new ArrayList<>();
    private final List<String> mSwapDataSet = new ArrayList<>();
    private final Random mRandom = new SecureRandom();

    public ShuffleDE(double epsilon, double swapProb, List<String> prior, List<String> swapDataSet) {
        mEpsilon = epsilon;
        mSwapProb = swapProb;
        for (String line : prior) {
            if (!line.isEmpty()) {
                mItems.add(line);
            }
        }
        for (String line : swapDataSet) {
            if (!line.isEmpty()) {
                mSwapDataSet.add(line);
            }
        }
    }

    /**
     * An item outside the domain is reported as it is. Otherwise, with probability swapProb a
     * value of the swap data set is reported; else the item is kept with probability
     * e^epsilon / (e^epsilon + k - 1) (k items) or replaced by one of the other items.
     */
    public ShuffleDEResult processPerturb(String input) {
        int index = mItems.indexOf(input);
        int k = mItems.size();
        if (index < 0 || k < 2) {
            return new ShuffleDEResult(input, false);
        }
        if (!mSwapDataSet.isEmpty() && mRandom.nextDouble() < mSwapProb) {
            return new ShuffleDEResult(mSwapDataSet.get(mRandom.nextInt(mSwapDataSet.size())), true);
        }
        double keep = Math.exp(mEpsilon) / (Math.exp(mEpsilon) + k - 1);
        if (mRandom.nextDouble() < keep) {
            return new ShuffleDEResult(input, true);
        }
        int other = mRandom.nextInt(k - 1);
        return new ShuffleDEResult(mItems.get(other >= index ? other + 1 : other), true);
    }
}
