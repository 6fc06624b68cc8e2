/*
 * Drives the theme market against a local JsonStubServer: the list of themes, a theme's detail
 * page, the download intent, applying an installed theme, and paging previews across a rotation.
 * openMarket scripts the server's theme list and points the app at the server through a stored
 * preference. The detail page is built from the intent that the market starts. ThemeManager's
 * static instance is cleared after each test, so a theme applied in one test does not carry into
 * the next.
 */
package com.welrovan.dialer.theme;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbenex.theme.ThemeManager;
import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.DialerMarketActivity;
import com.welrovan.dialer.activity.DialerMarketDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.JsonStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeMarketTest {

    @Before
    public void setUp() {
        DialerDevice.install(true);
    }

    /** The launcher's theme manager lives on in the test process: the next test starts with the launcher's own look. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }

    /**
     * The market lists the themes the theme server offers; a theme's page downloads it, and applies it once
     * it is installed.
     */
    @Test
    public void themesAreListedDownloadedAndApplied() throws Exception {
        JsonStubServer server = new JsonStubServer();
        String base = server.baseUrl();
        // One preview, given as a quoted URL string so it drops into the JSON array.
        final DialerMarketActivity market = openMarket(server, "\"" + base + "blue1.png\"");
        final ListView list = (ListView) market.findViewById(R.id.theme_main_list_view);
        // The first request the server saw is the theme-list query.
        assertTrue(server.requests().get(0).startsWith("/contactTheme?pos=191"));

        // Asks the adapter for row 0 directly rather than reading a laid-out child, then clicks
        // its left image to open that theme.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.dialer_theme_left_image).performClick();
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(DialerMarketDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The controller is kept so the page can be paused and resumed later.
        ActivityController<DialerMarketDetailActivity> controller =
                Robolectric.buildActivity(DialerMarketDetailActivity.class, detail).setup().visible();
        final DialerMarketDetailActivity page = controller.get();
        final TextView button = (TextView) page.findViewById(R.id.btn);
        DialerDevice.waitFor(() -> page.getString(R.string.dialer_theme_download_button).contentEquals(button.getText()));
        button.performClick();
        // The download intent is read from the application's shadow, not the page's, and must be
        // an ACTION_VIEW of the theme's download_url.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(base + "blue.apk"), download.getData());

        // back on the page with the theme installed, Apply applies it through the launcher's theme service.
        installTheme("com.example.theme.blue", "{\"name\":\"Blue\"}");
        // After the pause and resume, the test waits for the button to read apply, the state for
        // an installed theme.
        controller.pause().resume();
        DialerDevice.waitFor(() -> page.getString(R.string.dialer_theme_detail_apply).contentEquals(button.getText()));
        DialerDevice.tap(button);
        // Applying is done once applying_view is gone; then the success text and ThemeManager's
        // applied package and name, the name being the one in theme.json, are checked.
        DialerDevice.waitFor(() -> page.findViewById(R.id.applying_view).getVisibility() == View.GONE);
        assertEquals(page.getString(R.string.dialer_theme_apply_succ), ((TextView) page.findViewById(R.id.applying_tv)).getText());
        assertEquals("com.example.theme.blue", ThemeManager.getInstance().getAppliedThemePackage());
        assertEquals("Blue", ThemeManager.getInstance().getThemeName());
    }

    /**
     * The user pages through a theme's previews, turns the phone on the third and pages back to the first:
     * each page shows its own preview.
     */
    @Test
    public void previewsPageBackAfterThePhoneTurns() throws Exception {
        JsonStubServer server = new JsonStubServer();
        String base = server.baseUrl();
        // Four previews of widths 20 to 23 and height 30, so each width identifies its image; the
        // JSON array is built as "url0","url1",… with a comma before every item but the first.
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            server.reply("/preview" + i + ".png", png(20 + i, 30));
            images.append(i == 0 ? "\"" : ",\"").append(base).append("preview").append(i).append(".png\"");
        }
        final DialerMarketActivity market = openMarket(server, images.toString());
        final ListView list = (ListView) market.findViewById(R.id.theme_main_list_view);
        DialerDevice.tap(list.getChildAt(0).findViewById(R.id.dialer_theme_left_image));
        ActivityController<DialerMarketDetailActivity> controller = Robolectric.buildActivity(
                DialerMarketDetailActivity.class, shadowOf(market).getNextStartedActivity()).setup().visible();

        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.dialer_theme_viewpager);
        // Each drag left by a quarter of the pager's width turns one page forward, so two drags
        // show preview 2, of width 22.
        DialerDevice.drag(pager, -pager.getWidth() / 4f, 0);
        DialerDevice.drag(pager, -pager.getWidth() / 4f, 0);
        assertEquals(22, shownPreviewWidth(pager));

        // Adds the land qualifier and applies a configuration change; the pager is looked up again
        // in case the activity was recreated, and it must still show preview 2.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible();
        pager = (ViewPager) controller.get().findViewById(R.id.dialer_theme_viewpager);
        assertEquals(22, shownPreviewWidth(pager));
        // Two drags right turn back to preview 0, of width 20.
        DialerDevice.drag(pager, pager.getWidth() / 4f, 0);
        DialerDevice.drag(pager, pager.getWidth() / 4f, 0);
        assertEquals(20, shownPreviewWidth(pager));
    }

    /** The market opened on the theme server's one theme, whose previews are the given image urls (JSON strings). */
    private static DialerMarketActivity openMarket(JsonStubServer server, String images) throws Exception {
        String base = server.baseUrl();
        // The list reply holds one theme whose image_url, download_url and contact_image point at
        // the stub server and whose images array is the caller's string.
        server.reply("/contactTheme", "{\"stime\":\"1\",\"msg\":\"ok\",\"offset\":0,\"total\":1,\"count\":1,\"hasMore\":0,"
                + "\"data\":[{\"id\":7,\"packageName\":\"com.example.theme.blue\",\"image_url\":\"" + base + "blue.png\","
                + "\"download_url\":\"" + base + "blue.apk\",\"contact_image\":\"" + base + "blue.png\","
                + "\"images\":[" + images + "]}]}");
        // commit writes the server base at once, so it is stored before the market activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ContactThemeLoader.KEY_SERVER, base).commit();
        DialerMarketActivity market = Robolectric.buildActivity(DialerMarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DialerMarketActivity.class)).setup().visible().get();
        final ListView list = (ListView) market.findViewById(R.id.theme_main_list_view);
        // Returns only once the list adapter has more than one row.
        DialerDevice.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return market;
    }

    /** The width of the preview image on the page the pager shows, once it has loaded. */
    private static int shownPreviewWidth(final ViewPager pager) throws Exception {
        final ImageView[] shown = new ImageView[1];
        DialerDevice.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The page shown is the one whose left edge, less the pager's scroll, sits at the
                // pager's left padding.
                if (page.getLeft() - pager.getScrollX() == pager.getPaddingLeft()) {
                    shown[0] = (ImageView) page;
                }
            }
            // Waits until that page's drawable is a BitmapDrawable, the loaded image, and its
            // bitmap width is then returned.
            return shown[0] != null && shown[0].getDrawable() instanceof BitmapDrawable;
        });
        return ((BitmapDrawable) shown[0].getDrawable()).getBitmap().getWidth();
    }

    /** A PNG image of the given size, as an image server sends it. */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pixels keep their default value; only the size matters, since the width tells the
        // previews apart.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Installs a theme package whose apk holds the theme under assets/theme/, as a downloaded theme does. */
    private static void installTheme(String packageName, String themeJson) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        // try-with-resources closes the zip, so the file is complete before the package that
        // points at it is installed.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/theme/theme.json"));
            zip.write(themeJson.getBytes("UTF-8"));
        }
        PackageInfo theme = new PackageInfo();
        theme.packageName = packageName;
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = packageName;
        // Both source paths point at the written apk, so the theme's assets are read from that
        // file.
        theme.applicationInfo.sourceDir = theme.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        // Registered with the shadow package manager, so the app sees the package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(theme);
    }
}
