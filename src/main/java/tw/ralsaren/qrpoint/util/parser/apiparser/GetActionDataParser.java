package tw.ralsaren.qrpoint.util.parser.apiparser;

import com.google.gson.Gson;

import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.util.parser.BasePaser;

public class GetActionDataParser extends BasePaser<GetActionDataObject> {

    /**
     * Malformed JSON makes Gson throw; unlike the list parsers, this catches nothing.
     */
    @Override
    public GetActionDataObject parser(String response) {
        GetActionDataObject gado = new Gson().fromJson(response, GetActionDataObject.class);
        return gado;
    }
}
