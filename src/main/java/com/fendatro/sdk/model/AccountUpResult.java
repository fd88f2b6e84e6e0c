package com.fendatro.sdk.model;

/**
 * Answer of an account upgrade.
 */
public class AccountUpResult {
}
