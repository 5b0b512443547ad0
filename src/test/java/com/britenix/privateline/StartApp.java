/*
 * Launches the tab activity and, for each tab in turn, makes it current, runs its screen as a
 * child activity, prints every visible non-empty text view of the window depth first and draws the
 * window into a PNG under target.
 */
package com.britenix.privateline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenix.privateline.screens.HotlineTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (see README): launches the app on the host, opens each tab, prints what its screen
 * shows and writes it as target/screen-N-tag.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        HotlineTabActivity tabs = Host.launch();
        for (int i = 0; i < Host.TABS.length; i++) {
            tabs.getTabHost().setCurrentTab(i);
            Activity screen = Host.tab(tabs, i);
            System.out.println("== tab " + i + ": " + Host.TABS[i] + " (" + screen.getClass().getSimpleName() + ")");
            View root = screen.getWindow().getDecorView();
            print(root);
            // Each side is at least 1 because createBitmap throws on a zero size, which a window
            // never laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // E.g. tab 2 writes target/screen-2-log.png; FileOutputStream fails if the target
            // folder does not exist.
            File png = new File("target/screen-" + i + "-" + Host.TABS[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   -> " + png.getPath());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden or gone view is skipped with all its children.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
