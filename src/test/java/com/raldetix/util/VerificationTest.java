/*
 * Fixes the accept and reject limits of Verification's field checks, with cases just inside and
 * just outside each rule.
 */
package com.raldetix.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requiredFieldIsEmptyOnlyWhenNullOrBlank() {
        assertTrue(Verification.verificationData(null));
        assertTrue(Verification.verificationData(""));
        // A single space counts as filled, so verificationData does not trim.
        assertFalse(Verification.verificationData(" "));
    }

    @Test
    public void contactRules() {
        assertTrue(Verification.isMobile(context, "13812345678"));
        // A second digit of 2 is rejected while 3 passes; 10 and 12 digits fail on length.
        assertFalse(Verification.isMobile(context, "12812345678"));
        assertFalse(Verification.isMobile(context, "1381234567"));
        assertFalse(Verification.isMobile(context, "138123456789"));

        assertTrue(Verification.ckeckEmail("li.ming@example.com.cn"));
        // A domain without a dot fails, and so does a space in the local part.
        assertFalse(Verification.ckeckEmail("li.ming@example"));
        assertFalse(Verification.ckeckEmail("li ming@example.com"));

        // Eighteen digits may end in X and fifteen digits also pass; sixteen digits, a final Y and
        // null all give false, with no exception.
        assertTrue(Verification.isIdNumber("44010619900101123X"));
        assertTrue(Verification.isIdNumber("440106900101123"));
        assertFalse(Verification.isIdNumber("4401061990010112"));
        assertFalse(Verification.isIdNumber("44010619900101123Y"));
        assertFalse(Verification.isIdNumber(null));
    }

    @Test
    public void accountRules() {
        assertTrue(Verification.checkUserName(context, "lnt_user1"));
        // A name that starts with a digit fails, and so does a three-letter name.
        assertFalse(Verification.checkUserName(context, "1user"));
        assertFalse(Verification.checkUserName(context, "abc"));

        assertTrue(Verification.checkPassword(context, "abc123"));
        // Eighteen characters pass and twenty fail, so the upper limit lies between them; five
        // fail, so six is the least.
        assertTrue(Verification.checkPassword(context, "a12345678901234567"));
        assertFalse(Verification.checkPassword(context, "a1234567890123456789"));
        assertFalse(Verification.checkPassword(context, "abc12"));
        // A password that starts with a digit or contains a hyphen fails.
        assertFalse(Verification.checkPassword(context, "123abc"));
        assertFalse(Verification.checkPassword(context, "abc-123"));
    }
}
