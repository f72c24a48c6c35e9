package com.ralvitec.assess.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class QR code and WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeAndWebViewTest {

    @Rule
    public final MainTesting t = new MainTesting(Backend.start());

    /** The signed-in teacher's kindergarten and id, drawn as a QR code that decodes back. */
    @Test
    public void classCodeEncodesKindergartenAndTeacher() throws Exception {
        t.signIn("13800000001", "teacher123");
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)).setup().get();
        assertEquals("阳光幼儿园", ((TextView) screen.findViewById(R.id.tv_qr_kindergarten)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("kindergarten_id=1&user_id=1001", new QRCodeReader().decode(image).getText());
    }

    /** The page of the "param_url_key" extra, or the portal when none is given. */
    @Test
    public void webViewLoadsTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL_KEY, "http://m.portal.example/notice/12");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("乐成长", ((TextView) screen.findViewById(R.id.tv_base_title)).getText().toString());
        WebView page = screen.findViewById(R.id.wv_show_h5);
        assertEquals("http://m.portal.example/notice/12", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.portal.example/notice/13"));
        assertEquals("http://m.portal.example/notice/13", shadowOf(page).getLastLoadedUrl());
        WebViewActivity portal = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
        assertEquals("http://m.portal.example", shadowOf((WebView) portal.findViewById(R.id.wv_show_h5)).getLastLoadedUrl());
    }
}
