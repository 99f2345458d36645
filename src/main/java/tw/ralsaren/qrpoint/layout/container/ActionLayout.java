/*
 * Builds an activity detail screen in code: a pull-to-refresh scroll view holding a RelativeLayout
 * with a title, divider line, network banner image, body text, a tappable image and a white bottom
 * spacer. measureView gives every child a first size and margin scaled by the inherited ratioX,
 * assuming a fixed title height. A pre-draw listener later restacks everything below the title
 * using the title's and detail's measured heights. Content comes from GetActionDataObject: refresh
 * and initData copy the loaded object into the views, while getActionData fetches it through
 * ApiFactory, saves it when act_yn is "Y", and otherwise shows a failure dialog on the hosting
 * BaseActivity.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import tw.ralsaren.qrpoint.BaseActivity;
import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.VolleyQueue;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

public class ActionLayout extends ContainerLayout{

	SwipeRefreshLayout swipeRefreshLayout;
	ScrollView sc;
	RelativeLayout backLayout;
	public TextView title;
	ImageView lineView;
	public NetworkImageView image;
	public TextView detail;
	public ImageView gogoAndroid;
	View bottomView;

	public ActionLayout(Context context) {
		super(context);
	}

	protected void init() {
		super.init();
		final Context context = getContext();
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		addView(swipeRefreshLayout);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Re-fetches using the id and code from the last loaded object, so a pull repeats
				// the most recent query.
				GetActionDataObject getActionDataObject = GetActionDataObject.load(getContext().getApplicationContext());
				getActionData(getActionDataObject.act_id, getActionDataObject.act_code);
			}
		});

		// Nesting is swipeRefreshLayout → sc → backLayout; measureView gives each level layout
		// params of its parent's type.
		sc = new ScrollView(context);
		swipeRefreshLayout.addView(sc);

		backLayout = new RelativeLayout(context);
		sc.addView(backLayout);
		backLayout.setBackgroundColor(Color.WHITE);

		title = new TextView(context);
		title.setText("活動標題");
		backLayout.addView(title);
		title.setTextColor(Color.argb(0xff, 0x2b, 0x2b, 0x2b));
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		lineView = new ImageView(context);
		lineView.setImageResource(R.mipmap.line);
		lineView.setScaleType(ImageView.ScaleType.FIT_XY);
		backLayout.addView(lineView);

		image = new NetworkImageView(context);
		image.setDefaultImageResId(R.mipmap.banner2);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		backLayout.addView(image);

		detail = new TextView(context);

		detail.setText("活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容活動內容");
		backLayout.addView(detail);
		detail.setTextColor(Color.argb(0xff, 0x2b, 0x2b, 0x2b));
		detail.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		gogoAndroid = new ImageView(context);
		backLayout.addView(gogoAndroid);
		gogoAndroid.setImageResource(R.mipmap.android_gogo);
		gogoAndroid.setScaleType(ImageView.ScaleType.FIT_CENTER);

		bottomView = new View(context);
		bottomView.setBackgroundColor(Color.WHITE);
		backLayout.addView(bottomView);

		// Re-position the views below the title and detail once their real heights are known
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				
				// Heights stay 0 until the first layout pass, so nothing is moved before both
				// views are measured. The listener stays registered and runs before every draw.
				int detailH = detail.getHeight();
				int titleH = title.getHeight();
				if(detailH > 0 && titleH > 0) {
					RelativeLayout.LayoutParams rrl;
	
					rrl = (android.widget.RelativeLayout.LayoutParams) bottomView.getLayoutParams();
					// Places bottomView below everything: 40 top + title + 6 line + 20 gap + 556
					// image + 20 gap + 80 gogoAndroid + 20 + 20, times ratioX, then detailH. With
					// ratioX = 1, titleH = 94 and detailH = 300: 856 + 300 = 1156.
					rrl.setMargins(0, (int) ((ActionLayout.this.ratioX * 40) +
							titleH +
							(ActionLayout.this.ratioX * 6) +
							(ActionLayout.this.ratioX * 20) +
							(ActionLayout.this.ratioX * 556) +
							(ActionLayout.this.ratioX * 20) +
							(80 * ActionLayout.this.ratioX) +
							(ActionLayout.this.ratioX * 20) +
							(ActionLayout.this.ratioX * 20)
							)+detailH, 0, 0);
					bottomView.setLayoutParams(rrl);
	
					rrl = (android.widget.RelativeLayout.LayoutParams) gogoAndroid.getLayoutParams();
					// Puts gogoAndroid 20*ratioX below the bottom of detail. Same example: 756 +
					// 300 = 1056, and 1056 + 80 + 20 = 1156 matches bottomView's top.
					rrl.setMargins((int) (ActionLayout.this.ratioX * 40),(int) (
							(ActionLayout.this.ratioX * 40) +
							titleH +
							(ActionLayout.this.ratioX * 6) +
							(ActionLayout.this.ratioX * 20) +
							(ActionLayout.this.ratioX * 556) +
							(ActionLayout.this.ratioX * 20) +
							(ActionLayout.this.ratioX * 20)
							)+detailH, 0, 0);
					gogoAndroid.setLayoutParams(rrl);
	
					rrl = (android.widget.RelativeLayout.LayoutParams) lineView.getLayoutParams();
					// Keeps the divider directly under the title's real height instead of the
					// 94*ratioX assumed in measureView.
					rrl.setMargins(0, (int) ((ActionLayout.this.ratioX * 40) + titleH), 0, 0);
					lineView.setLayoutParams(rrl);
	
					rrl = (android.widget.RelativeLayout.LayoutParams) image.getLayoutParams();
					rrl.setMargins((int) (ActionLayout.this.ratioX * 40),
							(int) ((ActionLayout.this.ratioX * 40) +
							titleH +
							(ActionLayout.this.ratioX * 6) +
							(ActionLayout.this.ratioX * 20)), 0, 0);
					image.setLayoutParams(rrl);
	
					rrl = (android.widget.RelativeLayout.LayoutParams) detail.getLayoutParams();
					// Detail's top does not depend on its own height, only on the title's, so the
					// views below it are the ones that need detailH.
					rrl.setMargins((int) (ActionLayout.this.ratioX * 40),
							(int) ((ActionLayout.this.ratioX * 40) +
							titleH +
							(ActionLayout.this.ratioX * 6) +
							(ActionLayout.this.ratioX * 20) +
							(ActionLayout.this.ratioX * 556) +
							(ActionLayout.this.ratioX * 20)
							), 0, 0);
					detail.setLayoutParams(rrl);
				}
				// Returning true lets the current frame draw.
				return true;
			}
		});
	}

	@Override
	protected void measureView() {
		super.measureView();
		RelativeLayout.LayoutParams rrl;
		rrl = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		rrl.setMargins(0, 0, 0, 0);
		swipeRefreshLayout.setLayoutParams(rrl);

		ViewGroup.LayoutParams srl;
		srl = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		sc.setLayoutParams(srl);

		FrameLayout.LayoutParams fl;
		// ScrollView is a FrameLayout, so its child takes FrameLayout params. WRAP_CONTENT height
		// lets the content grow past the screen and scroll.
		fl = new FrameLayout.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT);
		backLayout.setLayoutParams(fl);

		rrl = new android.widget.RelativeLayout.LayoutParams((int) (mW - (ratioX * 80)),
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		rrl.setMargins((int) (ratioX * 40), (int) (ratioX * 40), 0, 0);
		title.setLayoutParams(rrl);
		// Text sizes are set in raw pixels so they scale with ratioX like the margins.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

		rrl = new android.widget.RelativeLayout.LayoutParams((int) (mW - (ratioX * 80)),
				((int) (ratioX * 6)));
		rrl.setMargins((int) (ratioX * 40), (int) ((ratioX * 40) + (94 * ratioX)),
				0, 0);
		lineView.setLayoutParams(rrl);

		rrl = new android.widget.RelativeLayout.LayoutParams((int) (mW - (ratioX * 80)),
				(int) (556 * ratioX));
		rrl.setMargins(
				(int) (ratioX * 40),
				(int) ((ratioX * 40) + (94 * ratioX) + (ratioX * 6) + (20 * ratioX)),
				0, 0);
		image.setLayoutParams(rrl);

		rrl = new android.widget.RelativeLayout.LayoutParams((int) (mW - (ratioX * 80)),
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		rrl.setMargins(
				(int) (ratioX * 40),
				(int) ((ratioX * 40) + (94 * ratioX) + (ratioX * 6) + (20 * ratioX) + (556 * ratioX) + (20 * ratioX)),
				0, 0);
		detail.setLayoutParams(rrl);
		detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45 * ratioX));

		// Only the left margin is set; the top comes from the pre-draw listener once detail has a
		// height.
		rrl = new android.widget.RelativeLayout.LayoutParams((int) (275 * ratioX), (int) (ratioX * 80));
		rrl.setMargins((int) (ratioX * 40), 0, 0, 0);
		gogoAndroid.setLayoutParams(rrl);

		rrl = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (372 * ratioX));
		rrl.setMargins(0, 0, 0, 0);
		bottomView.setLayoutParams(rrl);
	}

	@Override
	public void leave() {
	}

	@Override
	public void refresh() {
		// Only fills the views from the already loaded object when an act_id is present; it does
		// not call the network.
		GetActionDataObject getActionDataObject = GetActionDataObject.load(getContext());
		if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
			initData();
		}
	}

	private void initData() {
		GetActionDataObject getActionDataObject = GetActionDataObject.load(getContext());
		if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
			// Reloads the object when tapped, so the link opened is the one current at click time,
			// not when the listener was set. The cast requires the hosting context to be a
			// BaseActivity.
			gogoAndroid.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GetActionDataObject getActionDataObject = GetActionDataObject.load(getContext());
					if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
						BaseActivity baseActivity = ((BaseActivity) getContext());

						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getActionDataObject.qp_content_link));
						baseActivity.startActivity(i);
					}
				}
			});
			title.setText(getActionDataObject.qp_name);
			detail.setText(getActionDataObject.qp_content);
			// NetworkImageView shows banner2 until Volley's loader returns the image.
			image.setImageUrl(getActionDataObject.qp_content_img, VolleyQueue.getInstance(getContext()).getLoader());
		}
	}

	/**
	 * Asynchronous fetch; both branches stop the refresh spinner and either update the views or
	 * replace the activity's single baseDialog with a failure dialog.
	 */
	public void getActionData(String id, String code) {
		ApiFactory.GetActionData(getContext(), id, code, new ApiResultCallback<GetActionDataObject>() {

			@Override
			public void getResult(ApiResult<GetActionDataObject> result) {
				Log.e(Const.TAG, "result : " + result.error + " , " + result.message);
				if (result.error != null) {
					String errMsg = "";
					// The server message is preferred and the exception message is the fallback. A
					// negative statusCode overrides both with a fixed text, e.g. statusCode -1
					// with message "x" still shows the fixed text.
					if (TextUtils.isEmpty(result.message)) {
						errMsg = result.error.getMessage();
					} else {
						errMsg = result.message;
					}
					if (result.statusCode < 0) {
						errMsg = "取得場次資訊發生錯誤";
					}

					swipeRefreshLayout.setRefreshing(false);
					final BaseActivity baseActivity = ((BaseActivity) getContext());
					// Dismisses any dialog already shown first, so only one baseDialog is open at
					// a time.
					baseActivity.dismissBaseDialog();
					baseActivity.baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(baseActivity, getRatioX(), errMsg, new OnClickListener() {

						@Override
						public void onClick(View view) {
							baseActivity.dismissBaseDialog();
						}
					});
					// Not cancelable by back or outside touch, so only the dialog's button closes
					// it.
					baseActivity.baseDialog.setCancelable(false);
					baseActivity.baseDialog.setCanceledOnTouchOutside(false);
					baseActivity.showBaseDialog();
				} else {
					// Any act_yn other than exactly "Y", including null, takes the expired branch
					// and the result is not saved.
					if ("Y".equals(result.result.act_yn)) {
						// Saved before initData because initData reads the object through load
						// rather than using result directly.
						result.result.save(getContext().getApplicationContext());
						swipeRefreshLayout.setRefreshing(false);
						initData();
					} else {
						String errMsg = "此活動已失效";

						swipeRefreshLayout.setRefreshing(false);
						final BaseActivity baseActivity = ((BaseActivity) getContext());
						baseActivity.dismissBaseDialog();
						baseActivity.baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(baseActivity, getRatioX(), errMsg, new OnClickListener() {

							@Override
							public void onClick(View view) {
								baseActivity.dismissBaseDialog();
							}
						});
						baseActivity.baseDialog.setCancelable(false);
						baseActivity.baseDialog.setCanceledOnTouchOutside(false);
						baseActivity.showBaseDialog();
					}
				}
			}
		});
	}
}
