/*
 * Checks ApiBaseParser with GetActionDetailParser handling its Data field, as for the points list.
 * A StateCode of 0 yields the parsed rows and the message. A non-zero StateCode yields an error
 * carrying the message and no result. A missing StateCode gives -404. Non-JSON text, and list Data
 * that is no array, give -300.
 */
package tw.ralsaren.qrpoint.util.parser.apiparser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.object.GetActionDetailObject;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiBaseParserTest {

    /** Parses an answer as ApiFactory does for the points list and returns what the callback got. */
    @SuppressWarnings("unchecked")
    private static ApiResult<ArrayList<GetActionDetailObject>> parse(String response) {
        // A one-slot array so the callback can hand the result back from inside the anonymous
        // class.
        final ApiResult<?>[] got = new ApiResult<?>[1];
        ApiBaseParser parser = new ApiBaseParser();
        // The extra parser turns the Data string into a list of GetActionDetailObject.
        parser.setExtraParser(new GetActionDetailParser());
        parser.setCallback(new ApiResultCallback() {
            @Override
            public void getResult(ApiResult apiResult) {
                got[0] = apiResult;
            }
        });
        // The callback fires during this call, so got[0] is set once it returns.
        parser.parser(response);
        return (ApiResult<ArrayList<GetActionDetailObject>>) got[0];
    }

    @Test
    public void successGivesTheParsedDataAndMessage() {
        // Data is itself a JSON array encoded as a string, hence the double escaping.
        ApiResult<ArrayList<GetActionDetailObject>> r = parse("{\"StateCode\":0,\"Message\":\"成功\",\"Data\":"
                + "\"[{\\\"qp_id\\\":\\\"QP01\\\",\\\"qp_code\\\":\\\"K7Q2\\\",\\\"qp_score\\\":10},{\\\"qp_id\\\":\\\"QP02\\\",\\\"qp_score\\\":20}]\"}");
        assertNull(r.error);
        assertEquals(0, r.statusCode);
        assertEquals("成功", r.message);
        assertEquals(2, r.result.size());
        assertEquals("QP01", r.result.get(0).qp_id);
        assertEquals("K7Q2", r.result.get(0).qp_code);
        // The second row has no qp_code yet still parses; its score is 20.
        assertEquals(20, r.result.get(1).qp_score);
    }

    @Test
    public void errorsCarryTheirCode() {
        ApiResult<?> r = parse("{\"StateCode\":2,\"Message\":\"查無此活動\"}");
        assertEquals(2, r.statusCode);
        assertEquals("查無此活動", r.error.getMessage());
        assertNull(r.result);
        // Without a StateCode the code is -404 even though Data is present; HTML instead of JSON
        // gives -300.
        assertEquals(-404, parse("{\"Message\":\"x\",\"Data\":\"[]\"}").statusCode);
        assertEquals(-300, parse("<html>502</html>").statusCode);
    }

    @Test
    public void listDataThatIsNoArrayFails() {
        // the other list parsers share this shape
        ApiResult<?> r = parse("{\"StateCode\":0,\"Message\":\"成功\",\"Data\":\"oops\"}");
        assertEquals(-300, r.statusCode);
        assertNull(r.result);
    }
}
