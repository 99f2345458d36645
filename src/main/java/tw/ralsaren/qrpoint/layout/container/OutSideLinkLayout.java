/*
 * Shows the action's menu link in a WebView under pull-to-refresh. init creates the
 * SwipeRefreshLayout and WebView, enables JavaScript and keeps navigation inside the view.
 * measureView fills the whole container with no margins. refresh builds the page address from the
 * saved action data and the login verify code, then loads it. Nothing appears until refresh is
 * called with all the needed values present.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;

public class OutSideLinkLayout extends ContainerLayout {
    public WebView webView;
    SwipeRefreshLayout swipeRefreshLayout;
    public OutSideLinkLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        Context context=getContext();
        swipeRefreshLayout=new SwipeRefreshLayout(context);
        addView(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // The spinner is cleared after 3000 ms whether or not the page has finished
                // loading.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        webView=new WebView(context);
        swipeRefreshLayout.addView(webView);
        WebSettings webSettings=webView.getSettings();
        // History, form data and the cache are wiped before any page loads, and refresh repeats
        // this on each reload.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webSettings.setJavaScriptEnabled(true);
        // Pages may open windows from script.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the link itself instead of handing it to
                // another app. Only a null request or a null URL falls back to the default
                // handling.
                boolean result=false;
                if(request!=null&&request.getUrl()!=null){
                    String url=request.getUrl().toString();
                    result=false;
                }else{
                    result=super.shouldOverrideUrlLoading(view,request);
                }
                return result;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // On the older String-based path, every URL also loads inside this WebView.
                return false;
            }

        });
    }

    @Override
    protected void measureView() {
        super.measureView();
        RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Unlike the annotation list, there are zero margins, so the page fills the container edge
        // to edge.
        rrl.setMargins(0,0,0,0);
        swipeRefreshLayout.setLayoutParams(rrl);
        ViewGroup.LayoutParams srl = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(srl);
    }

    @Override
    public void refresh() {
        GetActionDataObject getActionDataObject= GetActionDataObject.load(getContext());
        // An action id, a menu link and a verify code are all required. If any of them is empty,
        // the current page stays as it is.
        if(!TextUtils.isEmpty(getActionDataObject.act_id)){
            if(!TextUtils.isEmpty(getActionDataObject.qp_menu_link)) {
                LoginObject loginObject=LoginObject.load(getContext());
                if(!TextUtils.isEmpty(loginObject.verify_code)){
                    webView.clearHistory();
                    webView.clearFormData();
                    webView.clearCache(true);
                    // The action id goes in as ad and the verify code as dc, so link L with act_id
                    // 12 and code V loads "L?ad=12&dc=V".
                    webView.loadUrl(getActionDataObject.qp_menu_link+"?ad="+getActionDataObject.act_id+"&dc="+loginObject.verify_code);
                }
            }
        }
    }

    @Override
    public void leave() {
    }
}
