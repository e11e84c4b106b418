/*
 * Edits a single wishlist and sends it to the server: a new one, or one loaded from local storage
 * by the id passed in the launching intent. onCreate fills the title field, both spinners, the
 * date label and the URL preview from the Wantlist. Each listener writes the user's change back
 * into that same object and shows the save menu item. Saving posts the object as a create or an
 * update. On success the callback merges the returned wishlist into the stored list, reports
 * RESULT_OK and closes the screen.
 */
package com.brabetia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.dialog.DatePickerDialog;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.listener.OnDateChangedListener;
import com.brabetia.android.ui.SimpleTextWatcher;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.WantlistUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WantlistActivity extends BaseActivity implements OnDateChangedListener {

	public static final String BUNDLE_WANTLIST_ID = "wantlist_id";
	public static final int REQUEST_CODE = 1212;

	private static final String TAG = WantlistActivity.class.getSimpleName();

	private Menu menu;

	@BindView(R.id.new_wantlist_title)
	EditText title;
	@BindView(R.id.new_wantlist_for_spinner)
	Spinner forSpinner;
	@BindView(R.id.new_wantlist_category_spinner)
	Spinner categorySpinner;
	@BindView(R.id.new_wantlist_date)
	TextView date;
	@BindView(R.id.new_wantlist_vanity_url)
	TextView url;

	private User user;
	private Wantlist wantlist;

	/**
	 * Returns null unless both the user's code and the given code are non-empty. Each run of
	 * characters other than letters, digits and hyphens becomes one hyphen before lowercasing, so
	 * user code abc and title My List! give a path ending in abc/my-list-.
	 */
	private String buildVanityUrl(final String code) {

		String vanityUrl = null;

		if (!TextUtils.isEmpty(user.code) && !TextUtils.isEmpty(code)) {
			vanityUrl = String.format("%1$s/%2$s/%3$s", "https://wishlists.example",
				user.code, code.replaceAll("[^a-zA-Z0-9-]+", "-").toLowerCase());
		}

		return vanityUrl;
	}

	private final Callback<Wantlist> saveCallback = new Callback<Wantlist>() {

		@Override
		public void onFailure(Call<Wantlist> call, Throwable t) {

			// Network failures are only logged; the screen stays open and shows no message.
			Log.e(TAG, "Failure", t);
		}

		@Override
		public void onResponse(Call<Wantlist> call, Response<Wantlist> response) {

			if (response.isSuccessful()) {

				final Wantlist wantlist = response.body();

				final List<Wantlist> wantlists = StorageUtils.getWantlists(getApplicationContext());
				if (wantlist != null) {

					// Any stored entry with the same id is removed before the returned one is
					// appended, so an update replaces its old copy instead of duplicating it. If
					// the body is null, the stored list is written back unchanged.
					final Wantlist storedWantlist = CollectionUtils.find(wantlists, new Predicate<Wantlist>() {
						@Override
						public boolean evaluate(Wantlist object) {

							return object.id.equals(wantlist.id);
						}
					});

					if (storedWantlist != null) {
						wantlists.remove(storedWantlist);
					}
					wantlists.add(wantlist);
				}

				// The list is persisted before finish, so storage already holds the saved wishlist
				// by the time RESULT_OK is delivered.
				StorageUtils.setWantlists(getApplicationContext(), wantlists);

				setResult(Activity.RESULT_OK);
				finish();
			} else {

				// Only 404 and 400 produce a message; any other error code leaves the form open
				// without one.
				if (response.code() == 404) {
					showErrorMessage("There was an issue updating your wishlist.");
				}

				if (response.code() == 400) {
					showErrorMessage("There is a wishlist with that name already.");
				}
			}
		}
	};

	/**
	 * Needs at least three characters in the title. Returns true as soon as the request is sent,
	 * not when the server accepts it; the outcome arrives later in saveCallback.
	 */
	private boolean saveWantlist() {

		boolean saved = false;

		if (title.getText().length() > 2) {

			wantlist.name = title.getText().toString();
			// A wishlist with an id already exists on the server, so it is updated with the form
			// from wishlistForUpdate. Otherwise it is created, and the creation is tracked.
			if (wantlist.id != null) {
				ServiceUtils.updateWantlist(this, wantlist.id, Wantlist.wishlistForUpdate(wantlist), saveCallback);
			} else {

				trackEvent("create wishlist");

				ServiceUtils.createWantlist(this, wantlist, saveCallback);
			}

			saved = true;
		} else {
			showErrorMessage(getString(R.string.wantlist_name_err_msg));
		}

		return saved;
	}

	/**
	 * Relies on menu having been set by onCreateOptionsMenu.
	 */
	private void showSave(boolean show) {

		MenuItem save = menu.findItem(R.id.action_save);
		save.setEnabled(show);
		save.setVisible(show);
	}

	@Override
	protected int getResourceView() {

		return R.layout.activity_wantlist;
	}

	@OnClick(R.id.new_wantlist_date)
	public void onChangeDate() {

		// Hands the picker the stored integer date, formatted, and mode 0. A chosen date is stored
		// by setDate, the OnDateChangedListener method below.
		DialogFragment dialog = DatePickerDialog.newInstance(FormatUtils.formatDateFromInteger(this, wantlist.date), 0);
		dialog.setCancelable(true);
		dialog.show(getSupportFragmentManager(), DatePickerDialog.TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Long wantlistId = null;
		String pageTitle = getString(R.string.wantlist_collection_new);

		Bundle extras = getIntent().getExtras();
		// Without this extra the screen creates a new wishlist; with it, the wishlist is looked up
		// among those saved locally.
		if (extras != null && extras.containsKey(WantlistActivity.BUNDLE_WANTLIST_ID)) {
			wantlistId = extras.getLong(WantlistActivity.BUNDLE_WANTLIST_ID);
		}

		if (wantlistId != null) {

			wantlist = WantlistUtils.getWantlistById(StorageUtils.getWantlists(getApplicationContext()), wantlistId);
			pageTitle = getString(R.string.wantlist_collection_edit);
		} else {
			wantlist = new Wantlist();
		}

		setTitle(pageTitle, R.drawable.ic_clear_white_24px);

		user = StorageUtils.getUser(getApplicationContext());

		if (!TextUtils.isEmpty(wantlist.name)) {
			title.setText(wantlist.name);
		}
		title.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				super.onTextChanged(s, start, before, count);

				String temp = s.toString();

				// Save is shown only while the typed title differs from the saved name, ignoring
				// case. The URL preview follows the typed text rather than the stored code.
				showSave(!temp.equalsIgnoreCase(wantlist.name));

				url.setText(buildVanityUrl(temp));
			}
		});

		if (!TextUtils.isEmpty(wantlist.code)) {
			url.setText(buildVanityUrl(wantlist.code));
		} else {
			url.setText(buildVanityUrl(null));
		}

		ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this, R.array.registry_type, android.R.layout.simple_spinner_item);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		forSpinner.setAdapter(dataAdapter);
		forSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// Stores the key for the chosen label. When the label maps to no key, the date is
				// cleared too and the spinner goes back to its first entry.
				wantlist.type = WantlistUtils.getTypeKey((String)parent.getItemAtPosition(pos));

				if (wantlist.type == null) {

					wantlist.type = null;
					wantlist.date = null;

					date.setText(R.string.optional);
					forSpinner.setSelection(0);
				}

				showSave(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// nothing
			}
		});

		int position = 0;
		if (!TextUtils.isEmpty(wantlist.type)) {
			position = dataAdapter.getPosition(WantlistUtils.getTypeValue(wantlist.type));
		}
		forSpinner.setSelection(position);

		if (wantlist.date != null) {
			date.setText(FormatUtils.formatDate(this, wantlist.date));
		} else {
			date.setText(R.string.optional);
		}

		dataAdapter = ArrayAdapter.createFromResource(this, R.array.registry_category, android.R.layout.simple_spinner_item);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(dataAdapter);

		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				wantlist.genAge = WantlistUtils.getGenAgeKey((String)parent.getItemAtPosition(pos));
				showSave(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// nothing
			}
		});

		// With no stored genAge, the category spinner starts on its second entry rather than the
		// first.
		position = 1; //default selection
		if (!TextUtils.isEmpty(wantlist.genAge)) {
			position = dataAdapter.getPosition(WantlistUtils.getGenAgeValue(wantlist.genAge));
		}
		categorySpinner.setSelection(position);

		SystemUtils.dismissKeyboard(this, title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_collection, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		menu = null;
		user = null;
		wantlist = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			case R.id.action_save:
				// Reports whether the save request was sent, which is false when the title is too
				// short.
				result = saveWantlist();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void setDate(Date date, int mode) {

		SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.US);
		SimpleDateFormat month = new SimpleDateFormat("MM", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("dd", Locale.US);

		// Encodes the date as an eight-digit yyyyMMdd integer: the four-digit year followed by
		// zero-padded month and day, so month 3, day 5 ends in 0305. Locale.US keeps the digits
		// ASCII so that Integer.valueOf can parse them.
		wantlist.date = Integer.valueOf(year.format(date) + month.format(date) + day.format(date));

		this.date.setText(FormatUtils.formatDate(this, month.format(date) + day.format(date), year.format(date)));

		showSave(true);
	}
}
