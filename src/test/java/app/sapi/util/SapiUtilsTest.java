/*
 * Checks the repeated-click window of SapiUtils.isRepeatedClick. A click less than 2500 ms after
 * the last accepted one counts as repeated. Only an accepted click moves lastClickTime to the
 * current time.
 */
package app.sapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SapiUtilsTest {

    @Test
    public void clickWithinTwoAndAHalfSecondsOfTheLastAcceptedOneIsRepeated() {
        // A lastClickTime of zero puts the first call far outside the window, so it is accepted
        // and stamps the current time.
        SapiUtils.lastClickTime = 0L;
        long before = System.currentTimeMillis();
        assertFalse(SapiUtils.isRepeatedClick());
        assertTrue(SapiUtils.lastClickTime >= before);

        // 2000 ms after an accepted click is inside the window.
        long accepted = System.currentTimeMillis() - 2000L;
        SapiUtils.lastClickTime = accepted;
        assertTrue(SapiUtils.isRepeatedClick());
        // a refused click does not restart the window
        assertEquals(accepted, SapiUtils.lastClickTime);

        // 2500 ms or more after an accepted click is outside the window again. The click is
        // accepted and restamps the time.
        accepted = System.currentTimeMillis() - 2500L;
        SapiUtils.lastClickTime = accepted;
        assertFalse(SapiUtils.isRepeatedClick());
        assertTrue(SapiUtils.lastClickTime >= accepted + 2500L);
    }
}
