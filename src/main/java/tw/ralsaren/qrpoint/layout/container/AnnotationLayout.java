/*
 * Shows a pull-to-refresh list of annotations for the current action and opens a detail screen for
 * a tapped row. init builds a SwipeRefreshLayout that wraps a ListView, backed by an
 * AnnotationAdapter with a white footer spacer, and measureView sizes these views by ratioX.
 * refresh runs getActionAnnotation, either from the swipe gesture or from any caller.
 * getActionAnnotation reads the saved action and account records and fills the adapter from the
 * API callback. The adapter field is created in init and then used by the click handler,
 * measureView and the callback, so init must run before any of them.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.adapter.AnnotationAdapter;
import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.IntentFactory;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

public class AnnotationLayout extends ContainerLayout {
    public ListView listView;
    public AnnotationAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    View footer;
    public AnnotationLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        Context context=getContext();
        swipeRefreshLayout=new SwipeRefreshLayout(context);
        addView(swipeRefreshLayout);
        // The spinner is hidden after a fixed 3000 ms delay whether or not the request has
        // returned, since refresh does not report when it completes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        listView=new ListView(context);
        swipeRefreshLayout.addView(listView);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer sits at position getCount(), so this check skips it. With 5
                // annotations, positions 0 to 4 open details and a tap on position 5 does nothing.
                if(i<adapter.getCount()){
                    GetActionAnnotationObject obj=adapter.getItem(i);
                    Intent intent= IntentFactory.buildIntentToAnnotationDetail((Activity)getContext());
                    // The detail screen receives the whole annotation serialized as JSON under the
                    // "Data" extra, and the transition animation is turned off.
                    intent.putExtra("Data",new Gson().toJson(obj));
                    ((Activity) getContext()).startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(0, 0);
                }
            }
        });
        adapter=new AnnotationAdapter(context);
        listView.setAdapter(adapter);
        // A blank white footer, 372 * ratioX tall, leaves empty scroll room below the last row.
        footer=new View(context);
        footer.setBackgroundColor(Color.WHITE);
        listView.addFooterView(footer);
    }

    @Override
    protected void measureView() {
        super.measureView();
        RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The list is inset 40 * ratioX on the left, top and right with no bottom margin, so it
        // runs to the bottom edge. The divider height below uses the same 40 * ratioX, so the
        // spacing between rows matches the side insets.
        rrl.setMargins((int)(40 * ratioX),(int)(40 * ratioX),(int)(40 * ratioX),0);
        swipeRefreshLayout.setLayoutParams(rrl);

        ViewGroup.LayoutParams sl = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(sl);
        listView.setDividerHeight((int)(40 * ratioX));
        // The adapter gets the same scale so its rows match this layout.
        adapter.setRatioX(ratioX);

        AbsListView.LayoutParams abl=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,(int)(372 * ratioX));
        footer.setLayoutParams(abl);
    }

    /**
     * A request is made only when a saved action id and a saved account name are both non-empty.
     * Otherwise the method returns without a request and the list keeps its current rows.
     */
    public void getActionAnnotation(){
        GetActionDataObject getActionDataObject=GetActionDataObject.load(getContext());
        if(!TextUtils.isEmpty(getActionDataObject.act_id)){
            UserAccountObject userAccountObject=UserAccountObject.load(getContext());
            if(!TextUtils.isEmpty(userAccountObject.acc)) {
                // act_code, the account and the password are sent along with the action id.
                ApiFactory.GetActionAnnotation(getContext(), getActionDataObject.act_id,getActionDataObject.act_code,
                        userAccountObject.acc, userAccountObject.pass, new ApiResultCallback<ArrayList<GetActionAnnotationObject>>() {
                            @Override
                            public void getResult(ApiResult<ArrayList<GetActionAnnotationObject>> result) {
                                Log.e(Const.TAG, "result : " + result.error + " , " + result.message+" , "+(result.result == null ? 0 : result.result.size()));
                                if (result != null) {
                                    // A missing list leaves the existing rows in place instead of
                                    // clearing them.
                                    if (result.result != null)
                                        adapter.setDatas(result.result);
                                }
                            }
                        });
            }
        }
    }
    @Override
    public void refresh() {
        getActionAnnotation();
    }

    @Override
    public void leave() {
    }
}
