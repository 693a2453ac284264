package com.alrovio.mobile.android.media.MusicHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns noisy-audio and media button broadcasts into service intents named by ServicesKey.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Unplugged headphones or a dropped Bluetooth link raise this broadcast; playback is
        // paused so audio does not jump to the speaker.
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Intent i = new Intent(ServicesKey.ACTION_PAUSE());
            // Restricting the intent to this package keeps the command inside the app and lets an
            // implicit service intent start at all.
            i.setPackage(ctx.getPackageName());
            ctx.startService(i);
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {

            KeyEvent event = (KeyEvent) intent
                    .getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Each press arrives as a DOWN and an UP event; acting only on DOWN stops one press
            // from firing twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                // The headset hook and play/pause both map to RESUME, so a second press does not
                // pause; only MEDIA_PAUSE pauses.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Intent i1 = new Intent(ServicesKey.ACTION_RESUME());
                    i1.setPackage(ctx.getPackageName());
                    ctx.startService(i1);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Intent i2 = new Intent(ServicesKey.ACTION_PAUSE());
                    i2.setPackage(ctx.getPackageName());
                    ctx.startService(i2);
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Intent i3 = new Intent(ServicesKey.ACTION_STOP());
                    i3.setPackage(ctx.getPackageName());
                    ctx.startService(i3);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Intent i4 = new Intent(ServicesKey.ACTION_NEXT());
                    i4.setPackage(ctx.getPackageName());
                    ctx.startService(i4);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Intent i5 = new Intent(ServicesKey.ACTION_PREVIOUS());
                    i5.setPackage(ctx.getPackageName());
                    ctx.startService(i5);
                    break;
            }
        }
    }
}
