/*
 * Shows a grid of recipes read page by page from the local database, with a cloud of random tags
 * that each open a tag search. The category id taken from the arguments decides which query runs.
 * onActivityCreated starts the first page through DatabaseCallManager, and onDatabaseCallRespond
 * appends each result to mRecipeList, which SearchResultAdapter shares together with mFooterList.
 * Scrolling near the end requests the next page, using the current list size as the offset. The
 * root StatefulLayout switches between content and empty, and entering content builds or refills
 * the adapter. A toolbar action opens a search action mode whose queries go to the host activity's
 * OnSearchListener.
 */
package com.norlelio.fragment;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlelio.R;
import com.norlelio.activity.MenuJavoreKt;
import com.norlelio.activity.RecipeDetailActivity;
import com.norlelio.activity.SearchTagActivity;
import com.norlelio.adapter.SearchResultAdapter;
import com.norlelio.adapter.SearchSuggestionAdapter;
import com.norlelio.content.RecipeSearchRecentSuggestionsProvider;
import com.norlelio.database.DatabaseCallListener;
import com.norlelio.database.DatabaseCallManager;
import com.norlelio.database.DatabaseCallTask;
import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.dao.TagDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.RecipeModel;
import com.norlelio.database.model.TagModel;
import com.norlelio.database.query.Query;
import com.norlelio.database.query.RecipeReadAllQuery;
import com.norlelio.database.query.RecipeReadAllRecentQuery;
import com.norlelio.database.query.RecipeReadByCategoryQuery;
import com.norlelio.database.query.RecipeReadFastRecipesQuery;
import com.norlelio.database.query.RecipeReadFavoritesQuery;
import com.norlelio.database.query.RecipeReadMostViewedQuery;
import com.norlelio.database.query.RecipeSearchQuery;
import com.norlelio.listener.OnSearchListener;
import com.norlelio.utility.ImageLoaderUtility;
import com.norlelio.utility.PermissionUtility;
import com.norlelio.widget.GridSpacingItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.alfonz.utility.Logcat;
import org.alfonz.view.StatefulLayout;

/**
 * Receives query results and failures as a DatabaseCallListener, and taps on grid cells as the
 * adapter's item click listener.
 */
public class SearchResultTagFragment extends TaskFragment implements DatabaseCallListener, SearchResultAdapter.RecipeViewHolder.OnItemClickListener {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Argument keys read by handleArguments; the category key is package-visible, so code in this
     * package can build its own arguments with other ids.
     */
    static final String ARGUMENT_CATEGORY_ID = "category_id";
    private static final String ARGUMENT_SEARCH_QUERY = "search_query";
    private static final String DIALOG_ABOUT = "about";

    private static final long CATEGORY_ID_ALL = -1;
    /**
     * Page size for every query. A page shorter than this makes the list size no longer a multiple
     * of 128, which stops paging: 128 + 50 = 178, and 178 % 128 = 50, so no further page is asked
     * for.
     */
    private static final int LAZY_LOADING_TAKE = 128;
    /**
     * The next page is requested once this many items or fewer remain below the visible block.
     */
    private static final int LAZY_LOADING_OFFSET = 4;

    private static final long CATEGORY_ID_FAVORITES = -2;
    private static final long CATEGORY_ID_SEARCH = -3;
    private static final long CATEGORY_RECENT = -4;
    private static final long CATEGORY_MOST_VIEWED = -5;
    private static final long CATEGORY_FAST = -6;

    private SliderLayout mDemoSlider;

    private View mRootView;
    private SearchResultAdapter mAdapter;

    private StatefulLayout mStatefulLayout;
    /**
     * True from the moment a page request shows the progress footer until a result or failure
     * removes it; the scroll listener checks it so it does not start a second page request.
     */
    private boolean mLazyLoading = false;
    /**
     * Lives as long as the retained fragment instance and is cancelled only in onDestroy, so
     * queries survive view recreation.
     */
    private final DatabaseCallManager mDatabaseCallManager = new DatabaseCallManager();

    private long mCategoryId;
    private String mSearchQuery;
    private OnSearchListener mSearchListener;
    private ActionMode mActionMode;

    /**
     * The adapter holds this same list, so appends made in the result callback reach it; when the
     * field is replaced by a new list, setupView must hand the new one to the adapter through
     * refill.
     */
    private List<RecipeModel> mRecipeList = new ArrayList<>();
    /**
     * Holds at most one placeholder object; while it is present the adapter shows a progress
     * footer after the recipes.
     */
    private final List<Object> mFooterList = new ArrayList<>();

    /**
     * Always builds a search fragment: the category is fixed to the search id and the query text
     * is stored beside it.
     */
    public static SearchResultTagFragment newInstance(String searchQuery) {
        SearchResultTagFragment fragment = new SearchResultTagFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT_CATEGORY_ID, CATEGORY_ID_SEARCH);
        arguments.putString(ARGUMENT_SEARCH_QUERY, searchQuery);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement OnSearchListener, because submitted searches are
            // forwarded to it; otherwise attaching fails with a message naming the activity class.
            mSearchListener = ((OnSearchListener) this.getActivity());

        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName() + " must implement " + OnSearchListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // base settings
        setHasOptionsMenu(true);
        // A retained fragment keeps its fields, such as the recipe list, paging flag and call
        // manager, across configuration changes, while its views are rebuilt in onCreateView.
        setRetainInstance(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // handleArguments runs before the analytics field below is assigned, so it fetches the
            // instance itself when the field is still null.
            handleArguments(arguments);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the StatefulLayout, which setupStatefulLayout later casts and uses.
        mRootView = inflater.inflate(R.layout.fragment_recipe_list_search_tag, container, false);

        setupRecyclerView();
        // After a rebuild with a page still loading, the existing adapter is only refreshed. If
        // results were already held, they are dropped and loading restarts from offset 0.
        if (mLazyLoading && mAdapter != null) {
            mAdapter.notifyDataSetChanged();

        } else if (mRecipeList != null && !mRecipeList.isEmpty()) {
            // Replaces the held list with an empty one before reloading the first page; setupView
            // then passes this new list to the adapter.
            mRecipeList = new ArrayList<>();
            loadData();
            setupView();
        }

        return mRootView;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // loadData returns at once while any recipe query is running, so the repeated calls in
        // this method start at most one query at a time.
        if (mLazyLoading && mAdapter != null) {
            mAdapter.notifyDataSetChanged();

        } else {
            loadData();
            if (mRecipeList != null && !mRecipeList.isEmpty()) {
                setupView();
            }
        }

        // Needs mRootView from onCreateView, and restores the state saved in onSaveInstanceState.
        setupStatefulLayout(savedInstanceState);

        // load the data
        if (mRecipeList == null || mRecipeList.isEmpty()) {
            loadData();
        }

        if (mLazyLoading) {
            // Shows the progress footer again for a page still loading; if the footer list already
            // holds its entry, nothing new is inserted.
            showLazyLoadingProgress(true);
        }

        // The user's answer to the storage permission request comes back through
        // onRequestPermissionsResult.
        PermissionUtility.checkPermissionWriteExternalStorage(this);

        // The tag cloud is filled for every list except favorites. Its placeholder is centered
        // horizontally when tags are shown, and fully centered otherwise.
        if(mCategoryId != CATEGORY_ID_FAVORITES) {
            LinearLayout linear_container = (LinearLayout) (mRootView.findViewById(R.id.container_placeholder_empty_linear));
            if(linear_container != null){
                linear_container.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            loadTags();
        } else {
            LinearLayout linear_container = (LinearLayout) (mRootView.findViewById(R.id.container_placeholder_empty_linear));
            if(linear_container != null) {
                linear_container.setGravity(Gravity.CENTER);
            }

        }
    }

    /**
     * Number of random tags asked for the tag cloud.
     */
    private static final long no_result_tag_cloud_number = 20;
    private List<TagModel> mTagList;

    /**
     * Reads the tags directly on the calling thread, not through DatabaseCallManager, and shows
     * their lowercased names. On an SQLException the stack trace is printed and the cloud is left
     * unfilled; a null or empty result also leaves it unfilled.
     */
    private void loadTags() {
        try {

            mTagList = TagDAO.readRandom(no_result_tag_cloud_number);

            if (mTagList != null && mTagList.size() > 0) {
                List<String> tags = new ArrayList<String>();
                for (TagModel tag : mTagList) {
                    tags.add(tag.getName().toLowerCase());
                }

                TagContainerLayout mTagContainerLayout = (TagContainerLayout) (mRootView.findViewById(R.id.container_placeholder_empty));
                mTagContainerLayout.setBackgroundColor(Color.TRANSPARENT);
                mTagContainerLayout.setTheme(Color.WHITE);
                mTagContainerLayout.setTagBorderColor(getResources().getColor(R.color.global_color_primary));
                mTagContainerLayout.setBorderColor(Color.TRANSPARENT);
                mTagContainerLayout.setBorderWidth(0f);
                mTagContainerLayout.setTagBackgroundColor(getResources().getColor(R.color.tag_color));
                mTagContainerLayout.setTags(tags);

                mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        // Opens SearchTagActivity with the tapped tag text under the extra
                        // "searchString".
                        Intent i = new Intent(getActivity(), SearchTagActivity.class);

                        i.putExtra("searchString", text);
                        // The activity is started from the application context, not an activity,
                        // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().getApplicationContext().startActivity(i);
                    }

                    @Override
                    public void onSelectedTagDrag(int position, String text) {
                    }

                    @Override
                    public void onTagLongClick(final int position, String text) {
                    }

                    @Override
                    public void onTagCrossClick(int position) {
                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database callbacks check mRootView and skip all view work once it is null.
        mRootView = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A retained fragment is not destroyed on rotation, so pending queries are cancelled only
        // when the fragment is finally discarded.
        mDatabaseCallManager.cancelAllTasks();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);

        if (mStatefulLayout != null) {
            // Saves which state the StatefulLayout shows; setupStatefulLayout restores it from the
            // same bundle.
            mStatefulLayout.saveInstanceState(outState);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Handles request code 1. For each grant of WRITE_EXTERNAL_STORAGE, the ImageLoader
        // singleton is destroyed and rebuilt through ImageLoaderUtility.init, under a lock on the
        // fragment.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            synchronized (this) {
                                ImageLoader.getInstance().destroy();
                                ImageLoaderUtility.init(getActivity().getApplicationContext());
                            }
                        }
                    }
                }
            }
        }
    }
    // user interaction ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toolbar's search item opens the search field as an action mode.
        menu.add(R.string.menu_search).setIcon(R.drawable.ic_menu_search).setOnMenuItemClickListener(item -> {
            // The action mode is kept in mActionMode so the search listeners can close it after a
            // search is made.
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new SearchActionModeCallback());
            return true;
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onItemClick(View view, int position, long id, int type) {

        // Converts the recycler position into an index in mRecipeList before the recipe id is
        // looked up.
        int recipePosition = mAdapter.getRecipePosition(position);
        startRecipeDetailActivity(view, mRecipeList.get(recipePosition).getId());

    }

    // data ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDatabaseCallRespond(@NonNull final DatabaseCallTask task, @NonNull final Data<?> data) {
        // Each recipe query's page is appended to the held list, so later pages extend earlier
        // ones. Afterwards the footer is removed and the layout shows content or empty, depending
        // on whether any recipe is held.
        runTaskCallback(new Runnable() {
            @Override
            public void run() {

                // Once the view is gone, nothing is updated and the method returns before
                // finishTask.
                if (mRootView == null) return;

                // Matches on the exact query class, so a result from any other query type adds
                // nothing but still clears the footer.
                if (task.getQuery().getClass().equals(RecipeReadAllQuery.class)) {
                    Logcat.d("RecipeReadAllQuery");
                    List<RecipeModel> recipeList = (List<RecipeModel>) data.getDataObject();
                    mRecipeList.addAll(recipeList);

                } else if (task.getQuery().getClass().equals(RecipeReadFavoritesQuery.class)) {
                    Logcat.d("RecipeReadFavoritesQuery");
                    List<RecipeModel> recipeList = (List<RecipeModel>) data.getDataObject();
                    mRecipeList.addAll(recipeList);

                } else if (task.getQuery().getClass().equals(RecipeSearchQuery.class)) {
                    Logcat.d("RecipeSearchQuery");
                    List<RecipeModel> recipeList = (List<RecipeModel>) data.getDataObject();
                    mRecipeList.addAll(recipeList);

                } else if (task.getQuery().getClass().equals(RecipeReadByCategoryQuery.class)) {
                    Logcat.d("RecipeReadByCategoryQuery");
                    List<RecipeModel> recipeList = (List<RecipeModel>) data.getDataObject();
                    mRecipeList.addAll(recipeList);

                } else if (task.getQuery().getClass().equals(RecipeReadAllRecentQuery.class)) {
                    Logcat.d("RecipeReadAllRecentQuery");
                    List<RecipeModel> recipeList = (List<RecipeModel>) data.getDataObject();
                    mRecipeList.addAll(recipeList);

                } else if (task.getQuery().getClass().equals(RecipeReadMostViewedQuery.class)) {
                    Logcat.d("RecipeReadMostViewedQuery");
                    List<RecipeModel> recipeList = (List<RecipeModel>) data.getDataObject();
                    mRecipeList.addAll(recipeList);

                } else if (task.getQuery().getClass().equals(RecipeReadFastRecipesQuery.class)) {
                    Logcat.d("RecipeReadFastRecipesQuery");
                    List<RecipeModel> recipeList = (List<RecipeModel>) data.getDataObject();
                    mRecipeList.addAll(recipeList);
                }

                showLazyLoadingProgress(false);

                if (mRecipeList != null && !mRecipeList.isEmpty()) {
                    mStatefulLayout.showContent();
                } else {
                    mStatefulLayout.showEmpty();
                }

                // Finishing the task lets hasRunningTask report false again, so loadData can start
                // a new query.
                mDatabaseCallManager.finishTask(task);

            }
        });

    }

    @Override
    public void onDatabaseCallFail(@NonNull final DatabaseCallTask task, @NonNull final Exception e) {
        // A failed query adds nothing: the list keeps what it had, the footer is removed, the
        // layout shows content or empty, and a toast reports the failure.
        runTaskCallback(new Runnable() {
            @Override
            public void run() {

                if (mRootView == null) return;

                if (task.getQuery().getClass().equals(RecipeReadAllQuery.class)) {
                    Logcat.d("RecipeReadAllQuery" + " / exception " + e.getClass().getSimpleName() + " / " + e.getMessage());
                } else if (task.getQuery().getClass().equals(RecipeReadFavoritesQuery.class)) {
                    Logcat.d("RecipeReadFavoritesQuery" + " / exception " + e.getClass().getSimpleName() + " / " + e.getMessage());
                } else if (task.getQuery().getClass().equals(RecipeSearchQuery.class)) {
                    Logcat.d("RecipeSearchQuery" + " / exception " + e.getClass().getSimpleName() + " / " + e.getMessage());
                } else if (task.getQuery().getClass().equals(RecipeReadByCategoryQuery.class)) {
                    Logcat.d("RecipeReadByCategoryQuery" + " / exception " + e.getClass().getSimpleName() + " / " + e.getMessage());
                } else if (task.getQuery().getClass().equals(RecipeReadAllRecentQuery.class)) {
                    Logcat.d("RecipeReadAllRecentQuery" + " / exception " + e.getClass().getSimpleName() + " / " + e.getMessage());
                } else if (task.getQuery().getClass().equals(RecipeReadMostViewedQuery.class)) {
                    Logcat.d("RecipeReadMostViewedQuery" + " / exception " + e.getClass().getSimpleName() + " / " + e.getMessage());
                } else if (task.getQuery().getClass().equals(RecipeReadFastRecipesQuery.class)) {
                    Logcat.d("RecipeReadFastRecipesQuery" + " / exception " + e.getClass().getSimpleName() + " / " + e.getMessage());
                }

                showLazyLoadingProgress(false);

                if (mRecipeList != null && !mRecipeList.isEmpty()) {
                    mStatefulLayout.showContent();
                } else {
                    mStatefulLayout.showEmpty();
                }

                handleFail();

                // Finishing the task also releases the loadData guard after a failure.
                mDatabaseCallManager.finishTask(task);

            }
        });

    }

    private void handleFail() {
        Toast.makeText(getActivity(), R.string.global_database_fail_toast, Toast.LENGTH_LONG).show();
    }

    // data ///////////////////////////////////////////////////////////////////////////////////////

    private void handleArguments(Bundle arguments) {
        // A missing category id falls back to all recipes (-1), and a missing query to an empty
        // string.
        mCategoryId = arguments.getLong(ARGUMENT_CATEGORY_ID, CATEGORY_ID_ALL);
        mSearchQuery = arguments.getString(ARGUMENT_SEARCH_QUERY, "");

        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Logs a select-content event. The category goes in only for positive ids, and the search
        // term only when it is not empty; newInstance("soup") gives id -3, so only the item name
        // and the term "soup" are sent.
        Bundle analytics_params = new Bundle();
        String tag_item = "kerkim tags";
        analytics_params.putString(FirebaseAnalytics.Param.ITEM_NAME, tag_item + " args");

        if (mCategoryId > 0)
            analytics_params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, Long.toString(mCategoryId));
        if (!mSearchQuery.equals("")) {
            analytics_params.putString(FirebaseAnalytics.Param.SEARCH_TERM, mSearchQuery);
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analytics_params);
    }

    private void loadData() {
        // Returns without starting anything while any of the seven recipe query types is still
        // running.
        if (mDatabaseCallManager.hasRunningTask(RecipeReadAllQuery.class)
                || mDatabaseCallManager.hasRunningTask(RecipeReadFavoritesQuery.class)
                || mDatabaseCallManager.hasRunningTask(RecipeSearchQuery.class)
                || mDatabaseCallManager.hasRunningTask(RecipeReadByCategoryQuery.class)
                || mDatabaseCallManager.hasRunningTask(RecipeReadMostViewedQuery.class)
                || mDatabaseCallManager.hasRunningTask(RecipeReadAllRecentQuery.class)
                || mDatabaseCallManager.hasRunningTask(RecipeReadFastRecipesQuery.class)) return;

        // Negative ids select special lists: -1 all, -2 favorites, -3 search, -4 recent, -5 most
        // viewed and -6 fast. Any other id is read as a real category. Every page asks for 128
        // rows.
        Query query = (mCategoryId == CATEGORY_ID_ALL)
                ? new RecipeReadAllQuery(0, LAZY_LOADING_TAKE)
                : (mCategoryId == CATEGORY_ID_FAVORITES)
                ? new RecipeReadFavoritesQuery(0, LAZY_LOADING_TAKE)
                : mCategoryId == CATEGORY_ID_SEARCH
                ? new RecipeSearchQuery(mSearchQuery, 0, LAZY_LOADING_TAKE)
                : mCategoryId == CATEGORY_RECENT
                ? new RecipeReadAllRecentQuery(0, LAZY_LOADING_TAKE)
                : mCategoryId == CATEGORY_MOST_VIEWED
                ? new RecipeReadMostViewedQuery(0, LAZY_LOADING_TAKE)
                : mCategoryId == CATEGORY_FAST
                ? new RecipeReadFastRecipesQuery(0, LAZY_LOADING_TAKE)
                : new RecipeReadByCategoryQuery(mCategoryId, 0, LAZY_LOADING_TAKE);
        // The first page always starts at offset 0.
        mDatabaseCallManager.executeTask(query, this);
    }

    /**
     * Fetches the next page from offset mRecipeList.size(): with 128 recipes held it asks for rows
     * 128 to 255. The footer is shown first, which sets mLazyLoading and keeps the scroll listener
     * from calling this again.
     */
    private void lazyLoadData() {
        showLazyLoadingProgress(true);

        Query query = (mCategoryId == CATEGORY_ID_ALL)
                ? new RecipeReadAllQuery(mRecipeList.size(), LAZY_LOADING_TAKE)
                : (mCategoryId == CATEGORY_ID_FAVORITES)
                ? new RecipeReadFavoritesQuery(mRecipeList.size(), LAZY_LOADING_TAKE)
                : (mCategoryId == CATEGORY_ID_SEARCH)
                ? new RecipeSearchQuery(mSearchQuery, mRecipeList.size(), LAZY_LOADING_TAKE)
                : (mCategoryId == CATEGORY_RECENT)
                ? new RecipeReadAllRecentQuery(mRecipeList.size(), LAZY_LOADING_TAKE)
                : mCategoryId == CATEGORY_MOST_VIEWED
                ? new RecipeReadMostViewedQuery(mRecipeList.size(), LAZY_LOADING_TAKE)
                : mCategoryId == CATEGORY_FAST
                ? new RecipeReadFastRecipesQuery(mRecipeList.size(), LAZY_LOADING_TAKE)
                : new RecipeReadByCategoryQuery(mCategoryId, mRecipeList.size(), LAZY_LOADING_TAKE);
        mDatabaseCallManager.executeTask(query, this);

    }

    private void showLazyLoadingProgress(boolean visible) {
        if (visible) {
            mLazyLoading = true;

            // Adds the footer only when none is present, so repeated calls insert a single
            // progress row.
            if (mFooterList.size() <= 0) {
                Object footer = new Object();
                mFooterList.add(footer);

                // The adapter is notified after the list changes, at the recycler position it
                // computes for footer index 0.
                mAdapter.notifyItemInserted(mAdapter.getRecyclerPositionByFooter(0));
            }
        } else {
            if (mFooterList.size() > 0) {
                mFooterList.remove(0);

                // Notified after the footer entry has left the list, with the position the adapter
                // gives for footer index 0.
                mAdapter.notifyItemRemoved(mAdapter.getRecyclerPositionByFooter(0));
            }

            mLazyLoading = false;
        }

    }

    // layout /////////////////////////////////////////////////////////////////////////////////////

    private void setupView() {
        RecyclerView recyclerView = getRecyclerView();

        int span = getGridSpanCount();
        if (mCategoryId == CATEGORY_RECENT) {
            span = getGridSpanCount();
        }

        // The first call creates the adapter and adds the spacing decoration. Later calls refill
        // the adapter with the current lists and span, so spacing is never added twice.
        if (recyclerView.getAdapter() == null) {
            mAdapter = new SearchResultAdapter(mRecipeList, mFooterList, this, span);
            recyclerView.setLayoutManager(recyclerView.getLayoutManager());
            recyclerView.setHasFixedSize(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.fragment_recipe_list_recycler_item_padding)));
        } else {
            mAdapter.refill(mRecipeList, mFooterList, this, span);
            recyclerView.setLayoutManager(recyclerView.getLayoutManager());
            recyclerView.setHasFixedSize(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }

        // Removes any earlier scroll listener, so repeated setupView calls leave only one paging
        // listener attached.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static final int THRESHOLD = 100;
            private int mCounter = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mCounter = 0;
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Item animations are switched off once the user starts dragging the list.
                    mAdapter.setAnimationEnabled(false);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // The first visible adapter position plus the number of attached children is the
                // position just past the visible block.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int childCount = layoutManager.getChildCount();
                // Example: with 130 items, the first visible at 120 and 6 children, 130 - 126 = 4,
                // which is within the offset of 4, so paging is considered.
                if ((layoutManager.getItemCount() - (firstVisiblePosition + childCount)) <= LAZY_LOADING_OFFSET) {
                    // Pages only while every page so far came back full, the list is not empty and
                    // no page is loading.
                    if (mRecipeList.size() % LAZY_LOADING_TAKE == 0 && !mRecipeList.isEmpty() && !mLazyLoading) {
                        lazyLoadData();
                    }
                }
            }
        });
    }

    private RecyclerView getRecyclerView() {
        // Returns null once the view has been destroyed.
        return mRootView != null ? (RecyclerView) mRootView.findViewById(R.id.fragment_recipe_list_recycler) : null;
    }

    private void setupStatefulLayout(Bundle savedInstanceState) {
        // The root view itself is the StatefulLayout, so the state switches in the callbacks act
        // on the whole fragment view.
        mStatefulLayout = (StatefulLayout) mRootView;
        mStatefulLayout.setOnStateChangeListener((view, state) -> {
            Logcat.d(String.valueOf(state));

            // 0 is the content state
            if (state == 0) {
                // On entering content, a loading page only needs a refresh; otherwise held recipes
                // make setupView build or refill the adapter.
                if (mLazyLoading && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();

                } else if (mRecipeList != null && !mRecipeList.isEmpty()) {
                    setupView();
                }
            }
        });
        mStatefulLayout.restoreInstanceState(savedInstanceState);
    }

    private void setupRecyclerView() {
        // Vertical grid whose column count follows the screen width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getGridSpanCount());
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        getRecyclerView().setLayoutManager(layoutManager);
    }

    private int getGridSpanCount() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Number of columns is the screen width divided by the item size, rounded: 1080 px over
        // 360 px gives 3, and 1080 over 400 gives 2.7, which rounds to 3.
        return Math.round((float) metrics.widthPixels / getResources().getDimension(R.dimen.fragment_recipe_list_recycler_item_size));
    }

    // intents ////////////////////////////////////////////////////////////////////////////////////

    private void startRecipeDetailActivity(View view, long id) {

        try {
            // The recipe is read on the calling thread only to check its category. On an
            // SQLException no screen is opened.
            RecipeModel recipe = RecipeDAO.read(id);

            Intent intent = RecipeDetailActivity.newIntent(getActivity(), id);
            // recipes of category 197 open in the menu screen
            if (recipe.getCategory().getId() == 197L) {
                intent = MenuJavoreKt.newIntent(getActivity().getApplicationContext(), id);
            }

            // The new screen scales up from the bounds of the tapped cell.
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            getActivity().startActivity(intent, options.toBundle());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    // utilities //////////////////////////////////////////////////////////////////////////////////

    private class SearchActionModeCallback implements ActionMode.Callback {
        /**
         * Created on the first suggestion update, then refilled with each new cursor.
         */
        private SearchSuggestionAdapter mSearchSuggestionAdapter;
        private SearchView mSearchView;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Built with the action bar's themed context so it matches the toolbar styling.
            mSearchView = new SearchView(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
            setupSearchView(mSearchView);

            // The action mode's only item, with the SearchView as its action view.
            MenuItem searchItem = menu.add(Menu.NONE, 0, 1, getString(R.string.menu_search));
            searchItem.setIcon(R.drawable.ic_menu_search);
            searchItem.setActionView(mSearchView);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // No item click is handled here; typing and submitting are handled by the SearchView
            // listeners.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        private void setupSearchView(SearchView searchView) {
            // Opens the field already expanded and focused instead of as a bare icon.
            searchView.setIconifiedByDefault(true);
            searchView.setIconified(false);
            searchView.onActionViewExpanded();
            searchView.setQueryHint(getString(R.string.menu_search_hint));

            AutoCompleteTextView searchViewTextView = searchView.findViewById(R.id.search_src_text);
            searchViewTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.global_text_primary_inverse));
            searchViewTextView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.global_text_secondary_inverse));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Forwards the query to the host activity, saves it as a recent search for
                    // later suggestions, and closes the action mode.
                    mSearchListener.onSearch(query);

                    new SearchRecentSuggestions(getActivity(), RecipeSearchRecentSuggestionsProvider.AUTHORITY,
                            RecipeSearchRecentSuggestionsProvider.MODE).saveRecentQuery(query, null);
                    mActionMode.finish();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Suggestions are fetched only from three characters up: "so" asks for none,
                    // "sou" does.
                    if (newText.length() > 2) {
                        updateSearchSuggestion(newText);

                    }
                    return true;
                }
            });

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // Reads the suggestion text from the cursor row at the tapped position and
                    // runs it as a search. Unlike a submitted query, it is not saved again.
                    Cursor cursor = (Cursor) mSearchSuggestionAdapter.getItem(position);
                    String query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                    mSearchListener.onSearch(query);

                    mActionMode.finish();
                    return true;
                }
            });
        }

        private void updateSearchSuggestion(String newText) {
            // Skips the update when the fragment is no longer attached to an activity.
            if (getActivity() == null) return;

            Uri uri = Uri.parse("content://com.norlelio.content.RecipeSearchRecentSuggestionsProvider/search_suggest_query");

            ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();
            // Queries the app's recent-suggestions provider, passing the typed text as the only
            // selection argument.
            Cursor cursor = contentResolver.query(uri, null, null, new String[]{newText}, null);

            // The first cursor creates the adapter; later cursors refill it, and it is set on the
            // SearchView again each time.
            if (mSearchSuggestionAdapter == null) {
                mSearchSuggestionAdapter = new SearchSuggestionAdapter(getActivity(), cursor);
                mSearchView.setSuggestionsAdapter(mSearchSuggestionAdapter);
            } else {
                mSearchSuggestionAdapter.refill(getActivity(), cursor);
                mSearchView.setSuggestionsAdapter(mSearchSuggestionAdapter);
            }
        }
    }
}
