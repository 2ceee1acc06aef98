package com.obvevex.kamalpha;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device Retrofit sees Dalvik and answers enqueued calls on the main thread (LicenseActivity
 * relies on it); on Robolectric's JVM it would answer on OkHttp's threads. This gives Retrofit back
 * its Android callback executor (robolectric.properties).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
