// Stands in for the phone's media codecs behind LiTr's MediaTransformer, which Robolectric lacks
// (no MediaCodec or EGL): a Robolectric shadow whose transform writes the target file from the
// source and reports through the app's TransformationListener on the main looper, as LiTr does.
package com.dalverix.mvms.standin;

import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.android.litr.MediaTransformer;
import com.linkedin.android.litr.TransformationListener;
import com.linkedin.android.litr.TransformationOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Shadow of MediaTransformer. The target gets the source's frames unchanged: the stand-in has no
 * encoder, so the file keeps the source's picture data under the target's name.
 */
@Implements(MediaTransformer.class)
public class ShadowMediaTransformer {

    @Implementation
    protected void transform(String requestId, Uri inputUri, String outputFilePath, MediaFormat targetVideoFormat,
                             MediaFormat targetAudioFormat, TransformationListener listener,
                             TransformationOptions transformationOptions) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStarted(requestId));
        try {
            Files.copy(new File(inputUri.getPath()).toPath(), new File(outputFilePath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            main.post(() -> {
                listener.onProgress(requestId, 1f);
                listener.onCompleted(requestId, null);
            });
        } catch (IOException e) {
            main.post(() -> listener.onError(requestId, e, null));
        }
    }
}
