/*
 * Checked exception that carries an int code, set after construction.
 */
package com.raldetix.exception;

public class ExceptionCode extends Exception {
    private int Code;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }
}
