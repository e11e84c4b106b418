/*
 * Lets the user give a name, price and merchant to an image whose path comes from the intent, then
 * uploads it as a new item into the first wantlist collection. onCreate picks that wantlist,
 * builds the location client and shows the image. onStart connects the client, and its onConnected
 * calls setLocation to request permissions or store the last known location. Pressing save calls
 * uploadBrabetiaItem, which sends the image, the form fields and any stored location. The reply in
 * callback adds the item to the stored wantlists and finishes with RESULT_OK.
 */
package com.brabetia.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.WantlistUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Upload brabetia item.
 */
public class CreateWantlistItemActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Constant reference for image path. Supplied in the extra data for this intent.
     */
    public static final String UPLOAD_IMAGE_PATH = "image_path";

    /**
     * Constant reference for upload success result.
     */
    public static final String UPLOAD_SUCCESS = "upload_success";

    /**
     * Constant reference for request permission for Google location to work.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 1;

    /**
     * Constant reference for logging tag.
     */
    private static final String TAG = "CreateWantlistItemAct";

    @BindView(R.id.upload_brabetia_item_img)
    ImageView itemImage;

    @BindView(R.id.upload_brabetia_item_name)
    TextView itemName;

    @BindView(R.id.upload_brabetia_item_price)
    TextView itemPrice;

    @BindView(R.id.upload_brabetia_item_location)
    TextView itemLocation;

    @BindView(R.id.upload_brabetia_item_background)
    RelativeLayout progressBackground;

    private GoogleApiClient googleApiClient;

    /**
     * Stays null until both permissions are granted and a fix is known; uploads include
     * coordinates only once it is set.
     */
    private Location lastLocation;

    private File image;

    /**
     * Chosen in onCreate by getMyFirstCollection. Its id is where createItem puts the item and
     * what callback matches in storage.
     */
    private Wantlist wantlist;

    private final Callback<Item> callback = new Callback<Item>() {
        @Override
        public void onFailure(final Call<Item> call, final Throwable t) {
            // On a network failure the progress overlay is hidden and the menu refreshed, so the
            // user can save again.
            progressBackground.setVisibility(View.GONE);
            showErrorMessage(getString(R.string.error_network));

            invalidateOptionsMenu();

            Log.e(TAG, "Create wishlist item failure.", t);
        }

        @Override
        public void onResponse(final Call<Item> call, final Response<Item> response) {
            if (response.isSuccessful()) {
                final Item item = response.body();

                // Add new wantlist item.
                final List<Wantlist> wantlists = StorageUtils.getWantlists(getApplicationContext());

                // Only stored wantlists whose id equals this wantlist's id receive the item, and
                // the in-memory copy gets it once for each match. With no match, nothing is added,
                // but the activity still finishes with RESULT_OK.
                for (final Wantlist wl : wantlists) {
                    if (wl.id.equals(wantlist.id)) {
                        wl.items.add(item);
                        wantlist.items.add(item);
                    }
                }

                // The whole list is written back, including the unchanged wantlists.
                StorageUtils.setWantlists(getApplicationContext(), wantlists);

                // Update menu.
                isItemAdd = true;
                invalidateOptionsMenu();

                // Go back to caller that something was uploaded.
                setResult(RESULT_OK);
                finish();
            } else {
                // A non-success status hides the overlay; isItemAdd stays false, so save uploads
                // again.
                progressBackground.setVisibility(View.GONE);
                showErrorMessage(getString(R.string.upload_add_item_fail));
                invalidateOptionsMenu();
            }
        }
    };

    /**
     * Set only after a successful upload. A save pressed after that shows a message instead of
     * uploading a second time.
     */
    private boolean isItemAdd = false;

    /**
     * Sets the location.
     */
    private void setLocation() {
        // Check for user permissions.
        final int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Fine location is checked and requested before coarse; each grant re-enters this method
        // through onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    REQUEST_PERMISSION_LOCATION);
        } else {
            final int permissionCheck2 = android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                        REQUEST_PERMISSION_LOCATION);
            } else {
                // Stored rather than sent; it is read only when save is pressed.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            }
        }
    }

    /**
     * Builds the Google API client for location services.
     */
    protected synchronized void buildGoogleApiClient() {
        // Called once from onCreate, so onStart and onStop always have a client.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_upload_brabetia_item;
    }

    @Override
    public void onConnected(final Bundle bundle) {
        setLocation();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(final int i) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.upload_brabetia_title);

        // Both uploadBrabetiaItem and callback read wantlist.id.
        wantlist = WantlistUtils.getMyFirstCollection(getApplicationContext());

        // Initialize Google API client.
        buildGoogleApiClient();

        // Load image and present for editing.
        final Intent intent = getIntent();

        // The path extra is required: new File(null) throws NullPointerException.
        final String path = intent.getStringExtra(UPLOAD_IMAGE_PATH);
        image = new File(path);
        Picasso.with(this).load(image).into(itemImage);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_upload_brabetia_item, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        switch (id) {

            // Back button was clicked.
            case android.R.id.home:
                // The back arrow cancels with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_save:
                if (!isItemAdd) {
                    uploadBrabetiaItem();
                } else {
                    showMessage(getString(R.string.upload_brabetia_item_uploaded));
                }
                break;

            default:
                break;
        }

        // Every selection still reaches the superclass handler, even after finish().
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[],
                                           final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // A grant re-enters setLocation to check the next permission or read the location;
                // a denial leaves lastLocation null.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client connects on every start and disconnects in onStop, so the location is read
        // again each time the screen returns.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();

        super.onStop();
    }

    /**
     * Upload image to server.
     */
    void uploadBrabetiaItem() {

        // Show loading indicator.
        progressBackground.setVisibility(View.VISIBLE);

        // The whole image file is the request body, typed multipart/form-data.
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        final Map<String, Object> productData = new HashMap<>();
        productData.put("name", itemName.getText().toString());
        productData.put("merchant", itemLocation.getText().toString());
        // The price text is wrapped in the upload_brabetia_price format string before sending.
        productData.put("price", String.format(getString(R.string.upload_brabetia_price), itemPrice.getText().toString()));

        // Add location data.
        if (lastLocation != null) {
            // Latitude and longitude are added only together, and only when setLocation stored a
            // fix.
            productData.put("latitude", lastLocation.getLatitude());
            productData.put("longitude", lastLocation.getLongitude());
        }

        // The upload goes into the chosen wantlist. The overlay stays visible until callback hides
        // it or finishes the activity.
        ServiceUtils.createItem(this, wantlist.id, requestFile, productData, callback);
    }
}
