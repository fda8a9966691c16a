package com.renvoza.edjingscratch;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the real app from its launcher under Robolectric and
 * follows the activities it opens, printing each screen and saving its PNG under target/screens.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity screen = host.launch();
        for (int step = 0; screen != null && step < 10; step++) {
            host.idle(Long.getLong("start.wait", 6000));
            host.report(screen);
            Activity next = host.followNext();
            if (next != null) screen = next;
            else break;
        }
    }
}
