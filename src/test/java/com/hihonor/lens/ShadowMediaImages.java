/*
 * Tests that list this class in @Config(shadows) get a MediaStore bitmap loader that reads a
 * picked URI's bytes from the content resolver. A gallery picture is therefore decoded from
 * whatever stream the test registered for that URI.
 */
package com.hihonor.lens;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * MediaStore.Images.Media.getBitmap as the platform does it (decode what the resolver opens), in place of
 * Robolectric's default shadow, which answers with a blank picture named after the URI.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri url) throws IOException {
        // try-with-resources closes the stream even if decoding throws. Bytes that BitmapFactory
        // cannot decode give a null bitmap, not an exception.
        try (InputStream in = resolver.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
