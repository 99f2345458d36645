/*
 * Checks what PointQrParser reports through its callback. A vCard's first KEY and NOTE before
 * END:VCARD form the success result. Any text that is not a vCard, the empty string included,
 * fails with the invalid-code message.
 */
package tw.ralsaren.qrpoint.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointQrParserTest {

    /** What the parser reports: "key note" on success, "failed: message" otherwise. */
    private static String parse(String text) {
        // The array is a mutable holder the anonymous callback can write to; "nothing" stays if
        // neither callback runs.
        final String[] got = {"nothing"};
        PointQrParser parser = new PointQrParser();
        parser.setCallback(new PointQrParser.Callback() {
            @Override
            public void onSuccess(PointQrParser.PointOfParser data) {
                got[0] = data.key + " " + data.note;
            }

            @Override
            public void onFailed(String error) {
                got[0] = "failed: " + error;
            }
        });
        parser.parse(text);
        return got[0];
    }

    @Test
    public void readsKeyAndNoteUpToTheEndMarker() {
        // the shape MainActivity hands over after turning line breaks into ","
        assertEquals("K7Q2 QP01", parse("BEGIN:VCARD,,KEY:K7Q2,,NOTE:QP01,,END:VCARD,,NOTE:QP99,,KEY:XXXX"));
    }

    @Test
    public void nonVCardAndEmptyFail() {
        assertEquals("failed: 無效的QR Code", parse("https://event-points.example/QP01"));
        // Empty input fails with the same message as a URL.
        assertEquals("failed: 無效的QR Code", parse(""));
    }
}
