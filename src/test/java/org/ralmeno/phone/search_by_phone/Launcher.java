/*
 * Starts StandInServer, then runs Host as a one-test JUnit run, because AppHost works only inside
 * the sandbox that Robolectric's runner sets up. The server is stopped in finally, even if the run
 * throws. Failure traces go to stderr, and the exit code is 0 only when the run succeeded.
 */
package org.ralmeno.phone.search_by_phone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's start: the stand-in server on this machine, then the app in its host, Robolectric,
 * which prints the page that shows and its visible texts.
 */
public final class Launcher {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start();
        Result result;
        try {
            result = JUnitCore.runClasses(Host.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() {
            MainActivity activity = AppHost.start().get();
            int page = AppHost.shownPage(activity);
            System.out.println("Page " + page + " shows: " + AppHost.visibleTexts(AppHost.page(activity, page)));
        }
    }
}
