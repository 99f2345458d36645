/*
 * Base class for the Robolectric tests. Before each test, freshProcess closes the socket and
 * database and nulls the singletons' static fields by reflection, so no state carries over from
 * the test before. The helpers start screens, drive the main looper while polling for a condition,
 * read the intents each screen starts, and flatten view trees into text. They also encode a QR
 * image for the camera and carry out login and page switching the way a user would. Tests build on
 * login and page, which in turn rely on start, started and idleUntil.
 */
package tw.ralsaren.qrpoint;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import tw.ralsaren.qrpoint.db.DBHelper;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailDBUtil;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.util.SocketSyncCenter;
import tw.ralsaren.qrpoint.util.SoundFactory;
import tw.ralsaren.qrpoint.util.VolleyQueue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app in Robolectric against the stand-in server of stubs/server, with a
 * fresh process's singletons for each test and a choreographer that draws only as time passes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() throws Exception {
        // With the choreographer paused, frames are drawn only as the looper's clock advances in
        // idle and idleUntil.
        ShadowChoreographer.setPaused(true);
        // Clearing this property keeps a QR image set by showQr in an earlier test from being read
        // in this one.
        System.clearProperty("qrpoint.camera.image");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The old socket instance is closed before its static field is nulled below; otherwise it
        // would stay open without a reference.
        if (SocketSyncCenter.getInstance() != null) {
            SocketSyncCenter.getInstance().close();
        }
        DBHelper.closeDatabase(app());
        for (Class<?> c : new Class<?>[]{SocketSyncCenter.class, VolleyQueue.class, SoundFactory.class}) {
            reset(c, "instance");
        }
        reset(DBHelper.class, "sInstance");
    }

    /**
     * Sets a private static field to null, so the class's next getInstance call builds a new
     * instance.
     */
    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with its clock, until the condition holds; fails after 15 s. */
    protected static void idleUntil(String what, BooleanSupplier done) {
        // The timeout uses wall-clock time, because the looper time that idleFor advances never
        // runs out.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass moves the looper 50 ms forward, then sleeps 10 ms of real time so that
            // work on other threads can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs the activity through create, start and resume, and the 100 ms idle then
        // lets posted work run.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        idle(100);
        return controller.get();
    }

    /** The started intent for the given screen, or null. */
    protected static Intent started(Activity from, Class<?> to) {
        Intent i;
        // Each call removes one intent from the queue. Intents for other screens are used up here,
        // so a later call will no longer see them.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(to.getName())) {
                return i;
            }
        }
        return null;
    }

    /** All the texts of the dialog shown last, or "" when none is showing. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    protected static void idleUntilDialog(String text) {
        idleUntil("dialog " + text, () -> dialogText().contains(text));
    }

    /** Clicks the text view of the dialog shown last that reads text. */
    protected static void clickDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no button " + text + " in " + dialogText(), v != null);
        v.performClick();
        idle(50);
    }

    /**
     * Joins the texts depth-first, adding "|" after each TextView. For example, a group holding
     * the views "A" and "B" gives "A|B|". Buttons are TextViews too, so their labels are included.
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static View find(View v, String text) {
        // contentEquals compares against the CharSequence as it is, so styled text still matches
        // plain text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Writes text as a QR code and shows it to the stand-in camera. */
    protected static void showQr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set modules are written black (0) and all other pixels white (0xFFFFFF).
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        // The image path travels through this system property; freshProcess clears it again before
        // the next test.
        System.setProperty("qrpoint.camera.image", f.getAbsolutePath());
    }

    /** Logs in on the login screen as the user does and returns the main screen it opens. */
    protected static MainActivity login(String acc, String pass) {
        LoginActivity login = start(LoginActivity.class, null);
        // Login waits until the event has been fetched and saved, which shows up as a non-empty
        // act_id.
        idleUntil("the event", () -> !GetActionDataObject.load(app()).act_id.isEmpty());
        login.loginLayout.accountCell.edit.setText(acc);
        login.loginLayout.passwordCell.edit.setText(pass);
        login.loginLayout.loginBtn.performClick();
        idleUntil("the main screen", () -> login.isFinishing());
        // The main screen is started from the intent the login screen started, so its extras, such
        // as IsFromLogin, are the real ones.
        MainActivity main = start(MainActivity.class, started(login, MainActivity.class));
        // Waits until the verify code is stored and the event detail table has rows. The extra 500
        // ms then lets the remaining posted work settle.
        idleUntil("the scan history", () -> !LoginObject.load(app()).verify_code.isEmpty()
                && new GetActionDetailDBUtil(app()).getCount() > 0);
        idle(500);
        return main;
    }

    /** Chooses page n in the bottom menu. */
    protected static void page(MainActivity main, int n) {
        ViewPager pager = main.mainLayout.viewPager;
        // The target is the pager's current item, plus how far n lies from the page shown. For
        // example, with current item 12 and getNowPosition 0, page 5 means item 17.
        pager.setCurrentItem(pager.getCurrentItem() - main.mainLayout.getNowPosition() + n, false);
        idleUntil("page " + n, () -> main.mainLayout.getNowPosition() == n);
    }
}
