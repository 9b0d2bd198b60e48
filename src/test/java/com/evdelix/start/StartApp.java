package com.evdelix.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.dl_assembly.SplashScreenActivity;
import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): the manifest's Application and its launcher activity under
 * Robolectric, against the stand-in backend, printing the app's log and what the screen shows.
 * Not a test: its name keeps it out of `mvn test`; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void backend() {
        StandInBackend.ensureStarted();
    }

    @Test
    public void start() {
        // setup runs create, start and resume, so the splash screen is laid out before printing.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        System.out.println("== screen: " + splash.getClass().getSimpleName());
        print(splash.getWindow().getDecorView(), "  ");
        Idle.forMillis(Long.getLong("start.millis", 5000));
        // The most recently shown dialog in this run, printed only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on " + splash.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Images are shown by their intrinsic size only.
            System.out.println(indent + "ImageView: " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                    + ((ImageView) view).getDrawable().getIntrinsicHeight() + " image");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Any TextView subclass with text is printed under its own class name.
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the listing is flat rather than a tree.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
