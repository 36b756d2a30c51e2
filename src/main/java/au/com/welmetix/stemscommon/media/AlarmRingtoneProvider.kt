/*
 * Plays a bundled alert tone on loop through one MediaPlayer kept in the companion, so every
 * instance shares it. Call create and then start. stop releases the player, so create must run
 * again before the next start.
 */
package au.com.welmetix.stemscommon.media

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import au.com.welmetix.stemscommon.R

class AlarmRingtoneProvider(private val context: Context) {
    companion object {
        private var player: MediaPlayer? = null

        fun getDefaultAlarm():Uri{
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        }
    }

    fun create() {
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.app_alert_tone_ringtone_002)
            player?.isLooping = true
        }
    }

    fun start() {
        player?.start()
    }

    fun stop() {
        player?.stop()
        player?.release()
        player = null
    }
}
