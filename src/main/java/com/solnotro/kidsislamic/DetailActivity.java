/*
 * Shows one entry of a Registry list, chosen by the "key" and "index" intent extras. It builds a
 * card with the row's main text, an audio control picked per key, the body text and the meaning,
 * then adds a stop button and previous/next buttons. Moving to a neighbour stops audio, finishes
 * this activity and starts a fresh DetailActivity with the new index, so stepping through entries
 * does not stack screens. Playback is also stopped in onPause.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        // The key may be absent (null); the index defaults to 0 when the extra is missing.
        String key = getIntent().getStringExtra("key");
        int index = getIntent().getIntExtra("index", 0);
        final String[][] list = Registry.get(key);
        // An unknown key or an out-of-range index closes the screen at once. The return is needed
        // because finish() does not stop the rest of onCreate from running.
        if (list == null || index < 0 || index >= list.length) { finish(); return; }
        // Indices 0 to 3 of this row are read below, so each row must have at least four elements;
        // empty or null fields 1 to 3 are simply skipped.
        final String[] item = list[index];

        LinearLayout root = Ui.screen(this, Registry.emojiOf(key), item[0]);

        LinearLayout card = Ui.makeCard(this);

        // Big main text
        if (item[1] != null && !item[1].isEmpty()) {
            TextView d = new TextView(this);
            d.setText(item[1]); d.setTextSize(22);
            d.setTextColor(0xFF062A20); d.setGravity(Gravity.CENTER);
            d.setPadding(0, Ui.dp(this,8), 0, Ui.dp(this,8));
            card.addView(d);
        }

        // Reciter audio (human voice)
        final String audioKey = audioKeyFor(key);
        // Branch order matters: AZAN and NAMAZ_STEPS also have audioKeyFor mappings, but these
        // special cases win, so AZAN never reaches the generic path. NAMAZ_STEPS only bypasses it
        // at index 4, and its other indices use "namaz". NAAT has no mapping and relies entirely
        // on its own branch.
        if ("AZAN".equals(key)) {
            if (Audio.assetExists(this, "audio/azan.mp3")) {
                Button a = Ui.bigButton(this, "🎙️ مکمل اذان سنو", 0xFF0A3D2E);
                a.setOnClickListener(v -> Audio.playAsset(this, "audio/azan.mp3"));
                card.addView(a);
            } else {
                TextView no = new TextView(this);
                no.setText("🎙️ اس کی آڈیو جلد آ رہی ہے"); no.setTextSize(12);
                no.setTextColor(0xFF8A7B62); no.setGravity(Gravity.CENTER);
                no.setPadding(0, Ui.dp(this,6), 0, Ui.dp(this,2));
                card.addView(no);
            }
        } else if ("NAMAZ_STEPS".equals(key) && index == 4) {
            // Each file is checked on its own, so zero, one or two buttons appear, and this branch
            // shows no placeholder when neither file exists.
            if (Audio.assetExists(this, "audio/surah_0.mp3")) {
                Button a = Ui.bigButton(this, "🎙️ سورۃ الفاتحہ سنو", 0xFF0A3D2E);
                a.setOnClickListener(v -> Audio.playAsset(this, "audio/surah_0.mp3"));
                card.addView(a);
            }
            if (Audio.assetExists(this, "audio/surah_1.mp3")) {
                Button a = Ui.bigButton(this, "🎙️ سورۃ الاخلاص سنو", 0xFFFFD700);
                a.setOnClickListener(v -> Audio.playAsset(this, "audio/surah_1.mp3"));
                card.addView(a);
            }
        } else if ("NAAT".equals(key)) {
            // naatAudioFor gives null for index 0 and for any index above 8, so those rows show
            // the placeholder text instead of a button.
            String naatFile = naatAudioFor(index);
            if (naatFile != null && Audio.assetExists(this, naatFile)) {
                Button a = Ui.bigButton(this, "🎙️ سنو (انسانی آواز)", 0xFF0A3D2E);
                a.setOnClickListener(v -> Audio.playAsset(this, naatFile));
                card.addView(a);
            } else {
                TextView no = new TextView(this);
                no.setText("🎙️ اس کی آڈیو جلد آ رہی ہے"); no.setTextSize(12);
                no.setTextColor(0xFF8A7B62); no.setGravity(Gravity.CENTER);
                no.setPadding(0, Ui.dp(this,6), 0, Ui.dp(this,2));
                card.addView(no);
            }
        } else if (audioKey != null) {
            // The same (audioKey, index) pair is used for the check and for playback, so the
            // button appears only when that exact clip exists.
            if (Audio.hasHumanAudio(this, audioKey, index)) {
                Button a = Ui.bigButton(this, "🎙️ سنو (انسانی آواز)", 0xFF0A3D2E);
                a.setOnClickListener(v -> Audio.play(this, audioKey, index));
                card.addView(a);
                // Separate button for Surah Fatiha Urdu Translation
                if ("SURAHS".equals(key) && index == 0 && Audio.assetExists(this, "audio/surah_tarjuma_0.mp3")) {
                    Button at = Ui.bigButton(this, "🎙️ اردو ترجمہ سنو", 0xFFFFD700);
                    at.setOnClickListener(v -> Audio.playAsset(this, "audio/surah_tarjuma_0.mp3"));
                    card.addView(at);
                }
            } else {
                // Message when no audio is available
                TextView no = new TextView(this);
                no.setText("🎙️ اس کی آڈیو جلد آ رہی ہے");
                no.setTextSize(12);
                no.setTextColor(0xFF8A7B62);
                no.setGravity(Gravity.CENTER);
                no.setPadding(0, Ui.dp(this,6), 0, Ui.dp(this,2));
                card.addView(no);
            }
        }

        // Body text
        if (item[2] != null && !item[2].isEmpty()) {
            TextView ar = new TextView(this);
            ar.setText(item[2]); ar.setTextSize(16);
            ar.setTextColor(0xFF2E2A1F); ar.setLineSpacing(Ui.dp(this,4), 1f);
            ar.setPadding(0, Ui.dp(this,8), 0, Ui.dp(this,4));
            card.addView(ar);
        }

        // Meaning
        if (item[3] != null && !item[3].isEmpty()) {
            TextView m = new TextView(this);
            m.setText(item[3]); m.setTextSize(14); m.setTextColor(0xFF8A7B62);
            m.setPadding(0, Ui.dp(this,8), 0, 0);
            card.addView(m);
        }

        // The card joins the root only after all its children are added, and it sits above the
        // stop and navigation rows.
        root.addView(card);

        // STOP BUTTON
        LinearLayout audioRow = new LinearLayout(this); audioRow.setOrientation(LinearLayout.HORIZONTAL);
        audioRow.setGravity(Gravity.CENTER); audioRow.setPadding(Ui.dp(this,10), Ui.dp(this,6), Ui.dp(this,10), Ui.dp(this,6));
        Button stop = new Button(this); stop.setText("⏹"); stop.setAllCaps(false); stop.setTextColor(0xFFFFFFFF);
        stop.setBackground(Ui.rounded(0xFFFF8FA3, 14, this));
        stop.setPadding(Ui.dp(this,18), Ui.dp(this,12), Ui.dp(this,18), Ui.dp(this,12));
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); slp.setMargins(Ui.dp(this,8), 0, 0, 0);
        stop.setLayoutParams(slp);
        // Stop works whichever clip, if any, is playing, since it calls the shared Audio.stop
        // rather than a per-button player.
        stop.setOnClickListener(v -> Audio.stop()); audioRow.addView(stop);
        root.addView(audioRow);

        // NEXT / PREV
        LinearLayout nav = new LinearLayout(this); nav.setOrientation(LinearLayout.HORIZONTAL);
        nav.setGravity(Gravity.CENTER); nav.setPadding(Ui.dp(this,10), Ui.dp(this,4), Ui.dp(this,10), Ui.dp(this,4));
        // Previous appears only when index > 0, and next only when index < length - 1. For
        // example, with 5 rows index 0 shows only next, index 4 only prev, and a one-row list
        // shows neither.
        if (index > 0) {
            Button prev = new Button(this); prev.setText("‹ پچھلا"); prev.setAllCaps(false); prev.setTypeface(Typeface.DEFAULT_BOLD);
            prev.setTextColor(0xFFFFFFFF); prev.setBackground(Ui.rounded(0xFF4D96FF, 14, this));
            final int prevIdx = index - 1;
            // Audio is stopped before finishing so playback does not carry into the new screen.
            // The new activity re-reads the same key, so it runs the same range guard.
            prev.setOnClickListener(v -> { Audio.stop(); finish(); Intent it = new Intent(this, DetailActivity.class); it.putExtra("key", key); it.putExtra("index", prevIdx); startActivity(it); });
            nav.addView(prev);
        }
        if (index < list.length - 1) {
            Button next = new Button(this); next.setText("اگلا ›"); next.setAllCaps(false); next.setTypeface(Typeface.DEFAULT_BOLD);
            next.setTextColor(0xFFFFFFFF); next.setBackground(Ui.rounded(0xFF4D96FF, 14, this));
            // Only the next button gets a left margin, which spaces it from prev when both are
            // shown.
            LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); nlp.setMargins(Ui.dp(this,8), 0, 0, 0);
            next.setLayoutParams(nlp);
            final int nextIdx = index + 1;
            next.setOnClickListener(v -> { Audio.stop(); finish(); Intent it = new Intent(this, DetailActivity.class); it.putExtra("key", key); it.putExtra("index", nextIdx); startActivity(it); });
            nav.addView(next);
        }
        root.addView(nav);
    }

    /**
     * Stops playback whenever the screen leaves the foreground, including when the user opens
     * another app or the screen is finished.
     */
    @Override protected void onPause() { super.onPause(); Audio.stop(); }

    /**
     * Maps a list key to the audio prefix used by Audio.hasHumanAudio and Audio.play; any other
     * key, NAAT included, yields null.
     */
    private static String audioKeyFor(String key) {
        if ("SURAHS".equals(key)) return "surah";
        if ("AZAN".equals(key)) return "azan";
        if ("KALMAS".equals(key)) return "kalma";
        if ("DUAS".equals(key)) return "dua";
        if ("STORIES_ANBIYA".equals(key)) return "story";
        if ("SEERAT".equals(key)) return "seerat";
        if ("ASMA".equals(key)) return "asma";
        if ("NAMAZ_STEPS".equals(key)) return "namaz";
        return null;
    }

    /**
     * Maps a NAAT row position to a fixed asset path. Index 0 has no file and falls to null, like
     * any index above 8.
     */
    private static String naatAudioFor(int index) {
        switch (index) {
            case 1: return "audio/hamd_1.mp3";
            case 2: return "audio/hamd_2.mp3";
            case 3: return "audio/naat_3.mp3";
            case 4: return "audio/naat_4.mp3";
            case 5: return "audio/naat_5.mp3";
            case 6: return "audio/naat_6.mp3";
            case 7: return "audio/naat_7.mp3";
            case 8: return "audio/naat_8.mp3";
            default: return null;
        }
    }
}
