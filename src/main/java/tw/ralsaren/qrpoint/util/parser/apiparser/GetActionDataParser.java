package tw.ralsaren.qrpoint.util.parser.apiparser;

import com.google.gson.Gson;

import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.util.parser.BasePaser;

public class GetActionDataParser extends BasePaser<GetActionDataObject> {

    /**
     * Malformed JSON makes Gson throw, which ApiBaseParser reports as a failure.
     */
    @Override
    public GetActionDataObject parser(String response) {
        GetActionDataObject gado = new Gson().fromJson(response, GetActionDataObject.class);
        return gado;
    }
}
