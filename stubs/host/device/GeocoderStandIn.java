/*
 * Stand-in for the device's geocoder (Robolectric's own geocoder shadow does not answer
 * getFromLocationName): both directions answer from the localities of the backend stand-in's
 * data file. Tests and the start install it with @Config(shadows = GeocoderStandIn.class).
 */
package device;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderStandIn {

    @Implementation
    protected static boolean isPresent() {
        // Always true in this stub, while Android answers whether a geocoding service is actually
        // available on the device.
        return true;
    }

    /** The localities nearest to the point first. */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) throws IOException {
        // No range check on the coordinates here, unlike Android, which throws
        // IllegalArgumentException for a latitude outside -90..90 or a longitude outside
        // -180..180.
        List<Address> addresses = localities();
        Collections.sort(addresses, new Comparator<Address>() {
            @Override
            public int compare(Address a, Address b) {
                return Double.compare(squaredDistance(a, latitude, longitude), squaredDistance(b, latitude, longitude));
            }
        });
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }

    /** The localities whose description holds the name, ignoring case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        // A null locationName fails here with a NullPointerException, unlike Android, which throws
        // IllegalArgumentException.
        List<Address> found = new ArrayList<>();
        for (Address address : localities()) {
            if (found.size() < maxResults && address.getAddressLine(0).toLowerCase(Locale.ROOT).contains(locationName.toLowerCase(Locale.ROOT))) {
                found.add(address);
            }
        }
        return found;
    }

    private static double squaredDistance(Address address, double latitude, double longitude) {
        double dLatitude = address.getLatitude() - latitude;
        double dLongitude = address.getLongitude() - longitude;
        return dLatitude * dLatitude + dLongitude * dLongitude;
    }

    private static List<Address> localities() throws IOException {
        try (InputStream in = GeocoderStandIn.class.getClassLoader().getResourceAsStream("backend/data.json")) {
            JSONArray localities = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("localities");
            List<Address> addresses = new ArrayList<>();
            for (int i = 0; i < localities.length(); i++) {
                JSONObject locality = localities.getJSONObject(i);
                Address address = new Address(Locale.getDefault());
                String description = locality.getString("description");
                address.setAddressLine(0, description);
                address.setLocality(description.split(",")[0]);
                address.setLatitude(locality.getDouble("latitude"));
                address.setLongitude(locality.getDouble("longitude"));
                addresses.add(address);
            }
            return addresses;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
