package tw.ralsaren.qrpoint;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.ralsaren.qrpoint.object.GetActionDataObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app as the launcher does, follows the screens it opens
 * and prints the one it reached with what it shows. Not a test (surefire runs it only by name).
 */
public class StartApp extends AppTest {

    @Test
    public void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), MainActivity.class.getName());
        Activity screen = start(MainActivity.class, launch);
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            idleUntil("the event", () -> !GetActionDataObject.load(app()).act_id.isEmpty() || !"".equals(dialogText()));
            screen = login;
        }
        System.out.println("\n=== Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("=== It shows: " + texts(screen.getWindow().getDecorView()).replace("|", "  ").trim());
        if (!"".equals(dialogText())) {
            System.out.println("=== Dialog: " + dialogText().replace("|", "  ").trim());
        }
        System.out.println();
    }
}
