package tw.ralsaren.qrpoint.util.parser.apiparser;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.util.parser.BasePaser;

public class GetActionAlreadyScanDetailParser extends BasePaser<ArrayList<GetActionAlreadyScanDetailObject>>  {

    /**
     * Maps each element of a JSON array through Gson. An empty array gives an empty list. Invalid
     * array text, or any element that fails to parse, throws, which ApiBaseParser reports as a
     * failure rather than a partial list.
     */
    @Override
    public ArrayList<GetActionAlreadyScanDetailObject> parser(String response) {
        ArrayList<GetActionAlreadyScanDetailObject> datas = new ArrayList<>();

        Gson gson = new Gson();
        try{
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonObj = jsonArray.getString(i);
                    GetActionAlreadyScanDetailObject obj = gson.fromJson(jsonObj, GetActionAlreadyScanDetailObject.class);
                    datas.add(obj);
                }
                return datas;
            }
        }catch (Exception e){
            throw new IllegalArgumentException(e);
        }
        return null;
    }
}
