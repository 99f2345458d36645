/*
 * Shows one announcement's title, text, optional image and a link button, using a Gson-serialized
 * announcement taken from the "Data" intent extra. onCreate builds the layout and header, then
 * passes the launching intent through onNewIntent, so the first launch and later deliveries are
 * parsed the same way. When a push announcement arrives while this screen is showing, onGetNotify
 * redraws the screen in place. A null announcement falls back to the base class's not-found alert.
 */
package tw.ralsaren.qrpoint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;

import tw.ralsaren.qrpoint.layout.AnnotationDetailLayout;
import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;
import tw.ralsaren.qrpoint.util.VolleyQueue;

public class AnnotationDetailActivity extends BaseActivity {

    AnnotationDetailLayout annotationDetailLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColor();
        annotationDetailLayout = new AnnotationDetailLayout(this);
        setContentView(annotationDetailLayout);
        annotationDetailLayout.title.setText("公告訊息");
        // Reuses onNewIntent so the launching intent gets the same parse-and-fill path as intents
        // delivered later.
        onNewIntent(getIntent());
        initEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // If "Data" is absent, Gson returns null and initData throws on it. The catch swallows
            // that and any parse error, leaving only the header text on screen.
            try {
                final GetActionAnnotationObject gaao = new Gson().fromJson(intent.getStringExtra("Data"), GetActionAnnotationObject.class);
                initData(gaao);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Overwrites the texts on every call. The image is set only for a non-empty URL, so a previous
     * announcement's image stays when the new one has none.
     */
    private void initData(GetActionAnnotationObject gaao) {
        annotationDetailLayout.titledetail.setText(gaao.news_title);
        annotationDetailLayout.detail.setText(gaao.news_content);
        if (!TextUtils.isEmpty(gaao.news_img)) {
            annotationDetailLayout.image.setImageUrl(gaao.news_img, VolleyQueue.getInstance(this).getLoader());
        }

        // The listener is replaced on each call and captures this gaao, so the button always opens
        // the URL of the most recently shown announcement.
        annotationDetailLayout.gogoAndroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gaao.news_url));
                startActivity(i);
            }
        });

    }

    private void initEvent() {
        annotationDetailLayout.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public float getRatioX() {
        return annotationDetailLayout.getRatioX();
    }

    /**
     * Passing zero to both overridePendingTransition arguments removes the exit animation whenever
     * this screen closes.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A null result delegates to the base not-found alert; a real announcement refreshes this
     * screen instead of starting a new detail screen.
     */
    @Override
    public void onGetNotify(GetActionAnnotationObject gaao) {
        if (gaao == null) {
            super.onGetNotify(gaao);
        } else {
            initData(gaao);
        }
    }

}
