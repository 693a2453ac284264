/*
 * Turns system broadcasts into commands for the app's music service: the "audio becoming noisy"
 * broadcast and media-button presses each start the service with an action name from ServicesKey.
 * Each intent is limited to this app's package, so the service must handle those action strings.
 */
package com.alrovio.mobile.android.media.MusicHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The noisy broadcast, for example when headphones are unplugged, always maps to pause and
        // never to stop.
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Intent pauseIntent = new Intent(ServicesKey.ACTION_PAUSE());
            // Setting the package makes the intent explicit, so the service is looked up only
            // inside this app.
            pauseIntent.setPackage(ctx.getPackageName());
            ctx.startService(pauseIntent);
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {

            KeyEvent event = (KeyEvent) intent
                    .getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A single button press sends a down event and an up event, so acting only on down
            // fires each command once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            // Key codes not listed here fall through the switch and are ignored.
            switch (event.getKeyCode()) {
                // Headset hook, play/pause and play all send resume rather than a toggle, so
                // pausing by button needs the dedicated pause key.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Intent resumeIntent = new Intent(ServicesKey.ACTION_RESUME());
                    resumeIntent.setPackage(ctx.getPackageName());
                    ctx.startService(resumeIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Intent pauseIntent = new Intent(ServicesKey.ACTION_PAUSE());
                    pauseIntent.setPackage(ctx.getPackageName());
                    ctx.startService(pauseIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Intent stopIntent = new Intent(ServicesKey.ACTION_STOP());
                    stopIntent.setPackage(ctx.getPackageName());
                    ctx.startService(stopIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Intent nextIntent = new Intent(ServicesKey.ACTION_NEXT());
                    nextIntent.setPackage(ctx.getPackageName());
                    ctx.startService(nextIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Intent previousIntent = new Intent(ServicesKey.ACTION_PREVIOUS());
                    previousIntent.setPackage(ctx.getPackageName());
                    ctx.startService(previousIntent);
                    break;
            }
        }
    }
}
