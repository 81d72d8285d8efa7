/*
 * Starts the entry page through StartUpTest.startEntryPage, which returns only after a view whose
 * text begins with "Welcome" has appeared. It then walks the window's decor view to print the text
 * of each visible text view, and renders that same view into a bitmap that is written as a PNG.
 * The last assertion checks that the welcome text is still in the tree that was drawn.
 */
package com.peldelia.emp.client.core;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: starts the program (App, then StartUpActivity) under Robolectric
 * with the stand-in server, prints the texts of the visible views of the first screen and saves
 * it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws IOException {
        StartUpActivity activity = StartUpTest.startEntryPage();
        View root = activity.getWindow().getDecorView();
        System.out.println("First screen of " + activity.getClass().getName() + ":");
        printTexts(root, "  ");

        // The bitmap takes the decor view's laid-out size, and the native graphics mode set on the
        // class makes draw produce real pixels in it. Bitmap.createBitmap throws if either size is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // FileOutputStream throws IOException when the target directory does not exist, and the
        // throws clause turns that into a test error.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        assertNotNull(StartUpTest.findText(root, "Welcome"));
    }

    /**
     * Depth-first walk in child order. An invisible view returns before its children are visited,
     * so its whole subtree is left out. A text view with empty text prints nothing.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
