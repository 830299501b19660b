/*
 * Base for the app's tests: each one runs under AppTestRunner with the geocoder shadow and starts
 * from a reset backend and cleared AppConstants. It then uses the static helpers to run the main
 * looper, call the backend, and seed pictures and preferences.
 */
package com.alrilix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alrilix.Utils.AppConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import device.GeocoderStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in, with the app's shared fields cleared. */
@RunWith(AppTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public abstract class AppTestSupport {

    /**
     * Runs before each test. The AppConstants fields are static and keep their values between
     * tests run in one sandbox, so each is cleared to stop one test's user or locality from
     * showing up in the next.
     */
    @Before
    public void freshBackend() {
        BackendStandIn.start();
        BackendStandIn.reset();
        AppConstants.SERVICE_PROVIDER_ID = null;
        AppConstants.BUSINESS_NAME = null;
        AppConstants.CONTACT_NUMBER = null;
        AppConstants.USER_ID = null;
        AppConstants.USER_NAME = null;
        AppConstants.USER_CONTACT_NUMBER = null;
        AppConstants.CURRENT_LOCALITY = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: answers come from the network and background threads. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition after each idle and fails after 15 s; fail throws, which ends the
        // loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Main-thread callbacks, such as network answers posted by background threads, run
            // only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in time");
            }
            Thread.sleep(20);
        }
    }

    /** A test's own call to the backend stand-in. */
    static String backend(String pathAndQuery) {
        try (InputStream in = new URL("https://backend.example/Elevators/" + pathAndQuery).openStream()) {
            // The IOException is rethrown unchecked so tests can call this inside expressions and
            // lambdas.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A picture on the device's storage, for the image picker. */
    static void putPicture(String name, byte[] bytes) throws IOException {
        // The same public Pictures directory that AppStart's picture command writes to.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, name).toPath(), bytes);
    }

    static void saveUser(String name, String number) {
        // commit writes synchronously, so an activity built right afterwards reads the saved name
        // and number.
        app().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit()
                .putString("UserName", name).putString("UserNumber", number).commit();
    }

    static Intent nextStartedActivity() {
        // Each call removes the intent it returns; a later call gets the next one, or null.
        return shadowOf(app()).getNextStartedActivity();
    }
}
