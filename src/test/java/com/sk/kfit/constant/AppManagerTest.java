/*
 * Checks how AppManager.internalAction routes an action and its contentId and columnId. Each case
 * either starts one screen in com.sk.kfit.activity with one string extra, or starts nothing. A
 * case of three elements expects no screen; six elements give the screen class, the extra's key
 * and its value.
 */
package com.sk.kfit.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    @Test
    public void eachActionOpensItsScreenAndAMissingIdOrUnknownActionNothing() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Example: VTopic with sp2 opens VerticalTopicActivity with contentId sp2, while Category
        // passes its columnId c22. An empty or null id that an action needs, an unknown action,
        // and a null or empty action all start nothing.
        String[][] cases = { // action, contentId, columnId -> screen, extra, value
                {"VIP", null, null, "CommonVipActivity", "jump", "VIP"},
                {"VTopic", "sp2", "c1", "VerticalTopicActivity", "contentId", "sp2"},
                {"HTopic", "sp1", "c1", "HorizontalTopicActivity", "contentId", "sp1"},
                {"Category", "1001", "c22", "CategoryActivity", "columnId", "c22"},
                {"Detail", "1001", "c1", "VideoDetailActivity", "contentId", "1001"},
                {"VTopic", "", "c1"}, {"HTopic", null, "c1"}, {"Category", "1001", ""}, {"Detail", null, "c1"},
                {"Search", "1001", "c1"}, {null, "1001", "c1"}, {"", "1001", "c1"}};
        for (String[] c : cases) {
            AppManager.getInstance().internalAction(from, c[0], c[1], c[2]);
            // getNextStartedActivity removes the intent it returns, so each case sees only its own
            // start.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (c.length == 3) {
                // Uses the action as the failure message so a wrong case can be told apart.
                assertNull(c[0], next);
            } else {
                assertEquals("com.sk.kfit.activity." + c[3], next.getComponent().getClassName());
                assertEquals(c[5], next.getStringExtra(c[4]));
            }
        }
    }
}
