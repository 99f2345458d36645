/*
 * Shows the user's point total as eight digit images inside an outlined box, three status legend
 * cells, a header row and a list of scan records, all placed in design units scaled by ratioX.
 * refresh reads the locally stored scan records first, totals the scores of entries with status
 * "Y" and fills the list. Entries with status "P" are uploaded through syncData when the network
 * is up, and a local read error or empty result falls back to reloadData. reloadData fetches the
 * records from the server and writes them to the local store through a queued quest. Only after
 * that write does it redraw the total and the list, so the server list replaces what refresh
 * showed.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tw.ralsaren.qrpoint.BaseActivity;
import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.adapter.PointAdapter;
import tw.ralsaren.qrpoint.db.dbquest.RefreshAllGetActionAlreadyScanQuest;
import tw.ralsaren.qrpoint.db.dbquest.SearchAllGetActionAlreadyScanDetailQuest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestCallback;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestHelper;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.SyncActionScanObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.NetHelper;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;
import tw.ralsaren.qrpoint.view.PointInfoCell;
import tw.ralsaren.qrpoint.view.PointTitleCell;

public class PointLayout extends ContainerLayout {

    /**
     * Indexes 0 to 9 hold the image for that digit and index 10 holds the blank image, which
     * setPoint uses for padding and for any character that is not a digit.
     */
    public final static int[] pointres = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four, R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine, R.mipmap.none};

    TextView nowPoint;
    Paint roundPaint;
    ImageView pointImages[];
    public static final String NONE_NUMBER = "-";
    Rect pointRound;
    PointInfoCell timeoutCell, notDoneCell, successCell;
    PointTitleCell titleCell;
    ListView listView;
    PointAdapter adapter;
    View footer, pointBack;

    public PointLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setColor(Color.argb(255, 160, 160, 160));
        roundPaint.setStyle(Paint.Style.STROKE);
        // Eight slots set the widest score that setPoint can show; measureView and setPoint's
        // overflow branch also assume eight.
        pointImages = new ImageView[8];
        final Context context = getContext();
        nowPoint = new TextView(context);
        addView(nowPoint);
        nowPoint.setText("目前積分");
        nowPoint.setTextColor(Color.BLACK);
        nowPoint.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        pointBack = new View(context);
        addView(pointBack);
        pointBack.setBackgroundColor(Color.argb(255, 67, 67, 67));
        for (int i = 0; i < 8; i++) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setImageResource(R.mipmap.none);
            addView(img);
            pointImages[i] = img;
        }

        // With "0" the box shows seven blank slots and a single zero before any data arrives.
        defaultStr = "0";

        setPoint(defaultStr);

        pointRound = new Rect();


        notDoneCell = new PointInfoCell(context);
        addView(notDoneCell);
        notDoneCell.image.setImageResource(R.mipmap.icon_up);
        notDoneCell.nameText.setText("待認證");
        successCell = new PointInfoCell(context);
        addView(successCell);
        successCell.image.setImageResource(R.mipmap.icon_ok);
        successCell.nameText.setText("已認證");
        timeoutCell = new PointInfoCell(context);
        addView(timeoutCell);
        timeoutCell.image.setImageResource(R.mipmap.icon_no);
        timeoutCell.nameText.setText("已過期");


        titleCell = new PointTitleCell(context);
        addView(titleCell);

        listView = new ListView(context);
        addView(listView);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new PointAdapter(context);
        listView.setAdapter(adapter);

        // The white footer adds 372 scaled units of blank scroll space below the last row, the
        // same height QrLayout leaves white at the bottom of its screen.
        footer = new View(context);
        footer.setBackgroundColor(Color.WHITE);
        listView.addFooterView(footer);
    }

    /**
     * The score shown before any data arrives; only init sets it.
     */
    String defaultStr;

    /**
     * Draws a score right-aligned across the eight images. For "42", the padded string is
     * "------42": six blanks, then 4 and 2. A string of more than eight characters shows all nines.
     */
    public void setPoint(String point) {
        if (point.length() <= pointImages.length) {
            // pad on the left so every digit image gets a character
            int diffNum = pointImages.length - point.length();
            // An empty string becomes eight dashes, which leaves the box empty.
            for (int i = 0; i < diffNum; i++)
                point = NONE_NUMBER + point;
            char[] defaultStrs = point.toCharArray();
            for (int i = 0; i < defaultStrs.length; i++) {
                char digit = defaultStrs[i];
                int imgRes = pointres[10];
                if (!NONE_NUMBER.equals(digit)) {
                    try {
                        // A '-' or any other non-digit makes parseInt throw, and the empty catch
                        // leaves imgRes at the blank image, so "-5" shows a blank slot followed by
                        // a 5.
                        int number = Integer.parseInt("" + digit);
                        imgRes = pointres[number];
                    } catch (Exception e) {
                    }
                }
                pointImages[i].setImageResource(imgRes);
            }
        } else {
            // too many digits: show all nines
            for (int i = 0; i < 8; i++)
                pointImages[i].setImageResource(pointres[9]);
        }
    }

    @Override
    protected void measureView() {
        super.measureView();


        // The stroke is a fixed 6 pixels and is not scaled by ratioX, unlike every position below.
        roundPaint.setStrokeWidth(6);

        RelativeLayout.LayoutParams params;
        // The label takes the whole width to the left of the score box, which is 414 units wide
        // and ends 230 units from the right edge; the right padding keeps the right-aligned text
        // 30 units off the box.
        params = new RelativeLayout.LayoutParams(mW - (int) (414 * ratioX + 230 * ratioX), (int) (124 * ratioX));
        params.setMargins(0, (int) (60 * ratioX), 0, 0);
        nowPoint.setLayoutParams(params);
        nowPoint.setPadding(0, 0, (int) (30 * ratioX), 0);
        nowPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * ratioX));

        params = new RelativeLayout.LayoutParams((int) (414 * ratioX), (int) (124 * ratioX));
        // The dark backing fills exactly the rectangle that pointRound outlines.
        params.setMargins(mW - (int) (414 * ratioX + 230 * ratioX), (int) (60 * ratioX), 0, 0);
        pointBack.setLayoutParams(params);

        for (int i = 0; i < 8; i++) {
            // Each slot is 402 / 8 = 50.25 units wide and starts 6 units inside the box's left
            // side; its top is 60 + 6 + 62 - 43 = 85 units, so the 86-unit images sit 6 units
            // below the centre of the 124-unit box.
            params = new RelativeLayout.LayoutParams((int) (402 * ratioX / 8), (int) (86 * ratioX));
            params.setMargins((int) (mW - (int) (414 * ratioX + 230 * ratioX) + 6 * ratioX + (i * 402 * ratioX / 8)), (int) (60 * ratioX + 6 * ratioX + (124 * ratioX / 2) - (86 * ratioX / 2)), 0, 0);
            pointImages[i].setLayoutParams(params);
        }
        // This is the same rectangle as pointBack, kept for the outline that dispatchDraw paints.
        pointRound.set(mW - (int) (414 * ratioX + 230 * ratioX), (int) (60 * ratioX), mW - (int) (230 * ratioX), (int) (60 * ratioX + 124 * ratioX));

        params = new RelativeLayout.LayoutParams((int) (190 * ratioX), (int) (50 * ratioX));
        // The legend cells sit in a 106-unit band under the box, from 184 to 290, and a top of 184
        // + 53 - 25 = 212 centres the 50-unit cells in that band.
        params.setMargins((int) (mW / 2 - 190 * ratioX / 2), (int) ((60 * ratioX + 124 * ratioX) + 106 * ratioX / 2 - 50 * ratioX / 2), 0, 0);
        notDoneCell.setLayoutParams(params);
        notDoneCell.setRatioX(ratioX);

        params = new RelativeLayout.LayoutParams((int) (190 * ratioX), (int) (50 * ratioX));
        // Shifting left by one cell width plus a 74-unit gap puts success, pending and timeout
        // left to right, with the pending cell centred.
        params.setMargins((int) (mW / 2 - (190 * ratioX / 2) - (190 * ratioX) - (74 * ratioX)), (int) ((60 * ratioX + 124 * ratioX) + 106 * ratioX / 2 - 50 * ratioX / 2), 0, 0);
        successCell.setLayoutParams(params);
        successCell.setRatioX(ratioX);

        params = new RelativeLayout.LayoutParams((int) (190 * ratioX), (int) (50 * ratioX));
        params.setMargins((int) (mW / 2 - (190 * ratioX / 2) + (190 * ratioX) + (74 * ratioX)), (int) ((60 * ratioX + 124 * ratioX) + 106 * ratioX / 2 - 50 * ratioX / 2), 0, 0);
        timeoutCell.setLayoutParams(params);
        timeoutCell.setRatioX(ratioX);


        params = new RelativeLayout.LayoutParams((int) (1000 * ratioX), (int) (112 * ratioX));
        // The header starts at 290, right under the legend band, and the list begins 112 units
        // lower at 402, inset 40 units on both sides.
        params.setMargins((int) (40 * ratioX), (int) ((60 * ratioX + 124 * ratioX) + 106 * ratioX), 0, 0);
        titleCell.setLayoutParams(params);
        titleCell.setRatioX(ratioX);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins((int) (40 * ratioX), (int) ((60 * ratioX + 124 * ratioX) + 106 * ratioX + 112 * ratioX), (int) (40 * ratioX), 0);
        listView.setLayoutParams(params);

        adapter.setRatioX(ratioX);

        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (372 * ratioX));
        footer.setLayoutParams(footerParams);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the grey outline on top of the dark backing and the digit
        // images.
        super.dispatchDraw(canvas);
        canvas.drawRect(pointRound, roundPaint);
    }


    @Override
    public void refresh() {

        SearchAllGetActionAlreadyScanDetailQuest quest = new SearchAllGetActionAlreadyScanDetailQuest(getContext());
        quest.setCallback(new QuestCallback<ArrayList<GetActionAlreadyScanDetailObject>>() {
            @Override
            public void onGetResult(QuestResponse<ArrayList<GetActionAlreadyScanDetailObject>> result) {
                // A local read error and an empty local store both fall back to a server fetch,
                // which also refills the store.
                if (result.error != null)
                    reloadData();
                else if (result.result == null || result.result.size() <= 0) {
                    reloadData();
                } else {
                    int totalScore = 0;
                    ArrayList<SyncActionScanObject> syncDatas = new ArrayList<SyncActionScanObject>();
                    for (GetActionAlreadyScanDetailObject gaasd : result.result) {
                        // Only "Y" records count toward the total; "P" records still appear in the
                        // list but are also queued for upload.
                        if ("Y".equals(gaasd.qp_status))
                            totalScore += gaasd.qp_score;
                        if ("P".equals(gaasd.qp_status)) {
                            SyncActionScanObject saso = new SyncActionScanObject();
                            saso.qp_id = gaasd.qp_id;
                            // The time is passed through Date and sent as text in yyyy-MM-dd
                            // HH:mm:ss form, formatted in the device's time zone.
                            saso.scan_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(gaasd.scan_time));
                            syncDatas.add(saso);
                        }
                    }
                    setPoint("" + totalScore);
                    adapter.setDatas(result.result);
                    // The local list and total are already shown at this point; an upload runs
                    // only with a connection and at least one pending record, and its follow-up
                    // reloadData replaces them.
                    if (NetHelper.isConnected(getContext()) && syncDatas.size() > 0)
                        syncData(syncDatas);
                }
            }
        });
        QuestHelper.shareInstance().getDbQueue().add(quest);
    }

    public void syncData(ArrayList<SyncActionScanObject> syncDatas) {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getContext());
        // If act_id, verify_code or acc is empty, the method returns before any dialog appears, so
        // nothing is uploaded and nothing is refreshed.
        if (TextUtils.isEmpty(getActionDataObject.act_id))
            return;

        LoginObject loginObject = LoginObject.load(getContext());
        if (TextUtils.isEmpty(loginObject.verify_code))
            return;

        UserAccountObject userAccountObject = UserAccountObject.load(getContext());
        if (TextUtils.isEmpty(userAccountObject.acc))
            return;

        final BaseActivity baseActivity = (BaseActivity) getContext();
        // The hint dialog stays up until the failure branch or reloadData's callback dismisses it.
        baseActivity.showHintDialog(getRatioX(), "資料上傳中");

        // The whole pending list goes up in one request as a single JSON array.
        String gStr = new Gson().toJson(syncDatas);
        ApiFactory.SyncData(getContext(), getActionDataObject.act_id, loginObject.regi_sno, userAccountObject.acc, userAccountObject.pass, gStr, loginObject.login_sno, new ApiResultCallback<Boolean>() {
            @Override
            public void getResult(final ApiResult<Boolean> result) {
                final BaseActivity baseActivity = (BaseActivity) getContext();
                if (result.error != null) {
                    String errMsg = TextUtils.isEmpty(result.message) ? result.error.getMessage() : result.message;
                    baseActivity.dismissBaseDialog();
                    // The failure alert cannot be closed by back or by an outside touch, so its
                    // button is the only way out, and that button also reloads from the server.
                    baseActivity.baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(baseActivity, getRatioX(), errMsg, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadData();
                            baseActivity.dismissBaseDialog();
                        }
                    });
                    baseActivity.baseDialog.setCancelable(false);
                    baseActivity.baseDialog.setCanceledOnTouchOutside(false);
                    baseActivity.showBaseDialog();
                    return;
                }
                // On success the records are fetched again from the server, which redraws the
                // total and list and closes the hint dialog.
                reloadData();
            }
        });
    }

    public void reloadData() {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getContext());
        // Any missing stored value returns silently, leaving the current total and list as they
        // are.
        if (TextUtils.isEmpty(getActionDataObject.act_id))
            return;

        LoginObject loginObject = LoginObject.load(getContext());
        if (TextUtils.isEmpty(loginObject.verify_code))
            return;

        UserAccountObject userAccountObject = UserAccountObject.load(getContext());
        if (TextUtils.isEmpty(userAccountObject.acc))
            return;

        ApiFactory.GetActionAlreadyScanDetail(getContext(), getActionDataObject.act_id, userAccountObject.acc, userAccountObject.pass, new ApiResultCallback<ArrayList<GetActionAlreadyScanDetailObject>>() {
            @Override
            public void getResult(ApiResult<ArrayList<GetActionAlreadyScanDetailObject>> result) {
                Log.e(Const.TAG, "result : " + result.error + " , " + result.message + " , " + (result.result == null ? 0 : result.result.size()));
                BaseActivity baseActivity = (BaseActivity) getContext();
                // The dialog closes before the result is checked, so a failed fetch still clears
                // the upload hint while the old data stays on screen.
                baseActivity.dismissBaseDialog();
                if (result == null || result.error != null)
                    return;

                // The fetched records are written to the local store first, and the screen updates
                // only in the quest's callback, whatever Boolean that callback reports.
                RefreshAllGetActionAlreadyScanQuest quest = new RefreshAllGetActionAlreadyScanQuest(getContext());
                quest.setData(result.result);
                quest.setCallback(new QuestCallback<Boolean>() {
                    @Override
                    public void onGetResult(QuestResponse<Boolean> questresult) {
                        // The total is recomputed from the server list rather than from the store,
                        // using the same "Y"-only rule as refresh.
                        int totalScore = 0;
                        for (GetActionAlreadyScanDetailObject gaasd : result.result) {
                            if ("Y".equals(gaasd.qp_status))
                                totalScore += gaasd.qp_score;
                        }
                        setPoint("" + totalScore);
                        adapter.setDatas(result.result);
                    }
                });
                QuestHelper.shareInstance().getDbQueue().add(quest);
            }
        });
    }

    /**
     * Nothing is paused or released when this page is left.
     */
    @Override
    public void leave() {
    }
}
