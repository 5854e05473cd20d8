/*
 * Checks the shared title bar on CardStatusResultActivity: started with cardnum and message
 * extras, the screen shows its own title in tv_title, and clicking btnLeft finishes it.
 */
package com.raldetix;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void titleBarBackClosesScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardStatusResultActivity.class)
                .putExtra("cardnum", "51012345678").putExtra("message", "您可开通");
        CardStatusResultActivity screen = Robolectric.buildActivity(CardStatusResultActivity.class, intent).setup().get();
        assertEquals("卡状态查询结果", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // isFinishing turns true as soon as finish() is called, without Robolectric having to
        // destroy the activity.
        screen.findViewById(R.id.btnLeft).performClick();
        assertTrue(screen.isFinishing());
    }
}
