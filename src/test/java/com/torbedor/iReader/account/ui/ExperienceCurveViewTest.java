package com.torbedor.iReader.account.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torbedor.iReader.account.ExperiencePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The day's experience chart as it is drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperienceCurveViewTest {

    /** The area under the curve is a faint wash, so the grid lines behind it still show. */
    @Test
    public void curveFillIsTranslucent() {
        ArrayList<ExperiencePoint> points = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ExperiencePoint p = new ExperiencePoint();
            p.hour = String.valueOf(i);
            p.value = "1";
            points.add(p);
        }
        ExperienceCurveView view = new ExperienceCurveView(RuntimeEnvironment.getApplication(),
                480, 600, 100, 40, 40, 580, 440, 100, points);
        Bitmap bitmap = Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // inside the filled area, clear of the grid and axis lines
        assertEquals(10, Color.alpha(bitmap.getPixel(200, 560)));
    }
}
