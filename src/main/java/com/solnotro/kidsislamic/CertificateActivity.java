/*
 * Shows the certificates the child has earned. Each ALL_CERTS id is checked with Store.gb under
 * the key cert_<id>, with false as the default, and the hits are collected in table order. With no
 * hits, a single encouragement card is shown. Otherwise each earned certificate gets a
 * gold-bordered card whose title is read through cert_title_<id>, using the table's title as the
 * fallback. The value of Store.stars is added at the end in every case.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** My Certificates: the certificates the child has earned, listed as a gallery. */
public class CertificateActivity extends Activity {
    /**
     * Each row is {id, default title}. The id forms both keys, so renaming one changes which
     * stored entries are read, and row order is the display order.
     */
    private static final String[][] ALL_CERTS = {
        {"quiz_QUIZ_GENERAL", "کوئز چیمپئن"},
        {"quiz_QUIZ_NAMAZ", "نماز کوئز چیمپئن"},
        {"quiz_QUIZ_SEERAT", "سیرت کوئز چیمپئن"},
        {"quiz_QUIZ_QURAN", "قرآن کوئز چیمپئن"},
        {"quiz_QUIZ_FAMILY", "فیملی کوئز چیمپئن"},
        {"quiz_MATH", "میتھ چیمپئن"},
        {"hifz", "حفظ چیمپئن"},
        {"wudu", "وضو ماسٹر"},
        {"streak7", "سات دن نیک اعمال"},
        {"jar50", "نیکی کا خزانہ"},
    };

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        LinearLayout root = Ui.screen(this, "🏆", "میرے سرٹیفکیٹس");
        List<String[]> earned = new ArrayList<>();
        for (String[] c : ALL_CERTS) {
            if (Store.gb(this, "cert_" + c[0], false)) earned.add(c);
        }
        // The earned loop below adds nothing in this case, so this card is the only certificate
        // content shown.
        if (earned.isEmpty()) {
            LinearLayout card = Ui.makeCard(this);
            TextView msg = new TextView(this);
            msg.setText("🏆 ابھی کوئی سرٹیفکیٹ نہیں!\n\nکوئز کھیلو، 80 فیصد اسکور لاؤ\nاور سرٹیفکیٹ جیتو!");
            msg.setTextSize(16); msg.setTextColor(0xFF8A7B62); msg.setGravity(Gravity.CENTER);
            msg.setPadding(0, Ui.dp(this,20), 0, Ui.dp(this,20));
            card.addView(msg); root.addView(card);
        }
        for (String[] c : earned) {
            LinearLayout card = Ui.makeCard(this);
            card.setBackground(Ui.roundedStroke(0xFFFFFFFF, 0xFFFFD700, 18, this));
            TextView big = new TextView(this); big.setText("🏆"); big.setTextSize(44); big.setGravity(Gravity.CENTER);
            card.addView(big);
            TextView sub = new TextView(this);
            sub.setText("Certificate of Achievement"); sub.setTextSize(13); sub.setTextColor(0xFF8A7B62); sub.setGravity(Gravity.CENTER);
            card.addView(sub);
            TextView t = new TextView(this);
            // A stored title, if any, replaces the built-in one; c[1] is used when no stored title
            // exists.
            t.setText(Store.gs(this, "cert_title_" + c[0], c[1]));
            t.setTextSize(22); t.setTypeface(Typeface.DEFAULT_BOLD); t.setTextColor(0xFF062A20);
            t.setGravity(Gravity.CENTER); t.setPadding(0, Ui.dp(this,8), 0, Ui.dp(this,4));
            card.addView(t);
            TextView ss = new TextView(this);
            ss.setText("بچوں کی اسلامی تعلیم"); ss.setTextSize(13); ss.setTextColor(0xFF8A7B62);
            ss.setGravity(Gravity.CENTER); card.addView(ss);
            root.addView(card);
        }
        // The star total is shown whether or not any certificate is earned.
        root.addView(Ui.makeLabel(this, "⭐ کل اسٹارز: " + Store.stars(this), 16, 0xFFFFD700, true));
    }
}
