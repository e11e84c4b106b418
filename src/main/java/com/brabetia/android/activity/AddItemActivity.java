/*
 * Lets the user fill in a new wish item (name, price, merchant, notes and an optional image) and
 * save it into one of the wantlists shown in a horizontal list. Tapping the image first makes sure
 * both storage permissions are granted, then opens an image chooser whose result is kept as a URI
 * and previewed. Saving checks the name and the selected wantlist, then uploads the text fields
 * and an optional resized image. On success the returned item is appended to the cached wantlists,
 * the whole list is stored and the activity finishes with RESULT_OK.
 */
package com.brabetia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.adapter.AddItemWantlistAdapter;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.WantlistUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class AddItemActivity extends BaseActivity {

    /**
     * Request code for the image chooser, matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult before
     * addImage is retried.
     */
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

    @BindView(R.id.add_item_image)
    ImageView mImage;
    @BindView(R.id.add_item_location)
    EditText mItemLocation;
    @BindView(R.id.add_item_name)
    EditText mItemName;
    @BindView(R.id.add_item_notes)
    EditText mItemNotes;
    @BindView(R.id.add_item_price)
    EditText mItemPrice;
    @BindView(R.id.add_item_wishlist)
    RecyclerView mList;
    @BindView(R.id.add_item_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.add_item_progress_layout)
    LinearLayout mProgressLayout;
    @BindView(R.id.add_item_main_layout)
    LinearLayout mMainLayout;

    /**
     * Loaded once in onCreate and shared with the adapter; the upload callback appends the new
     * item to it and writes it back to storage.
     */
    private List<Wantlist> mWantlists;
    /**
     * Null until an image is picked; while null, the upload sends no file part.
     */
    private Uri mImagePath;

    @OnClick(R.id.add_item_image)
    void addImage() {
        int writeExternalStoragePermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStoragePermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both permissions must be granted; if either one is missing, both are requested together
        // and the chooser opens only after a later grant.
        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED ||
                readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE
            );
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_item_select_image)),
                    REQUEST_IMAGE);
        }

    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_add_item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview is cropped to a square 50 dp on each side, converted to pixels for the
        // current screen.
        int size = SystemUtils.dpToPx(50);

        // A cancelled pick, or any result other than RESULT_OK, keeps the previous image path and
        // preview.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    mImagePath = data.getData();
                    Picasso.with(this).load(data.getData()).centerCrop().resize(size, size).into(mImage);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.add_item_title);

        // The user's own and friends' wantlists; the adapter gets this same list object, which the
        // upload callback later changes and saves.
        mWantlists = WantlistUtils.getWantlistsAndFriendsWantlists(getApplicationContext());

        mList.setAdapter(new AddItemWantlistAdapter(this, mWantlists));
        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mList.setHasFixedSize(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            case R.id.action_save:
                AddItemWantlistAdapter adapter = (AddItemWantlistAdapter) mList.getAdapter();
                // The code treats a selected id of 0 as no choice and refuses to save with it.
                final long wishlistId = adapter.getSelectedWantlist();
                String name = mItemName.getText().toString();
                // Names under three characters, the empty one included, are refused with a dialog:
                // for example "ab" is refused while "abc" passes to the next check.
                if (name.isEmpty() || name.length() < 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.add_item_save_item_title));
                    builder.setMessage(getString(R.string.add_item_save_name_msg));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (wishlistId == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.add_item_save_item_title));
                    builder.setMessage(getString(R.string.add_item_save_item_msg));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // The upload starts only when both checks pass; either dialog just dismisses
                    // and leaves the form as it was.
                    uploadBrabetiaItem();
                }
                break;
            default:
                // Any other menu item falls through to the base activity, whose answer is
                // returned.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
                // Only the first result is checked, which belongs to the write permission as it is
                // listed first in the request; on a grant addImage runs again and opens the
                // chooser only if read is granted as well.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addImage();
                }
        }
    }

    /**
     * Shows a tinted spinner overlay and disables the main layout while a request runs; every
     * failure path calls it with false so the form can be used again.
     */
    private void showProgress(boolean show) {
        if (show) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
            mProgressLayout.setVisibility(View.VISIBLE);
            mMainLayout.setEnabled(false);
        } else {
            mProgressLayout.setVisibility(View.GONE);
            mMainLayout.setEnabled(true);
        }
    }

    private void uploadBrabetiaItem() {
        showProgress(true);

        // The wantlist id is read from the adapter again here, the same value the save checks just
        // validated.
        final long wishlistId = ((AddItemWantlistAdapter) mList.getAdapter()).getSelectedWantlist();

        RequestBody filePart = null;
        if (mImagePath != null) {
            // resizeImage is given a bound of 1024 and returns a file path; a null or empty path
            // makes the item go up without an image rather than fail.
            String resizedImage = SystemUtils.resizeImage(this, mImagePath, 1024);
            if (resizedImage != null && !resizedImage.isEmpty()) {
                File file = new File(resizedImage);
                // The whole resized file becomes the body of the image part, with a
                // multipart/form-data media type.
                filePart = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            }
        }

        // The text fields travel as a map beside the optional file part; merchant, notes and price
        // are sent even when empty, as only the name was checked.
        Map<String, Object> data = new HashMap<>();
        data.put("name", mItemName.getText().toString());
        // The price field's raw text goes through the upload_brabetia_price format, and the result
        // is sent as a string.
        data.put("price", String.format(getString(R.string.upload_brabetia_price), mItemPrice.getText().toString()));
        data.put("merchant", mItemLocation.getText().toString());
        data.put("notes", mItemNotes.getText().toString());

        ServiceUtils.createItem(this, wishlistId, filePart, data, new retrofit2.Callback<Item>() {
            @Override
            public void onFailure(Call<Item> call, Throwable t) {
                showProgress(false);
            }

            @Override
            public void onResponse(Call<Item> call, Response<Item> response) {
                // An error answer created no item: as on failure, the screen stays open.
                if (!response.isSuccessful()) {
                    showProgress(false);
                    return;
                }

                // Add the item to the wishlist.
                Wantlist wantlist = WantlistUtils.getWantlistById(mWantlists, wishlistId);
                // The item is appended only when the wantlist is still in the cached list and has
                // an item list; otherwise the unchanged lists are stored anyway.
                if (wantlist != null && wantlist.items != null) {
                    wantlist.items.add(response.body());
                }

                // Save the extra item in the wishlist.
                StorageUtils.setWantlists(getApplicationContext(), mWantlists);

                // RESULT_OK tells the calling screen that an item was added; the activity closes
                // only on this success path.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
