/*
 * Reads the resultStatus field out of a raw pay result string, splitting on ';'.
 */
package com.belrero.upay;

/** An Alipay pay result, "resultStatus={9000};memo={...};result={...}": parseResult reads its status. */
public class Result {

    private final String raw;
    public String resultStatus;

    public Result(String raw) {
        this.raw = raw;
    }

    /**
     * "resultStatus={9000};memo={}" gives "9000"; with no match or a null raw string it stays
     * null, and a later match overrides an earlier one.
     */
    public void parseResult() {
        resultStatus = null;
        for (String part : raw == null ? new String[0] : raw.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }
}
