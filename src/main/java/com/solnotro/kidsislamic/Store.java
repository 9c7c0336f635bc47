/*
 * Wraps one private SharedPreferences file named kidsislamic with typed getters and setters that
 * write through apply(). On top of these it keeps a star total and one-time certificate awards.
 */
package com.solnotro.kidsislamic;

import android.content.Context;
import android.content.SharedPreferences;

/** Tiny local persistence in shared preferences, plus stars and certificates. */
public class Store {
  private static SharedPreferences p(Context c){ return c.getSharedPreferences("kidsislamic", Context.MODE_PRIVATE); }

  public static int gi(Context ctx, String key, int def){ return p(ctx).getInt(key, def); }
  public static void pi(Context ctx, String key, int v){ p(ctx).edit().putInt(key, v).apply(); }

  public static String gs(Context ctx, String key, String def){ return p(ctx).getString(key, def); }
  public static void ps(Context ctx, String key, String v){ p(ctx).edit().putString(key, v).apply(); }

  public static boolean gb(Context ctx, String key, boolean def){ return p(ctx).getBoolean(key, def); }
  public static void pb(Context ctx, String key, boolean v){ p(ctx).edit().putBoolean(key, v).apply(); }

  public static int stars(Context ctx){ return gi(ctx, "stars", 0); }
  /**
   * Reads the current total and then writes it back with n added; n may be negative.
   */
  public static void addStars(Context ctx, int n){ pi(ctx, "stars", stars(ctx) + n); }

  public static void awardCertificate(Context ctx, String id, String title) {
    // The cert_ flag makes each award one-time, so a repeat call for the same id changes neither
    // the title nor the stars.
    if (!gb(ctx, "cert_" + id, false)) {
      pb(ctx, "cert_" + id, true);
      ps(ctx, "cert_title_" + id, title);
      addStars(ctx, 20);
    }
  }
}
