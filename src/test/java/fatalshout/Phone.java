package fatalshout;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

// The built MIDlet suite, opened in MicroEmulator as a phone opens it. The game's classes live in the
// emulator's class loader, so they are reached by name: static fields as "Class.field", then fields of objects.
public class Phone {

    static final int FIRE = -5, LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2;

    static MIDlet midlet;

    static synchronized void start() throws Exception {
        if (midlet != null) return;
        Headless.main(new String[] {System.getProperty("suite.jar", "target/fatal-shout.jar")});
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor(() -> get("GameWorld.gameData") != null && screen() != null);
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName("ACT_1." + name, true, midlet.getClass().getClassLoader());
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    // "GameWorld.player.health": a static field, then fields of what it holds
    static Object get(String path) {
        try {
            String[] names = path.split("\\.");
            Object value = field(type(names[0]), names[1]).get(null);
            for (int i = 2; i < names.length; i++) value = get(value, names[i]);
            return value;
        } catch (Exception e) {
            throw new RuntimeException(path, e);
        }
    }

    static Object get(Object object, String name) throws Exception {
        return field(object.getClass(), name).get(object);
    }

    static int num(String path) {
        return ((Number) get(path)).intValue();
    }

    static void set(String path, Object value) {
        try {
            int dot = path.lastIndexOf('.');
            String owner = path.substring(0, dot), name = path.substring(dot + 1);
            if (owner.indexOf('.') < 0) field(type(owner), name).set(null, value);
            else {
                Object object = get(owner);
                field(object.getClass(), name).set(object, value);
            }
        } catch (Exception e) {
            throw new RuntimeException(path, e);
        }
    }

    static Object call(String typeName, String method, Object... args) throws Exception {
        for (Method m : type(typeName).getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    // keys as the phone's keypad sends them: digits, '*', '#' as their characters, the joystick as negative codes
    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
    }

    // a key let go after the MIDlet has ended goes nowhere
    static void release(int keyCode) {
        if (MIDletBridge.getMIDletContext(midlet) != null) MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
    }

    static void tap(int keyCode) throws InterruptedException {
        press(keyCode);
        Thread.sleep(90);
        release(keyCode);
        Thread.sleep(90);
    }

    static void keys(String keys) throws InterruptedException {
        for (char c : keys.toCharArray()) tap(c);
    }

    static BufferedImage screen() {
        J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return image == null ? null : (BufferedImage) image.getImage();
    }

    // the number of lines of text-coloured pixels (white or the menu's yellow); a glyph's own gaps are under 3 rows
    static int textLines() {
        BufferedImage screen = screen();
        int lines = 0, blank = 3;
        for (int y = 0; y < screen.getHeight(); y++) {
            boolean text = false;
            for (int x = 0; x < screen.getWidth() && !text; x++) text = (screen.getRGB(x, y) & 0xe0e000) == 0xe0e000;
            if (text && blank >= 3) lines++;
            blank = text ? 0 : blank + 1;
        }
        return lines;
    }

    static byte[] flags;

    // from the menu: "New game", then the game plays stage n
    static void newGame(int stage) throws Exception {
        byte[] levelFlags = (byte[]) get("GameData.levelFlags");
        if (flags == null) flags = levelFlags.clone();
        System.arraycopy(flags, 0, levelFlags, 0, flags.length);
        set("GameWorld.state", 0);
        set("GameWorld.menuIndex", 0);
        tap('5');
        waitFor(() -> num("GameWorld.state") == 2);
        if (stage != 0) keys("*11#" + stage + "#");
        waitFor(() -> num("GameWorld.currentLevel") == stage);
    }

    // stage 0 as loaded without its enemies, their AI off (levelFlags [16]) and none to come
    static void street() throws Exception {
        newGame(0);
        set("GameWorld.spawnIndex", 99);
        ((byte[]) get("GameData.levelFlags"))[16] = 0;
        for (Object e : (Object[]) get("GameWorld.enemies")) put(e, "status", -1);
    }

    // the street without its objects: nothing but the player
    static void arena() throws Exception {
        street();
        for (Object s : (Object[]) get("GameWorld.sprites")) put(s, "status", -1);
        waitFor(() -> num("GameWorld.player.status") == 0);
    }

    // an enemy of the type dx from the player, standing
    static Object enemy(int type, int dx) throws Exception {
        return call("GameWorld", "spawnEnemy", type, 0, num("GameWorld.player.x") + dx, num("GameWorld.player.y"), 0);
    }

    static void put(Object object, String name, Object value) throws Exception {
        field(object.getClass(), name).set(object, value);
    }

    static int num(Object object, String name) throws Exception {
        return ((Number) get(object, name)).intValue();
    }

    // the first slot of the pool in use by that type
    static Object find(String pool, int type) throws Exception {
        for (Object o : (Object[]) get(pool)) if (num(o, "status") != -1 && num(o, "type") == type) return o;
        return null;
    }

    // whether a slot of the pool ("GameWorld.items") holds that status
    static boolean holds(String pool, int status) throws Exception {
        for (Object o : (Object[]) get(pool)) if (num(o, "status") == status) return true;
        return false;
    }

    static Object invoke(Object object, String method, Object... args) throws Exception {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(object, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    // the values that a number takes while the keys are held, for the time given
    static java.util.Set<Integer> watch(Object object, String name, long millis) throws Exception {
        java.util.Set<Integer> seen = new java.util.TreeSet<>();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5)) seen.add(num(object, name));
        return seen;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        waitFor(5000, check);
    }

    static void waitFor(long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                if (check.ok()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(5);
        }
    }
}
