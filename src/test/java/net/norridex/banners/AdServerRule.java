package net.norridex.banners;

import static org.junit.Assert.fail;

import example.api.AdServer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the api.example stand-in on a folder of src/test/resources/adserver for one test, and
 * waits for what the app's threads do, running the main looper meanwhile.
 */
public final class AdServerRule extends ExternalResource {
    private AdServer server;

    public void serve(String folder) throws Exception {
        after();
        server = new AdServer(new File("src/test/resources/adserver", folder));
    }

    /** The first request for the action (or path) whose text holds all of the parts given. */
    public String request(String... parts) {
        String[] found = new String[1];
        await(String.join(" ", parts) + " not among " + server.requests, () -> {
            for (String request : server.requests) {
                boolean all = true;
                for (String part : parts) all &= request.contains(part);
                if (all) found[0] = request;
                if (all) return true;
            }
            return false;
        });
        return found[0];
    }

    /** How many requests hold the part (a test's own user uuid: threads of earlier tests may still ask). */
    public long count(String part) {
        return server.requests.stream().filter(request -> request.contains(part)).count();
    }

    public static void await(BooleanSupplier done) {
        await("waited in vain", done);
    }

    private static void await(String failure, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail(failure);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first view under root showing the text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
    }
}
