/*
 * Runs a search screen with a text box and clear button, a cloud of tags read through TagDAO, and
 * a horizontal strip of recipes read through RecipeDAO. Typing only shows or hides the clear
 * button. A search starts from the keyboard's search action or a tag tap, and both go through
 * searchAction, which puts a SearchResultFragment into the parent_view_search container on the
 * back stack. The view tree is built once and kept in rootView. Tapping a recipe image reads the
 * recipe again by id and starts one of two activities with a scale-up animation.
 */
package com.norlelio.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.norlelio.R;
import com.norlelio.activity.MenuJavoreKt;
import com.norlelio.activity.RecipeDetailActivity;
import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.dao.TagDAO;
import com.norlelio.database.model.RecipeModel;
import com.norlelio.database.model.TagModel;
import com.norlelio.utility.Recipe;
import com.norlelio.utility.ToolsUIL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private View rootView;
    private Toolbar toolbar;
    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    private List<Recipe> recipes;
    /**
     * Guards onCreateView, so inflation, toolbar setup and both database reads happen only on the
     * first call; later calls return the same rootView, with its widgets, text and adapter as they
     * were.
     */
    private boolean onceLoaded = false;

    private EditText et_search;
    private ImageButton bt_clear;
    /** The one back-stack listener this fragment keeps on the activity. */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;
    /**
     * Holds the tags from the last loadTags call; the container shows lowercased copies of their
     * names, not these models.
     */
    private List<TagModel> mTagList;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the fragment's view is recreated, for instance after the results fragment is
        // popped, this branch is skipped and the cached rootView is returned.
        if (!onceLoaded) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.activity_search, container, false);
            initToolbar();
            initComponent();

            loadTags();

            initHorizontalRecyclerview();

            onceLoaded = true;
        }

        return rootView;
    }

    private void initToolbar() {

        // The casts require the host to be an AppCompatActivity, or they throw ClassCastException;
        // the toolbar becomes the activity's action bar with the up arrow hidden.
        toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void initComponent() {
        horizontal_recycler_view = rootView.findViewById(R.id.horizontal_recycler_view);

        // search
        et_search = rootView.findViewById(R.id.et_search);
        et_search.addTextChangedListener(textWatcher);
        // Button clear text
        bt_clear = rootView.findViewById(R.id.bt_clear);
        // Starts hidden because the box starts empty; textWatcher shows it once the text has a
        // non-whitespace character.
        bt_clear.setVisibility(View.GONE);
        // Setting "" fires textWatcher, which hides this button again.
        bt_clear.setOnClickListener(v -> et_search.setText(""));

        // handle search button
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; any other action returns false so the EditText
            // keeps its default handling. The query is trimmed, so "  soup " searches "soup", and
            // a whitespace-only entry becomes "", which searchAction ignores.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                String query = et_search.getText().toString().trim();
                searchAction(query);
                return true;
            }
            return false;
        });

        // Returning false lets the EditText still handle the touch, such as taking focus and
        // placing the cursor, after the soft input mode is set.
        et_search.setOnTouchListener((v, event) -> {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return false;
        });
    }

    private void loadTags() {
        try {
            // read 20
            mTagList = TagDAO.readWithoutSpaces(20);
            // On a null or empty result the tag container is left unconfigured and has no click
            // listener.
            if (mTagList != null && mTagList.size() > 0) {
                List<String> tags = new ArrayList<>();
                for (TagModel tagModel : mTagList) {
                    // Names are lowercased here, so a tag tap searches the lowercased name, not
                    // the stored one.
                    tags.add(tagModel.getName().toLowerCase());
                }

                TagContainerLayout tagsContainer = rootView.findViewById(R.id.tags_search);
                tagsContainer.setBackgroundColor(Color.TRANSPARENT);
                tagsContainer.setTheme(Color.WHITE);
                tagsContainer.setTagBorderColor(getResources().getColor(R.color.global_color_primary));
                tagsContainer.setBorderColor(Color.TRANSPARENT);
                tagsContainer.setBorderWidth(0.0f);
                tagsContainer.setTagBackgroundColor(getResources().getColor(R.color.tag_color));
                tagsContainer.setTags(tags);
                tagsContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        SearchFragment.this.searchAction(text.trim());
                    }

                    @Override
                    public void onTagLongClick(int position, String text) {
                    }

                    @Override
                    public void onSelectedTagDrag(int position, String text) {
                    }

                    @Override
                    public void onTagCrossClick(int position) {
                    }
                });
            }
        } catch (SQLException e) {
            // A database failure is only printed; the screen still shows, without tags.
            e.printStackTrace();
        }
    }

    private void initHorizontalRecyclerview() {
        recipes = new ArrayList<>();
        try {
            // Each model becomes a Recipe with its id kept as a string, which the adapter parses
            // back with Long.valueOf on tap. On an empty result or an SQLException the adapter
            // gets an empty list and the strip shows nothing.
            List<RecipeModel> recipeModels = RecipeDAO.readAll(-1, 10);
            if (recipeModels != null && recipeModels.size() > 0) {
                for (RecipeModel model : recipeModels) {
                    Recipe recipe = new Recipe();
                    recipe.name = model.getName();
                    recipe.imageUrl = model.getImage();
                    recipe.id = String.valueOf(model.getId());
                    recipes.add(recipe);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The adapter keeps this same list object, not a copy, and holds the application context.
        horizontalAdapter = new HorizontalAdapter(recipes, getActivity().getApplicationContext());
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    private void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused no keyboard is hidden.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        /**
         * This initial list is always replaced in the constructor by the list passed in.
         */
        List<Recipe> recipes = new ArrayList<>();
        final Context context;

        HorizontalAdapter(List<Recipe> recipes, Context context) {
            this.recipes = recipes;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_horizontal, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Image and title come from the same list entry at position, so both always describe
            // the same recipe.
            ToolsUIL.loadRoundedImageUIL(holder.imageView, recipes.get(position).imageUrl, 10);
            holder.txtview.setText(recipes.get(position).name);

            // The listener captures position when the row is bound and uses it to look up the
            // recipe id when the image is tapped.
            holder.imageView.setOnClickListener(view -> startRecipeDetailActivity(view, Long.valueOf(recipes.get(position).id)));
        }

        private void startRecipeDetailActivity(View view, long recipeId) {
            try {
                // The recipe is read from the database again because its category is not kept in
                // Recipe.
                RecipeModel recipeModel = RecipeDAO.read(recipeId);

                Intent recipeDetailIntent = RecipeDetailActivity.newIntent(getActivity(), recipeId);

                // recipes of category 197 open in the menu screen instead of the detail screen
                Intent intentToStart = recipeModel.getCategory().getId() == 197L
                        ? MenuJavoreKt.newIntent(getActivity().getApplicationContext(), recipeId)
                        : recipeDetailIntent;

                // The new activity grows from the tapped view, starting at its top-left corner and
                // covering its full width and height.
                ActivityOptions options = ActivityOptions
                        .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                getActivity().startActivity(intentToStart, options.toBundle());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so the strip holds as many items as
            // initHorizontalRecyclerview added.
            return recipes.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            final ImageView imageView;
            final TextView txtview;

            MyViewHolder(View view) {
                super(view);

                imageView = view.findViewById(R.id.imageHorizontal);
                txtview = view.findViewById(R.id.titleHorizontal);
            }
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text counts as empty, so "   " keeps the clear button hidden.
            if (s.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void searchAction(String query) {
        // An empty query does nothing: no transaction and no listener change.
        if (!query.equals("")) {
            ((EditText) rootView.findViewById(R.id.et_search)).setText(query);
            SearchResultFragment fragment = SearchResultFragment.newInstance(query);
            // Because the transaction is added to the back stack, Back pops the results and brings
            // this fragment back with its cached view.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.parent_view_search, fragment, null)
                    .addToBackStack(null)
                    .commit();

            // When the back stack empties, meaning the results were popped, the box is cleared and
            // its hint restored. Each search replaces the listener of the one before.
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener = () -> {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    ((EditText) rootView.findViewById(R.id.et_search)).setText("");
                    ((EditText) rootView.findViewById(R.id.et_search)).setHint(R.string.menu_search_hint);
                }
            });

        }
    }
}
