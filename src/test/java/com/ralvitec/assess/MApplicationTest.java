/*
 * Checks what MApplication has set up once Robolectric creates the application: API URLs built
 * from BuildConfig, an initialised ImageLoader, a GalleryFinal core config and a started
 * UploadService. The second test stores a session under bean_user_oauth, clears the shared OkHttp
 * headers and reruns onCreate to confirm the headers are restored from the stored session.
 */
package com.ralvitec.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.toast.UserSession;
import com.selmeria.android.sdk_ideal.service.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.finalteam.galleryfinal.GalleryFinal;

/** What the Application sets up before any screen runs. */
@RunWith(RobolectricTestRunner.class)
public class MApplicationTest {

    @Test
    public void startUpConfiguresServersLoaderPickerAndStartsTheSdkUploads() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        assertEquals(BuildConfig.API_SERVER_URL + "/account", ApiUrls.getAccountUrl());
        assertEquals(BuildConfig.STATIC_SERVER_URL + "/ralvitec/overlord", ApiUrls.getOverlordUrl());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(GalleryFinal.getCoreConfig());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startUpRestoresTheSavedSessionHeaders() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        UserSession.clear(app);
        // Stored JSON with token_type, token and user_id. onCreate joins type and token with a
        // space for Authorization, giving "JWT saved-token", and sends user_id alone as
        // X-TECHU-USER.
        SpUtils.put(app, "bean_user_oauth",
                "{\"token_type\":\"JWT\",\"token\":\"saved-token\",\"user_id\":\"1001\"}");
        // The headers map is shared through the OkHttpUtils singleton, so emptying it first proves
        // that onCreate filled it again.
        OkHttpUtils.getInstance().getCommonHeaders().headersMap.clear();

        app.onCreate();

        assertEquals(Collections.singletonList("JWT saved-token"),
                OkHttpUtils.getInstance().getCommonHeaders().headersMap.get("Authorization"));
        assertEquals(Collections.singletonList("1001"),
                OkHttpUtils.getInstance().getCommonHeaders().headersMap.get("X-TECHU-USER"));
    }
}
