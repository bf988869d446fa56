/*
 * Replaces the two-digit item number in an asset path with a perturbed number and returns the
 * result as a JSON string. A lazily created singleton holds one ShuffleDE per face or accessory
 * part. initLDPParam reads each part's prior and swap-dataset raw resources line by line and
 * builds those instances. perturbItemTitle later routes a part type and its number to the matching
 * instance through getShuffleDEResult. The part names must match in createShuffleDE,
 * getShuffleDEResult and the callers' type strings, and perturbItemTitle calls initLDPParam itself
 * while initialization has not succeeded, so callers need no set-up order.
 */
package com.oplus.omoji.tracker;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;
import com.privacy.ldp.ShuffleDE;
import com.privacy.ldp.ShuffleDEResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class TypeFragmentShuffleDEHelper {
    /**
     * Passed as the first ShuffleDE argument for beard, brow, glasses and hair and headwear;
     * EPSILON_LESS goes to the other thirteen parts, and SWAPPROB is passed to all eighteen.
     */
    private static final double EPSILON_MORE = 5.0;
    private static final double EPSILON_LESS = 3.0;
    private static final double SWAPPROB = 0.002;

    private static final String TAG = "TypeFragmentShuffleDEHelper";
    /**
     * Reported as paramVersion in every JSON result of perturbItemTitle.
     */
    private static final String PARAM_VERSION = "V1.0";

    /**
     * The part fields stay null until createShuffleDE assigns them; getShuffleDEResult
     * dereferences them without a null check, so perturbing a part whose load failed throws and is
     * caught in perturbItemTitle.
     */
    private ShuffleDE shuffleDEAcne = null;
    private ShuffleDE shuffleDEAge = null;
    private ShuffleDE shuffleDEBeard = null;
    private ShuffleDE shuffleDEBrow = null;
    private ShuffleDE shuffleDECollar = null;
    private ShuffleDE shuffleDEar = null;
    private ShuffleDE shuffleDEarringL = null;
    private ShuffleDE shuffleDEarringR = null;
    private ShuffleDE shuffleDEye = null;
    private ShuffleDE shuffleDEyelash = null;
    private ShuffleDE shuffleDEFace = null;
    private ShuffleDE shuffleDEFreckles = null;
    private ShuffleDE shuffleDEGlasses = null;
    private ShuffleDE shuffleDEHair = null;
    private ShuffleDE shuffleDEHeadwear = null;
    private ShuffleDE shuffleDELipstuds = null;
    private ShuffleDE shuffleDEMouth = null;
    private ShuffleDE shuffleDENevus = null;
    private ShuffleDE shuffleDENose = null;

    /**
     * Set only after all eighteen parts load without an exception; volatile so the unsynchronized
     * check in perturbItemTitle sees the write made inside the synchronized initLDPParam.
     */
    private volatile boolean mHasInit;

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call, and class initialization makes that thread-safe without locking.
     */
    private static class SingleTonHolder {
        private static final TypeFragmentShuffleDEHelper INSTANCE = new TypeFragmentShuffleDEHelper();
    }

    private TypeFragmentShuffleDEHelper() {
    }

    public static TypeFragmentShuffleDEHelper getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Synchronized together with the re-check of mHasInit, so concurrent callers build the
     * instances once. If any part throws, the remaining parts are skipped, mHasInit stays false,
     * and the next call reloads every part from the start, replacing instances already built.
     */
    public synchronized void initLDPParam() {
        if (mHasInit) {
            return;
        }
        LogUtil.logD(TAG, "initLDPParam");
        try {
            initLDPClass(R.raw.prior_acne, R.raw.swapdataset_acne, "acne");
            initLDPClass(R.raw.prior_beard, R.raw.swapdataset_beard, "beard");
            initLDPClass(R.raw.prior_brow, R.raw.swapdataset_brow, "brow");
            initLDPClass(R.raw.prior_collar, R.raw.swapdataset_collar, "collar");
            initLDPClass(R.raw.prior_ear, R.raw.swapdataset_ear, "ear");
            initLDPClass(R.raw.prior_earring_l, R.raw.swapdataset_earring_l, "earring_l");
            initLDPClass(R.raw.prior_earring_r, R.raw.swapdataset_earring_r, "earring_r");
            initLDPClass(R.raw.prior_eye, R.raw.swapdataset_eye, "eye");
            initLDPClass(R.raw.prior_eyelash, R.raw.swapdataset_eyelash, "eyelash");
            initLDPClass(R.raw.prior_face, R.raw.swapdataset_face, "face");
            initLDPClass(R.raw.prior_freckles, R.raw.swapdataset_freckles, "freckles");
            initLDPClass(R.raw.prior_glasses, R.raw.swapdataset_glasses, "glasses");
            initLDPClass(R.raw.prior_hair, R.raw.swapdataset_hair, "hair");
            initLDPClass(R.raw.prior_headwear, R.raw.swapdataset_headwear, "headwear");
            initLDPClass(R.raw.prior_lipstuds, R.raw.swapdataset_lipstuds, "lipstuds");
            initLDPClass(R.raw.prior_mouth, R.raw.swapdataset_mouth, "mouth");
            initLDPClass(R.raw.prior_nevus, R.raw.swapdataset_nevus, "nevus");
            initLDPClass(R.raw.prior_nose, R.raw.swapdataset_nose, "nose");

            mHasInit = true;
        } catch (Exception e) {
            LogUtil.logE(TAG, "initLDPParam error:" + e.toString());
        }

    }

    /**
     * Reads both raw resources fully into lists of trimmed lines, keeping blank lines as empty
     * strings, then hands them to createShuffleDE. An IOException mid-read is only logged, so the
     * instance is still built from the lines read so far; a missing resource throws from
     * openRawResource before any list exists and reaches the catch in initLDPParam.
     */
    private void initLDPClass(int priorRawId,int swapDataRawId,String LDPClassName) {
        InputStream in = FUApplication.getInstance().getResources().openRawResource(priorRawId);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        InputStream inSkin = FUApplication.getInstance().getResources().openRawResource(swapDataRawId);
        BufferedReader bufferedReaderSkin = new BufferedReader(new InputStreamReader(inSkin, StandardCharsets.UTF_8));
        ArrayList<String> prior = new ArrayList<>();
        ArrayList<String> swapDataSet = new ArrayList<>();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                prior.add(line.trim());
            }
            while ((line = bufferedReaderSkin.readLine()) != null) {
                swapDataSet.add(line.trim());
            }
        } catch (IOException ioException) {
            LogUtil.logE(TAG, "initLDPClass error:" + ioException.toString());
        } finally {
            // Closing each BufferedReader also closes its InputStream; the two closes sit in
            // separate try blocks so a failure on the first still closes the second.
            try {
                bufferedReader.close();
            } catch (Exception e) {
                LogUtil.logE(TAG, "close bufferedReader error:" + e.toString());
            }
            try {
                bufferedReaderSkin.close();
            } catch (Exception e) {
                LogUtil.logE(TAG, "close bufferedReaderSkin error:" + e.toString());
            }
        }
        createShuffleDE(LDPClassName, prior, swapDataSet);
    }

    private void createShuffleDE(String LDPClassName, ArrayList<String> prior, ArrayList<String> swapDataSet) {
        // A name with no matching case assigns nothing, leaving every field as it was.
        switch (LDPClassName) {
            case "acne":
                shuffleDEAcne = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "beard":
                shuffleDEBeard = new ShuffleDE(EPSILON_MORE, SWAPPROB, prior, swapDataSet);
                break;
            case "brow":
                shuffleDEBrow = new ShuffleDE(EPSILON_MORE, SWAPPROB, prior, swapDataSet);
                break;
            case "collar":
                shuffleDECollar = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "ear":
                shuffleDEar = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "earring_l":
                shuffleDEarringL = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "earring_r":
                shuffleDEarringR = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "eye":
                shuffleDEye = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "eyelash":
                shuffleDEyelash = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "face":
                shuffleDEFace = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "freckles":
                shuffleDEFreckles = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "glasses":
                shuffleDEGlasses = new ShuffleDE(EPSILON_MORE, SWAPPROB, prior, swapDataSet);
                break;
            case "hair":
                shuffleDEHair = new ShuffleDE(EPSILON_MORE, SWAPPROB, prior, swapDataSet);
                break;
            case "headwear":
                shuffleDEHeadwear = new ShuffleDE(EPSILON_MORE, SWAPPROB, prior, swapDataSet);
                break;
            case "lipstuds":
                shuffleDELipstuds = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "mouth":
                shuffleDEMouth = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "nevus":
                shuffleDENevus = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            case "nose":
                shuffleDENose = new ShuffleDE(EPSILON_LESS, SWAPPROB, prior, swapDataSet);
                break;
            default:
                break;
        }
    }

    /**
     * <扰动包名>
     * 此方法接收部位类型和包路径两个参数, 对包路径中的编号进行扰动。
     *
     * @return 返回一个 JSON 字符串,包含处理后的扰动包名; 参数为空时返回 null。
     */
    @Nullable
    public String perturbItemTitle(String type, String path) {
        // Initialization is re-attempted on each call while it has not succeeded; once mHasInit is
        // true this check takes no lock.
        if (!mHasInit) {
            //防止有些入口跳过initLDPParam方法
            initLDPParam();
        }
        // A null or empty type or path returns null instead of JSON.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(path)) {
            return null;
        }
        // useLDP stays false unless a ShuffleDEResult comes back; it and the path are still
        // reported when the perturbation fails.
        String res = null;
        String input = "";
        boolean useLDP = false;
        ShuffleDEResult shuffleDEResult;
        try {
            // The two characters just before the last '.' are taken as the item number. For
            // "hair_07.bundle": lastIndex is 7, input is "07" and becomes "7". If the result is
            // "3", the path becomes "hair_" + "0" + "3" + ".bundle" = "hair_03.bundle". For
            // "hair_12.bundle" the prefix is also "hair_", so the output is "hair_" + the
            // two-digit result + ".bundle".
            int lastIndex = path.lastIndexOf(".");
            input = path.substring(lastIndex - 2, lastIndex);
            // A leading zero is dropped before perturbing, and a one-digit result is padded back
            // to two digits at the end.
            if (input.charAt(0) == '0') {
                input = input.substring(1, 2);
            }
            // An unknown type gives null, which keeps the number: type "foo" with "x_07.bundle"
            // gives input "7", res "7" and the path "x_07.bundle" again.
            shuffleDEResult = getShuffleDEResult(type, input);
            if (shuffleDEResult != null) {
                res = shuffleDEResult.perturbStr;
                useLDP = shuffleDEResult.useLDP;
            } else {
                res = input;
            }
            // The rebuilt path always ends in ".bundle" whatever the input extension was:
            // "hair_07.png" becomes "hair_0" plus the one-digit result plus ".bundle".
            if (res.length() == 1) {
                path = path.substring(0, lastIndex - 2) + "0" + res + ".bundle";
            } else {
                path = path.substring(0, lastIndex - 2) + res + ".bundle";
            }
        } catch (Exception e) {
            // Any exception above is logged, such as a path with no '.' or fewer than two
            // characters before it, or a part whose instance is null. path is reassigned only as
            // the last step, so the JSON then carries the path as passed in.
            LogUtil.logE(TAG, "perturbItemTitle error:" + e.toString());
        }
        // Both values are written as quoted strings, so useLDP appears as "true" or "false" rather
        // than a JSON boolean.
        String json = "{\"perturbedResult\": \"" + path + "\", \"useLDP\": \"" + useLDP
                + "\", \"paramVersion\":\"" + PARAM_VERSION + "\"}";
        return json;
    }

    /**
     * Dispatches on the same names as createShuffleDE; returns null for an unknown type and throws
     * NullPointerException when the matching field was never built.
     */
    private ShuffleDEResult getShuffleDEResult(String type, String input) {
        ShuffleDEResult shuffleDEResult = null;
        switch (type) {
            case "acne":
                shuffleDEResult = shuffleDEAcne.processPerturb(input);
                break;
            case "beard":
                shuffleDEResult = shuffleDEBeard.processPerturb(input);
                break;
            case "brow":
                shuffleDEResult = shuffleDEBrow.processPerturb(input);
                break;
            case "collar":
                shuffleDEResult = shuffleDECollar.processPerturb(input);
                break;
            case "ear":
                shuffleDEResult = shuffleDEar.processPerturb(input);
                break;
            case "earring_l":
                shuffleDEResult = shuffleDEarringL.processPerturb(input);
                break;
            case "earring_r":
                shuffleDEResult = shuffleDEarringR.processPerturb(input);
                break;
            case "eye":
                shuffleDEResult = shuffleDEye.processPerturb(input);
                break;
            case "eyelash":
                shuffleDEResult = shuffleDEyelash.processPerturb(input);
                break;
            case "face":
                shuffleDEResult = shuffleDEFace.processPerturb(input);
                break;
            case "freckles":
                shuffleDEResult = shuffleDEFreckles.processPerturb(input);
                break;
            case "glasses":
                shuffleDEResult = shuffleDEGlasses.processPerturb(input);
                break;
            case "hair":
                shuffleDEResult = shuffleDEHair.processPerturb(input);
                break;
            case "headwear":
                shuffleDEResult = shuffleDEHeadwear.processPerturb(input);
                break;
            case "lipstuds":
                shuffleDEResult = shuffleDELipstuds.processPerturb(input);
                break;
            case "mouth":
                shuffleDEResult = shuffleDEMouth.processPerturb(input);
                break;
            case "nevus":
                shuffleDEResult = shuffleDENevus.processPerturb(input);
                break;
            case "nose":
                shuffleDEResult = shuffleDENose.processPerturb(input);
                break;
            default:
                break;
        }
        return shuffleDEResult;
    }
}
