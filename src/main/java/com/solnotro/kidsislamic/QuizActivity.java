/*
 * Runs one quiz of up to 10 randomly ordered questions from the bank named by the "bank" intent
 * extra. Each step rebuilds the whole screen through Ui.screen: showQuestion leads to a tap, then
 * showFeedback, then "next" increments pos and calls showQuestion again, until pos reaches the
 * question count and showResult runs. pos and score are the only mutable progress state, and "play
 * again" resets both. Each bank row holds the question at [0], four options at [1] to [4], and the
 * zero-based correct option index as a string at [5].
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

/** Quiz engine with per-bank best-score tracking. */
public class QuizActivity extends Activity {
    private String[][] bank;
    /**
     * Holds indexes into bank, not the rows themselves. Its size is the number of questions in
     * this run.
     */
    private List<Integer> order;
    private String bankKey;
    private int pos = 0;
    private int score = 0;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        bankKey = getIntent().getStringExtra("bank");
        // With no extra, the general bank is used, and its key also forms the best-score and
        // certificate keys.
        if (bankKey == null) bankKey = "QUIZ_GENERAL";
        bank = QuizBank.get(bankKey);
        // An empty bank closes the activity before any screen is built. This is needed because
        // showResult divides by order.size().
        if (bank == null || bank.length == 0) { finish(); return; }
        order = new ArrayList<>();
        for (int i = 0; i < bank.length; i++) order.add(i);
        Collections.shuffle(order);
        // take up to 10 questions
        if (order.size() > 10) order = order.subList(0, 10);
        showQuestion();
    }

    private void showQuestion() {
        // Runs once pos has passed the last question, which is how the feedback screen's "next"
        // button ends the quiz.
        if (pos >= order.size()) { showResult(); return; }
        final String[] q = bank[order.get(pos)];
        LinearLayout box = Ui.screen(this, "🎮", QuizBank.titleOf(bankKey));
        box.addView(Ui.makeLabel(this, "سوال " + (pos + 1) + " / " + order.size(), 14, 0xFF8A7B62, true));

        LinearLayout qCard = Ui.makeCard(this);
        TextView qt = new TextView(this);
        qt.setText(q[0]);
        qt.setTextSize(18); qt.setTypeface(Typeface.DEFAULT_BOLD);
        qt.setTextColor(0xFF2E2A1F);
        qCard.addView(qt);
        box.addView(qCard);

        // shuffled options
        List<Integer> opts = new ArrayList<>();
        for (int i = 1; i <= 4; i++) opts.add(i);
        // Shuffles option positions 1 to 4, so the correct answer appears in a different place
        // each time.
        Collections.shuffle(opts);
        for (final int o : opts) {
            Button b = Ui.bigButton(this, q[o], 0xFF4D96FF);
            b.setOnClickListener(v -> {
                Audio.stop();
                // o is the option's position in the row (1 to 4), and q[5] is zero-based. For
                // example, if q[5] is "2", only the button showing q[3] counts as correct.
                boolean correct = String.valueOf(o - 1).equals(q[5]);
                // Each correct answer adds 1 to the score and awards 2 stars at once, before the
                // result screen.
                if (correct) { score++; Store.addStars(this, 2); }
                showFeedback(correct, q);
            });
            box.addView(b);
        }
    }

    private void showFeedback(boolean ok, String[] q) {
        LinearLayout box = Ui.screen(this, ok ? "✅" : "❌", ok ? "صحیح جواب!" : "غلط جواب");
        LinearLayout card = Ui.makeCard(this);
        TextView msg = new TextView(this);
        // Converts the stored zero-based index back into the row position of the correct option's
        // text.
        msg.setText(ok ? "🎉 شاباش! بالکل صحیح!" : "صحیح جواب ہے:\n" + q[1 + Integer.parseInt(q[5])]);
        msg.setTextSize(18); msg.setTypeface(Typeface.DEFAULT_BOLD);
        msg.setTextColor(ok ? 0xFF0A3D2E : 0xFFFF8FA3);
        msg.setGravity(Gravity.CENTER);
        card.addView(msg);
        box.addView(card);
        // On the last question, the button is labelled as the result button. Its handler is the
        // same, because showQuestion itself switches to showResult.
        Button next = Ui.bigButton(this, (pos + 1 >= order.size()) ? "🏁 نتیجہ دیکھو" : "اگلا سوال ›", 0xFF0A3D2E);
        next.setOnClickListener(v -> { pos++; showQuestion(); });
        box.addView(next);
    }

    private void showResult() {
        LinearLayout box = Ui.screen(this, "🏁", "کوئز کا نتیجہ");
        LinearLayout card = Ui.makeCard(this);
        card.setBackground(Ui.roundedStroke(0xFFFFFFFF, 0xFFFFD700, 18, this));
        TextView s = new TextView(this);
        // The percentage is truncated, not rounded. For example, 2 out of 3 gives 66.
        int pct = (int) (score * 100.0 / order.size());
        s.setText("⭐ Score: " + score + " / " + order.size() + "\n" + pct + "%");
        s.setTextSize(24); s.setTypeface(Typeface.DEFAULT_BOLD);
        s.setTextColor(0xFF062A20);
        s.setGravity(Gravity.CENTER);
        card.addView(s);

        TextView cert = new TextView(this);
        cert.setGravity(Gravity.CENTER);
        cert.setTextSize(15);
        cert.setPadding(0, Ui.dp(this,10), 0, 0);
        // 80 percent or more awards a certificate keyed by the bank, such as 8 out of 10. 50 to 79
        // and below 50 only change the message.
        if (pct >= 80) {
            cert.setText("🏆 مبارک! آپ چیمپئن ہو!");
            Store.awardCertificate(this, "quiz_" + bankKey, "کوئز چیمپئن — " + QuizBank.titleOf(bankKey));
        } else if (pct >= 50) cert.setText("👍 اچھی کوشش! پھر کوشش کرو!");
        else cert.setText("💪 ہمت نہ ہارو! دوبارہ کھیلو!");
        cert.setTextColor(0xFF2E2A1F);
        card.addView(cert);
        box.addView(card);

        int best = Store.gi(this, "best_" + bankKey, 0);
        // The stored best is overwritten only when this run beats it. The label shows the higher
        // of the two either way.
        if (score > best) Store.pi(this, "best_" + bankKey, score);
        box.addView(Ui.makeLabel(this, "Best score: " + Math.max(best, score) + " / " + order.size(), 14, 0xFF8A7B62, true));

        Button again = Ui.bigButton(this, "🔄 دوبارہ کھیلو", 0xFF4D96FF);
        // Replays the same subset of questions in a new order. pos and score must be reset first,
        // or showQuestion would go straight back to the result.
        again.setOnClickListener(v -> { pos = 0; score = 0; Collections.shuffle(order); showQuestion(); });
        box.addView(again);
    }
}
