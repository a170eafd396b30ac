package com.lanrato.mro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.sdkserver.SDKServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: launches the game as Android does and plays the absent game script's part, reading
 * -Dscript=FILE a line at a time:
 *   methodName {json}            the script's call of Cocos2dxSdk through AndroidNDKHelper
 *   static full.Class.method a b the script's direct call of a public static Java method
 * Lines starting with # are skipped. After each line the app's answers are printed: "= " what the
 * method returned, "< " each script call the app sent back through AndroidNDKHelper.SendMessage.
 * Run: mvn -q test -Dtest=ScriptConsole -Dscript=example.script
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptConsole {

    private int printed;

    @Test
    public void run() throws Exception {
        SDKServer server = SDKServer.start(SDKConfig.SERVER_URL);
        try {
            ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, where OBB files live
            Robolectric.buildActivity(AppActivity.class).setup();
            settle();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    Object result = line.startsWith("static ") ? callStatic(line.substring(7).trim().split("\\s+")) : callSdk(line);
                    if (result != null) {
                        System.out.println("= " + result);
                    }
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle();
            }
        } finally {
            server.stop();
        }
    }

    private static Object callSdk(String line) throws Exception {
        int space = line.indexOf(' ');
        String method = space < 0 ? line : line.substring(0, space);
        return AndroidNDKHelper.callJava(method, new JSONObject(space < 0 ? "{}" : line.substring(space + 1)));
    }

    private static Object callStatic(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        Class<?> type = Class.forName(words[0].substring(0, dot));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(words[0].substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> p = method.getParameterTypes()[i];
                    values[i] = p == int.class ? Integer.valueOf(args[i]) : p == long.class ? Long.valueOf(args[i])
                            : p == boolean.class ? Boolean.valueOf(args[i]) : p == float.class ? Float.valueOf(args[i]) : args[i];
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + args.length + " arguments");
    }

    /** Lets the main looper and the network answers run, then prints the script calls made since. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        java.util.List<String> calls = AppTestBase.scriptCalls();
        for (; printed < calls.size(); printed++) {
            System.out.println("< " + calls.get(printed));
        }
    }
}
