package com.fendatro;

/**
 * Global flags of the SDK.
 */
public class Constants {

    /**
     * When set and the saved accounts have no usable name, FastLoginView clears the shown account
     * once and resets this flag.
     */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
