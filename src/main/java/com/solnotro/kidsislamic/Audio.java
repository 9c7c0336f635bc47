package com.solnotro.kidsislamic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * One shared audio player for recordings stored in assets/audio/,
 * looked up as category_index.mp3/.ogg or category.mp3/.ogg.
 */
public class Audio {
    /**
     * Only one player exists at a time. Every play path calls stop() first, so a new sound cuts
     * off the previous one.
     */
    private static MediaPlayer player;

    /**
     * Stops and releases the current player, and does nothing when there is none.
     */
    public static void stop() {
        try {
            if (player != null) {
                if (player.isPlaying()) player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) { }
    }

    /** Try to play a real human recording for a category/index. Returns true if a file was found. */
    public static boolean play(Context ctx, String category, int index) {
        stop();
        // Lookup order is per-item before category-wide, and mp3 before ogg. For category "cat"
        // and index 3 it tries cat_3.mp3, cat_3.ogg, cat.mp3, then cat.ogg.
        String[] tries = {
            "audio/" + category + "_" + index + ".mp3",
            "audio/" + category + "_" + index + ".ogg",
            "audio/" + category + ".mp3",
            "audio/" + category + ".ogg"
        };
        for (String f : tries) {
            if (tryPlayAsset(ctx, f)) return true;
        }
        return false;
    }

    /** Play an exact asset file. Returns true if found. */
    public static boolean playAsset(Context ctx, String fileName) {
        stop();
        return tryPlayAsset(ctx, fileName);
    }

    private static boolean tryPlayAsset(Context ctx, String fileName) {
        try {
            // openFd only opens assets stored uncompressed; a compressed asset throws here and
            // counts as missing.
            AssetFileDescriptor afd = ctx.getAssets().openFd(fileName);
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            // The player releases itself when done. The field is cleared only if it still holds
            // this player, so a newer player started meanwhile is kept.
            player.setOnCompletionListener(mp -> {
                try { mp.release(); } catch (Exception ignored) {}
                if (player == mp) player = null;
            });
            player.start();
            return true;
        } catch (Exception e) {
            // file missing or unreadable - release and signal fallback
            try { if (player != null) { player.release(); player = null; } } catch (Exception ignored) {}
            return false;
        }
    }

    /** True if the given asset file exists. */
    public static boolean assetExists(Context ctx, String fileName) {
        try {
            AssetFileDescriptor afd = ctx.getAssets().openFd(fileName);
            afd.close();
            return true;
        } catch (Exception e) { return false; }
    }

    /** True if a human recording exists for this category+index or plain category. */
    public static boolean hasHumanAudio(Context ctx, String category, int index) {
        // Must list the same files in the same order as play().
        String[] tries = {
            "audio/" + category + "_" + index + ".mp3",
            "audio/" + category + "_" + index + ".ogg",
            "audio/" + category + ".mp3",
            "audio/" + category + ".ogg"
        };
        for (String f : tries) if (assetExists(ctx, f)) return true;
        return false;
    }
}
