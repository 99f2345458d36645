package tw.ralsaren.qrpoint.util.parser.apiparser;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

import tw.ralsaren.qrpoint.object.GetActionDetailObject;
import tw.ralsaren.qrpoint.util.parser.BasePaser;

public class GetActionDetailParser extends BasePaser<ArrayList<GetActionDetailObject>>  {

    /**
     * Maps each array element through Gson. An empty array gives an empty list. Invalid text or
     * any failing element throws, which ApiBaseParser reports as a failure, not a partial list.
     */
    @Override
    public ArrayList<GetActionDetailObject> parser(String response) {
        ArrayList<GetActionDetailObject> datas = new ArrayList<>();

        Gson gson = new Gson();
        try{
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonObj = jsonArray.getString(i);
                    GetActionDetailObject obj = gson.fromJson(jsonObj, GetActionDetailObject.class);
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
