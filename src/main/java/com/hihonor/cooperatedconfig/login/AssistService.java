/*
 * Short-lived service: each start command may open AssistActivity, and then always stops with that
 * start's id.
 */
package com.hihonor.cooperatedconfig.login;

import android.content.Intent;

import app.login.assist.HiltServiceBase;

import assist.AssistRepository;

import link.NearbyInfo;

/**
 * Started with the nearby service's device events: a new phone that appears nearby (DEVICE_APPEAR)
 * opens the assist dialogs with its details under LOGIN_NEARBY when this phone is signed in; other events are
 * ignored.
 */
public final class AssistService extends HiltServiceBase {
    public AssistRepository assistRepo;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent, or a null result from parseNearbyInfo, gives no nearby info, so nothing
        // is opened.
        NearbyInfo nearby = intent != null ? assistRepo.parseNearbyInfo(intent) : null;
        // Only a phone that is signed in can help another one sign in.
        if (nearby != null && assistRepo.hasHonorIdLogin()) {
            Intent activity = new Intent(this, AssistActivity.class);
            // A Service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.putExtra("LOGIN_NEARBY", nearby);
            startActivity(activity);
        }
        // stopSelf(startId) stops the service only if no newer start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
