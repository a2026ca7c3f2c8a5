package com.norvenor.live.wallpapers.mpwallpaper;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.shared.core.base.player.LightingPlayer;

/**
 * Lighting live wallpaper: plays the video chosen by LightingPlayer.prepare, looped and muted.
 */
public class MPWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new MPWallpaperEngine();
    }

    public class MPWallpaperEngine extends Engine {

        public MediaPlayer mediaPlayer;
        /**
         * Non-null only between onSurfaceCreated and onSurfaceDestroyed, and onVisibilityChanged
         * rebuilds the player only in that span.
         */
        public SurfaceHolder surfaceHolder;
        /**
         * The file the current player was built for, compared with the stored one when the
         * wallpaper shows again.
         */
        public String playingPath;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            createPlayer();
        }

        /**
         * Setting another lighting video while this service is already the wallpaper keeps the
         * running engine, so a changed stored path rebuilds the player when it shows again.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // The same path keeps the current player. A missing stored path equals the null
                // playingPath, so it does not rebuild on every show.
                if (surfaceHolder != null && !TextUtils.equals(playingPath, getStoredPath())) {
                    createPlayer();
                }
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The player lets go of the surface before super returns.
            releasePlayer();
            surfaceHolder = null;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releasePlayer();
            super.onDestroy();
        }

        public String getStoredPath() {
            return PreferenceManager.getDefaultSharedPreferences(MPWallpaperService.this)
                    .getString(LightingPlayer.KEY_WALLPAPER_PATH, null);
        }

        /**
         * Builds a player for the stored file on the wallpaper surface. With no file stored, or a
         * file that fails to prepare, the surface stays empty.
         */
        public void createPlayer() {
            // The old player is released first, so at most one player holds the surface.
            releasePlayer();
            // The path is recorded before the checks, so an empty or failing path is not retried
            // on every show until the stored path changes.
            playingPath = getStoredPath();
            if (TextUtils.isEmpty(playingPath)) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setSurface(surfaceHolder.getSurface());
                player.setDataSource(playingPath);
                player.setLooping(true);
                player.setVolume(0f, 0f);
                // prepare() blocks until the file is ready, on the thread running this callback.
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // mediaPlayer stays null after a failure, so later visibility changes do nothing.
                player.release();
                return;
            }
            mediaPlayer = player;
            // A player built while hidden is started by onVisibilityChanged when it shows.
            if (isVisible()) {
                mediaPlayer.start();
            }
        }

        public void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
