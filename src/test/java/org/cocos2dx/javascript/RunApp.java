package org.cocos2dx.javascript;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: plays Android and the game's JavaScript engine, and no more. It launches
 * AppActivity, then calls each static bridge method named in -Dcalls ("Class.method arg arg; ..."),
 * as the script side does; a screen started for a result is answered with the -Daccount account,
 * or cancelled without one. The log, with what reaches the script, goes to standard output.
 */
public class RunApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String account = System.getProperty("account", "");
        AppActivity activity = account.isEmpty() ? launch() : launch(account);

        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            int dot = words[0].lastIndexOf('.');
            Class<?> bridge = Class.forName("org.cocos2dx.javascript." + words[0].substring(0, dot));
            for (Method method : bridge.getMethods()) {
                if (method.getName().equals(words[0].substring(dot + 1))
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == words.length - 1) {
                    Object[] args = new Object[words.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        boolean isInt = method.getParameterTypes()[i] == int.class;
                        args[i] = isInt ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                    }
                    System.out.println("RunApp: " + call.trim());
                    method.invoke(null, args);
                }
            }
            idle();
            answerStartedScreen(activity, account.isEmpty() ? null : account);
            idle();
        }
        // Adjust works on its own thread: give it time to log what it tracked.
        Thread.sleep(3000);
    }
}
