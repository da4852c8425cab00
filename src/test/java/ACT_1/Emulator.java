package ACT_1;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the game in MicroEmulator's own MIDP classes, in this JVM, and lets a test drive it.
 *
 * Test classes run with @RunWith(InEmulator.class).
 * start() sets up the emulator as org.microemu.app.Headless does (with the device profile
 * device/device.xml) and launches ACT_1.Start as a real MIDlet, so Start.startApp builds the
 * canvas and starts the game's loop thread. Each loop frame ends in repaint() + serviceRepaints().
 * The emulator paints on its event thread through the display component below, which holds that
 * paint: the loop thread then waits inside serviceRepaints, and start() returns once it does. From
 * there the test owns the game and steps it on its own thread (step: updateInput, updateScreen,
 * paint on an off-screen image), with no race. resumeLoop() lets the paint through, so the game's
 * own loop runs again (for example to end the MIDlet after screenId turns -1); stop stepping then.
 */
public class Emulator {
    // Key codes as the device profile sends them (GameCanvas.keyPressed); digits, '#', '*' are chars.
    public static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20;
    /**
     * Negative codes as the device profile sends them. Key presses pass straight to
     * GameCanvas.keyPressed.
     */
    public static final int LEFT_SOFT = -21, RIGHT_SOFT = -22;

    public static GameCanvas canvas;
    public static Image screen;
    private static Graphics g;
    /**
     * Written by the emulator's event thread and read by the test thread, hence volatile.
     */
    private static volatile boolean held, open;
    private static final Object gate = new Object();

    public static void start() {
        final DisplayComponent display = new NoUiDisplayComponent() {
            // Holds every paint until resumeLoop opens the gate. The loop thread then stays
            // blocked inside serviceRepaints, and the test steps the game alone.
            public void repaintRequest(int x, int y, int w, int h) {
                synchronized (gate) {
                    while (!open) {
                        // Set before waiting, so loopHeld can tell that a paint is parked here.
                        held = true;
                        try {
                            gate.wait();
                        } catch (InterruptedException e) {
                            // An interrupted wait drops this paint instead of drawing it.
                            return;
                        }
                    }
                }
                super.repaintRequest(x, y, w, h);
            }
        };
        EmulatorContext context = new EmulatorContext() {
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public java.io.InputStream getResourceAsStream(String name) {
                // Resources are read through the MIDlet's class, so "/img/..." resolves on the
                // same classpath as the game.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        // An instance of a subclass, so that the MIDlet is loaded by this class's loader (InEmulator).
        Common emulator = new Common(context) {
        };
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory",
                "--classpath", new File("").toURI().toString(), "--device", "device/device.xml",
                "--usesystemclassloader", "ACT_1.Start")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // Runs Start.startApp, which builds the canvas and starts the loop thread.
        emulator.initMIDlet(true);
        canvas = Start.canvas;
        if (canvas == null) {
            throw new AssertionError("Start.startApp did not build the canvas (see the output above)");
        }
        // The same 176 x 208 size the game draws for.
        screen = Image.createImage(176, 208);
        g = screen.getGraphics();
        // Until the loop thread is parked, it and the test could both run frames.
        waitFor(Emulator::loopHeld, 10000, "the game loop to wait in serviceRepaints");
    }

    /** Starts the game and steps it through the startup screen and the title to the main menu. */
    public static void toMainMenu() {
        start();
        stepUntil(Emulator::inMainMenu, 300, "main menu");
    }

    /** From the main menu, a new game through the intro, the stage tip and the loading to level 1. */
    public static void newGame() {
        toMainMenu();
        press('5');
        press('5');
        stepUntil(() -> playing(1), 300, "level 1");
    }

    /** A new game, and '#' past the scripted opening to level 2. */
    public static void toLevel2() {
        newGame();
        press('#');
        stepUntil(() -> playing(2), 300, "level 2");
    }

    /** Holds a key down for some frames, then lets it go for one. */
    public static void hold(int key, int frames) {
        canvas.keyPressed(key);
        step(frames);
        canvas.keyReleased(key);
        step();
    }

    /**
     * Walks the player to (x, z), depth first, holding the keys (taps would start a run), for at
     * most the given frames; keys go on through a story panel on the way.
     */
    public static void walkTo(int x, int z, int frames) {
        Fighter p = GameCanvas.player;
        for (int i = 0; i < frames; i++) {
            while (GameCanvas.sceneId == 3) {
                press('5');
            }
            // Depth comes first, within 2 units; x only once z is close, within 5. '2' is pressed
            // when the target z is smaller.
            int key = Math.abs(z - p.z) > 2 ? (z < p.z ? '2' : '8') : Math.abs(x - p.x) > 5 ? (x < p.x ? '4' : '6') : -1;
            if (key == -1) {
                break;
            }
            canvas.keyPressed(key);
            step();
        }
        canvas.keyReleased(-1);
        step();
    }

    /** The main menu, with no submenu open. */
    public static boolean inMainMenu() {
        return GameCanvas.screenId == 4 && GameCanvas.subScreenId == -1;
    }

    /** Play on the given map, its opening bars done. */
    public static boolean playing(int map) {
        return GameCanvas.screenId == 6 && GameCanvas.sceneId == 0 && GameCanvas.mapIndex == map
                && !GameCanvas.transitionActive;
    }

    /** One frame, as the game loop runs it, with the paint on the off-screen image. */
    public static void step() {
        canvas.updateInput();
        canvas.updateScreen();
        canvas.paint(g);
    }

    public static void step(int n) {
        for (int i = 0; i < n; i++) {
            step();
        }
    }

    /** Steps until the condition holds; fails after max frames. */
    public static void stepUntil(BooleanSupplier done, int max, String what) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // After exactly max steps without the condition, the test fails.
            if (i == max) {
                throw new AssertionError("no " + what + " after " + max + " frames");
            }
            step();
        }
    }

    /** The RGB of one pixel of the last painted frame. */
    public static int pixel(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so values compare as plain 0xRRGGBB.
        return p[0] & 0xFFFFFF;
    }

    /** Presses a key, runs one frame, releases it. */
    public static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        step();
        // The release comes after the frame, so the key counts as down for exactly one frame.
        canvas.keyReleased(keyCode);
    }

    /** Lets the game's own loop thread run again; the test must not step after this. */
    public static void resumeLoop() {
        synchronized (gate) {
            open = true;
            gate.notifyAll();
        }
    }

    /** True while Start is the emulator's current MIDlet (notifyDestroyed ends that). */
    public static boolean midletRunning() {
        return MIDletBridge.getCurrentMIDlet() == Start.app;
    }

    public static void waitFor(BooleanSupplier done, long ms, String what) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // The paint is held, and the loop thread (the one running GameCanvas.run) waits in serviceRepaints.
    private static boolean loopHeld() {
        // The cheap flag is checked first; the thread scan below runs only once a paint is parked.
        if (!held) {
            return false;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State s = t.getState();
            boolean loop = false, waits = false;
            for (StackTraceElement f : t.getStackTrace()) {
                loop |= f.getClassName().equals("ACT_1.GameCanvas") && f.getMethodName().equals("run");
                waits |= f.getMethodName().equals("serviceRepaints");
            }
            // Both states are accepted, since serviceRepaints may wait on a lock or a monitor.
            if (loop && waits && (s == Thread.State.BLOCKED || s == Thread.State.WAITING)) {
                return true;
            }
        }
        return false;
    }
}
