/*
 * Not a check but a launcher: builds the activity named by the activity system property (Main by
 * default) with native graphics, then drains the looper. It prints the visible texts of its view
 * tree and writes a PNG of the whole window into target. Disabled views are marked as locked in
 * the printout.
 */
package caltaro.topoSK42_light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app on Robolectric (not a test): mvn -B -q test -Dtest=Start [-Dactivity=Trg1]. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "Main");
        // asSubclass fails at once if the name is not an Activity in the app's package.
        Activity a = Robolectric.buildActivity(Class.forName("caltaro.topoSK42_light." + name)
                .asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView().getRootView();
        System.out.println("== " + name + ": " + a.getTitle());
        print(root);
        // Sizes are clamped to 1 because createBitmap rejects a zero width or height, which a root
        // that was never laid out reports.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== screenshot: target/" + name + ".png");
    }

    private static void print(View v) {
        // A hidden or gone view is skipped along with all its children, so only what shows is
        // printed.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit texts are TextViews too, so their labels and contents print; empty
        // texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println((v.isEnabled() ? "" : "(locked) ") + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
