import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * Rewrites libraries that are still on android.support.* to AndroidX, as Gradle's Jetifier would.
 * Usage: java Jetify <in-dir> <out-dir>; every .aar and .jar of in-dir is written to out-dir.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (File in : new File(args[0]).listFiles()) {
            File target = new File(out, in.getName());
            if (target.lastModified() >= in.lastModified()) {
                continue;
            }
            processor.transform2(Set.of(new FileMapping(in, target)), false, false);
            if (!target.exists()) {
                java.nio.file.Files.copy(in.toPath(), target.toPath());
            }
        }
    }
}
