/*
 * Checks how PointLayout shows a score on eight digit images. A helper maps each image back to its
 * index in PointLayout.pointres, where index 10 is the blank image. Short scores are right-aligned
 * behind blanks, and a score with more than eight digits shows as all nines.
 */
package tw.ralsaren.qrpoint.layout.container;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointLayoutTest {

    /** The eight counter images as digits, "-" for the blank image. */
    private static String counter(PointLayout layout) {
        String s = "";
        for (int i = 0; i < 8; i++) {
            // The drawable's creating resource id is the only link back to which digit image was
            // set.
            int res = shadowOf(layout.pointImages[i].getDrawable()).getCreatedFromResId();
            int digit = -1;
            // A linear search over pointres; an id found nowhere leaves -1 in the string.
            for (int d = 0; d < PointLayout.pointres.length; d++) {
                if (PointLayout.pointres[d] == res) {
                    digit = d;
                }
            }
            s += digit == 10 ? "-" : "" + digit;
        }
        return s;
    }

    @Test
    public void setPointPadsRightAlignedAndCapsAtEightDigits() {
        PointLayout layout = new PointLayout(RuntimeEnvironment.getApplication());
        // "42" needs two of eight slots, so six blanks come first.
        layout.setPoint("42");
        assertEquals("------42", counter(layout));
        layout.setPoint("12345678");
        assertEquals("12345678", counter(layout));
        layout.setPoint("123456789");
        // Nine digits don't fit, so the counter shows 99999999 instead of cutting digits off.
        assertEquals("99999999", counter(layout));
    }
}
