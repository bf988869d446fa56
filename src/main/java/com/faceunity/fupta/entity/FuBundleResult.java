package com.faceunity.fupta.entity;

import java.util.Arrays;

/**
 * Result of an SDK item call: result is the handle (create) or the count of items done (bind),
 * errorCode holds one code per item passed in.
 */
public class FuBundleResult {
    private final int result;
    private final int[] errorCode;

    public FuBundleResult(int result, int[] errorCode) {
        this.result = result;
        this.errorCode = errorCode;
    }

    public int getResult() {
        return result;
    }

    public int[] getErrorCode() {
        return errorCode;
    }

    /**
     * The first error among the per-item codes, else the first warning, else success; no codes
     * at all gives FU_ERROR_NONE.
     */
    public FuErrorCode getFuErrorCode() {
        if (errorCode == null || errorCode.length == 0) {
            return FuErrorCode.FU_ERROR_NONE;
        }
        FuErrorCode worst = FuErrorCode.FU_ERROR_SUCCESS;
        for (int code : errorCode) {
            FuErrorCode fuErrorCode = getFuErrorCode(code);
            if (!FuErrorCode.isSuccess(fuErrorCode)) {
                return fuErrorCode;
            }
            if (FuErrorCode.isWarn(fuErrorCode) && worst == FuErrorCode.FU_ERROR_SUCCESS) {
                worst = fuErrorCode;
            }
        }
        return worst;
    }

    public static FuErrorCode getFuErrorCode(int code) {
        for (FuErrorCode fuErrorCode : FuErrorCode.values()) {
            if (fuErrorCode.code == code) {
                return fuErrorCode;
            }
        }
        return FuErrorCode.FU_ERROR_NONE;
    }

    @Override
    public String toString() {
        return "FuBundleResult{result=" + result + ", errorCode=" + Arrays.toString(errorCode) + '}';
    }
}
