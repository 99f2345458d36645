/*
 * Sets up process-wide state when the app starts: it calls the sound and quest singletons, creates
 * a high-importance notification channel on API 26 and later, and on API 26 exactly serves
 * resources through a wrapper that gives the android_notification drawable explicit bounds.
 */
package tw.ralsaren.qrpoint;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import tw.ralsaren.qrpoint.db.dbquest_core.QuestHelper;
import tw.ralsaren.qrpoint.util.SoundFactory;

public class MainApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both are called here in the process's onCreate, ahead of any activity.
        SoundFactory.getInstance(getApplicationContext());
        QuestHelper.shareInstance();

        // NotificationChannel exists only from API 26; repeating this on each start does no harm
        // because creating a channel with an existing id only updates its name and description.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel;
            NotificationManager mNotificationManager;

            // The id of the channel.
            String id = Const.NotificationId;

            // The user-visible name of the channel.
            CharSequence name = "QrPoint";

            // The user-visible description of the channel.
            String description = "QrPoint通知";

            // High importance lets this channel's notifications make sound and appear as heads-up
            // alerts.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Create a notification and set the notification channel.
            mChannel = new NotificationChannel(id, name, importance);

            mChannel.setDescription(description);
            mChannel.enableLights(true);

            // Sets whether notification posted to this channel should vibrate.
            mChannel.enableVibration(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Filled on the first getResources call, so the wrapper is built at most once.
     */
    Resources resources;

    @Override
    public Resources getResources() {

        if(resources == null) {
            // The check uses ==, so only API 26 itself gets the wrapper; older and newer versions
            // use the base resources.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                resources = new ResourcesForSupportFirebaseNotificationsOnAndroid8(super.getResources());
            } else {
                resources = super.getResources();
            }
        }

        return resources;
    }

    /**
     * Built from the wrapped object's assets, display metrics and configuration, and keeps it to
     * fetch drawables from.
     */
    public class ResourcesForSupportFirebaseNotificationsOnAndroid8 extends Resources {

        private final Resources resources;

        public ResourcesForSupportFirebaseNotificationsOnAndroid8(Resources resources) {
            super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
            this.resources = resources;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Drawable getDrawable(int id, @Nullable Theme theme) throws NotFoundException {

            Drawable drawable;
            // Both branches fetch the same way; only for android_notification are bounds then set
            // to the intrinsic size, e.g. 0,0 to 24,24 for a 24×24 drawable.
            if (id == R.drawable.android_notification) {
                drawable = resources.getDrawable(id, theme);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                drawable = resources.getDrawable(id, theme);
            }

            return drawable;
        }
    }
}
