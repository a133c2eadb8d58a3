/*
 * Shows user recipes in a grid that grows one page at a time. loadData picks a query by category
 * and DatabaseCallManager runs it, reporting to onDatabaseCallRespond or onDatabaseCallFail; the
 * respond callback appends the rows to mRecipeList and refreshes the adapter on the UI thread.
 * mRecipeList is the shared state: its size is the skip of the next page, and the scroll listener
 * reads it to decide whether more rows may exist. Only one read runs at a time, because loadData
 * returns while a task is running and finishTask comes only after the rows are added.
 */
package com.norlelio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlelio.R;
import com.norlelio.activity.RecipeDetailActivity;
import com.norlelio.adapter.UserRecipeListAdapter;
import com.norlelio.database.DatabaseCallListener;
import com.norlelio.database.DatabaseCallManager;
import com.norlelio.database.DatabaseCallTask;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.UserRecipeModel;
import com.norlelio.database.query.Query;
import com.norlelio.database.query.UserRecipeReadAllQuery;
import com.norlelio.database.query.UserRecipeReadByCategoryQuery;
import com.norlelio.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.alfonz.view.StatefulLayout;

/**
 * This shows the user recipes of one category, or with -8 those of every category, in a lazily
 * paged grid like SearchResultTagFragment's.
 */
public class UserRecipeListFragment extends TaskFragment implements DatabaseCallListener, UserRecipeListAdapter.RecipeViewHolder.OnItemClickListener {

    private static final String ARGUMENT_CATEGORY_ID = "category_id";

    /**
     * The category id that selects UserRecipeReadAllQuery instead of a per-category read.
     */
    private static final long CATEGORY_ID_ALL = -8;
    /**
     * This is both the page size and the test for whether the last page was full, so changing it
     * changes both.
     */
    private static final int LAZY_LOADING_TAKE = 128;
    /**
     * For example, with 128 items and the last visible position at 124, the gap is 128 − 124 = 4,
     * which is within the offset, so the next page is read.
     */
    private static final int LAZY_LOADING_OFFSET = 4;

    private StatefulLayout mStatefulLayout;
    private UserRecipeListAdapter mAdapter;
    private final DatabaseCallManager mDatabaseCallManager = new DatabaseCallManager();

    private long mCategoryId;

    /**
     * The list lives in the fragment rather than in the view, so it survives view recreation and
     * onCreateView can show it again.
     */
    private final List<UserRecipeModel> mRecipeList = new ArrayList<>();

    public static UserRecipeListFragment newInstance(long categoryId) {
        UserRecipeListFragment fragment = new UserRecipeListFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT_CATEGORY_ID, categoryId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created through newInstance; one built any other way has no
        // arguments, and this line fails.
        mCategoryId = getArguments().getLong(ARGUMENT_CATEGORY_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStatefulLayout = (StatefulLayout) inflater.inflate(R.layout.fragment_recipe_list_search_tag, container, false);

        // The span count is the screen width divided by the item size, rounded.
        int span = Math.round(getResources().getDisplayMetrics().widthPixels / getResources().getDimension(R.dimen.fragment_recipe_list_recycler_item_size));
        // For example, a 1080 px screen with 360 px items gives 3 columns, and a 1000 px screen
        // gives round(2.78) = 3. The adapter and the GridLayoutManager get the same span so that
        // they agree on rows.
        mAdapter = new UserRecipeListAdapter(mRecipeList, new ArrayList<>(), this, span);

        RecyclerView recyclerView = mStatefulLayout.findViewById(R.id.fragment_recipe_list_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), span));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.fragment_recipe_list_recycler_item_padding)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Near the end of a list of whole pages, the next page is read.
                if (layoutManager.getItemCount() - layoutManager.findLastVisibleItemPosition() <= LAZY_LOADING_OFFSET
                        && mRecipeList.size() % LAZY_LOADING_TAKE == 0 && !mRecipeList.isEmpty()) {
                    // onScrolled fires many times near the end; loadData's running-task check
                    // keeps these calls from starting duplicate reads. After a short page, for
                    // example 128 + 60 = 188 rows, 188 % 128 = 60 and no further reads start.
                    loadData();
                }
            }
        });

        // A list kept from before the view was recreated is shown again rather than reloaded.
        if (mRecipeList.isEmpty()) {
            loadData();
        } else {
            mStatefulLayout.showContent();
        }

        return mStatefulLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks are cancelled in onDestroy rather than onDestroyView, so a read started before the
        // view was recreated can still fill mRecipeList.
        mDatabaseCallManager.cancelAllTasks();
    }

    @Override
    public void onItemClick(View view, int position, long id, int type) {
        // The adapter position is mapped through getRecipePosition to an index in mRecipeList;
        // using position directly would pick the wrong recipe wherever the two differ.
        Intent intent = RecipeDetailActivity.newIntent(getActivity(), mRecipeList.get(mAdapter.getRecipePosition(position)).getId());
        intent.putExtra("user_recipes", 1);
        startActivity(intent);
    }

    @Override
    public void onDatabaseCallRespond(@NonNull final DatabaseCallTask task, @NonNull final Data<?> data) {
        runTaskCallback(() -> {
            // The cast relies on loadData starting only the two user recipe queries. Rows are
            // appended, so earlier pages keep their places.
            mRecipeList.addAll((List<UserRecipeModel>) data.getDataObject());
            mAdapter.notifyDataSetChanged();
            showState();

            // finishTask comes last, so loadData sees a running task until the new rows are in the
            // list and the next skip is correct.
            mDatabaseCallManager.finishTask(task);
        });
    }

    @Override
    public void onDatabaseCallFail(@NonNull final DatabaseCallTask task, @NonNull final Exception e) {
        // On failure the list stays as it was, so a later read asks for the same page again.
        runTaskCallback(() -> {
            showState();
            Toast.makeText(getActivity(), R.string.global_database_fail_toast, Toast.LENGTH_LONG).show();

            mDatabaseCallManager.finishTask(task);
        });
    }

    private void showState() {
        if (mRecipeList.isEmpty()) {
            mStatefulLayout.showEmpty();
        } else {
            mStatefulLayout.showContent();
        }
    }

    /**
     * Reads the next page, from the current list size, unless one is still being read.
     */
    private void loadData() {
        if (mDatabaseCallManager.hasRunningTask(UserRecipeReadAllQuery.class)
                || mDatabaseCallManager.hasRunningTask(UserRecipeReadByCategoryQuery.class)) return;

        // Skip is the current list size, so pages follow on without overlap: 0, then 128, then
        // 256.
        Query query = (mCategoryId == CATEGORY_ID_ALL)
                ? new UserRecipeReadAllQuery(mRecipeList.size(), LAZY_LOADING_TAKE)
                : new UserRecipeReadByCategoryQuery(mCategoryId, mRecipeList.size(), LAZY_LOADING_TAKE);
        mDatabaseCallManager.executeTask(query, this);
    }
}
