/*
 * Finishes its AssistActivity on a CLOSE_SYSTEM_DIALOGS broadcast whose reason extra is homekey or
 * recentapps, and ignores any other action or reason.
 */
package app.login.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.helpers.ActivityBatch;

import com.hihonor.cooperatedconfig.login.AssistActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AssistCloseReceiver extends BroadcastReceiver {
    public AssistCloseReceiver(AssistActivity assistActivity) {
        this.activity = assistActivity;
    }

    public final AssistActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object obj;
        // A null intent turns into a null action, which fails the comparison, so nothing happens.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            Bundle extras = intent.getExtras();
            // With no extras, reason stays null; it is logged as null and then returns without
            // finishing.
            if (extras != null) {
                obj = extras.get("reason");
            } else {
                obj = null;
            }
            ActivityBatch.log("AssistActivity", "onreceived reason:" + obj);
            // 按下主页键或最近任务键时关闭页面
            if (!Intrinsics.areEqual(obj, "homekey")) {
                // Example: reason assist passes both inequality tests and returns; homekey fails
                // the first test and reaches finish.
                if (!Intrinsics.areEqual(obj, "recentapps")) {
                    return;
                }
            }
            this.activity.finish();
        }
    }
}
