/*
 * Reacts to a MediaPlayer playback error on the MRAID video by showing the controller's close
 * button and reporting the failure through videoError(false).
 */
package com.mopub.mraid;

import android.media.MediaPlayer;
import android.view.View;

class MraidVideoErrorListener implements MediaPlayer.OnErrorListener {

    final MraidVideoViewController videoViewController;

    MraidVideoErrorListener(MraidVideoViewController videoViewController) {
        this.videoViewController = videoViewController;
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        // Show the close button so the failed video can still be dismissed
        videoViewController.mCloseButton.setVisibility(View.VISIBLE);
        videoViewController.videoError(false);
        // Returning false tells MediaPlayer that the error was not handled, so its completion
        // listener is also called.
        return false;
    }
}
