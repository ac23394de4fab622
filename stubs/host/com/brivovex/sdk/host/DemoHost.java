/*
 * The start command's runner (stubs/demo): starts the demo under Robolectric with the stub
 * server, prints Logcat, toasts, dialogs and page messages, and reads one action a line from
 * standard input until its end:
 *   tap TEXT | type FIELD TEXT | back | wait MS | screen | shake | drag X Y
 *   page HANDLER [DATA] | page login USER PASS | page signup USER PASS
 */
package com.brivovex.sdk.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DemoHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(DemoHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (!line.startsWith("D/LifecycleMonitor") && !line.startsWith("W/WindowOnBackDispatcher")) {
                    super.println(line);
                }
            }
        };
        Host host = new Host();
        host.echo = true;
        String third = System.getProperty("demo.third_sdk");
        if (third != null) {
            host.setMeta("jh_third_sdk", Integer.parseInt(third));
        }
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("$ " + line);
            try {
                execute(host, line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
        }
        host.close();
    }

    private static void execute(Host host, String line) {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "tap":
                host.tap(rest);
                break;
            case "type":
                host.type(words[1], rest.substring(words[1].length()).trim());
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.waitMs(Long.parseLong(words[1]));
                break;
            case "screen":
                for (String text : host.screen()) {
                    System.out.println("  " + text);
                }
                break;
            case "shake":
                host.shake();
                break;
            case "drag":
                host.drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                break;
            case "page":
                if (words[1].equals("login")) {
                    host.pageLogin(words[2], words[3]);
                } else if (words[1].equals("signup")) {
                    host.pageSignup(words[2], words[3]);
                } else if (words[1].equals("registFunSuccessReportFunction")) {
                    System.out.println("! the pay page reports success only once billing has paid; billing here leaves every order unpaid");
                } else {
                    host.page(words[1], rest.substring(words[1].length()).trim());
                }
                break;
            default:
                System.out.println("! unknown action " + words[0]);
                break;
        }
    }
}
