/*
 * Shows the welcome layout and, when its button is tapped, starts the screen that
 * IntentFactory.buildIntentToQrAction builds, with no transition animation. getRatioX passes the
 * layout's ratio on to BaseActivity.
 */
package tw.ralsaren.qrpoint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import tw.ralsaren.qrpoint.layout.WelcomeLayout;
import tw.ralsaren.qrpoint.util.IntentFactory;

/**
 * Welcome screen. Its button opens the scanner for the event QR code.
 */
public class WelcomeActivity extends BaseActivity {

    WelcomeLayout welcomeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welcomeLayout = new WelcomeLayout(this);
        setContentView(welcomeLayout);

        welcomeLayout.welcomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.buildIntentToQrAction(WelcomeActivity.this));
                // Passing 0 for both the enter and exit animations makes the next screen appear at
                // once.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * This reads welcomeLayout, so it can only be called after onCreate has assigned that field.
     */
    @Override
    public float getRatioX() {
        return welcomeLayout.getRatioX();
    }
}
