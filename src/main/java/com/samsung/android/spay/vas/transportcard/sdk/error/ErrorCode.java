/*
 * Empty class with no members, constants or methods declared here.
 */
package com.samsung.android.spay.vas.transportcard.sdk.error;

public class ErrorCode {
}
