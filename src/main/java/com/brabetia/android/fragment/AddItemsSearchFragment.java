/*
 * Shows the combo results passed in through the fragment arguments, and opens the item detail
 * screen when the adapter reports back with a fetched item. newInstance stores the results in the
 * arguments bundle. onCreateView reads them back, binds the views and wires the RecyclerView to a
 * ComboResultAdapter that carries a Retrofit callback. The callback uses activity and
 * baseActivity, which BaseFragment.onAttach sets, and onDestroyView releases the bound views.
 */
package com.brabetia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.adapter.ComboResultAdapter;
import com.brabetia.android.domain.ComboResult;
import com.brabetia.android.domain.Item;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists combo search results; selecting one opens its item detail.
 */
public class AddItemsSearchFragment extends BaseFragment {

  public static final String BUNDLE_COMBO_RESULTS = "comboresults";

  private Unbinder unbinder;

  @BindView(R.id.add_items_search_list)
  protected RecyclerView list;

  /**
   * The results travel as a parcelable list so that they can be restored from the arguments when
   * the fragment is recreated.
   */
  public static AddItemsSearchFragment newInstance(ArrayList<ComboResult> comboResults) {
    Bundle args = new Bundle();
    args.putParcelableArrayList(BUNDLE_COMBO_RESULTS, comboResults);
    AddItemsSearchFragment fragment = new AddItemsSearchFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_add_items_search, container, false);
    unbinder = ButterKnife.bind(this, view);
    Bundle args = getArguments();
    if (args != null) {
      ArrayList<ComboResult> comboResults = args.getParcelableArrayList(BUNDLE_COMBO_RESULTS);
      // If there are no arguments, or the list is null or empty, the RecyclerView gets no layout
      // manager and no adapter, so nothing is shown.
      if (comboResults != null && !comboResults.isEmpty()) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(new ComboResultAdapter(getContext(), comboResults, new Callback<Item>() {
          @Override
          public void onResponse(Call<Item> call, Response<Item> response) {
            // A successful status with no body counts as an error and shows the generic message.
            if (response.isSuccessful() && response.body() != null) {
              Intent itemIntent = new Intent(activity, ItemDetailActivity.class);
              itemIntent.putExtra("item", response.body());
              activity.startActivity(itemIntent);
            } else {
              baseActivity
                  .showErrorMessage("Unable to show the item at this time.");
            }
          }

          @Override
          public void onFailure(Call<Item> call, Throwable t) {
            baseActivity.showErrorMessage(activity.getString(R.string.error_network));
          }
        }));
      }
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound list; calling unbind a second time throws IllegalStateException.
    unbinder.unbind();
  }

}
