/*
 * Builds explicit Intents for the app's screens. Each static method addresses one activity class,
 * uses the given Activity as the package context, and returns the Intent without extras or flags,
 * so the caller adds any data and starts it.
 */
package tw.ralsaren.qrpoint.util;

import android.app.Activity;
import android.content.Intent;

import tw.ralsaren.qrpoint.AnnotationDetailActivity;
import tw.ralsaren.qrpoint.ChangePasswordActivity;
import tw.ralsaren.qrpoint.ForgetPasswordActivity;
import tw.ralsaren.qrpoint.LoginActivity;
import tw.ralsaren.qrpoint.MainActivity;
import tw.ralsaren.qrpoint.QrActionActivity;
import tw.ralsaren.qrpoint.WelcomeActivity;

public class IntentFactory {

    /**
     * Nothing is launched here. The caller passes the result to startActivity or a similar call.
     */
    public static final Intent buildIntentToMain(Activity context){
        Intent i = new Intent(context, MainActivity.class);
        return i;
    }

    public static final Intent buildIntentToWelCome(Activity context){
        Intent i = new Intent(context, WelcomeActivity.class);
        return i;
    }

    public static final Intent buildIntentToQrAction(Activity context){
        Intent i = new Intent(context, QrActionActivity.class);
        return i;
    }

    public static final Intent buildIntentToLogin(Activity context){
        Intent i = new Intent(context, LoginActivity.class);
        return i;
    }

    public static final Intent buildIntentToForgetPassword(Activity context){
        Intent i = new Intent(context, ForgetPasswordActivity.class);
        return i;
    }

	public static final Intent buildIntentToAnnotationDetail(Activity context){
		Intent i = new Intent(context, AnnotationDetailActivity.class);
		return i;
	}

	public static final Intent buildIntentToChangePasswordActivity(Activity context){
		Intent i = new Intent(context, ChangePasswordActivity.class);
		return i;
	}
}
