package ACT_1;

import java.io.File;
import java.nio.file.Files;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class inside MicroEmulator's MIDlet class loader, the one the emulator loads a game
 * with: the game's classes get the emulator's instrumentation (so Class.getResourceAsStream reads
 * the game's own resources, as on a phone), and the test class, loaded by the same loader but left
 * as compiled, sees the same GameCanvas statics as the MIDlet that Emulator.start launches.
 */
public class InEmulator extends BlockJUnit4ClassRunner {
    public InEmulator(Class<?> test) throws Exception {
        // Each runner builds a new loader, so each test class loads its own game and Emulator
        // classes with their own statics.
        super(loader().loadClass(test.getName()));
    }

    static ClassLoader loader() throws Exception {
        MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
        config.setDelegationType("delegating");
        // The game's classes come from the main build output; the path is relative to the working
        // directory.
        config.addAppClassPath(new File("target/classes").getAbsolutePath());
        MIDletClassLoader loader = new MIDletClassLoader(InEmulator.class.getClassLoader()) {
            protected Class findClass(String name) throws ClassNotFoundException {
                // Only ACT_1 classes are defined by this loader; any other name is refused here.
                if (!name.startsWith("ACT_1.")) {
                    throw new ClassNotFoundException(name);
                }
                // A class built from the tests is defined from its raw bytes, without
                // instrumentation. A name with no test class file falls through to the MIDlet
                // loader, which instruments it.
                File test = new File("target/test-classes/" + name.replace('.', '/') + ".class");
                if (!test.isFile()) {
                    return super.findClass(name);
                }
                try {
                    byte[] b = Files.readAllBytes(test.toPath());
                    return defineClass(name, b, 0, b.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        loader.configure(config, false);
        // The game's instrumented resource reads look files up through this loader.
        MIDletResourceLoader.classLoader = loader;
        return loader;
    }
}
