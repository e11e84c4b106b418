/*
 * Runs the signed-in home screen: a ViewPager of five pages, kept in step with the bottom
 * navigation bar. The activity reaches into those pages by position to forward menu actions,
 * activity results, permission answers and listener callbacks. Taps on the bar set the title, the
 * pager page and currentTab. Swiping fires onPageSelected, which checks the bar item and replays
 * the same listener, so both paths end in one place. currentTab is saved and restored with the
 * instance state and reapplied in onResume. The wantlists page's share action builds a deep link
 * through Branch and records a referral once sharing succeeds.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.domain.Login;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.fragment.AddItemsFragment;
import com.brabetia.android.fragment.ConversationsFragment;
import com.brabetia.android.fragment.ExploreFragment;
import com.brabetia.android.fragment.FriendsFragment;
import com.brabetia.android.fragment.ProfileFragment;
import com.brabetia.android.fragment.WantlistFragment;
import com.brabetia.android.listener.OnActionModeSelected;
import com.brabetia.android.listener.OnChangeProfileImageListener;
import com.brabetia.android.listener.OnCreateAccountListener;
import com.brabetia.android.listener.OnDateChangedListener;
import com.brabetia.android.listener.OnFindFriendsListener;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hosts five tabs in one ViewPager driven by a bottom navigation bar. Tab positions are 0
 * wantlists, 1 friends, 2 conversations, 3 add items and 4 profile. The TAB_ constants name
 * these, and every adapter.getItem cast depends on this order.
 */
public class HomeActivity extends BaseActivity
  implements OnActionModeSelected, OnChangeProfileImageListener, OnCreateAccountListener, OnDateChangedListener, OnFindFriendsListener
{
  /**
   * Bundle key under which onSaveInstanceState stores currentTab and onRestoreInstanceState reads
   * it back.
   */
  private static final String STATE_CURRENT_TAB = "current_tab";
  public static final String TAG = "HomeActivity";
  private static final int TAB_ADD_ITEMS = 3;
  private static final int TAB_CONVERSATIONS = 2;
  private static final int TAB_FRIENDS = 1;
  private static final int TAB_PROFILE = 4;
  private static final int TAB_WANTLISTS = 0;
  /**
   * Set by startActionMode while the friends page is in selection mode; cleared by the callback's
   * onDestroyActionMode and by onDestroy, and ended in onResume.
   */
  private android.support.v7.view.ActionMode actionMode;
  private HomeActivity.Adapter adapter;
  @BindView(R.id.home_content)
  LinearLayout contentLayout;
  /**
   * Contextual bar for selecting friends: its delete item removes the selected friends, and
   * closing the bar in any way clears the selection on the friends page.
   */
  private final android.support.v7.view.ActionMode.Callback friendsActionModeCallback = new android.support.v7.view.ActionMode.Callback()
  {
    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item)
    {
      boolean handled = false;
      // Only the delete item is handled; any other id falls to default and returns false, so the
      // click passes on.
      switch (item.getItemId())
      {
      default: 
        return handled;
      case R.id.action_delete_friend: 
        ((FriendsFragment)HomeActivity.this.adapter.getItem(TAB_FRIENDS)).deleteSelectedFriends();
        // Finishing the mode runs onDestroyActionMode, which also clears the selection after the
        // deletion.
        mode.finish();
        handled = true;
      }
      return true;
    }
    
    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu)
    {
      mode.getMenuInflater().inflate(R.menu.menu_action_friends, menu);
      return true;
    }
    
    public void onDestroyActionMode(android.support.v7.view.ActionMode mode)
    {
      // Dropping the reference keeps onResume from finishing a mode that has already ended.
      HomeActivity.this.actionMode = null;
      ((FriendsFragment)HomeActivity.this.adapter.getItem(TAB_FRIENDS)).clearSelectedFriends();
    }
    
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu)
    {
      // False tells the framework the menu was not changed here; it was inflated once in
      // onCreateActionMode.
      return false;
    }
  };
  /**
   * Tab to return to after resume or recreation; written by the bar listener, onBackPressed and
   * onNewIntent, and kept in the instance state.
   */
  private int currentTab = TAB_WANTLISTS;
  /**
   * Taps on the bar and onPageSelected both call this listener, so every change of page ends here
   * to set the title and currentTab.
   */
  private BottomNavigationView.OnNavigationItemSelectedListener bottomNavigationListener = new BottomNavigationView.OnNavigationItemSelectedListener()
  {
    public boolean onNavigationItemSelected(MenuItem item)
    {
      boolean selected = false;
      // Without a pager no item counts as selected, so the bar keeps its current check.
      if (HomeActivity.this.viewPager != null) {
        switch (item.getItemId())
        {
        case R.id.navigation_add_items: 
          // Choosing add items clears its old search first, so the page starts fresh each time it
          // is chosen, by tap or by swipe.
          HomeActivity.this.setTitle(R.string.title_add_items);
          ((AddItemsFragment)HomeActivity.this.adapter.getItem(TAB_ADD_ITEMS)).clearSearch();
          // The assignment yields the tab number, so currentTab and the pager page move together.
          HomeActivity.this.viewPager.setCurrentItem(HomeActivity.this.currentTab = TAB_ADD_ITEMS);
          selected = true;
          break;
        case R.id.navigation_conversations: 
          HomeActivity.this.setTitle(R.string.title_conversations);
          HomeActivity.this.viewPager.setCurrentItem(HomeActivity.this.currentTab = TAB_CONVERSATIONS);
          selected = true;
          break;
        case R.id.navigation_friends: 
          HomeActivity.this.setTitle(R.string.title_friends);
          HomeActivity.this.viewPager.setCurrentItem(HomeActivity.this.currentTab = TAB_FRIENDS);
          selected = true;
          break;
        case R.id.navigation_profile: 
          HomeActivity.this.setTitle(R.string.title_profile);
          HomeActivity.this.viewPager.setCurrentItem(HomeActivity.this.currentTab = TAB_PROFILE);
          selected = true;
          break;
        case R.id.navigation_wantlists: 
          HomeActivity.this.setTitle(R.string.title_wantlists);
          HomeActivity.this.viewPager.setCurrentItem(HomeActivity.this.currentTab = TAB_WANTLISTS);
          selected = true;
          break;
        default: 
          break;
        }
      }
      return selected;
    }
  };
  private Menu menu;
  @BindView(R.id.home_navigation)
  BottomNavigationView navigation;
  @BindView(R.id.home_onboard_overlay)
  RelativeLayout overlayLayout;
  
  /**
   * Passes the query on, then collapses the search action view so the results are visible. Acts
   * only while position 1 holds an explore page; the friends page sits there now.
   */
  public void exploreSearch(String query)
  {
    if (!(this.adapter.getItem(TAB_FRIENDS) instanceof ExploreFragment)) {
      return;
    }
    ((ExploreFragment)this.adapter.getItem(TAB_FRIENDS)).updateSearch(query);
    // menu is set only by onCreateOptionsMenu; the search item is collapsed only when it has an
    // action view attached.
    MenuItem searchItem = this.menu.findItem(R.id.action_search);
    SearchView searchView = (SearchView)searchItem.getActionView();
    if (searchView != null) {
      searchItem.collapseActionView();
    }
  }
  
  /**
   * Forwards a filter string to the explore page, with the same position-1 check as exploreSearch;
   * while the friends page sits there it does nothing.
   */
  public void exploreUpdateFilter(String filter)
  {
    if (!(this.adapter.getItem(TAB_FRIENDS) instanceof ExploreFragment)) {
      return;
    }
    ((ExploreFragment)this.adapter.getItem(TAB_FRIENDS)).updateFilters(filter);
  }
  
  /**
   * Lets pages ask whether the friends selection mode is active; null when none is.
   */
  public android.support.v7.view.ActionMode getActionMode()
  {
    return this.actionMode;
  }
  
  protected int getResourceView()
  {
    return R.layout.activity_home;
  }
  
  /**
   * Only successful results refresh a page: a result from either wantlist screen reloads the
   * wantlists page, and the find-friends screen reloads the friends page. Cancelled results and
   * other request codes change nothing.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode)
      {
      case WantlistActivity.REQUEST_CODE: 
      case WantlistItemsActivity.REQUEST_CODE: 
        ((WantlistFragment)this.adapter.getItem(TAB_WANTLISTS)).onRefresh();
        break;
      case FindFriendsActivity.REQUEST_CODE: 
        ((FriendsFragment)this.adapter.getItem(TAB_FRIENDS)).onRefresh();
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * Back walks the tabs one step toward the first: profile goes to add items, add items to
   * conversations, and conversations to friends. Friends falls to default and goes to wantlists,
   * and on wantlists the default back action runs.
   */
  public void onBackPressed()
  {
    int previousTab = TAB_WANTLISTS;
    if (this.viewPager != null)
    {
      switch (this.viewPager.getCurrentItem())
      {
      case TAB_WANTLISTS: 
        super.onBackPressed();
        break;
      case TAB_CONVERSATIONS: 
        previousTab = TAB_FRIENDS;
        break;
      case TAB_ADD_ITEMS: 
        ((AddItemsFragment)this.adapter.getItem(TAB_ADD_ITEMS)).clearSearch();
        previousTab = TAB_CONVERSATIONS;
        break;
      case TAB_PROFILE: 
        previousTab = TAB_ADD_ITEMS;
        break;
      default: 
        break;
      }
      // When the page actually changes, onPageSelected checks the bar item and sets the title
      // through the listener.
      this.viewPager.setCurrentItem(previousTab);
      this.currentTab = previousTab;
    }
    else
    {
      super.onBackPressed();
    }
  }
  
  /**
   * Detaching and re-attaching the profile page in one transaction makes it rebuild its view. The
   * commit is scheduled rather than run at once, so profileFragment.onChangeProfileImage is called
   * before that rebuild.
   */
  public void onChangeProfileImage()
  {
    ProfileFragment profileFragment = (ProfileFragment)this.adapter.getItem(TAB_PROFILE);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.detach(profileFragment);
    transaction.attach(profileFragment);
    transaction.commit();
    profileFragment.onChangeProfileImage();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(R.string.app_name);
    // A signed-out user is sent to login, but the rest of onCreate still runs, so the pages are
    // built either way.
    if (!StorageUtils.isUserLoggedIn(getApplicationContext())) {
      NavUtils.transitionLogin(this);
    }
    NavUtils.transitionDeeplink(this);
    // Pages are built only when both the pager and the bar are bound, and the adapter is created
    // nowhere else.
    if ((this.viewPager != null) && (this.navigation != null))
    {
      this.navigation.setOnNavigationItemSelectedListener(this.bottomNavigationListener);
      this.adapter = new HomeActivity.Adapter(getSupportFragmentManager());
      // Each page goes in at its TAB_ index in order 0 to 4. ArrayList.add(index) needs every
      // lower index filled first, so the order of these calls matters.
      this.adapter.addFragment(TAB_WANTLISTS, WantlistFragment.newInstance());
      this.adapter.addFragment(TAB_FRIENDS, FriendsFragment.newInstance());
      this.adapter.addFragment(TAB_CONVERSATIONS, ConversationsFragment.newInstance());
      this.adapter.addFragment(TAB_ADD_ITEMS, AddItemsFragment.newInstance());
      this.adapter.addFragment(TAB_PROFILE, ProfileFragment.newInstance());
      // A limit of 5 with five pages keeps every page alive while off screen, so the getItem calls
      // elsewhere reach pages that still have their views.
      this.viewPager.setOffscreenPageLimit(5);
      this.viewPager.setAdapter(this.adapter);
      this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
      {
        public void onPageSelected(int position)
        {
          Menu navigationMenu = HomeActivity.this.navigation.getMenu();
          // Starts as the wantlists item, which position 0 keeps because its case falls to
          // default.
          MenuItem item = navigationMenu.findItem(R.id.navigation_wantlists);
          switch (position)
          {
          case TAB_FRIENDS: 
            item = navigationMenu.findItem(R.id.navigation_friends).setChecked(true);
            break;
          case TAB_CONVERSATIONS: 
            item = navigationMenu.findItem(R.id.navigation_conversations).setChecked(true);
            break;
          case TAB_ADD_ITEMS: 
            item = navigationMenu.findItem(R.id.navigation_add_items).setChecked(true);
            break;
          case TAB_PROFILE: 
            item = navigationMenu.findItem(R.id.navigation_profile).setChecked(true);
            break;
          default: 
            break;
          }
          // Replaying the listener gives swipes the same title, search clearing and currentTab
          // update as taps.
          HomeActivity.this.bottomNavigationListener.onNavigationItemSelected(item);
          item.setChecked(true);
        }
      });
    }
    // Onboarding shows an overlay that blocks the content until one tap hides it.
    if (getIntent().getBooleanExtra("onboard", false))
    {
      this.contentLayout.setClickable(false);
      this.overlayLayout.setVisibility(View.VISIBLE);
      this.overlayLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          HomeActivity.this.contentLayout.setClickable(true);
          HomeActivity.this.overlayLayout.setVisibility(View.GONE);
        }
      });
    }
  }
  
  /**
   * Sends the login to the server. On success the stored user's id becomes the login email and the
   * profile page is rebuilt to show it. A network failure shows the error message, while an
   * unsuccessful response or a missing stored user changes nothing.
   */
  public void onCreateAccount(final Login login)
  {
    ServiceUtils.createLogin(this, login, new retrofit2.Callback<Void>()
    {
      public void onFailure(Call<Void> call, Throwable throwable)
      {
        HomeActivity.this.showErrorMessage(HomeActivity.this.getString(R.string.error_network));
      }
      
      public void onResponse(Call<Void> call, Response<Void> response)
      {
        if (response.isSuccessful())
        {
          User user = StorageUtils.getUser(HomeActivity.this.getApplicationContext());
          if (user != null)
          {
            user.id = login.email;
            StorageUtils.setUser(HomeActivity.this.getApplicationContext(), user);
            // onDestroy dropped the pages, so a later answer has no profile to redraw. One that
            // comes while home is stopped, its state saved, still redraws it.
            if (HomeActivity.this.adapter == null) {
              return;
            }
            ProfileFragment profileFragment = (ProfileFragment)HomeActivity.this.adapter.getItem(TAB_PROFILE);
            FragmentTransaction transaction = HomeActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.detach(profileFragment);
            transaction.attach(profileFragment);
            transaction.commitAllowingStateLoss();
          }
        }
      }
    });
  }
  
  /**
   * Keeps the action bar's menu for exploreSearch, which collapses its search item.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    this.menu = menu;
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * Drops the mode, pages and menu; the null adapter is what onCreateAccount's response checks
   * before it touches the profile page.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    this.actionMode = null;
    this.adapter = null;
    this.menu = null;
  }
  
  public void onFindFriends()
  {
    // The result comes back through onActivityResult, which refreshes the friends page on
    // RESULT_OK.
    startActivityForResult(new Intent(this, FindFriendsActivity.class), FindFriendsActivity.REQUEST_CODE);
  }
  
  /**
   * setIntent makes getIntent return this newest intent. Every new intent jumps to the wantlists
   * tab and refreshes it first. A search intent then moves to tab 1 and hands the trimmed query to
   * exploreSearch.
   */
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    setIntent(intent);
    if (this.viewPager != null)
    {
      this.viewPager.setCurrentItem(TAB_WANTLISTS, true);
      ((WantlistFragment)this.adapter.getItem(TAB_WANTLISTS)).onRefresh();
    }
    // Search needs the bar bound. It then moves the pager to position 1 right after the jump to
    // wantlists, so the later move wins.
    if (("android.intent.action.SEARCH".equals(intent.getAction())) && (this.navigation != null))
    {
      this.viewPager.setCurrentItem(TAB_FRIENDS);
      this.currentTab = TAB_FRIENDS;
      // Trimming drops surrounding spaces, e.g. "  shoes " becomes "shoes".
      exploreSearch(intent.getStringExtra("query").trim());
    }
  }
  
  /**
   * Each add or save action runs only while the pager shows the page it belongs to; add friend
   * runs from any page. Unknown items go to the base class, and every known item counts as handled
   * even when nothing ran.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = true;
    switch (item.getItemId())
    {
    case R.id.action_add: 
      if ((this.viewPager != null) && (this.viewPager.getCurrentItem() == TAB_WANTLISTS)) {
        startActivityForResult(new Intent(this, WantlistActivity.class), WantlistActivity.REQUEST_CODE);
      }
      break;
    case R.id.action_add_conversation: 
      if ((this.viewPager != null) && (this.viewPager.getCurrentItem() == TAB_CONVERSATIONS)) {
        ((ConversationsFragment)this.adapter.getItem(TAB_CONVERSATIONS)).showConversationDialog();
      }
      break;
    case R.id.action_add_friend: 
      onFindFriends();
      break;
    case R.id.action_save: 
      if ((this.viewPager != null) && (this.viewPager.getCurrentItem() == TAB_PROFILE)) {
        ((ProfileFragment)this.adapter.getItem(TAB_PROFILE)).saveProfile();
      }
      break;
    case R.id.action_share: 
      if ((this.viewPager != null) && (this.viewPager.getCurrentItem() == TAB_WANTLISTS))
      {
        // A fresh random code for each share ties the shared link to the referral recorded after a
        // successful share.
        final String referralCode = UUID.randomUUID().toString();
        Context context = getApplicationContext();
        final User user = StorageUtils.getUser(context);
        List<Wantlist> wantlists = StorageUtils.getWantlists(context);
        if (user != null)
        {
          String userId = String.valueOf(user.userId);
          // The first stored wantlist's id is used only when exactly one wantlist exists.
          String wantlistId = wantlists.isEmpty() ? null : String.valueOf(wantlists.get(0).id);
          BranchUniversalObject branchObject = new BranchUniversalObject();
          branchObject.registerView();
          LinkProperties linkProperties = new LinkProperties().setChannel("System").setFeature("Share");
          // No or several wantlists share the user page, otherwise the single wishlist is shared
          if ((wantlists.isEmpty()) || (wantlists.size() > 1)) {
            linkProperties.addControlParameter("referrerId", userId).addControlParameter("referralCode", referralCode).addControlParameter("type", "user").addControlParameter("id", userId).addControlParameter("$desktop_url", "http://www.wishlists.example/user/" + user.userId).addControlParameter("$deeplink_path", "user/" + user.userId).addControlParameter("$og_url", "http://www.wishlists.example/user/" + user.userId);
          } else {
            linkProperties.addControlParameter("referrerId", userId).addControlParameter("referralCode", referralCode).addControlParameter("type", "user").addControlParameter("id", userId).addControlParameter("$desktop_url", "http://www.wishlists.example/wishlist/" + wantlistId).addControlParameter("$deeplink_path", "wishlist/" + wantlistId).addControlParameter("$og_url", "http://www.wishlists.example/wishlist/" + wantlistId);
          }
          linkProperties.addControlParameter("$ios_deepview", "brabetia_deepview_list");
          linkProperties.addControlParameter("$android_deepview", "brabetia_deepview_list");
          linkProperties.addControlParameter("$desktop_deepview", "false");
          // The sheet uses the stored social message for type wishlist, lists message, Facebook
          // and email first, and puts the rest behind a more option labelled show_more.
          branchObject.showShareSheet(this, linkProperties, new ShareSheetStyle(this, "Check this out!", StorageUtils.getSocialMessageByType(this, "wishlist")).addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE).addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK).addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL).setMoreOptionStyle(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_search), getString(R.string.show_more)), new Branch.BranchLinkShareListener()
          {
            public void onChannelSelected(String channelName) {}
            
            public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error)
            {
              // Only a share without error is tracked and turned into a referral.
              if (error == null)
              {
                Map<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("type", "wishlist");
                // Falls back to system when no channel name comes back; otherwise it is
                // lower-cased, e.g. Email becomes email. The result is used both in the event and
                // as the referral source.
                String channel = "system";
                if (!TextUtils.isEmpty(sharedChannel)) {
                  channel = sharedChannel.toLowerCase();
                }
                eventProperties.put("channel", channel);
                // cycleTime comes from FormatUtils.daysSinceDate on the creation date and is left
                // out when that date is null.
                if (user.createdDate != null) {
                  eventProperties.put("cycleTime", FormatUtils.daysSinceDate(user.createdDate));
                }
                HomeActivity.this.trackEventMixpanel("share", eventProperties);
                HomeActivity.this.trackIncrement("shares");
                Referral referral = new Referral();
                referral.code = referralCode;
                referral.source = channel;
                referral.type = "SHARE";
                // The referral is sent without waiting, and both outcomes are ignored.
                ServiceUtils.createReferral(HomeActivity.this, referral, new retrofit2.Callback<Void>()
                {
                  public void onFailure(Call<Void> call, Throwable throwable) {}
                  
                  public void onResponse(Call<Void> call, Response<Void> response) {}
                });
              }
            }
            
            public void onShareLinkDialogDismissed() {}
            
            public void onShareLinkDialogLaunched() {}
          });
        }
      }
      break;
    default: 
      handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }
  
  /**
   * Request code 1 is the profile-image permission. An empty result array means the request was
   * interrupted.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case ProfileFragment.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: 
      // Only a granted first result goes on to the image change; a denial does nothing.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        onChangeProfileImage();
      }
      break;
    default: 
      break;
    }
  }
  
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Falls back to wantlists when the key is missing; onResume then moves the pager to this tab.
    this.currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, TAB_WANTLISTS);
  }
  
  protected void onResume()
  {
    super.onResume();
    // A leftover friends selection mode is ended on return, which also clears the selection.
    if (this.actionMode != null) {
      this.actionMode.finish();
    }
    if (this.viewPager != null) {
      // Reapplies the saved or last chosen tab, so both recreation and return land on the same
      // page.
      this.viewPager.setCurrentItem(this.currentTab, true);
    }
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt(STATE_CURRENT_TAB, this.currentTab);
  }
  
  /**
   * Forwards a date picked elsewhere to the profile page, passing type through unchanged.
   */
  public void setDate(Date date, int type)
  {
    ProfileFragment profileFragment = (ProfileFragment)this.adapter.getItem(TAB_PROFILE);
    profileFragment.setDate(date, type);
  }
  
  public void startActionMode()
  {
    // Selection mode starts only while the friends page shows; otherwise actionMode keeps its
    // value.
    if ((this.viewPager != null) && (this.viewPager.getCurrentItem() == TAB_FRIENDS)) {
      this.actionMode = startSupportActionMode(this.friendsActionModeCallback);
    }
  }
  
  /**
   * Holds the five pages in a list indexed by tab position. The activity reads them through
   * getItem to call page methods directly.
   */
  static class Adapter
    extends FragmentStatePagerAdapter
  {
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    
    public Adapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }
    
    /**
     * Inserts at position and shifts later entries; position must not exceed the current size.
     */
    void addFragment(int position, Fragment fragment)
    {
      this.mFragments.add(position, fragment);
    }
    
    public int getCount()
    {
      return this.mFragments.size();
    }
    
    /**
     * Returns the stored entry rather than a new page, so the casts in HomeActivity get the same
     * instance that is in the list.
     */
    public Fragment getItem(int position)
    {
      return this.mFragments.get(position);
    }

    /**
     * Keeps the fragment the pager shows, which after a recreation is the one Android restored.
     */
    public Object instantiateItem(ViewGroup container, int position)
    {
      Fragment fragment = (Fragment)super.instantiateItem(container, position);
      // Replacing the entry keeps getItem in step with the page on screen, so callers reach that
      // page and not an unused copy.
      this.mFragments.set(position, fragment);
      return fragment;
    }
  }
}
