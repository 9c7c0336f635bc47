/*
 * Runs a missing-word quiz over the rows of QuizData.HIFZ, redrawing the whole screen through
 * Ui.screen for each round, each feedback page and the final result. The three screens share
 * order, pos and score. An answer click advances pos before showFeedback, so the feedback button
 * can tell whether the next showRound will end in showResult. Retry reshuffles and resets the same
 * state.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hifz game: pick the missing word. Rounds come in random order, each with the
 * correct answer and up to 3 words from other rounds; 80% or more awards a certificate.
 */
public class HifzGameActivity extends Activity {

    /**
     * order holds shuffled indices into QuizData.HIFZ, pos is the current position in order, and
     * score counts correct answers.
     */
    private List<Integer> order;
    private int pos = 0, score = 0;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        order = new ArrayList<>();
        for (int i = 0; i < QuizData.HIFZ.length; i++) order.add(i);
        Collections.shuffle(order);
        showRound();
    }

    private void showRound() {
        // Reached after the last answer's feedback, when pos equals the number of rows.
        if (pos >= order.size()) { showResult(); return; }
        // Within a row, r[0] is shown in the title and used to find surah audio, r[1] is the large
        // prompt, r[2] is the correct word, and r[3] is the hint.
        final String[] r = QuizData.HIFZ[order.get(pos)];
        LinearLayout root = Ui.screen(this, "🧠", "حفظ گیم — " + r[0]);
        root.addView(Ui.makeLabel(this, "مرحلہ " + (pos + 1) + " / " + order.size()
                + " • خالی جگہ کا لفظ چنو", 14, 0xFF8A7B62, true));

        LinearLayout q = Ui.makeCard(this);
        TextView word = new TextView(this);
        word.setText(r[1]); word.setTextSize(24); word.setTextColor(0xFF062A20);
        word.setGravity(Gravity.CENTER); word.setPadding(0, Ui.dp(this,12), 0, Ui.dp(this,12));
        q.addView(word);
        TextView hint = new TextView(this);
        hint.setText("💡 " + r[3]); hint.setTextSize(14); hint.setTextColor(0xFF8A7B62);
        hint.setGravity(Gravity.CENTER); q.addView(hint);
        root.addView(q);

        // The listen button appears only when the title matches a known surah and that clip
        // exists; -1 means no match.
        int sIdx = surahAudioIndex(r[0]);
        if (sIdx >= 0 && Audio.hasHumanAudio(this, "surah", sIdx)) {
            Button listen = Ui.bigButton(this, "🎙️ سورت سنو", 0xFFFFD700);
            listen.setOnClickListener(v -> Audio.play(this, "surah", sIdx));
            root.addView(listen);
        }

        List<String> opts = new ArrayList<>();
        opts.add(r[2]);
        List<Integer> pool = new ArrayList<>();
        // Distractors come from every other row. With only two rows the pool holds one index, so
        // just two options are shown.
        for (int i = 0; i < QuizData.HIFZ.length; i++) if (i != order.get(pos)) pool.add(i);
        Collections.shuffle(pool);
        // Options are compared by text when clicked.
        for (int i = 0; i < 3 && i < pool.size(); i++) opts.add(QuizData.HIFZ[pool.get(i)][2]);
        Collections.shuffle(opts);

        for (final String o : opts) {
            Button b = Ui.bigButton(this, o, 0xFF4D96FF);
            b.setTextSize(20);
            b.setOnClickListener(v -> {
                Audio.stop();
                boolean ok = o.equals(r[2]);
                // Each correct answer adds 3 stars at once, independent of the final certificate.
                if (ok) { score++; Store.addStars(this, 3); }
                pos++; showFeedback(ok);
            });
            root.addView(b);
        }
    }

    /**
     * Checks are tried in order and the first substring found wins, giving the audio index for the
     * "surah" prefix.
     */
    private static int surahAudioIndex(String name) {
        if (name.contains("الفاتحہ")) return 0;
        if (name.contains("الاخلاص")) return 1;
        if (name.contains("الفلق")) return 2;
        if (name.contains("الناس")) return 3;
        if (name.contains("الکوثر")) return 4;
        if (name.contains("العصر")) return 5;
        if (name.contains("الفیل")) return 6;
        return -1;
    }

    private void showFeedback(boolean correct) {
        LinearLayout root = Ui.screen(this, correct ? "✅" : "❌", correct ? "صحیح!" : "کوشش جاری رکھو!");
        // pos was already incremented, so after the final answer the button leads to the result
        // screen instead of another round.
        Button next = Ui.bigButton(this, pos >= order.size() ? "🏁 نتیجہ" : "اگلا ›", 0xFF0A3D2E);
        next.setOnClickListener(v -> showRound());
        root.addView(next);
    }

    private void showResult() {
        LinearLayout root = Ui.screen(this, "🏁", "حفظ کا نتیجہ");
        LinearLayout s = Ui.makeCard(this);
        TextView sc = new TextView(this);
        sc.setText("⭐ Score: " + score + " / " + order.size());
        sc.setTextSize(24); sc.setTypeface(Typeface.DEFAULT_BOLD); sc.setTextColor(0xFF062A20);
        sc.setGravity(Gravity.CENTER); s.addView(sc);
        root.addView(s);
        // Integer math rounds down: 8 of 10 gives 80 and earns the certificate, while 7 of 9 gives
        // 700 / 9 = 77 and does not.
        if (score * 100 / order.size() >= 80) {
            // 80% or more earns the Hifz certificate.
            Store.awardCertificate(this, "hifz", "حفظ چیمپئن");
        }

        Button retry = Ui.bigButton(this, "🔄 دوبارہ", 0xFF4D96FF);
        // Reuses the same order list by reshuffling it in place, then resets the counters before
        // drawing the first round.
        retry.setOnClickListener(v -> { pos = 0; score = 0; Collections.shuffle(order); showRound(); });
        root.addView(retry);
    }
}
