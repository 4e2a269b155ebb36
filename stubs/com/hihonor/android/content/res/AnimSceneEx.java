// Stand-in for the vendor system's animation-scene reader (com.hihonor.android.content.res): the
// system's scene files are not on this device, so no parameter is found.
package com.hihonor.android.content.res;

import android.content.Context;

public final class AnimSceneEx {
    private AnimSceneEx() {
    }

    public static Object getParameter(Context context, String xmlName, String group, String name,
        String type, int valueType) {
        return null;
    }
}
