/*
 * Starts the app as the launcher would and captures its first screen. The stub backend and the
 * device are set up through TestHost. The manifest's launch intent is resolved to an activity
 * class, which is built visible, and the test polls until every thumbnail on the current pager
 * page shows its picture. The window is then drawn into a bitmap, saved as PNG, and a summary is
 * printed. currentPage and shown are also used by the gallery and viewer tests to inspect pager
 * pages.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (the host's part, not a test): the stub backend and the device setup, then
 * the manifest's launcher activity until its first page of thumbnails is in; the screen goes to
 * target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.setup(app);
        // The launcher activity is taken from the package manager rather than named here, so the
        // start follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // visible() gives the decor view a real size, which the bitmap below needs; with NATIVE
        // graphics the draw produces real pixels.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        ViewPager pager = activity.findViewById(Ids.thumbsViewPager);
        // Done when the number of pictured thumbnails equals the grid's item count, meaning every
        // image on the page has arrived.
        TestHost.waitFor(() -> shown(currentPage(pager)) == ((GridView) currentPage(pager)).getCount());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, so it covers the whole
        // window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Label: " + ((TextView) activity.findViewById(Ids.currentlyShowingLabel)).getText()
                + "\nPage: " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount()
                + "\nThumbnails shown: " + shown(currentPage(pager)) + "\nScreen: target/gallery.png");
    }

    /**
     * The pager's children carry their page index as tag, and child order need not follow page
     * order, so the child is found by tag. Returns null when the current page has no view yet.
     */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (Integer.valueOf(pager.getCurrentItem()).equals(pager.getChildAt(i).getTag()))
                return pager.getChildAt(i);
        return null;
    }

    /** Thumbnails of a grid page that show their picture. */
    static int shown(View page) {
        int n = 0;
        // A null page counts as zero.
        for (int i = 0; page != null && i < ((GridView) page).getChildCount(); i++)
            if (((ViewFlipper) ((GridView) page).getChildAt(i)).getDisplayedChild() == 0) n++;
        return n;
    }
}
