/*
 * Registers one lifecycle callback when the application starts, and only its creation hook does
 * anything. For each new activity it attaches the touch reader. Unless the activity implements
 * TitreNonLu, it then passes the activity's title to AssistantVocal.direEnsuite. The other six
 * callbacks are left empty.
 */
package com.obvevex.kamalpha;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obvevex.kamalpha.voix.AssistantVocal;
import com.obvevex.kamalpha.voix.LecteurDeTouchers;
import com.obvevex.kamalpha.voix.TitreNonLu;

/**
 * L'application : chaque activité lit à voix haute l'élément touché et, à son ouverture,
 * son titre (sauf les écrans {@link TitreNonLu}).
 */
public class KamalphaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, before any activity exists, so the launcher activity and every
        // later one go through onActivityCreated.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle etat) {
                LecteurDeTouchers.installer(activity);
                // The return comes after installer, so TitreNonLu screens still read touched
                // elements aloud; only their title is skipped.
                if (activity instanceof TitreNonLu) return;
                // Lu une fois l'écran affiché : onCreate a pu changer le titre
                activity.getWindow().getDecorView().post(() -> AssistantVocal.get(activity)
                        .direEnsuite(String.valueOf(activity.getTitle())));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle etat) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
