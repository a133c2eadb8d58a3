/*
 * Shows the recipe categories in a RecyclerView and opens a recipe list for the tapped one inside
 * the same screen. onCreateView builds its view and the list only on the first call, guarded by
 * onceLoaded, and returns the kept root view afterwards. A tap sets the toolbar title to the
 * category name, replaces the parent_view_cat container with a list fragment on the back stack,
 * and registers a back-stack listener that restores the categories title once the back stack is
 * empty again.
 */
package com.norlelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norlelio.R;
import com.norlelio.adapter.CategoryListAdapter;
import com.norlelio.database.dao.CategoryDAO;
import com.norlelio.database.model.CategoryModel;
import com.norlelio.utility.Categories;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends TaskFragment {

    private CategoryListAdapter mAdapter;
    private RecyclerView recyclerView;
    private View parent_view;
    private TextView titleBar;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set after the first view is built; later calls ignore inflater and container and hand back
     * mRootViewCat, so the list is read from the database once per fragment instance.
     */
    private boolean onceLoaded;
    private View mRootViewCat;
    /** The one back-stack listener this fragment keeps on the activity. */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!onceLoaded) {
            mRootViewCat = inflater.inflate(R.layout.activity_category_list, container, false);
            titleBar = mRootViewCat.findViewById(R.id.toolbar);
            titleBar.setText(R.string.menu_categories);
            //clear app bar from default padding on top for menu hamburger
            AppBarLayout mAppBarLayout = mRootViewCat.findViewById(R.id.appbar);
            mAppBarLayout.setPadding(0, 0, 0, 0);

            parent_view = mRootViewCat.findViewById(R.id.parent_view_cat);

            initCategories();
            onceLoaded=true;
        }
        return mRootViewCat;
    }

    /**
     * Looks up the platform dimension by name; getIdentifier gives 0 when it is absent, and then
     * the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initCategories() {
        try {
            recyclerView = mRootViewCat.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            List<Categories> items = new ArrayList<>();

            // Categories are read with skip and take of -1 on the main thread; a null or empty
            // result leaves items empty and the adapter shows no rows.
            List<CategoryModel> category = com.norlelio.database.dao.CategoryDAO.readAll(-1, -1);

            if (null != category && category.size() > 0) {
                for (CategoryModel categoryModel : category) {
                    Categories item = new Categories();
                    item.id = categoryModel.getId();
                    item.title = categoryModel.getName();
                    // The count is followed by a fixed suffix, so a count of 7 reads "7 receta".
                    item.brief = categoryModel.getCount() + " receta";
                    String image = categoryModel.getImage();
                    // The stored image value is taken as a drawable name and mapped to its
                    // resource id; a name with no matching drawable yields 0.
                    int resourceId = getActivity().getApplicationContext().getResources().getIdentifier(image, "drawable",
                            getActivity().getPackageName());
                    item.image = resourceId;
                    items.add(item);
                }
            }

            //set data and list adapter
            mAdapter = new CategoryListAdapter(getActivity().getApplicationContext(), items);
            recyclerView.setAdapter(mAdapter);

            // on item list clicked
            mAdapter.setOnItemClickListener((view, item, position) -> {
                startListviewActivity(view, item.id);
            });
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private void startListviewActivity(View v, long categoryId) {

            try {
                //change title depending on the category selected
                CategoryModel category = com.norlelio.database.dao.CategoryDAO.read(categoryId);
                // The title changes only when the category exists and has a non-empty name;
                // otherwise it keeps its previous text.
                if (null != category && !category.getName().isEmpty()) {
                    titleBar.setText(category.getName());
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            // Category id 12 opens UserRecipeListFragment with the argument -8L; every other id
            // opens RecipeListFragment with that id.
            if (categoryId == 12) {
                UserRecipeListFragment newFragment = UserRecipeListFragment.newInstance(-8L);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack so the user can navigate back
                transaction.replace(R.id.parent_view_cat, newFragment, null);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
                // Removing the previous listener before adding a new one stops listeners piling up
                // with each tap; the field keeps the new one for the next removal.
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
                getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener = new FragmentManager.OnBackStackChangedListener() {

                    public void onBackStackChanged() {
                        // The count reaches 0 only when every entry added here has been popped,
                        // for example after one tap and one back press; then the toolbar is found
                        // again and its title reset.
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            titleBar = mRootViewCat.findViewById(R.id.toolbar);
                            titleBar.setText(R.string.menu_categories);
                        }
                    }
                });
            } else {
                // Same steps as the branch above but with RecipeListFragment; a change to one
                // branch needs the same change in the other.
                RecipeListFragment newFragment = RecipeListFragment.newInstance(categoryId);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack so the user can navigate back
                transaction.replace(R.id.parent_view_cat, newFragment, null);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
                getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener = new FragmentManager.OnBackStackChangedListener() {

                    public void onBackStackChanged() {
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            titleBar = mRootViewCat.findViewById(R.id.toolbar);
                            titleBar.setText(R.string.menu_categories);
                        }
                    }
                });
            }

    }

}
