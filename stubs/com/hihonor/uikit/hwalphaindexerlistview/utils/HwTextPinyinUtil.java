// Stand-in for the vendor UI kit's pinyin converter (com.hihonor.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil):
// ICU's Han-to-Latin transliteration, without accents.
package com.hihonor.uikit.hwalphaindexerlistview.utils;

import android.icu.text.Transliterator;

public final class HwTextPinyinUtil {
    private static final HwTextPinyinUtil INSTANCE = new HwTextPinyinUtil();

    private HwTextPinyinUtil() {
    }

    public static HwTextPinyinUtil getInstance() {
        return INSTANCE;
    }

    public String convert(String text) {
        return text == null ? null : Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
    }
}
