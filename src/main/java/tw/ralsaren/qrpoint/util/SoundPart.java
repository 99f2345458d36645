/*
 * Wraps one sound loaded into a shared SoundPool and plays it once at full volume and normal
 * speed.
 */
package tw.ralsaren.qrpoint.util;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

public class SoundPart {
    SoundPool sound;
    int beem;
    public SoundPart(Context context, SoundPool sound, int beem_res) {
        this.sound = sound;
        // Keeps the sample ID that load returns; play uses it.
        beem = sound.load(context, beem_res, 1);
    }

    public void play() {
        try {
            Log.e("sound", "play");
            // Plays with no loop and priority 0; failures are only logged.
            sound.play(beem, 1f, 1f, 0, 0, 1f);
        } catch (Exception e) {
            Log.e("sound", "error : " + e.toString());
        }
    }
}
