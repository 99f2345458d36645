package tw.ralsaren.qrpoint.util.parser.apiparser;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;
import tw.ralsaren.qrpoint.util.parser.BasePaser;

public class GetActionAnnotationParser extends BasePaser<ArrayList<GetActionAnnotationObject>>  {

    /**
     * Maps each element of a JSON array through Gson. An empty array gives an empty list, while
     * invalid text or a failing element throws, which ApiBaseParser reports as a failure.
     */
    @Override
    public ArrayList<GetActionAnnotationObject> parser(String response) {
        ArrayList<GetActionAnnotationObject> datas = new ArrayList<>();

        Gson gson = new Gson();
        try{
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonObj = jsonArray.getString(i);
                    GetActionAnnotationObject obj = gson.fromJson(jsonObj, GetActionAnnotationObject.class);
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
