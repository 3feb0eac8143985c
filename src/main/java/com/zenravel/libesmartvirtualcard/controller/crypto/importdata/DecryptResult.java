package com.zenravel.libesmartvirtualcard.controller.crypto.importdata;

/**
 * Outcome of decrypting import data: success with a result (null when the data holds none, with
 * an error message), or failure.
 */
public class DecryptResult {
    private final boolean success;
    private final Object result;
    private final String errorMessage;

    public DecryptResult(boolean success, Object result, String errorMessage) {
        this.success = success;
        this.result = result;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
