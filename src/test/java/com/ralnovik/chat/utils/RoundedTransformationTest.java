package com.ralnovik.chat.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedTransformationTest {

    @Test
    public void cutsRoundWithClearCorners() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap round = new RoundedTransformation().transform(source);
        assertEquals(Color.RED, round.getPixel(20, 20));
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertTrue(source.isRecycled());
    }
}
