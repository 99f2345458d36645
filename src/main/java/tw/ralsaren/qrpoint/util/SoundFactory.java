/*
 * Loads six short sounds into one shared SoundPool and exposes each one as a playable SoundPart
 * field. getInstance builds the single instance on first use with the given Context, and later
 * calls ignore that Context. The pool allows four streams, so at most four sounds play at once.
 */
package tw.ralsaren.qrpoint.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import tw.ralsaren.qrpoint.R;

public class SoundFactory {

    private static SoundFactory instance;

    /**
     * Locked with a repeated null check so first calls that race build only one pool.
     */
    private static synchronized void createInstance(Context context) {
        if(instance == null) {
            instance = new SoundFactory(context);
        }
    }

    public static SoundFactory getInstance(Context context) {
        if(instance == null) {
            createInstance(context);
        }
        return instance;
    }

    public SoundPart beem1;
    public SoundPart beem2;
    public SoundPart beem3;
    public SoundPart beem5;
    public SoundPart scan_action_success;
    public SoundPart scan_point_success;

    SoundPool sound;

    @SuppressWarnings("deprecation")
    public SoundFactory(Context context) {
        // The builder branch runs from the release after Lollipop upward; Lollipop and below use
        // the older constructor on the music stream.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder().setMaxStreams(4);
            sound = builder.build();
        } else {
            sound = new SoundPool(4, AudioManager.STREAM_MUSIC, 5);
        }
        beem1 = new SoundPart(context, sound, R.raw.beep1);
        beem2 = new SoundPart(context, sound, R.raw.beep2);
        beem3 = new SoundPart(context, sound, R.raw.beep3);
        beem5 = new SoundPart(context, sound, R.raw.beep5);
        scan_action_success = new SoundPart(context, sound, R.raw.scan_action_success);
        scan_point_success = new SoundPart(context, sound, R.raw.scan_point_success);
    }
}
