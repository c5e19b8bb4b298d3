/*
 * Home screen that opens the frame picker, the saved-images folder, the rating action and the
 * privacy page, and fills a three-column grid with other apps. The interstitial ad is loaded
 * first, and the start button shows it when ready, opening the picker once it is dismissed. With
 * location permission, the last network location is geocoded to a country name, falling back to
 * "India", and appended to a base URL that Volley fetches. The JSON reply fills mApiAppsList for
 * AipAppsAdapter. Offline, the grid uses AppAdapter over the two static arrays instead. All of
 * onCreate sits in one try block that only logs failures.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvevio.snakephotoframeeditor.photo.adapter.AipAppsAdapter;
import com.jalvevio.snakephotoframeeditor.photo.adapter.ApiApps;
import com.jalvevio.snakephotoframeeditor.photo.adapter.AppAdapter;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocationListener is implemented so that onLocationChanged can store the coordinates. The other
 * three callbacks are empty.
 */
public class MainActivity extends Activity implements LocationListener {
    ImageView img_start, img_folder, img_rate, img_privacy;
    RecyclerView ourapp;
    TextView textsponce;
    Animation objAnimation;
    private AppAdapter mAppAdapter;

    /*AdNetwork*/
    private AdView adView;
    private InterstitialAd interstitialAd;

    /*Api Apps Work*/
    private String URL = "http://www.appcatalog.example/photoframeeditorstudio/country/";
    private LocationManager locationManager;
    private AipAppsAdapter mApiAppsAdapter;
    private ArrayList<ApiApps> mApiAppsList;

    /**
     * Stays null until CurrentLocation sets it from the geocoder, and is then defaulted in
     * onCreate.
     */
    String Country;
    /**
     * Written by onLocationChanged and read by CurrentLocation, so the first must run before the
     * second.
     */
    private double lattitude, longtitude;

    /**
     * Parallel arrays of 12 entries each: the icon at index i belongs to the package name at the
     * same index in staticpkg.
     */
    int[] staticapps = new int[]{R.drawable.miniaturephoto, R.drawable.rajsinhasan, R.drawable.mymandir, R.drawable.faceprojector, R.drawable.moviefx, R.drawable.weddingflex, R.drawable.photographystudio, R.drawable.cyborgphoto, R.drawable.bigcamera, R.drawable.bearedman, R.drawable.backgroundremover, R.drawable.bodybuilder};
    String[] staticpkg = {"com.jalvevio.miniaturephotography.photo", "com.jalvevio.rajsinhasanchairphotoeditor.photo", "com.jalvevio.mymandirphotoeditor.photo", "com.jalvevio.faceprojectorphotoeditor.photo", "com.jalvevio.moviefxphotoeditor.photo", "com.jalvevio.weddingflexbannerphotocreator.photo", "com.jalvevio.photographystudioeditor.photo", "com.jalvevio.cyborgcameraphotoeditor.photo", "com.jalvevio.bigcameraphotoeditor.photo", "com.jalvevio.beardmanphotoeditor.photo", "com.jalvevio.backgroundchangerphotoeditor.photo", "com.jalvevio.bodybuilderphotosuitmen.photo"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // Creates interstitialAd, which the start button's click handler dereferences, so it
            // must come before those listeners can fire.
            LoadAd();
            ourapp = findViewById(R.id.ourapp);
            textsponce = findViewById(R.id.textsponce);
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            ourapp.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
            mApiAppsList = new ArrayList<ApiApps>();
            // The response handler appends to mApiAppsList and calls notifyDataSetChanged on this
            // adapter.
            mApiAppsAdapter = new AipAppsAdapter(MainActivity.this, mApiAppsList);

            objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            img_start = findViewById(R.id.img_start);
            img_start.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // If an interstitial is ready it is shown, and the picker opens from the
                    // dismissal callback. Otherwise the picker opens at once. The dismissal
                    // listener is set again on every click.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        v.startAnimation(objAnimation);
                        Intent intent = new Intent(MainActivity.this, SelectSNAKEActivity.class);
                        startActivity(intent);
                    }
                    interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            v.startAnimation(objAnimation);
                            Intent intent = new Intent(MainActivity.this, SelectSNAKEActivity.class);
                            startActivity(intent);
                        }
                    });

                }
            });

            img_folder = findViewById(R.id.img_folder);
            img_folder.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    view.startAnimation(objAnimation);
                    Intent intent = new Intent(MainActivity.this, FolderActivity.class);
                    startActivity(intent);
                }
            });

            img_rate = findViewById(R.id.img_rate);
            img_rate.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    view.startAnimation(objAnimation);
                    AppClass.RateApp(MainActivity.this);
                }
            });

            img_privacy = findViewById(R.id.img_privacy);
            img_privacy.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    view.startAnimation(objAnimation);
                    Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                }
            });
            // Without either fine or coarse location permission, onCreate stops here, so no
            // request is sent and the grid gets no adapter.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // getLastKnownLocation can return null; the country is then left unset.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // onLocationChanged stores the coordinates before CurrentLocation reads them.
                onLocationChanged(location);
                CurrentLocation(location);
            }
            // A null or empty country falls back to "India", and the country ends the URL.
            if (Country == null || Country.equals("")) {
                Country = "India";
            }
            // The country is appended with no separator, for example the base URL followed
            // directly by "India". This happens once per activity instance.
            URL = URL + Country;

            Response.Listener<String> appResponce = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String imagePath;
                    Log.d("CODE", "Responce Is : " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws if "status" is missing or isn't a boolean, which skips
                        // the whole list.
                        jsonObject.getBoolean("status");
                        imagePath = jsonObject.getString("path");

                        JSONArray jsonArray = jsonObject.getJSONArray("apps");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject pkgObject = jsonArray.getJSONObject(i);
                            String pkg = pkgObject.getString("pkg");
                            String imgName = pkgObject.getString("img");
                            // Plain concatenation: a "path" of "p/" and an "img" of "a.png" give
                            // "p/a.png".
                            String imgUrl = imagePath + imgName;
                            Log.d("pkg_Items", "Pkg is : " + imgUrl + "\n Image Name Is : " + imgName + "\n" + "false" + "\n" + imagePath);
                            mApiAppsList.add(new ApiApps(imgUrl, pkg));
                            // Notifies on every item, so if a later entry throws, the apps already
                            // added stay in the list.
                            mApiAppsAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, network or server, gives the same toast.
                    Toast.makeText(MainActivity.this, "Somthing Went To Wrong \n Or No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            };

            StringRequest stringRequest = new StringRequest(URL, appResponce, errorListener);

            // The choice is made once, before the request. The request is queued in both branches,
            // so offline its results go only into the adapter the grid isn't using.
            if (isOnline()) {
                ourapp.setAdapter(mApiAppsAdapter);
            } else {
                ourapp.setAdapter(new AppAdapter(staticapps, staticpkg, MainActivity.this));
                mApiAppsAdapter.notifyDataSetChanged();
            }
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
            requestQueue.add(stringRequest);

            // The banner is built after the request is queued, so an exception anywhere earlier in
            // onCreate leaves the screen without it.
            this.adView = new AdView(this, getString(R.string.Banner_PLACEMENT_ID), AdSize.BANNER_HEIGHT_90);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();

            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    textsponce.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // Any exception in setup is logged here, and the screen keeps whatever was built
            // before it.
            Log.e("add_Error", "" + e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the coordinates. Here it is called directly from onCreate with the last
        // known location.
        longtitude = location.getLongitude();
        lattitude = location.getLatitude();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Turns the stored coordinates into a country name. It needs a network round trip and can fail
     * with IOException.
     */
    private void CurrentLocation(Location location) {
        Geocoder geocoder;
        List<Address> addressList;
        geocoder = new Geocoder(this);
        try {
            // Asks for at most one result; with none the country is left unset.
            addressList = geocoder.getFromLocation(lattitude, longtitude, 1);
            if (addressList == null || addressList.isEmpty())
                return;
            Address address = addressList.get(0);
            Country = address.getCountryName();
            Log.d("Location", "Location is : " + Country);
        } catch (IOException e) {
            // On a geocoder failure the grid switches to the static list right away, while
            // onCreate still goes on to use the "India" fallback URL.
            e.printStackTrace();
            Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            ourapp.setAdapter(new AppAdapter(staticapps, staticpkg, MainActivity.this));
            mApiAppsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        // The banner is missing after an early return in onCreate; the interstitial is not.
        if (adView != null) {
            adView.destroy();
        }
        interstitialAd.destroy();
        super.onDestroy();
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // No active network gives null, and a connecting network already counts as online.
        return ((netInfo != null) && (netInfo.isConnectedOrConnecting()));
    }

    private void LoadAd() {
        // Starts loading at once so the ad may be ready by the time the start button is pressed.
        // Errors are only logged.
        interstitialAd = new InterstitialAd(this, getString(R.string.Intersiyal_PLACEMENT_ID));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new AbstractAdListener() {
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad_Error", ad + " , " + adError);
            }
        });
    }
}
