/*
 * Robolectric tests that start MainActivity through the manifest's launch intent and check its
 * buttons and the list of apps loaded from a catalog. Location, geocoding and the network are
 * controlled from outside the app. CountryGeocoder replaces Geocoder with a static answer that
 * launchWith sets before each launch. Location permission and the last known location go through
 * Robolectric shadows, and HTTP requests go to a local AppCatalogServer through the JVM's proxy
 * properties. tearDown stops the server and clears those properties after each test. waitFor polls
 * while idling the main looper, because the list and toasts arrive after setup returns.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import example.appcatalog.AppCatalogServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, started as the manifest's launcher. Running this class starts the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenTest.CountryGeocoder.class)
public class HomeScreenTest {
    /** The device's Geocoder: every instance answers with the addresses, or throws the error, a test sets. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * The fields are static because Robolectric creates the shadow instances itself, and the
         * test can only reach them through the class. launchWith overwrites both before every
         * launch.
         */
        static List<Address> addresses = Collections.emptyList();
        static IOException error;

        /**
         * The latitude, longitude and maxResults are ignored; a set error is thrown before any
         * address list is returned.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (error != null) throw error;
            return addresses;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server is created on the first launch and reused, because one test launches the screen
     * five times; tearDown stops it.
     */
    private AppCatalogServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // The proxy properties are JVM-wide, so they are cleared here to keep them from reaching
        // tests that run later.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private MainActivity launch() {
        // Taking the intent from the package manager makes the test fail if the manifest's
        // launcher activity is not MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Puts the device in the given country. */
    private MainActivity launchIn(String country) throws Exception {
        Address address = new Address(Locale.US);
        // Only the country name is set; the other fields of the address stay empty.
        address.setCountryName(country);
        return launchWith(true, Collections.singletonList(address), null);
    }

    /** Grants location, gives a last known one if located, sets the geocoder's answer and points the catalog URL here. */
    private MainActivity launchWith(boolean located, List<Address> addresses, IOException error) throws Exception {
        // Port 0 is passed and the proxy below uses the port reported by getPort; responses come
        // from the stubs directory.
        if (server == null) server = new AppCatalogServer(0, Paths.get("stubs/example/appcatalog"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // When not located, no last known location is set, which covers the case of a device that
        // cannot be located.
        if (located) {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            // The coordinates only need to be present, because CountryGeocoder ignores them.
            location.setLatitude(20.5);
            location.setLongitude(78.9);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        }
        // These must be set before launch, since the activity looks up the country during setup.
        CountryGeocoder.addresses = addresses;
        CountryGeocoder.error = error;
        return launch();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 tries of 50 ms, about 20 seconds in all; each idle runs callbacks posted to
        // the main looper since the last try.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last try fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void eachButtonStartsItsScreen() {
        MainActivity activity = launch();
        activity.findViewById(R.id.img_start).performClick();
        // Each getNextStartedActivity call takes the oldest started intent, so each click is
        // checked right after it.
        assertEquals(SelectSNAKEActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_folder).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("?id=" + app.getPackageName()));
        activity.findViewById(R.id.img_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // The privacy intent is used to build PrivacyPolicyActivity. The content root's first
        // child is a container whose first child is the TextView holding the policy text.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    /** Online, the list holds the apps the catalog has for the device's country. */
    @Test
    public void onlineListShowsTheCountrysApps() throws Exception {
        MainActivity activity = launchIn("India");
        RecyclerView list = activity.findViewById(R.id.ourapp);
        // The stub catalog's answer for India holds three apps.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    /** Without a location, an address, a country name or a working geocoder, setup ends with the default country's apps and the banner. */
    @Test
    public void setupWithoutACountryUsesTheDefault() throws Exception {
        // These are the five fallback paths: no location, no address, an address without a
        // country, an empty country name, and a geocoder that throws.
        assertDefaultCountry(launchWith(false, Collections.emptyList(), null));
        assertDefaultCountry(launchWith(true, Collections.emptyList(), null));
        assertDefaultCountry(launchWith(true, Collections.singletonList(new Address(Locale.US)), null));
        assertDefaultCountry(launchIn(""));
        MainActivity failed = launchWith(true, Collections.emptyList(), new IOException("offline"));
        // A geocoder IOException is shown as the no-connection toast before the default list
        // loads.
        assertEquals("Internet Connection Not Available", ShadowToast.getTextOfLatestToast());
        assertDefaultCountry(failed);
    }

    private void assertDefaultCountry(MainActivity activity) throws InterruptedException {
        // The banner container holds one child even though the ad stub never loads.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        RecyclerView list = activity.findViewById(R.id.ourapp);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void countryTheCatalogLacksShowsTheErrorToast() throws Exception {
        launchIn("Atlantis");
        // The toast comes after the catalog request fails, so the test waits for it instead of
        // checking right away.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Somthing Went To Wrong"));
    }

    /** Offline the twelve bundled apps show; Yes on a tapped one opens its store page. */
    @Test
    public void offlineListShowsBundledAppsAndOpensTheStore() throws Exception {
        // A null active network makes the device look offline, so the bundled list is used and no
        // catalog request is needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launchIn("India");
        RecyclerView list = activity.findViewById(R.id.ourapp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());
        // At least two children must be laid out so that child 1 exists to tap.
        assertTrue(list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store link's id must be the package at index 1 of staticpkg, the same position as
        // the tapped child.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("?id=" + activity.staticpkg[1]));
    }
}
