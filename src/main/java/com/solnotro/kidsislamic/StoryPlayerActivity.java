/*
 * Lets the user pick a story from the Registry list chosen by the intent's key. It splits the
 * chosen story's text into pages and shows one page at a time with previous and next buttons. When
 * an mp3 asset exists for the story's index, that single file starts playing with the story and a
 * play/pause button toggles it; turning pages does not change the audio. Going past the last page
 * stops the audio, awards 5 stars and shows an end screen.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Story/Seerat player with picture-window "pages". If a narration audio file
 *  exists in assets/audio/ for a story (named by index, e.g. story_0.mp3 or
 *  seerat_0.mp3), the in-app player plays it. If not, a note is shown instead. */
public class StoryPlayerActivity extends Activity {
  /**
   * Selects both the Registry list and, for SEERAT, the prefix of the audio file.
   */
  private String storyKey = "STORIES_ANBIYA";
  private String[][] stories; // [0] = title, [2] = Urdu text
  private int storyIdx = 0, pageIdx = 0;
  private String[] pages;
  /**
   * True while narration is meant to be playing; it sets the play button's icon on each render.
   */
  private boolean playing = false;
  private Handler h = new Handler();
  private Runnable advancer;

  @Override protected void onCreate(Bundle s) {
    super.onCreate(s);
    String key = getIntent().getStringExtra("key");
    if (key == null) key = "STORIES_ANBIYA";
    storyKey = key;
    stories = Registry.get(storyKey);
    // With no stories there is nothing to pick, so the activity closes.
    if (stories == null || stories.length == 0) { finish(); return; }
    showPicker();
  }

  // Maps "SEERAT" -> audio/seerat_N.mp3 ; anything else -> audio/story_N.mp3 ; null if the asset is missing
  private String audioAssetFor(int idx) {
    String folder = "SEERAT".equals(storyKey) ? "seerat" : "story";
    String path = "audio/" + folder + "_" + idx + ".mp3";
    return Audio.assetExists(this, path) ? path : null;
  }

  private void showPicker() {
    // Stops any narration left from the previous story before the list is shown.
    stopPlay();
    LinearLayout sc = Ui.screen(this, "🎬", "کہانی کا وقت");
    sc.addView(Ui.makeLabel(this, "کہانی چنو:", 14, 0xFF8A7B62, true));
    for (int i = 0; i < stories.length; i++) {
      LinearLayout card = Ui.makeCard(this);
      TextView t = new TextView(this);
      // The microphone mark flags stories whose narration file exists.
      String mark = audioAssetFor(i) != null ? " 🎙️" : "";
      t.setText("🎬 " + stories[i][0] + mark); t.setTextSize(16);
      t.setTypeface(Typeface.DEFAULT_BOLD); t.setTextColor(0xFF2E2A1F);
      card.addView(t);
      final int idx = i;
      card.setOnClickListener(v -> { storyIdx = idx; startStory(); });
      sc.addView(card);
    }
  }

  private void startStory() {
    // Row [2] may be null, in which case it is treated as empty text.
    String urdu = stories[storyIdx][2] != null ? stories[storyIdx][2] : "";
    // Splits sentences on the Urdu full stop, trims them, drops blank ones and joins them back
    // with the stop and a space. A page closes once it passes 220 characters, so the sentence that
    // crosses the limit stays on that page. For sentences of 100, 100 and 50 characters the
    // running lengths are 102, 204 and 256, which gives one page of 256.
    String[] parts = urdu.split("۔");
    List<String> pg = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (String p : parts) {
      if (p.trim().isEmpty()) continue;
      cur.append(p.trim()).append("۔ ");
      if (cur.length() > 220) { pg.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) pg.add(cur.toString());
    // Text with no non-blank sentence still gives one page holding the raw text, so pages is never
    // empty.
    if (pg.isEmpty()) pg.add(urdu);
    pages = pg.toArray(new String[0]);
    pageIdx = 0; playing = false;
    renderPage();
    // The second render is needed so the play button shows pause once narration has started.
    if (audioAssetFor(storyIdx) != null) { playing = true; narrate(); renderPage(); }
  }

  private void renderPage() {
    LinearLayout sc = Ui.screen(this, "🎬", stories[storyIdx][0]);
    sc.addView(Ui.makeLabel(this, "حصہ " + (pageIdx + 1) + " / " + pages.length, 13, 0xFF8A7B62, true));

    LinearLayout pic = Ui.makeCard(this);
    pic.setBackground(Ui.roundedStroke(0xFFFFFFFF, 0xFFFFD700, 18, this));
    pic.setMinimumHeight(Ui.dp(this, 220));
    TextView emo = new TextView(this);
    emo.setText("📖✨"); emo.setTextSize(44); emo.setGravity(Gravity.CENTER);
    pic.addView(emo);
    TextView txt = new TextView(this);
    txt.setText(pages[pageIdx]); txt.setTextSize(17);
    txt.setTextColor(0xFF2E2A1F); txt.setLineSpacing(Ui.dp(this,6), 1.0f);
    txt.setPadding(0, Ui.dp(this,12), 0, 0);
    pic.addView(txt);
    sc.addView(pic);

    LinearLayout nav = new LinearLayout(this); nav.setOrientation(LinearLayout.HORIZONTAL);
    nav.setGravity(Gravity.CENTER);

    Button prev = new Button(this); prev.setText("‹"); styleNav(prev);
    // Does nothing on the first page, so the index never goes below 0.
    prev.setOnClickListener(v -> { if (pageIdx > 0) { pageIdx--; renderPage(); } });
    nav.addView(prev);

    // Play/pause when recorded narration exists, else a "coming soon" note
    if (audioAssetFor(storyIdx) != null) {
      // The icon is taken from the playing flag at render time, so it stays correct across page
      // turns.
      final Button play = new Button(this); play.setText(playing ? "⏸" : "▶"); styleNav(play);
      play.setOnClickListener(v -> {
        playing = !playing;
        if (playing) narrate(); else Audio.stop();
        play.setText(playing ? "⏸" : "▶");
      });
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.setMargins(Ui.dp(this,12),0,Ui.dp(this,12),0); play.setLayoutParams(lp);
      nav.addView(play);
    } else {
      TextView note = new TextView(this); note.setText("🎙️ آڈیو جلد آ رہی ہے");
      note.setTextSize(12); note.setTextColor(0xFF8A7B62);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.setMargins(Ui.dp(this,12),0,Ui.dp(this,12),0); note.setLayoutParams(lp); note.setGravity(Gravity.CENTER);
      nav.addView(note);
    }

    Button next = new Button(this); next.setText("›"); styleNav(next);
    next.setOnClickListener(v -> advance());
    nav.addView(next);
    sc.addView(nav);

    Button back = Ui.bigButton(this, "📚 اور کہانیاں", 0xFF0A3D2E);
    back.setOnClickListener(v -> showPicker());
    sc.addView(back);
  }

  private void styleNav(Button b) {
    b.setTextSize(22); b.setTypeface(Typeface.DEFAULT_BOLD); b.setAllCaps(false);
    b.setTextColor(0xFFFFFFFF); b.setBackground(Ui.rounded(0xFF4D96FF, 14, this));
    b.setPadding(Ui.dp(this,22), Ui.dp(this,10), Ui.dp(this,22), Ui.dp(this,10));
  }

  private void narrate() {
    String asset = audioAssetFor(storyIdx);
    if (asset != null) Audio.playAsset(this, asset);   // real recorded narration
  }

  private void advance() {
    // Pressing next on the last page finishes the story. The end screen has no next button, so the
    // 5 stars are added once per finish.
    if (pageIdx < pages.length - 1) { pageIdx++; renderPage(); }
    else { stopPlay(); playing = false;
      Store.addStars(this, 5);
      LinearLayout sc = Ui.screen(this, "🎉", "کہانی ختم!");
      Button back = Ui.bigButton(this, "📚 اور کہانیاں", 0xFF0A3D2E);
      back.setOnClickListener(v -> showPicker());
      sc.addView(back); }
  }
  private void stopPlay() {
    if (advancer != null) h.removeCallbacks(advancer);
    Audio.stop(); playing = false;
  }
  /**
   * Leaving the screen stops narration so that no audio keeps playing.
   */
  @Override protected void onPause() { super.onPause(); playing = false; stopPlay(); }
}
