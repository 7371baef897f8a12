// Build step: rewrites the SmartRefreshLayout AARs in args[0] from android.support to AndroidX, into args[1].
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Jetifier run over SmartRefreshLayout AARs; args[0] is the folder read and args[1] the folder
 * written.
 */
public class Jetify {
    public static void main(String[] args) {
        // A set holds one mapping per AAR; each output keeps the input file's name.
        Set<FileMapping> files = new HashSet<>();
        // listFiles returns null when args[0] is not a readable folder, so that folder must exist.
        // Only names starting with refresh- are taken.
        for (File aar : new File(args[0]).listFiles((dir, name) -> name.startsWith("refresh-"))) {
            files.add(new FileMapping(aar, new File(args[1], aar.getName())));
        }
        // Loads Jetifier's default config and transforms every mapped file in one call.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(files, false, false);
    }
}
