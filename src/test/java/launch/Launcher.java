package launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.util.Locale;

/**
 * Starts the program in Robolectric (see StartRun) and prints what it shows. Not a test: run it
 * with the command in README.md. The optional first argument is where the PNG of the home screen
 * goes (default target/start-screen.png); the PNG is written only where Robolectric's native
 * graphics run.
 */
public class Launcher {

    public static void main(String[] args) {
        String png = args.length > 0 ? args[0] : "target/start-screen.png";
        System.setProperty(StartRun.PNG_PROPERTY, new File(png).getAbsolutePath());
        boolean nativeGraphics = nativeGraphicsAvailable();
        Result result = run(nativeGraphics);
        if (nativeGraphics && !result.wasSuccessful() && failedOnNativeGraphics(result)) {
            // the native graphics library did not load here: the same start without the picture
            result = run(false);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("The start failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static Result run(boolean nativeGraphics) {
        System.setProperty("robolectric.graphicsMode", nativeGraphics ? "NATIVE" : "LEGACY");
        return new JUnitCore().run(Request.aClass(StartRun.class));
    }

    /**
     * Whether a native graphics library of Robolectric is there for this system: the runtime that
     * the Android jar of the SDK carries (libandroid_runtime), or Robolectric's own.
     */
    static boolean nativeGraphicsAvailable() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            arch = "x86_64";
        } else if (arch.equals("aarch64") || arch.equals("arm64")) {
            arch = "aarch64";
        }
        String dir;
        String suffix;
        if (os.contains("linux")) {
            dir = "native/linux/";
            suffix = ".so";
        } else if (os.contains("mac")) {
            dir = "native/mac/";
            suffix = ".dylib";
        } else if (os.contains("windows")) {
            dir = "native/windows/";
            suffix = ".dll";
        } else {
            return false;
        }
        ClassLoader loader = Launcher.class.getClassLoader();
        for (String name : new String[] {"libandroid_runtime", "librobolectric-nativeruntime", "robolectric-nativeruntime"}) {
            if (loader.getResource(dir + arch + "/" + name + suffix) != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean failedOnNativeGraphics(Result result) {
        for (Failure failure : result.getFailures()) {
            for (Throwable t = failure.getException(); t != null; t = t.getCause()) {
                if (t instanceof LinkageError || String.valueOf(t.getMessage()).contains("nativeruntime")) {
                    return true;
                }
            }
        }
        return false;
    }
}
