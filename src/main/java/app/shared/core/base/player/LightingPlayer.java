package app.shared.core.base.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

/**
 * Plays a downloaded lighting video in the preview screen, and hands the chosen file to
 * MPWallpaperService through {@link #prepare(String)}.
 */
public class LightingPlayer {

    /**
     * Key in the default preferences under which MPWallpaperService finds the file to play.
     */
    public static final String KEY_WALLPAPER_PATH = "lighting_wallpaper_path";

    public Context context;
    public boolean looping;

    /**
     * Public so the preview can attach its SurfaceHolder once the surface exists. Null after
     * release.
     */
    public MediaPlayer mediaPlayer;

    /**
     * True once load has prepared a file, so start and resume never run on an empty player.
     */
    public boolean prepared = false;

    public LightingPlayer(Context context, boolean looping) {
        this.context = context;
        this.looping = looping;
        this.mediaPlayer = new MediaPlayer();
    }

    /**
     * Prepares the local file synchronously; it is already on disk, so this returns quickly. A
     * failure is printed and leaves the player unprepared.
     */
    public void load(String path) {
        // Cleared first, so after a failed load start, pause and resume do nothing.
        prepared = false;
        try {
            // reset returns the player to idle, which setDataSource requires when a file was
            // loaded before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        // pause is only called while playing, so a second pause does nothing.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void release() {
        // Safe to call twice; afterwards start, pause and resume are no-ops as prepared is false,
        // and load needs a new LightingPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * Makes this file the one the live wallpaper plays. commit() rather than apply(), because the
     * chooser starts the wallpaper engine right after this call and it reads the key at once.
     */
    public void prepare(String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_WALLPAPER_PATH, path)
                .commit();
    }
}
