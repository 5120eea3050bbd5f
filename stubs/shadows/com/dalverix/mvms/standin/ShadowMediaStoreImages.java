// Stands in for the phone's media store insert of an image file (MediaStore.Images.Media.insertImage),
// which under Robolectric fails at the host's image decoding: a Robolectric shadow that adds the
// file to the media store through the content resolver as it is, without decoding it.
package com.dalverix.mvms.standin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Shadow of MediaStore.Images.Media. insertImage adds a JPEG row named after the image, copies the
 * file into the place the media store gives the row and answers the row's content URI, or null
 * when the copy fails.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

    @Implementation
    protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
            throws FileNotFoundException {
        File file = new File(imagePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(imagePath);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = cr.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            File target = new File(row.getString(0));
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            cr.delete(uri, null, null);
            return null;
        }
        return uri.toString();
    }
}
