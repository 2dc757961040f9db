// Called by resources.sh (run as a single-file program, with the jars of target/jetifier):
// rewrites AARs built against the old Android support library (android.support.*) to AndroidX,
// in their classes, resources and manifest, as the Android Gradle plugin's Jetifier does.
// Arguments: pairs of input AAR and output AAR.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
  @SuppressWarnings("deprecation")
  public static void main(String[] args) {
    // A LinkedHashSet keeps the mappings in the order the pairs were given.
    Set<FileMapping> files = new LinkedHashSet<>();
    // Arguments are read two at a time. With an odd count, the last one has no output and is
    // skipped, so 5 arguments give the pairs 0→1 and 2→3.
    for (int i = 0; i + 1 < args.length; i += 2) {
      files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
    }
    // reversed=false, rewritingSupportLib=false, useFallbackIfTypeIsMissing=true,
    // allowAmbiguousPackages=false, stripSignatures=true, dataBindingVersion=null
    Processor processor = Processor.Companion.createProcessor3(
        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
    // All pairs are transformed in one call, each input written to its paired output.
    processor.transform2(files, true, false);
  }
}
