/*
 * Lists every row of the Registry list named by the "key" extra as a tappable card showing a
 * 1-based number, the row title (row[0]) and, when present, row[3]. Tapping a card opens
 * DetailActivity with the same key and the row's 0-based index. A missing key falls back to
 * "DUAS", and a null or empty list shows only a placeholder message.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListActivity extends Activity {

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        String key = getIntent().getStringExtra("key");
        // Without this default, Registry lookups and the detail screen would receive a null key.
        if (key == null) key = "DUAS";
        String[][] items = Registry.get(key);

        LinearLayout root = Ui.screen(this, Registry.emojiOf(key), Registry.titleOf(key));
        // Returning here leaves just the header and the message, with no cards.
        if (items == null || items.length == 0) {
            TextView empty = Ui.makeLabel(this, "جلد آ رہا ہے!", 16, 0xFF8A7B62, false);
            empty.setGravity(Gravity.CENTER); root.addView(empty);
            return;
        }

        root.addView(Ui.makeLabel(this, items.length + " آئٹمز • کھولنے کے لیے ٹیپ کرو", 13, 0xFF8A7B62, false));

        for (int i = 0; i < items.length; i++) {
            final String[] it = items[i];
            LinearLayout card = Ui.makeCard(this);
            card.setPadding(Ui.dp(this,16), Ui.dp(this,12), Ui.dp(this,16), Ui.dp(this,12));

            // The badge is 1-based (i + 1), while the index sent to DetailActivity is i.
            TextView num = new TextView(this); num.setText(String.valueOf(i + 1)); num.setTextSize(13);
            num.setTypeface(Typeface.DEFAULT_BOLD); num.setTextColor(0xFFFFFFFF);
            num.setBackground(Ui.rounded(0xFF0A3D2E, 20, this));
            num.setGravity(Gravity.CENTER); num.setPadding(Ui.dp(this,10), Ui.dp(this,4), Ui.dp(this,10), Ui.dp(this,4));

            TextView t = new TextView(this); t.setText(it[0]); t.setTextSize(16);
            t.setTypeface(Typeface.DEFAULT_BOLD); t.setTextColor(0xFF2E2A1F);
            t.setPadding(Ui.dp(this,12), 0, 0, 0);
            // Zero width with weight 1 lets the title take all space left after the number badge.
            t.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(num); row.addView(t);
            card.addView(row);

            if (it[3] != null && !it[3].isEmpty()) {
                TextView m = new TextView(this); m.setText(it[3]); m.setTextSize(12);
                m.setTextColor(0xFF8A7B62); m.setPadding(Ui.dp(this,2), Ui.dp(this,4), 0, 0);
                card.addView(m);
            }
            final int idx = i;
            // key is reassigned above, so it is not effectively final; this copy lets the lambda
            // capture it.
            final String listKey = key;
            card.setOnClickListener(v -> {
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("key", listKey); intent.putExtra("index", idx); startActivity(intent);
            });
            root.addView(card);
        }
    }
}
