/*
 * Reads commands one per line and turns each into a reflective constructor, method, field or proxy
 * call on objects kept by name, then prints the result after idling the Robolectric main looper.
 * main runs the host test through JUnitCore, so Robolectric has set up the Android runtime before
 * any command runs, and start creates an Activity and stores it in UnityPlayer.currentActivity
 * first. While run is active, Session swaps System.out for a watcher that records UnitySendMessage
 * lines for the message command. Arguments are JSON values or $name references, matched to a
 * parameter list by count and type.
 */
package host;

import android.app.Activity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.unity3d.player.UnityPlayer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Unity host's part, for trying the plug-ins: reads the calls C# makes through
 * AndroidJavaObject / AndroidJavaClass / AndroidJavaProxy from stdin, one per line, and prints
 * what each returns. Runs under Robolectric, which is the Android here.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Prints each failure's stack trace and exits with 0 only when the host test passed, so a
     * calling process can read the outcome from the exit code.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(UnityHost.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void host() throws Exception {
        // Runs before the session, so currentActivity is already set when the first command
        // executes.
        start();
        // The Session gets the real System.out, captured before run swaps it, so its own replies
        // bypass the watcher.
        new Session(System.out).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    public static Activity start() {
        // setup() takes the Activity through its creation lifecycle before it is handed out.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        return UnityPlayer.currentActivity;
    }

    /** One C# side: the objects it holds, by name. */
    public static class Session {
        /**
         * Objects stored by new, proxy and a trailing "as NAME", found again by call, get and
         * $name arguments; storing under an existing name replaces the earlier object.
         */
        private final Map<String, Object> objects = new HashMap<>();
        /**
         * Last payload per "gameObject method" key; a ConcurrentHashMap, so writes from whichever
         * thread prints can overlap with reads from the command loop.
         */
        private final Map<String, String> received = new ConcurrentHashMap<>();
        private final PrintStream out;

        public Session(PrintStream out) {
            this.out = out;
        }

        public void run(BufferedReader in) throws Exception {
            PrintStream stdout = System.out;
            // Autoflush is on, and the finally block restores System.out even when reading a
            // command throws.
            System.setOut(new PrintStream(new MessageWatcher(stdout), true));
            try {
                readCommands(in);
            } finally {
                System.setOut(stdout);
            }
        }

        /** Passes stdout on, keeping the last message each game object's method got, as C# would. */
        private class MessageWatcher extends OutputStream {
            private final PrintStream stdout;
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            MessageWatcher(PrintStream stdout) {
                this.stdout = stdout;
            }

            @Override
            public synchronized void write(int b) {
                stdout.write(b);
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                // The limit of 4 keeps a payload with spaces whole: "UnitySendMessage Player
                // OnReady {"a": 1}" gives key "Player OnReady" and payload {"a": 1}.
                String[] words = line.toString().split(" ", 4);
                if (words.length == 4 && words[0].equals("UnitySendMessage")) {
                    received.put(words[1] + " " + words[2], words[3]);
                }
                // Cleared after every line, matched or not; text after the last newline stays
                // buffered until a newline arrives.
                line.reset();
            }
        }

        private void readCommands(BufferedReader in) throws Exception {
            // Blank lines and lines starting with # are skipped, and a failing command prints an
            // error line without ending the loop.
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    Object result = execute(tokens(line));
                    // Lets main-looper tasks posted during the command run before its result is
                    // printed.
                    ShadowLooper.idleMainLooper();
                    out.println("=> " + show(result));
                } catch (InvocationTargetException e) {
                    // Unwraps reflective call failures, so the line names the exception thrown by
                    // the called code rather than the wrapper.
                    out.println("error: " + e.getCause());
                } catch (Exception e) {
                    out.println("error: " + e);
                }
            }
        }

        /**
         * Forms: new NAME CLASS args, call NAME METHOD args, static CLASS METHOD args, get NAME
         * FIELD, proxy NAME INTERFACE, message OBJECT METHOD PATH, wait MS; call, static, get and
         * message may end with "as NAME" to keep the result.
         */
        private Object execute(List<String> t) throws Exception {
            String as = null;
            // Needs more than two words, so the suffix is cut off before the switch and is never
            // taken as an argument.
            if (t.size() > 2 && t.get(t.size() - 2).equals("as")) {
                as = t.get(t.size() - 1);
                t = t.subList(0, t.size() - 2);
            }
            Object result;
            switch (t.get(0)) {
                // The name given after new replaces any trailing "as NAME".
                case "new":
                    as = t.get(1);
                    result = invoke(t.get(2), Class.forName(t.get(2)).getConstructors(), null, t.subList(3, t.size()));
                    break;
                case "call": {
                    Object target = object(t.get(1));
                    result = invoke(t.get(2), methods(target.getClass(), t.get(2)), target, t.subList(3, t.size()));
                    break;
                }
                case "static":
                    result = invoke(t.get(2), methods(Class.forName(t.get(1)), t.get(2)), null, t.subList(3, t.size()));
                    break;
                case "get": {
                    Object target = object(t.get(1));
                    Field f = target.getClass().getField(t.get(2));
                    // getField finds only public fields, inherited ones included; a static field
                    // is read with a null target, an instance field from the named object.
                    result = f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
                    break;
                }
                case "proxy": {
                    String name = t.get(1);
                    as = name;
                    Class<?> type = Class.forName(t.get(2));
                    result = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
                        if (m.getDeclaringClass() == Object.class) {
                            // Proxy hands equals, hashCode and toString to this handler: the first
                            // two use identity, and toString returns the proxy's name.
                            return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : name;
                        }
                        // Every interface call is printed with its arguments; a call with no
                        // arguments has a null array and shows as [].
                        out.println("proxy " + name + " " + m.getName() + " " + show(a == null ? new Object[0] : a));
                        // A primitive return type gets zero or false, since returning null there
                        // would make the proxy throw a NullPointerException.
                        return defaultValue(m.getReturnType());
                    });
                    break;
                }
                case "message": {
                String message = received.get(t.get(1) + " " + t.get(2));
                if (message == null) {
                    throw new IllegalArgumentException("no message to " + t.get(1) + " " + t.get(2));
                }
                // Walks the dot path: for payload {"a":{"b":3}}, path a.b gives "3", a gives
                // {"b":3}, and a.c or a.b.c gives null.
                JsonElement field = JsonParser.parseString(message);
                for (String key : t.get(3).split("\\.")) {
                    field = field == null || !field.isJsonObject() ? null : field.getAsJsonObject().get(key);
                }
                result = field == null || field.isJsonNull() ? null
                        : field.isJsonPrimitive() ? field.getAsString() : field.toString();
                break;
            }
            case "wait": {
                    long ms = Long.parseLong(t.get(1));
                    Thread.sleep(ms);
                    // Sleeps for real so other threads can progress, then advances the looper by
                    // the same time so main-thread tasks due within it run; returns before
                    // anything is stored.
                    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
                    return null;
                }
                default:
                    throw new IllegalArgumentException("unknown command " + t.get(0));
            }
            // Null results are never stored, so "as" on a void call leaves any earlier object
            // under that name.
            if (as != null && result != null) {
                objects.put(as, result);
            }
            return result;
        }

        private Object object(String name) {
            Object o = objects.get(name);
            if (o == null) {
                throw new IllegalArgumentException("no object " + name);
            }
            return o;
        }

        private static Method[] methods(Class<?> type, String name) {
            List<Method> found = new ArrayList<>();
            // getMethods returns public methods, inherited ones included.
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name)) {
                    // Lets Method.invoke reach a public method declared in a non-public class,
                    // such as an anonymous one, which would otherwise fail with
                    // IllegalAccessException.
                    m.setAccessible(true);
                    found.add(m);
                }
            }
            return found.toArray(new Method[0]);
        }

        /** Picks the executable by name and argument count, as AndroidJavaObject does, and calls it. */
        private Object invoke(String name, Executable[] candidates, Object target, List<String> args) throws Exception {
            // Candidates are tried in reflection order, and the first whose count matches and
            // whose every argument converts is called; when two overloads both accept the
            // arguments, that order decides which runs.
            for (Executable e : candidates) {
                if (e.getParameterCount() != args.size()) {
                    continue;
                }
                Object[] values = new Object[args.size()];
                boolean fits = true;
                for (int i = 0; i < values.length && fits; i++) {
                    try {
                        values[i] = convert(args.get(i), e.getParameterTypes()[i]);
                    } catch (IllegalArgumentException | UnsupportedOperationException | IllegalStateException ex) {
                        // A conversion failure only rules out this candidate; exceptions from the
                        // call itself still propagate.
                        fits = false;
                    }
                }
                if (!fits) {
                    continue;
                }
                return e instanceof Constructor ? ((Constructor<?>) e).newInstance(values) : ((Method) e).invoke(target, values);
            }
            // Also reached when no executable has that name, since candidates is then empty.
            throw new NoSuchMethodException(name + " taking " + args);
        }

        private Object convert(String arg, Class<?> type) {
            // "$name" passes a stored object, accepted when it is an instance of the boxed
            // parameter type, so $n holding an Integer fits an int parameter.
            if (arg.startsWith("$")) {
                Object o = object(arg.substring(1));
                if (!box(type).isInstance(o)) {
                    throw new IllegalArgumentException(arg);
                }
                return o;
            }
            JsonElement json = JsonParser.parseString(arg);
            if (json.isJsonNull()) {
                // JSON null fits only reference parameters.
                if (type.isPrimitive()) {
                    throw new IllegalArgumentException(arg);
                }
                return null;
            }
            if (json.isJsonArray()) {
                JsonArray a = json.getAsJsonArray();
                // An array parameter gets its component type; any other parameter gets String
                // elements wrapped in a List, which check accepts only if the type admits a List,
                // such as List or Object.
                Class<?> item = type.isArray() ? type.getComponentType() : String.class;
                Object array = Array.newInstance(item, a.size());
                for (int i = 0; i < a.size(); i++) {
                    // Each element is written back to JSON text and converted again, so ["a","b"]
                    // for a String[] gives "a" and "b".
                    Array.set(array, i, convert(a.get(i).toString(), item));
                }
                return type.isArray() ? array : check(Arrays.asList((Object[]) array), type);
            }
            JsonPrimitive p = json.getAsJsonPrimitive();
            Class<?> b = box(type);
            if (p.isString()) {
                // A quoted "5" stays a string and so never fits an int parameter.
                return check(p.getAsString(), type);
            } else if (p.isBoolean()) {
                return check(p.getAsBoolean(), b);
            } else if (p.getAsBigDecimal().stripTrailingZeros().scale() > 0
                    && (b == Integer.class || b == Long.class || b == Short.class || b == Byte.class)) {
                // Fractions never reach integral parameters: 1.50 strips to 1.5 with scale 1 and
                // is rejected, while 2.0 strips to 2 with scale 0 and converts.
                throw new IllegalArgumentException(arg);
            } else if (b == Integer.class) {
                return p.getAsInt();
            } else if (b == Long.class) {
                return p.getAsLong();
            } else if (b == Float.class) {
                return p.getAsFloat();
            } else if (b == Double.class) {
                return p.getAsDouble();
            } else if (b == Short.class) {
                return p.getAsShort();
            } else if (b == Byte.class) {
                return p.getAsByte();
            }
            // Numbers for Object or Number parameters pass as Gson's Number; for a String, char or
            // boolean parameter check fails and the candidate is skipped.
            return check(p.getAsNumber(), type);
        }

        private static Object check(Object value, Class<?> type) {
            if (!box(type).isInstance(value)) {
                // Throws IllegalArgumentException, the type invoke catches to move on to the next
                // candidate.
                throw new IllegalArgumentException(String.valueOf(value));
            }
            return value;
        }

        private static Class<?> box(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            // The default element of a one-element primitive array is boxed, so its class is the
            // wrapper: int gives Integer.
            return Array.get(Array.newInstance(type, 1), 0).getClass();
        }

        private static Object defaultValue(Class<?> type) {
            // Zero of the primitive type or false for boolean; null for void and for reference
            // types.
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }

        private static String show(Object o) {
            // Arrays, primitive ones included, are shown element by element and recursively, so
            // new int[] {1, 2} shows as [1, 2]; anything else goes through String.valueOf, so null
            // shows as null.
            if (o != null && o.getClass().isArray()) {
                Object[] items = new Object[Array.getLength(o)];
                for (int i = 0; i < items.length; i++) {
                    items[i] = show(Array.get(o, i));
                }
                return Arrays.toString(items);
            }
            return String.valueOf(o);
        }

        /** Splits a line into words, keeping JSON strings and arrays whole. */
        static List<String> tokens(String line) {
            // For call p set "a b" [1, [2, 3]] as q the words are call, p, set, "a b", [1, [2,
            // 3]], as and q.
            List<String> words = new ArrayList<>();
            int i = 0;
            while (i < line.length()) {
                if (Character.isWhitespace(line.charAt(i))) {
                    i++;
                    continue;
                }
                int start = i;
                int depth = 0;
                boolean quoted = false;
                for (; i < line.length(); i++) {
                    char c = line.charAt(i);
                    if (quoted) {
                        if (c == '\\') {
                            // A backslash skips the next character, so \" inside a string does not
                            // end it.
                            i++;
                        } else if (c == '"') {
                            quoted = false;
                        }
                    } else if (c == '"') {
                        quoted = true;
                    } else if (c == '[') {
                        depth++;
                    } else if (c == ']') {
                        depth--;
                    } else if (Character.isWhitespace(c) && depth == 0) {
                        break;
                    }
                }
                words.add(line.substring(start, i));
            }
            return words;
        }
    }
}
