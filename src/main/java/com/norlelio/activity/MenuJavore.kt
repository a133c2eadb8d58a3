/*
 * Shows a weekly menu screen built around one menu recipe, whose id arrives in the launching
 * intent. onCreate loads that recipe's intro and image, then matches the id against five fixed
 * values to choose seven day recipe ids and a comma-separated string of extra recipe ids. Each day
 * method reads one recipe from RecipeDAO by its own index in recipeIds and fills its own group of
 * views, tagging the image and title with the recipe id so a click can open RecipeDetailActivity.
 * initColors draws a letter badge for each day in random material colours and writes placeholder
 * texts that the day methods later overwrite. initExtraListView fills a RecyclerView with the
 * extra recipes, or hides that card when none load; mRecipe is shared state that each loading step
 * overwrites in turn.
 */
package com.norlelio.activity

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlelio.R
import com.norlelio.adapter.ListViewHomeAdapter
import com.norlelio.database.dao.CategoryDAO
import com.norlelio.database.dao.RecipeDAO
import com.norlelio.database.model.CategoryModel
import com.norlelio.database.model.RecipeModel
import com.norlelio.utility.Recipe
import com.norlelio.utility.Tools
import com.norlelio.utility.ToolsUIL
import java.sql.SQLException

/**
 * Intent extra key: newIntent writes the recipe id under it and onCreate reads it back with
 * getLong.
 */
val EXTRA_RECIPE_ID = "recipe_id"

/**
 * Builds the launch intent for this screen; the id given here decides which menu set onCreate
 * selects.
 */
fun newIntent(context: Context, recipeId: Long): Intent {
    val intent = Intent(context, MenuJavore::class.java)
    intent.putExtra(EXTRA_RECIPE_ID, recipeId)
    return intent
}

class MenuJavore : AppCompatActivity() {
    /**
     * Stays 0 when the intent has no extras, because init only reads a recipe for ids above 0.
     */
    var recipeId: Long = 0
    /**
     * Filled with exactly seven ids by a menuJavore method; the day methods read indexes 0 to 6
     * from it, and it stays empty when the id matches no menu set.
     */
    var recipeIds = arrayListOf<Long>()
    /**
     * Passed unchanged to RecipeDAO.getRecipesById in initExtraListView; it stays empty when no
     * menu set matched.
     */
    var extraRecipeIds = ""

    /**
     * Holds the menu recipe after init, which initToolbar reads for the title; each day method
     * then replaces it, so after onCreate it holds the last day's recipe.
     */
    lateinit var mRecipe: RecipeModel
    lateinit var intro: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_javore)

        // Logs one SELECT_CONTENT analytics event each time the screen is created, with the same
        // fixed item name and value every time.
        FirebaseAnalytics.getInstance(this).also {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "menu_javore")
            bundle.putString(FirebaseAnalytics.Param.VALUE, "menu_javore")
            it.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }

        val extras = intent.extras
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is missing, which leaves init and the menu
            // selection with nothing to load.
            recipeId = extras.getLong(EXTRA_RECIPE_ID)
        }

        // init must run before initToolbar, since the toolbar title uses mRecipe only if init has
        // already set it.
        init()
        initToolbar()
        // initColors() writes placeholder servings, time and difficulty texts for hene. hene()
        // runs afterwards and replaces each one with the recipe's own value.
        initColors()

        // Example: an id of 5674 runs menuJavore2, giving recipeIds 831 to 5672 and extras
        // "4948,4431,4236"; any id other than the five listed leaves recipeIds empty.
        if (recipeId == 5655L)
            menuJavore1()
        else if (recipeId == 5674L)
            menuJavore2()
        else if (recipeId == 5699L) {
            menuJavore3()
        }
        else if (recipeId == 5723L)
            menuJavore4()
        else if (recipeId == 5756L)
            menuJavore5()

        // Each day method reads its own index 0 to 6 of recipeIds, so they run only when a menu set
        // matched above.
        if (recipeIds.isNotEmpty()) {
            hene()
            marte()
            merkure()
            enjte()
            premte()
            shtune()
            diele()
        }

        // Runs whether or not a menu set matched; with no match the extra id string is empty.
        initExtraListView()
    }

    /**
     * Loads the menu recipe itself and shows its intro and image; for ids of 0 or less nothing is
     * read and mRecipe stays uninitialized.
     */
    private fun init() {
        if (recipeId > 0) {
            mRecipe = RecipeDAO.read(recipeId)
            findViewById<TextView>(R.id.intro_content).text = mRecipe.intro
            ToolsUIL.loadImageUIL(findViewById(R.id.intro_img), mRecipe.image)
        }
    }

    /**
     * Each of the five menu set methods assigns exactly seven day ids, in day order, plus the
     * extra ids as one comma-separated string.
     */
    private fun menuJavore1() {
        recipeIds = arrayListOf<Long>(5630,5361,5636,5639,677,4246,5646)
        extraRecipeIds = "5619,5651"
    }

    private fun menuJavore2() {
        recipeIds = arrayListOf<Long>(831,5160,4876,5667,2220,4374,5672)
        extraRecipeIds = "4948,4431,4236"
    }

    private fun menuJavore3() {
        recipeIds = arrayListOf<Long>(3917,3314,1103,5694,4845,346,2503)
        extraRecipeIds = "107,268,3267"
    }

    private fun menuJavore4() {
        recipeIds = arrayListOf<Long>(1969,3444,2109,5004,5039,2417,5562)
        extraRecipeIds = "3362,3825,3339"
    }

    private fun menuJavore5() {
        recipeIds = arrayListOf<Long>(4090,5070,5165,5001,3167,4220,5604)
        extraRecipeIds = "2622,4419,3001"
    }

    /**
     * A non-empty value replaces the text. An empty value hides the icon and clears the text, such
     * as the placeholder set in initColors().
     */
    private fun setTextOrHideIcon(img: ImageView, txt: TextView, value: String) {
        if (value.length > 0){
            txt.text = value
        } else {
            img.visibility = View.GONE
            txt.text = value
        }
    }

    /**
     * All seven day methods follow the same pattern and differ only in the recipeIds index and the
     * view ids they use. The click listeners read the view tag when the click happens, so the tags
     * set further down are already in place by then.
     */
    private fun hene() {
        mRecipe = RecipeDAO.read(recipeIds[0])
        findViewById<TextView>(R.id.hene_content).text = mRecipe.intro
        // A recipe with an empty image string gets its image view hidden, and no click listener is
        // attached to that image.
        if (mRecipe.image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.hene_img), mRecipe.image)
            findViewById<ImageView>(R.id.hene_img).setOnClickListener{
                startRecipeDetailActivity(it, it.tag.toString().toLong())
            }
        } else {
            findViewById<ImageView>(R.id.hene_img).visibility = View.GONE
        }
        findViewById<TextView>(R.id.hene_title).text = mRecipe.name

        // The tags carry the recipe id for the click listeners, which convert it back with
        // toString().toLong().
        findViewById<ImageView>(R.id.hene_img).tag = mRecipe.id
        findViewById<TextView>(R.id.hene_title).tag = mRecipe.id

        // Replaces the placeholders written by initColors; an empty servings, time or calories
        // value hides the matching icon. The calories value fills the view named difficulty.
        setTextOrHideIcon(findViewById(R.id.hene_servings_img), findViewById(R.id.hene_servings), mRecipe.servings)
        setTextOrHideIcon(findViewById(R.id.hene_time_img), findViewById(R.id.hene_time), mRecipe.time)
        setTextOrHideIcon(findViewById(R.id.hene_difficulty_img), findViewById(R.id.hene_difficulty), mRecipe.calories)

        findViewById<TextView>(R.id.hene_title).setOnClickListener{
            startRecipeDetailActivity(it, it.tag.toString().toLong())
        }
    }

    /**
     * Same steps as hene, for recipeIds index 1 and the marte views.
     */
    private fun marte() {
        mRecipe = RecipeDAO.read(recipeIds[1])
        findViewById<TextView>(R.id.marte_content).text = mRecipe.intro
        if (mRecipe.image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.marte_img), mRecipe.image)
            findViewById<ImageView>(R.id.marte_img).setOnClickListener{
                startRecipeDetailActivity(it, it.tag.toString().toLong())
            }
        } else {
            findViewById<ImageView>(R.id.marte_img).visibility = View.GONE
        }
        findViewById<TextView>(R.id.marte_title).text = mRecipe.name

        findViewById<ImageView>(R.id.marte_img).tag = mRecipe.id
        findViewById<TextView>(R.id.marte_title).tag = mRecipe.id

        setTextOrHideIcon(findViewById(R.id.marte_servings_img), findViewById(R.id.marte_servings), mRecipe.servings)
        setTextOrHideIcon(findViewById(R.id.marte_time_img), findViewById(R.id.marte_time), mRecipe.time)
        setTextOrHideIcon(findViewById(R.id.marte_difficulty_img), findViewById(R.id.marte_difficulty), mRecipe.calories)

        findViewById<TextView>(R.id.marte_title).setOnClickListener{
            startRecipeDetailActivity(it, it.tag.toString().toLong())
        }
    }

    /**
     * Same steps as hene, for recipeIds index 2 and the merkure views.
     */
    private fun merkure() {
        mRecipe = RecipeDAO.read(recipeIds[2])
        findViewById<TextView>(R.id.merkure_content).text = mRecipe.intro
        if (mRecipe.image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.merkure_img), mRecipe.image)
            findViewById<ImageView>(R.id.merkure_img).setOnClickListener{
                startRecipeDetailActivity(it, it.tag.toString().toLong())
            }
        } else {
            findViewById<ImageView>(R.id.merkure_img).visibility = View.GONE
        }
        findViewById<TextView>(R.id.merkure_title).text = mRecipe.name

        findViewById<ImageView>(R.id.merkure_img).tag = mRecipe.id
        findViewById<TextView>(R.id.merkure_title).tag = mRecipe.id

        setTextOrHideIcon(findViewById(R.id.merkure_servings_img), findViewById(R.id.merkure_servings), mRecipe.servings)
        setTextOrHideIcon(findViewById(R.id.merkure_time_img), findViewById(R.id.merkure_time), mRecipe.time)
        setTextOrHideIcon(findViewById(R.id.merkure_difficulty_img), findViewById(R.id.merkure_difficulty), mRecipe.calories)

        findViewById<TextView>(R.id.merkure_title).setOnClickListener{
            startRecipeDetailActivity(it, it.tag.toString().toLong())
        }
    }

    /**
     * Same steps as hene, for recipeIds index 3 and the enjte views.
     */
    private fun enjte() {
        mRecipe = RecipeDAO.read(recipeIds[3])
        findViewById<TextView>(R.id.enjte_content).text = mRecipe.intro
        if (mRecipe.image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.enjte_img), mRecipe.image)
            findViewById<ImageView>(R.id.enjte_img).setOnClickListener{
                startRecipeDetailActivity(it, it.tag.toString().toLong())
            }
        } else {
            findViewById<ImageView>(R.id.enjte_img).visibility = View.GONE
        }
        findViewById<TextView>(R.id.enjte_title).text = mRecipe.name

        findViewById<ImageView>(R.id.enjte_img).tag = mRecipe.id
        findViewById<TextView>(R.id.enjte_title).tag = mRecipe.id

        setTextOrHideIcon(findViewById(R.id.enjte_servings_img), findViewById(R.id.enjte_servings), mRecipe.servings)
        setTextOrHideIcon(findViewById(R.id.enjte_time_img), findViewById(R.id.enjte_time), mRecipe.time)
        setTextOrHideIcon(findViewById(R.id.enjte_difficulty_img), findViewById(R.id.enjte_difficulty), mRecipe.calories)

        findViewById<TextView>(R.id.enjte_title).setOnClickListener{
            startRecipeDetailActivity(it, it.tag.toString().toLong())
        }
    }
    /**
     * Same steps as hene, for recipeIds index 4 and the premte views.
     */
    private fun premte() {
        mRecipe = RecipeDAO.read(recipeIds[4])
        findViewById<TextView>(R.id.premte_content).text = mRecipe.intro
        if (mRecipe.image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.premte_img), mRecipe.image)
            findViewById<ImageView>(R.id.premte_img).setOnClickListener{
                startRecipeDetailActivity(it, it.tag.toString().toLong())
            }
        } else {
            findViewById<ImageView>(R.id.premte_img).visibility = View.GONE
        }
        findViewById<TextView>(R.id.premte_title).text = mRecipe.name

        findViewById<ImageView>(R.id.premte_img).tag = mRecipe.id
        findViewById<TextView>(R.id.premte_title).tag = mRecipe.id

        setTextOrHideIcon(findViewById(R.id.premte_servings_img), findViewById(R.id.premte_servings), mRecipe.servings)
        setTextOrHideIcon(findViewById(R.id.premte_time_img), findViewById(R.id.premte_time), mRecipe.time)
        setTextOrHideIcon(findViewById(R.id.premte_difficulty_img), findViewById(R.id.premte_difficulty), mRecipe.calories)

        findViewById<TextView>(R.id.premte_title).setOnClickListener{
            startRecipeDetailActivity(it, it.tag.toString().toLong())
        }
    }
    /**
     * Same steps as hene, for recipeIds index 5 and the shtune views.
     */
    private fun shtune() {
        mRecipe = RecipeDAO.read(recipeIds[5])
        findViewById<TextView>(R.id.shtune_content).text = mRecipe.intro
        if (mRecipe.image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.shtune_img), mRecipe.image)
            findViewById<ImageView>(R.id.shtune_img).setOnClickListener{
                startRecipeDetailActivity(it, it.tag.toString().toLong())
            }
        } else {
            findViewById<ImageView>(R.id.shtune_img).visibility = View.GONE
        }
        findViewById<TextView>(R.id.shtune_title).text = mRecipe.name

        findViewById<ImageView>(R.id.shtune_img).tag = mRecipe.id
        findViewById<TextView>(R.id.shtune_title).tag = mRecipe.id

        setTextOrHideIcon(findViewById(R.id.shtune_servings_img), findViewById(R.id.shtune_servings), mRecipe.servings)
        setTextOrHideIcon(findViewById(R.id.shtune_time_img), findViewById(R.id.shtune_time), mRecipe.time)
        setTextOrHideIcon(findViewById(R.id.shtune_difficulty_img), findViewById(R.id.shtune_difficulty), mRecipe.calories)

        findViewById<TextView>(R.id.shtune_title).setOnClickListener{
            startRecipeDetailActivity(it, it.tag.toString().toLong())
        }
    }
    /**
     * Same steps as hene, for recipeIds index 6, the last entry of a seven-id menu set.
     */
    private fun diele() {
        mRecipe = RecipeDAO.read(recipeIds[6])
        findViewById<TextView>(R.id.diele_content).text = mRecipe.intro
        if (mRecipe.image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.diele_img), mRecipe.image)
            findViewById<ImageView>(R.id.diele_img).setOnClickListener{
                startRecipeDetailActivity(it, it.tag.toString().toLong())
            }
        } else {
            findViewById<ImageView>(R.id.diele_img).visibility = View.GONE
        }
        findViewById<TextView>(R.id.diele_title).text = mRecipe.name

        findViewById<ImageView>(R.id.diele_img).tag = mRecipe.id
        findViewById<TextView>(R.id.diele_title).tag = mRecipe.id

        setTextOrHideIcon(findViewById(R.id.diele_servings_img), findViewById(R.id.diele_servings), mRecipe.servings)
        setTextOrHideIcon(findViewById(R.id.diele_time_img), findViewById(R.id.diele_time), mRecipe.time)
        setTextOrHideIcon(findViewById(R.id.diele_difficulty_img), findViewById(R.id.diele_difficulty), mRecipe.calories)

        findViewById<TextView>(R.id.diele_title).setOnClickListener{
            startRecipeDetailActivity(it, it.tag.toString().toLong())
        }
    }

    /**
     * Sets up the toolbar with a back chevron and fills the screen title.
     */
    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        setSupportActionBar(toolbar)

        findViewById<TextView>(R.id.menu_javore_title).text = "Menu Javore"
        // The check is needed because reading an uninitialized lateinit property throws; when init
        // skipped the read, the fixed title stays.
        if (this::mRecipe.isInitialized) {
            findViewById<TextView>(R.id.menu_javore_title).text = mRecipe.name
        }
        // The action bar was set from the toolbar just above, so it is present here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Colours the system bar with the app's dark primary colour through Tools.
        Tools.setSystemBarColor(this, R.color.global_color_carrot_primary_dark)
    }

    /**
     * Gives each day, plus the extras card, a round letter badge in a random material colour, and
     * colours each day subtitle to match.
     */
    private fun initColors() {
        val generator = ColorGenerator.MATERIAL
        var heneColor = generator.getRandomColor()
        var marteColor = generator.getRandomColor()
        var merkureColor = generator.getRandomColor()
        var enjteColor = generator.getRandomColor()
        var premteColor = generator.getRandomColor()
        var shtuneColor = generator.getRandomColor()
        var dieleColor = generator.getRandomColor()
        var extraColor = generator.getRandomColor()
        generator.getRandomColor()

        // Hene
        var hene = TextDrawable.builder().buildRound("H", heneColor)
        findViewById<ImageView>(R.id.hene).setImageDrawable(hene)
        // Placeholder values for the first day only; hene overwrites them when a menu set matched.
        findViewById<TextView>(R.id.hene_servings).text = "2 përsona"
        findViewById<TextView>(R.id.hene_time).text = "30 minuta"
        findViewById<TextView>(R.id.hene_difficulty).text = "E vështirë"
        findViewById<TextView>(R.id.hene_subtitle).setTextColor(heneColor)

        // M
        if (marteColor == heneColor) {
            marteColor = generator.getRandomColor()
        }
        var marte = TextDrawable.builder().buildRound("M", marteColor)
        findViewById<ImageView>(R.id.marte).setImageDrawable(marte)
        findViewById<TextView>(R.id.marte_subtitle).setTextColor(marteColor)

        // M
        if (merkureColor == marteColor) {
            merkureColor = generator.getRandomColor()
        }
        var merkure = TextDrawable.builder().buildRound("M", merkureColor)
        findViewById<ImageView>(R.id.merkure).setImageDrawable(merkure)
        findViewById<TextView>(R.id.merkure_subtitle).setTextColor(merkureColor)

        // E
        if (enjteColor == merkureColor) {
            enjteColor = generator.getRandomColor()
        }
        var enjte = TextDrawable.builder().buildRound("E", enjteColor)
        findViewById<ImageView>(R.id.enjte).setImageDrawable(enjte)
        findViewById<TextView>(R.id.enjte_subtitle).setTextColor(enjteColor)

        // P
        if (premteColor == enjteColor) {
            premteColor = generator.getRandomColor()
        }
        var premte = TextDrawable.builder().buildRound("P", premteColor)
        findViewById<ImageView>(R.id.premte).setImageDrawable(premte)
        findViewById<TextView>(R.id.premte_subtitle).setTextColor(premteColor)

        // S
        if (shtuneColor == premteColor) {
            shtuneColor = generator.getRandomColor()
        }
        var shtune = TextDrawable.builder().buildRound("S", shtuneColor)
        findViewById<ImageView>(R.id.shtune).setImageDrawable(shtune)
        findViewById<TextView>(R.id.shtune_subtitle).setTextColor(shtuneColor)

        // D
        if (dieleColor == shtuneColor) {
            dieleColor = generator.getRandomColor()
        }
        var diele = TextDrawable.builder().buildRound("D", dieleColor)
        findViewById<ImageView>(R.id.diele).setImageDrawable(diele)
        findViewById<TextView>(R.id.diele_subtitle).setTextColor(dieleColor)

        // R
        if (extraColor == dieleColor) {
            extraColor = generator.getRandomColor()
        }
        var extra = TextDrawable.builder().buildRound("R", extraColor)
        findViewById<ImageView>(R.id.extra).setImageDrawable(extra)
    }

    /**
     * Builds the extras list from the recipes named in extraRecipeIds, turning each RecipeModel
     * into a shortened Recipe row for ListViewHomeAdapter.
     */
    private fun initExtraListView() {
        try {
            // Nested scrolling is turned off and the size is fixed, so the list scrolls along with
            // the page around it.
            findViewById<RecyclerView>(R.id.listview).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.listview).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.listview).isNestedScrollingEnabled = false

            // get data from database
            val items: MutableList<Recipe> = ArrayList()
            var items2: List<RecipeModel>? = RecipeDAO.getRecipesById(extraRecipeIds)

            // With no extra recipes the whole extras card is hidden, but an adapter with an empty
            // list is still attached below.
            if (items2 == null || items2.isEmpty()) {
                val extraCard: CardView = findViewById(R.id.extra_card)
                extraCard.visibility = View.GONE
            } else {
                for (q in items2) {
                    val item = Recipe()
                    item.name = q.name
                    item.brief = q.intro

                    // The brief is cut to its first 70 characters with no ellipsis added; a
                    // 100-character intro keeps characters 0 to 69.
                    if (item.brief.length > 70) {
                        item.brief = item.brief.substring(0, 70)
                    }
                    item.imageUrl = q.image

                    val servings = q.servings
                    // "persona" is shortened to "pers." before the length check. Example: "10-12
                    // persona" becomes "10-12 pers." (11 characters), which is over 9, so it shows
                    // "10-12 per...". A null servings value leaves the row's default.
                    if (servings != null && servings.replace("persona", "pers.").length > 9) {
                        item.servings = servings.replace("persona", "pers.").substring(0, 9) + "..."
                    } else if (servings != null) {
                        item.servings = servings.replace("persona", "pers.")
                    }

                    val time = q.time
                    // Time follows the same 9-character rule without any replacement: a
                    // 12-character value keeps its first 9 characters plus "...".
                    if (time != null && time.length > 9) {
                        item.time = time.substring(0, 9) + "..."
                    } else if (time != null) {
                        item.time = time
                    }

                    val calories = q.calories
                    if (calories != null) {
                        // Calories are not length-limited; only "shumë " is shortened to "sh. "
                        // before the value fills the difficulty field.
                        item.difficulty = calories.replace("shumë ", "sh. ")
                    }

                    // The category is read again through CategoryDAO by its id, and the row takes
                    // its name from that record.
                    var category: CategoryModel = q.category
                    category = CategoryDAO.read(category.id)
                    item.category = category.name
                    // The id is stored as text; the click handler below turns it back into a Long
                    // for the detail screen.
                    item.id = q.id.toString()

                    // The favourites total fills the row's counter.
                    item.counter = q.totFavs

                    items.add(item)
                }
            }

            // specify an adapter
            val adapter = ListViewHomeAdapter(this, items, true)
            // A click on any row opens the detail screen for that row's recipe, starting the
            // animation from the clicked view.
            adapter.setOnItemClickListener(object: ListViewHomeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, recipe: Recipe, position: Int) {
                    startRecipeDetailActivity(view, recipe.id.toLong())
                }
            })
            findViewById<RecyclerView>(R.id.listview).adapter = adapter
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens RecipeDetailActivity for the given id with a scale-up animation that starts from the
     * clicked view's bounds, from its top-left corner to its full width and height.
     */
    private fun startRecipeDetailActivity(view: View, id: Long) {
        val activityOptions: ActivityOptions = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight())
        startActivity(RecipeDetailActivity.newIntent(this, id), activityOptions.toBundle())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's back arrow finishes the screen; the superclass result is still
            // returned for every item.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
