package app.test;

import com.telnotix.flutter.host.MainActivity;

import org.junit.Test;

/**
 * Starts the app under Robolectric, its host here, from the manifest's launcher, then plays the
 * Dart side's first call: CurrentAPPInfo on the utils channel. Run by the README's start command.
 */
public class AppLauncher extends AppTest {
    @Test
    public void run() throws Exception {
        MainActivity main = launch();
        System.out.println("Started " + main.getClass().getName() + " on route " + main.getFlutterEngine().getDartExecutor().getInitialRoute());
        System.out.println("CurrentAPPInfo: " + main.getFlutterEngine().getDartExecutor().call(UTILS, "CurrentAPPInfo", null).value);
    }
}
