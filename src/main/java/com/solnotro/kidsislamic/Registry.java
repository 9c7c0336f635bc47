/*
 * Returns, for a string key, a table of four-column text rows built from DataA or DataB arrays or
 * from a fixed prayer-steps table, along with a matching Urdu heading and an emoji for the same
 * key. get chooses the source and how its columns are rearranged for each key. It builds a new
 * array on each call, except for NAMAZ_STEPS and unknown keys. titleOf and emojiOf handle the same
 * 22 keys and fall back to defaults for null or unknown keys. The three methods share no mutable
 * state, so callers may call them in any order.
 */
package com.solnotro.kidsislamic;

/**
 * Bridge between DataA/DataB rows and screen titles. Normalizes every dataset
 * to uniform four-column rows.
 */
public class Registry {

    /**
     * Rows are already in the final shape: step title, Arabic text, Urdu instruction and an empty
     * fourth column. get returns this array itself rather than a copy, so a caller that writes
     * into it changes what later calls see.
     */
    private static final String[][] NAMAZ_STEPS = {
        {"نیت","","دل میں نماز کا ارادہ کرو۔ مثلاً: میں فجر کی 2 رکعت نماز پڑھتا ہوں، اللہ کے لیے، کعبہ کی طرف منہ کر کے۔",""},
        {"تکبیر تحریمہ","اَللهُ أَكْبَرُ","دونوں ہاتھ کانوں تک اٹھاؤ اور 'اللہ اکبر' کہتے ہوئے ہاتھ باندھ لو۔",""},
        {"ثناء","سُبْحَانَكَ اللَّهُمَّ وَبِحَمْدِكَ وَتَبَارَكَ اسْمُكَ وَتَعَالَى جَدُّكَ وَلَا إِلَهَ غَيْرُكَ","ثناء پڑھو۔",""},
        {"تعوذ و تسمیہ","أَعُوذُ بِاللَّهِ مِنَ الشَّيْطَانِ الرَّجِيمِ\nبِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ","تعوذ اور تسمیہ پڑھو۔",""},
        {"سورۃ الفاتحہ اور الاخلاص","بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ\nالْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ\nالرَّحْمَٰنِ الرَّحِيمِ\nمَالِكِ يَوْمِ الدِّينِ\nإِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ\nاهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ\nصِرَاطَ الَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ الْمَغْضُوبِ عَلَيْهِمْ وَلَا الضَّالِّينَ\n\n✦ ✦ ✦\n\nسورۃ الاخلاص\n\nبِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ\nقُلْ هُوَ اللَّهُ أَحَدٌ\nاللَّهُ الصَّمَدُ\nلَمْ يَلِدْ وَلَمْ يُولَدْ\nوَلَمْ يَكُن لَّهُ كُفُوًا أَحَدٌ","نماز میں سورۃ الفاتحہ پڑھو، پھر سورۃ الاخلاص ملاؤ۔",""},
        {"رکوع","سُبْحَانَ رَبِّيَ الْعَظِيمِ","اللہ اکبر کہتے ہوئے رکوع میں جھکو اور 3 بار یہ تسبیح پڑھو۔",""},
        {"قومہ","سَمِعَ اللَّهُ لِمَنْ حَمِدَهُ\nرَبَّنَا لَكَ الْحَمْدُ","سیدھے کھڑے ہو جاؤ اور یہ پڑھو۔",""},
        {"سجدہ","سُبْحَانَ رَبِّيَ الْأَعْلَى","اللہ اکبر کہتے ہوئے سجدے میں جاؤ، 3 بار تسبیح پڑھو۔ دو سجدے کرو۔",""},
        {"قعدہ","التَّحِيَّاتُ لِلَّهِ وَالصَّلَوَاتُ وَالطَّيِّبَاتُ، السَّلَامُ عَلَيْكَ أَيُّهَا النَّبِيُّ وَرَحْمَةُ اللَّهِ وَبَرَكَاتُهُ، السَّلَامُ عَلَيْنَا وَعَلَى عِبَادِ اللَّهِ الصَّالِحِينَ، أَشْهَدُ أَنْ لَا إِلَهَ إِلَّا اللَّهُ وَأَشْهَدُ أَنَّ مُحَمَّدًا عَبْدُهُ وَرَسُولُهُ","دوسری رکعت کے بعد بیٹھ کر التحیات پڑھو۔",""},
        {"درود ابراہیمی","اللَّهُمَّ صَلِّ عَلَى مُحَمَّدٍ وَعَلَى آلِ مُحَمَّدٍ كَمَا صَلَّيْتَ عَلَى إِبْرَاهِيمَ وَعَلَى آلِ إِبْرَاهِيمَ إِنَّكَ حَمِيدٌ مَجِيدٌ، اللَّهُمَّ بَارِكْ عَلَى مُحَمَّدٍ وَعَلَى آلِ مُحَمَّدٍ كَمَا بَارَكْتَ عَلَى إِبْرَاهِيمَ وَعَلَى آلِ إِبْرَاهِيمَ إِنَّكَ حَمِيدٌ مَجِيدٌ","آخری قعدے میں درود ابراہیمی پڑھو۔",""},
        {"دعا","رَبِّ اجْعَلْنِي مُقِيمَ الصَّلَاةِ وَمِن ذُرِّيَّتِي ۚ رَبَّنَا وَتَقَبَّلْ دُعَاءِ","دعا مانگو۔",""},
        {"سلام","اَلسَّلَامُ عَلَيْكُمْ وَرَحْمَةُ اللهِ","پہلے دائیں پھر بائیں طرف منہ پھیر کر سلام کہو۔ نماز مکمل!",""}
    };

    // Copies the given source columns into four-column rows; a negative index yields "".
    private static String[][] map(String[][] src, int c0, int c1, int c2, int c3) {
        // The output has one row per source row, so an empty source gives an empty array. Each
        // source row needs more columns than the largest non-negative index given, or the lookup
        // throws ArrayIndexOutOfBoundsException.
        String[][] r = new String[src.length][4];
        for (int i = 0; i < src.length; i++) {
            r[i][0] = c0 >= 0 ? src[i][c0] : "";
            r[i][1] = c1 >= 0 ? src[i][c1] : "";
            r[i][2] = c2 >= 0 ? src[i][c2] : "";
            r[i][3] = "";
        }
        return r;
    }

    // Titles each row as "<prefix> <n>" and copies columns c1 and c2 after it.
    private static String[][] numbered(String prefix, String[][] src, int unused, int c1, int c2) {
        String[][] r = new String[src.length][4];
        for (int i = 0; i < src.length; i++) {
            // Numbering starts at 1: row index 0 is titled "<prefix> 1" and index 2 is titled
            // "<prefix> 3".
            r[i][0] = prefix + " " + (i + 1);
            r[i][1] = src[i][c1];
            r[i][2] = src[i][c2];
            r[i][3] = "";
        }
        return r;
    }

    /**
     * Joins column 0 of every DataA.ASMA row with newlines into one string and returns it as a
     * single row, so all names appear as one block. For rows "a", "b", "c" the text is "a\nb\nc",
     * and an empty ASMA gives "".
     */
    private static String[][] asma() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < DataA.ASMA.length; i++) {
            // The separator is added before every item except the first, so the result has no
            // leading or trailing newline.
            if (i > 0) all.append("\n");
            all.append(DataA.ASMA[i][0]);
        }
        return new String[][]{{"اسماء الحسنیٰ", all.toString(), "", "99 نام"}};
    }

    /**
     * A null or unrecognized key returns null rather than an empty table, so callers must check
     * the result before reading rows.
     */
    public static String[][] get(String key) {
        if (key == null) return null;
        switch (key) {
            case "NAMAZ_STEPS": return NAMAZ_STEPS;
            case "SURAHS":       return map(DataA.SURAHS, 0, 1, 2, -1);
            case "DUAS":         return map(DataA.DUAS,   0, 1, 2, -1);
            // KALMAS swaps the first two source columns: source column 1 becomes the title and
            // column 0 becomes the second field.
            case "KALMAS":       return map(DataA.KALMAS, 1, 0, 2, -1);
            // HADITH ignores any title in the source; each row is titled "حدیث n", with source
            // columns 0 and 1 as the second and third fields.
            case "HADITH":       return numbered("حدیث", DataA.HADITH, 1, 0, 1);
            case "AZAN":         return map(DataA.AZAN,   0, 1, 2, -1);
            case "ASMA":         return asma();
            // For MONTHS and every DataB dataset, the second column is left empty and source
            // column 1 goes to the third column, so these rows carry only a title and a body.
            case "MONTHS":       return map(DataA.MONTHS, 0, -1, 1, -1);
            case "STORIES_ANBIYA": return map(DataB.STORIES_ANBIYA, 0, -1, 1, -1);
            case "SEERAT":         return map(DataB.SEERAT, 0, -1, 1, -1);
            case "SAHABA":         return map(DataB.SAHABA, 0, -1, 1, -1);
            case "AKHLAQ":         return map(DataB.AKHLAQ, 0, -1, 1, -1);
            case "HAJJ":           return map(DataB.HAJJ, 0, -1, 1, -1);
            case "RAMZAN":         return map(DataB.RAMZAN, 0, -1, 1, -1);
            case "EID":            return map(DataB.EID, 0, -1, 1, -1);
            case "QADR":           return map(DataB.QADR, 0, -1, 1, -1);
            case "MASJIDS":        return map(DataB.MASJIDS, 0, -1, 1, -1);
            case "COUNTRIES":      return map(DataB.COUNTRIES, 0, -1, 1, -1);
            case "ART":            return map(DataB.ART, 0, -1, 1, -1);
            case "HIJAB":          return map(DataB.HIJAB, 0, -1, 1, -1);
            case "CHAND":          return map(DataB.CHAND, 0, -1, 1, -1);
            case "NAAT":           return map(DataB.NAAT, 0, -1, 1, -1);
            default: return null;
        }
    }

    /**
     * A null key and an unknown key both get the generic heading "تعلیم", so unlike get this
     * method never returns null.
     */
    public static String titleOf(String key) {
        if (key == null) return "تعلیم";
        switch (key) {
            case "NAMAZ_STEPS": return "نماز سیکھو";
            case "SURAHS": return "چھوٹی سورتیں";
            case "DUAS": return "مسنون دعائیں";
            case "KALMAS": return "چھ کلمے";
            case "HADITH": return "احادیث";
            case "AZAN": return "اذان سیکھو";
            case "ASMA": return "اسماء الحسنیٰ";
            case "MONTHS": return "اسلامی مہینے";
            case "STORIES_ANBIYA": return "قصص الانبیاء";
            case "SEERAT": return "سیرت النبی ﷺ";
            case "SAHABA": return "صحابہ کرام";
            case "AKHLAQ": return "اخلاق و آداب";
            case "HAJJ": return "حج اور عمرہ";
            case "RAMZAN": return "رمضان اسپیشل";
            case "EID": return "عید اسپیشل";
            case "QADR": return "شب قدر";
            case "MASJIDS": return "مسجد ایکسپلورر";
            case "COUNTRIES": return "اسلامی ممالک";
            case "ART": return "اسلامی آرٹ";
            case "HIJAB": return "حجاب اور آداب";
            case "CHAND": return "چاند اور کیلنڈر";
            case "NAAT": return "حمد و نعت";
            default: return "تعلیم";
        }
    }

    /**
     * Uses the same fallback pattern with "📖". Several keys share an emoji: SEERAT, RAMZAN and
     * CHAND all return "🌙", and NAMAZ_STEPS and MASJIDS both return "🕌". An emoji therefore cannot
     * be mapped back to a key.
     */
    public static String emojiOf(String key) {
        if (key == null) return "📖";
        switch (key) {
            case "NAMAZ_STEPS": return "🕌";
            case "SURAHS": return "📖";
            case "DUAS": return "🤲";
            case "KALMAS": return "📿";
            case "HADITH": return "💡";
            case "AZAN": return "🔊";
            case "ASMA": return "💎";
            case "MONTHS": return "📅";
            case "STORIES_ANBIYA": return "📚";
            case "SEERAT": return "🌙";
            case "SAHABA": return "⭐";
            case "AKHLAQ": return "🤝";
            case "HAJJ": return "🕋";
            case "RAMZAN": return "🌙";
            case "EID": return "🎁";
            case "QADR": return "🌟";
            case "MASJIDS": return "🕌";
            case "COUNTRIES": return "🌍";
            case "ART": return "🖼️";
            case "HIJAB": return "🧕";
            case "CHAND": return "🌙";
            case "NAAT": return "🎵";
            default: return "📖";
        }
    }
}
