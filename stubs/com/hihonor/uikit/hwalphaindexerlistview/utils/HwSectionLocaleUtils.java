// Stand-in for the vendor UI kit's section labels (com.hihonor.uikit.hwalphaindexerlistview.utils.HwSectionLocaleUtils):
// the bucket label of ICU's alphabetic index for the default locale ("…" for text outside its letters).
package com.hihonor.uikit.hwalphaindexerlistview.utils;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

public final class HwSectionLocaleUtils {
    private static HwSectionLocaleUtils instance;

    private final Locale locale;

    private final AlphabeticIndex.ImmutableIndex<?> index;

    private HwSectionLocaleUtils(Locale locale) {
        this.locale = locale;
        index = new AlphabeticIndex<Object>(locale).buildImmutableIndex();
    }

    public static synchronized HwSectionLocaleUtils getInstance() {
        if (instance == null || !instance.locale.equals(Locale.getDefault())) {
            instance = new HwSectionLocaleUtils(Locale.getDefault());
        }
        return instance;
    }

    public String getLabel(String text) {
        return index.getBucket(index.getBucketIndex(text)).getLabel();
    }
}
