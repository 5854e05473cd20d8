/*
 * Immutable: version is set once in the constructor and never changes.
 */
package org.solsalia.sdk.defines;

/**
 * The secure element's COS version.
 */
public class COSVer {
    public final String version;

    public COSVer(String version) {
        this.version = version;
    }
}
