/*
 * When the media player finishes, rewinds it to the start with seekTo(0), so the next start plays
 * from the beginning.
 */
package com.garralia.ui2;

import android.media.MediaPlayer;

class LoopCompletionListener implements MediaPlayer.OnCompletionListener
{
    final MipcaActivityCapture capture;

    LoopCompletionListener(MipcaActivityCapture mipcaActivityCapture)
    {
        capture = mipcaActivityCapture;
    }

    public void onCompletion(MediaPlayer mediaPlayer)
    {
        mediaPlayer.seekTo(0);
    }
}
