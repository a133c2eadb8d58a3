/*
 * Builds a recipe app's home screen as one inflated layout. Each section is filled from RecipeDAO,
 * CategoryDAO and TagDAO queries the first time onCreateView runs, and later calls return that
 * same cached view. The build order matters: recetatFundit sets oldRecent, which
 * recetatMeTeShikuara and initFirstRect read, and initFirstRect stores firstRectRandom, which
 * initSecondRect then avoids. Taps on cards, chips, tags and headings do one of three things: open
 * a recipe detail activity with a scale-up animation, swap a recipe list fragment into the
 * activity's category page, or run a search in its search page. Most of these taps also log a
 * select_content event to Firebase Analytics. A Handler moves the top image pager on every five
 * seconds until onDestroy clears its queue.
 */
package com.norlelio.fragment

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import co.lujun.androidtagview.TagView

import com.balysv.materialripple.MaterialRippleLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlelio.R
import com.norlelio.activity.NewRecipe
import com.norlelio.activity.RecipeDetailActivity
import com.norlelio.activity.newIntent
import com.norlelio.adapter.ListViewHomeAdapter
import com.norlelio.database.dao.CategoryDAO
import com.norlelio.database.dao.RecipeDAO
import com.norlelio.database.dao.TagDAO
import com.norlelio.database.model.TagModel
import com.norlelio.utility.Image
import com.norlelio.utility.Recipe
import com.norlelio.utility.ToolsUIL

import kotlinx.android.synthetic.main.main_fragment.view.*

import java.sql.SQLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Random

/**
 * Section state lives in fields shared by the builders below. Every builder writes through
 * rootView, so none may run before onCreateView has inflated it.
 */
class MainFragment : Fragment() {

    /**
     * Set with a safe call, so without a context it stays null and analytics then logs nothing.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Inflated once and kept for the fragment's lifetime. Later onCreateView calls hand back the
     * same view tree with its listeners and filled sections.
     */
    private lateinit var rootView: View
    /**
     * Reassigned by both list builders. After onCreateView it holds the adapter of listview_right,
     * because initListviewRight runs after recetatMeTeShikuara.
     */
    private lateinit var mAdapter: ListViewHomeAdapter
    /**
     * Created in recetatFundit. Its item count also drives addBottomDots and the auto-slider wrap.
     */
    private lateinit var adapterImageSlider: AdapterImageSlider
    /**
     * Becomes true after the first full build, so the DAO queries and listener setup run once per
     * fragment instance, not once per view creation.
     */
    private var onceLoaded = false
    /** The one listener of each kind that this fragment keeps on the activity's back stack. */
    private var categoryBackStackListener: FragmentManager.OnBackStackChangedListener? = null
    /**
     * Plays the same role as categoryBackStackListener, but for the listener that searchAction
     * registers.
     */
    private var searchBackStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a safe call on context so that a missing context leaves analytics null instead of
        // throwing.
        mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // On the first call every section is built in order. Afterwards only the cached rootView
        // is returned.
        if (!onceLoaded) {
            rootView = inflater.inflate(R.layout.main_fragment, container, false)
            initCategories()
            newyear()
            // Must run before recetatMeTeShikuara and initFirstRect, which both read the oldRecent
            // flag this call sets.
            recetatFundit()
            recetatMeTeShikuara()
            // Must precede initSecondRect, which compares its own random pick with the
            // firstRectRandom chosen here.
            initFirstRect()
            initListviewRight()
            initSecondRect()
            initTags()
            onceLoaded = true
        }
        return rootView
    }

    /**
     * Called when the fragment is destroyed. Clearing every pending message here also drops the
     * runnable queued by startAutoSlider.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Ends the auto-slider chain, which would otherwise repost itself forever.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Shows the festive section only inside a fixed date window. Its heading and arrow open a
     * category list, and up to two recipes from RecipeDAO.festat fill the image_11 and image_22
     * cards. Outside the window both festive layouts are hidden.
     */
    private fun newyear() {
        try {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val startDate = sdf.parse("15/12/2018")
            val endDate = sdf.parse("03/01/2019")
            val currentDate = Date()
            // Both bounds are exclusive, because after and before return false for the exact
            // parsed instants, and each parsed date is midnight in the default time zone.
            if (currentDate.after(startDate) && currentDate.before(endDate)) {
                rootView.festat_title.text = getString(R.string.newyear)
                rootView.festat_images_layout.visibility = View.VISIBLE
                rootView.festat_title_layout.visibility = View.VISIBLE
                rootView.festat_shigjete.setOnClickListener {
                    analytics("festat", "festat")
                    openCategoryById(it, (-7).toLong(), "Menù për festa")
                }
                rootView.festat_title.setOnClickListener {
                    analytics("festat", "festat")
                    openCategoryById(it, (-7).toLong(), "Menù për festa")
                }
                // Numbers the recipes in turn: the first goes to the image_11 card and every later
                // one goes to the image_22 card.
                var count = 0
                val listRecipes = RecipeDAO.festat(-1, 2)
                if (listRecipes != null && !listRecipes.isEmpty())
                    for (item in listRecipes) {
                        count++
                        val title = item.name
                        val image = item.image
                        val categoryModel = CategoryDAO.read(item.category.id)

                        if (count == 1) {
                            rootView.image_11_subtitle.text = categoryModel.name
                            rootView.image_11_title.text = title
                            ToolsUIL.loadRoundedImageUIL(rootView.image_11, image, 10)
                            // The recipe id is stored in the view's tag, and the click listener
                            // reads it back as text and converts it to Long.
                            rootView.image_11.tag = item.id
                            rootView.image_11.setOnClickListener {
                                startRecipeDetailActivity(it, it.tag.toString().toLong())
                            }
                        } else {
                            rootView.image_22_subtitle.text = categoryModel.name
                            rootView.image_22_title.text = title
                            ToolsUIL.loadRoundedImageUIL(rootView.image_22, image, 10)
                            rootView.image_22.tag = item.id
                            rootView.image_22.setOnClickListener {
                                startRecipeDetailActivity(it, it.tag.toString().toLong())
                            }
                        }
                    }
            } else {
                // Hiding both layouts with GONE also removes their space from the page, not just
                // their content.
                rootView.festat_images_layout.visibility = View.GONE
                rootView.festat_title_layout.visibility = View.GONE
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (p: ParseException) {
            p.printStackTrace()
        }
    }

    /**
     * Fills the two top cards from the newest recipes, with a subtitle counting the days since
     * posting. If a recent recipe is more than 30 days old, it switches the heading and both cards
     * to the most-viewed recipes and sets oldRecent. After the cards, it wires the heading
     * listeners and builds the image slider, with its dots and auto-advance, from up to ten
     * recipes.
     */
    private fun recetatFundit() {
        // Read before the most-viewed fallback below may replace the heading, so the arrow
        // listeners below always use the original heading text.
        val recetatefunditTxt = rootView.recetatefundit.text.toString()
        // Reset before the loop. Only a recent recipe older than 30 whole days sets it to true.
        oldRecent = false
        try {
            val listRecipes = RecipeDAO.readAllRecent(-1, 2)
            if (listRecipes != null && !listRecipes.isEmpty()) {
                var count = 0
                for (item in listRecipes) {
                    count++
                    val title = item.name
                    val image = item.image
                    val recipePosted = item.posted.toString()
                    // Treats posted as yyyyMMdd digits. Characters 6–8 give the day, 4–6 the month
                    // and 0–4 the year, and they are rebuilt in the dd/MM/yyyy order that sdf
                    // parses.
                    val dateStr = recipePosted.substring(6, 8) + "/" + recipePosted.substring(4, 6) + "/" + recipePosted.substring(0, 4)
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat)

                    val currentDate = Date()
                    val postedDate = sdf.parse(dateStr)
                    // Milliseconds from midnight of the posted day until now.
                    val diff = currentDate.time - postedDate.time
                    // whole days since the recipe was posted
                    val days = (diff / 86400000).toFloat()
                    // Checked for each item. If the first item is fresh and the second old, slot 1
                    // is first filled from the recent item and then overwritten, along with slot
                    // 2, from the most-viewed list.
                    if (days > 30) {
                        oldRecent = true
                        // Replaces the heading text. The arrow listener below still uses
                        // recetatefunditTxt, which was read before this line.
                        rootView.recetatefundit.setText(R.string.meteshikuara)
                        val listRecipesMostViewed = RecipeDAO.readMostViewed(-1, 2)
                        if (listRecipesMostViewed != null && !listRecipesMostViewed.isEmpty()) {
                            var count = 0
                            for (item in listRecipesMostViewed) {
                                count++
                                val title2 = item.name
                                val image2 = item.image
                                val categoryModel = CategoryDAO.read(item.category.id)
                                if (count == 1) {
                                    rootView.image_1_subtitle.text = categoryModel.name
                                    rootView.image_1_title.text = title2
                                    ToolsUIL.loadImageUIL(rootView.image_1, image2)
                                    rootView.image_1.tag = item.id
                                    rootView.text_count_1.text = item.totFavs.toString()
                                    rootView.image_1.setOnClickListener {
                                        startRecipeDetailActivity(it, it.tag.toString().toLong())
                                    }
                                } else {
                                    rootView.image_2_subtitle.text = categoryModel.name
                                    rootView.image_2_title.text = title2
                                    rootView.text_count_2.text = item.totFavs.toString()
                                    ToolsUIL.loadImageUIL(rootView.image_2, image2)
                                    rootView.image_2.tag = item.id
                                    rootView.image_2.setOnClickListener {
                                        startRecipeDetailActivity(it, it.tag.toString().toLong())
                                    }
                                }
                            }
                            // Stops after the most-viewed fallback so no later recent item
                            // overwrites the cards. If the most-viewed list is empty, there is no
                            // break and the loop goes on with the next recent item.
                            break
                        }

                    } else {
                        // days always holds a whole number, so this prints e.g. "3" with no
                        // decimals.
                        val daysText = String.format("%.0f", days)
                        if (count == 1) {
                            // days is 0 for anything posted less than 24 hours before now, which
                            // shows the fixed "Sot" subtitle instead of a count.
                            if (days == 0f)
                                rootView.image_1_subtitle.text = "Sot"
                            else
                                rootView.image_1_subtitle.text = "$daysText ditë më parë"
                            rootView.image_1_title.text = title
                            ToolsUIL.loadImageUIL(rootView.image_1, image)
                            rootView.image_1.tag = item.id
                            rootView.text_count_1.text = item.totFavs.toString()
                            rootView.image_1.setOnClickListener {
                                startRecipeDetailActivity(it, it.tag.toString().toLong())
                            }
                        } else {
                            if (days == 0f)
                                rootView.image_2_subtitle.text = "Sot"
                            else
                                rootView.image_2_subtitle.text = "$daysText ditë më parë"
                            rootView.image_2_title.text = title
                            ToolsUIL.loadImageUIL(rootView.image_2, image)
                            rootView.image_2.tag = item.id
                            rootView.text_count_2.text = item.totFavs.toString()
                            rootView.image_2.setOnClickListener {
                                startRecipeDetailActivity(it, it.tag.toString().toLong())
                            }
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (p: ParseException) {
            p.printStackTrace()
        }
        // Both the arrow and the heading pass -5 when the fallback was used and -4 otherwise, with
        // the heading text as the list title.
        if (oldRecent) {
            rootView.recetatefundit_shigjete.setOnClickListener {
                // The arrow strips the exact two-space "  >" suffix from the saved heading. The
                // heading listener below strips every ">" from the text shown at tap time.
                val txt = recetatefunditTxt.replace("  >", "")
                openCategoryById(it,-5, txt)
            }
            rootView.recetatefundit.setOnClickListener {
                val txt = (it as TextView).text.toString().replace(">", "")
                openCategoryById(it,-5, txt)
            }
        } else {
            // Runs once while the view is built, not on a tap, and only when no fallback happened.
            analytics("recetat e fundit", "recetat e fundit")
            rootView.recetatefundit_shigjete.setOnClickListener {
                val txt = recetatefunditTxt.replace("  >", "")
                openCategoryById(it, -4,txt)
            }
            rootView.recetatefundit.setOnClickListener {
                val txt = (it as TextView).text.toString().replace(">", "")
                openCategoryById(it, -4, txt)
            }
        }
        // Starts with an empty list, so the adapter's count is 0 until setItems replaces the list.
        adapterImageSlider = AdapterImageSlider(activity, ArrayList())
        val list = ArrayList<Image>()
        try {
            val listRecipes = RecipeDAO.readAll(-1, 10)
            if (listRecipes != null && listRecipes.size > 0) {
                for (p in listRecipes) {
                    val image = Image()
                    // The recipe id is stored twice: as an Int in image and as a String in id. The
                    // slider's click handler converts the String copy back to Long.
                    image.image = p.id.toInt()
                    image.imageDrw = p.image
                    image.name = p.name
                    val categoryModel = CategoryDAO.read(p.category.id)
                    // An empty brief is used when the category lookup returns null.
                    if (categoryModel != null) {
                        image.brief = categoryModel.name
                    } else {
                        image.brief = ""
                    }
                    image.id = p.id.toString()
                    list.add(image)
                }
            }
            adapterImageSlider.setItems(list)
            rootView.pager.adapter = adapterImageSlider
            // Starts on page 0 so that the first title, brief and filled dot all refer to the same
            // recipe.
            rootView.pager.currentItem = 0

            val layout_dotss = rootView.layout_dots
            addBottomDots(layout_dotss, adapterImageSlider.count, 0)
            // With no slider recipe the title and brief stay empty.
            rootView.title.text = list.firstOrNull()?.name
            rootView.brief.text = list.firstOrNull()?.brief

            // Keeps the title, brief and dots in step with the shown page. Indexing list by pos
            // works because list is the same list the adapter pages over.
            rootView.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(pos: Int) {
                    rootView.title.text = list[pos].name
                    rootView.brief.text = list[pos].brief
                    addBottomDots(rootView.layout_dots, adapterImageSlider.count, pos)
                }

                override fun onPageScrolled(pos: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageScrollStateChanged(arg0: Int) {}
            })
            adapterImageSlider.setOnItemClickListener(object : AdapterImageSlider.OnItemClickListener {
                override fun onItemClick(view: View, item: Image) {
                    startRecipeDetailActivity(view, item.id.toLong())
                }
            })
            // Passes the count at this moment. The slider wraps by this number even if the items
            // change later.
            startAutoSlider(adapterImageSlider.getCount())
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Fills listview with up to three most-viewed recipes as shortened Recipe rows, and wires the
     * heading and arrow to open the list for -5. If recetatFundit already fell back to most-viewed
     * recipes, this heading and arrow are hidden and the query arguments change.
     */
    private fun recetatMeTeShikuara() {
        try {
            rootView.listview.layoutManager = LinearLayoutManager(activity?.applicationContext)
            // Rows are not expected to change the list's size, and with nested scrolling off this
            // list does not join in nested scroll dispatch with its scrolling parent.
            rootView.listview.setHasFixedSize(true)
            rootView.listview.isNestedScrollingEnabled = false

            // Read once so that the arrow listener uses the heading as it was at build time.
            val meteshikuaraTxt = rootView.meteshikuara.text.toString()
            rootView.meteshikuara_shigjete.setOnClickListener {
                val txt = meteshikuaraTxt.replace("  >", "")
                openCategoryById(it,-5, txt)
            }
            rootView.meteshikuara.setOnClickListener {
                val txt = (it as TextView).text.toString().replace(">", "")
                openCategoryById(it,-5, txt)
            }

            val items = ArrayList<Recipe>()

            var listRecipes = RecipeDAO.readMostViewed(-1, 3)
            // When oldRecent is set, the top section already carries the most-viewed heading, so
            // this heading is hidden and the query is run with (2, 3) instead of (-1, 3).
            if (oldRecent) {
                rootView.meteshikuara.visibility = View.GONE
                rootView.meteshikuara_shigjete.visibility = View.GONE
                listRecipes = RecipeDAO.readMostViewed(2, 3)
            }

            if (listRecipes != null && !listRecipes.isEmpty()) {
                for (s in listRecipes) {
                    val item = Recipe()
                    item.name = s.name
                    item.brief = s.intro
                    if (s.intro.length > 70)
                        // Cut to 70 characters with no ellipsis.
                        item.brief = s.intro.substring(0, 70)
                    item.imageUrl = s.image
                    // Shortens "persona" to "pers." and then cuts anything over 9 characters. For
                    // example, "10-12 persona" becomes "10-12 pers." (11 characters), which is
                    // shown as "10-12 per...".
                    if (s.servings != null && s.servings.replace("persona", "pers.").length > 9) {
                        item.servings = s.servings.replace("persona", "pers.").substring(0, 9) + "..."
                    } else if (s.servings != null)
                        item.servings = s.servings.replace("persona", "pers.")
                    // The same 9-character cut with "...": a time text of 9 or fewer characters is
                    // kept as is.
                    if (s.time != null && s.time.length > 9) {
                        item.time = s.time.substring(0, 9) + "..."
                    } else if (s.time != null)
                        item.time = s.time
                    if (s.calories != null)
                        // The calories text is stored in the difficulty field, with "shumë "
                        // shortened to "sh. ".
                        item.difficulty = s.calories.replace("shumë ", "sh. ")
                    item.category = CategoryDAO.read(s.category.id).name
                    item.id = s.id.toString()
                    item.counter = s.totFavs
                    items.add(item)
                }
            }

            // Built with true here, while initListviewRight passes false for its own list.
            mAdapter = ListViewHomeAdapter(activity?.applicationContext, items, true)
            mAdapter.setOnItemClickListener(object : ListViewHomeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, recipe: Recipe, pos: Int) {
                    startRecipeDetailActivity(view, recipe.id.toLong())
                    // Logged after the detail activity has been started.
                    analytics("recetat me te shikuara", "recetat me te shikuara")

                }
            })

            rootView.listview.adapter = mAdapter

        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Index into searchArgs chosen by initFirstRect. initSecondRect reads it so that its pick
     * differs.
     */
    private var firstRectRandom = 0
    /**
     * Index into searchArgs for the second rectangle, set in initSecondRect.
     */
    private var secondRectRandom = 0
    /**
     * Set by recetatFundit when it falls back to most-viewed recipes. Read by recetatMeTeShikuara
     * and initFirstRect, which run after it.
     */
    private var oldRecent = false
    /**
     * Picks a random search term for the first rectangle and builds its heading from that term.
     * The same heading text, turned back into the term, is what a tap searches for. The
     * rectangle's two cards are filled from searchWithImagesHome for that term, or from the newest
     * recipes when the heading ends with "te fundit".
     */
    private fun initFirstRect() {
        try {
            // nextInt(size) gives an index from 0 to size - 1, which is 0 to 19 for the 20 entries
            // in searchArgs.
            firstRectRandom = Random().nextInt(searchArgs.size)
            if (firstRectRandom >= searchArgs.size)
                firstRectRandom = 1
            // Six terms are shown with a capital first letter, for example "supa" becomes "Supa".
            // Every other term gets the receta string as a prefix, for example receta + "
            // italiane".
            if (searchArgs[firstRectRandom] == "sallata" || searchArgs[firstRectRandom] == "makarona" || searchArgs[firstRectRandom] == "rizoto" || searchArgs[firstRectRandom] == "supa" || searchArgs[firstRectRandom] == "embelsira" || searchArgs[firstRectRandom] == "akullore")
                rootView.ndryshmeRect.text = searchArgs[firstRectRandom].substring(0, 1).toUpperCase() + searchArgs[firstRectRandom].substring(1)
            else
                rootView.ndryshmeRect.text = getString(R.string.receta) + " " + searchArgs[firstRectRandom]


            if (oldRecent) {
                // With oldRecent set, the heading becomes the tefundit string with "Receta"
                // removed, which replaces the random term.
                rootView.ndryshmeRect.text = getString(R.string.tefundit).replace("Receta", "")
            }

            val ndryshmeRectTxt = rootView.ndryshmeRect.text.toString()
            rootView.ndryshmeRect_shigjete.setOnClickListener {
                // Undoes how the heading was built: the receta prefix and the "  >" suffix are
                // stripped, so "italiane" is searched, not the full heading.
                val txt = ndryshmeRectTxt.replace(getString(R.string.receta) + " ", "").replace("  >", "")
                analytics("first rect", txt)
                // A heading ending in "te fundit" opens the -5 list instead of running a search.
                if (txt.endsWith("te fundit"))
                    openCategoryById(it, -5, txt)
                else
                    searchAction(txt)
            }
            rootView.ndryshmeRect.setOnClickListener {
                val txt = (it as TextView).text.toString().replace(getString(R.string.receta) + " ", "").replace("  >", "")
                analytics("first rect", txt)
                if (txt.endsWith("te fundit"))
                    openCategoryById(it,-5, txt)
                else
                    searchAction(txt)
            }

            var count = 0
            var listRecipes = RecipeDAO.searchWithImagesHome(searchArgs[firstRectRandom], -1, 2)
            // Decided from the heading, not the random term, so the oldRecent heading swaps the
            // term search for the newest recipes.
            if (rootView.ndryshmeRect.text.toString().endsWith("te fundit")){
                listRecipes = RecipeDAO.readAllRecent(-1, 2)
            }
            if (listRecipes != null && !listRecipes.isEmpty()) {
                for (item in listRecipes) {
                    count++
                    val title = item.name
                    val image = item.image
                    val categoryModel = CategoryDAO.read(item.category.id)
                    if (count == 1) {
                        rootView.image_3_subtitle.text = categoryModel.name
                        rootView.image_3_title.text = title
                        ToolsUIL.loadRoundedImageUIL(rootView.image_3, image, 10)
                        rootView.image_3.tag = item.id
                        rootView.text_count_3.text = item.totFavs.toString()
                        rootView.image_3.setOnClickListener {
                            startRecipeDetailActivity(it, it.tag.toString().toLong())
                        }
                    } else {
                        rootView.image_4_subtitle.text = categoryModel.name
                        rootView.image_4_title.text = title
                        ToolsUIL.loadRoundedImageUIL(rootView.image_4, image, 10)
                        rootView.image_4.tag = item.id
                        rootView.text_count_4.text = item.totFavs.toString()
                        rootView.image_4.setOnClickListener {
                            startRecipeDetailActivity(it, it.tag.toString().toLong())
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Does the same as initFirstRect for the second rectangle and the image_5 and image_6 cards,
     * with a random term that avoids firstRectRandom. This rectangle has no oldRecent override.
     */
    private fun initSecondRect() {
        try {
            secondRectRandom = Random().nextInt(searchArgs.size)
            // A collision moves the index on by one, and an index past the end resets to 1. For
            // example, with 20 terms, if both picks are 19 the second becomes 20 and then 1.
            if (firstRectRandom == secondRectRandom)
                secondRectRandom += 1
            if (secondRectRandom >= searchArgs.size)
                secondRectRandom = 1
            if (searchArgs[secondRectRandom] == "sallata" || searchArgs[secondRectRandom] == "makarona" || searchArgs[secondRectRandom] == "rizoto" || searchArgs[secondRectRandom] == "supa" || searchArgs[secondRectRandom] == "embelsira" || searchArgs[secondRectRandom] == "akullore")
                rootView.ndryshmeRect2Txt.text = searchArgs[secondRectRandom].substring(0, 1).toUpperCase() + searchArgs[secondRectRandom].substring(1)
            else
                rootView.ndryshmeRect2Txt.text = getString(R.string.receta) + " " + searchArgs[secondRectRandom]

            val ndryshmeRectTxt = rootView.ndryshmeRect2Txt.text.toString()
            rootView.ndryshmeRect2_shigjete.setOnClickListener {
                // Strips the receta prefix and the "  >" suffix from the build-time heading to get
                // back the search term.
                val txt = ndryshmeRectTxt.replace(getString(R.string.receta) + " ", "").replace("  >", "")
                analytics("second rect", txt)
                if (txt.endsWith("te fundit"))
                    openCategoryById(it, -5, txt)
                else
                    searchAction(txt)
            }
            rootView.ndryshmeRect2Txt.setOnClickListener {
                val txt = (it as TextView).text.toString().replace(getString(R.string.receta) + " ", "").replace("  >", "")
                analytics("second rect", txt)
                if (txt.endsWith("te fundit"))
                    openCategoryById(it, -5, txt)
                else
                    searchAction(txt)

            }

            var count = 0
            var listRecipes = RecipeDAO.searchWithImagesHome(searchArgs[secondRectRandom], -1, 2)
            // The newest-recipes swap applies only if the built heading text ends with "te
            // fundit".
            if (rootView.ndryshmeRect2Txt.text.toString().endsWith("te fundit"))
                listRecipes = RecipeDAO.readAllRecent(-1, 2)

            if (listRecipes != null && !listRecipes.isEmpty()) {
                for (item in listRecipes) {
                    count++
                    val title = item.name
                    val image = item.image
                    val categoryModel = CategoryDAO.read(item.category.id)
                    if (count == 1) {
                        rootView.image_5_subtitle.text = categoryModel.name
                        rootView.image_5_title.text = title
                        ToolsUIL.loadRoundedImageUIL(rootView.image_5, image, 10)
                        rootView.image_5.tag = item.id
                        rootView.text_count_5.text = item.totFavs.toString()
                        rootView.image_5.setOnClickListener {
                            startRecipeDetailActivity(it, it.tag.toString().toLong())
                        }
                    } else {
                        rootView.image_6_subtitle.text = categoryModel.name
                        rootView.image_6_title.text = title
                        ToolsUIL.loadRoundedImageUIL(rootView.image_6, image, 10)
                        rootView.image_6.tag = item.id
                        rootView.text_count_6.text = item.totFavs.toString()
                        rootView.image_6.setOnClickListener {
                            startRecipeDetailActivity(it, it.tag.toString().toLong())
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Fills listview_right with up to three recipes from readFastRecipes, shortened the same way
     * as in recetatMeTeShikuara, and wires its heading and arrow to open the -6 list.
     */
    private fun initListviewRight() {
        try {
            rootView.listview_right.layoutManager = LinearLayoutManager(activity?.applicationContext)
            rootView.listview_right.setHasFixedSize(true)
            rootView.listview_right.isNestedScrollingEnabled = false

            val ndryshmeListRightTxt = rootView.ndryshmeListRight.text.toString()
            rootView.ndryshmeListRight_shigjete.setOnClickListener {
                // Logs the heading text saved at build time and opens with that same text as the
                // list title.
                analytics("listview right", ndryshmeListRightTxt)
                openCategoryById(it, (-6).toLong(), ndryshmeListRightTxt)
            }
            rootView.ndryshmeListRight.setOnClickListener {
                val txt = (it as TextView).text.toString()
                analytics("listview right", ndryshmeListRightTxt)
                // The list title comes from the heading's text at tap time, while the analytics
                // value above comes from the saved copy.
                openCategoryById(it, (-6).toLong(), txt)

            }
            val items = ArrayList<Recipe>()

            val listRecipes = RecipeDAO.readFastRecipes(-1, 3)
            if (listRecipes != null && listRecipes.size > 0) {
                for (s in listRecipes) {
                    val item = Recipe()
                    item.name = s.name
                    item.brief = s.intro
                    if (s.intro.length > 70)
                        item.brief = s.intro.substring(0, 70)
                    item.imageUrl = s.image
                    if (s.servings != null && s.servings.replace("persona", "pers.").length > 9) {
                        item.servings = s.servings.replace("persona", "pers.").substring(0, 9) + "..."
                    } else if (s.servings != null)
                        item.servings = s.servings.replace("persona", "pers.")
                    if (s.time != null && s.time.length > 9) {
                        item.time = s.time.substring(0, 9) + "..."
                    } else if (s.time != null)
                        item.time = s.time
                    if (s.calories != null)
                        item.difficulty = s.calories.replace("shumë ", "sh. ")
                    item.category = CategoryDAO.read(s.category.id).name
                    item.id = s.id.toString()
                    item.counter = s.totFavs
                    items.add(item)
                }
            }

            mAdapter = ListViewHomeAdapter(activity?.applicationContext, items, false)
            mAdapter.setOnItemClickListener(object : ListViewHomeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, recipe: Recipe, pos: Int) {
                    startRecipeDetailActivity(view, recipe.id.toLong())

                }
            })
            rootView.listview_right.adapter = mAdapter
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds one bold chip TextView per category from CategoryDAO.readAll(-1, -1) to
     * categories_home.
     */
    private fun initCategories() {
        try {
            val listCategories = CategoryDAO.readAll(-1, -1)
            if (listCategories != null && listCategories.size > 0) {
                for (s in listCategories) {
                    val tv = TextView(activity?.applicationContext)
                    tv.text = s.name
                    // Uses the Resources lookups that take no theme for both the chip background
                    // and the text colour.
                    tv.background = resources.getDrawable(R.drawable.chip_shape)
                    tv.setTextColor(resources.getColor(R.color.global_bg_front))
                    tv.setTypeface(Typeface.DEFAULT_BOLD)

                    val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // A 20-pixel right margin separates the chips, because setMargins takes
                    // pixels, not dp.
                    params.setMargins(0, 0, 20, 0)
                    tv.layoutParams = params

                    // Opens the category by its shown name, so openCategory has to be able to map
                    // that name back to an id with CategoryDAO.getId.
                    tv.setOnClickListener {
                        val p = (it as TextView).text.toString()
                        analytics("home categories", p)
                        openCategory(it, p)
                    }
                    rootView.categories_home.addView(tv)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens NewRecipe, scaling it up from the bounds of the tapped view.
     */
    private fun startNewRecipe(view: View) {
        val intent = Intent(activity?.applicationContext, NewRecipe::class.java)
        // The start rectangle is (0, 0) to the view's width and height, relative to the view, so
        // the new activity grows out of the tapped view.
        val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        activity?.startActivity(intent, options.toBundle())
    }

    /**
     * Opens the detail screen for recipeId. Recipes in category 197 open through the top-level
     * newIntent instead of RecipeDetailActivity.newIntent.
     */
    private fun startRecipeDetailActivity(view: View, recipeId: Long) {
        var intent: Intent? = null
        // Reads the recipe from the database only to check its category before choosing the
        // intent.
        val recipeModel = RecipeDAO.read(recipeId)
        intent = RecipeDetailActivity.newIntent(activity, recipeId)
        // recipes of category 197 are daily menus
        if (recipeModel.category.id == 197L) {
            // The !! needs the fragment to be attached: if activity is null here, it throws.
            intent = newIntent(activity!!.applicationContext, recipeId)
        }
        val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        activity?.startActivity(intent, options.toBundle())

    }

    /**
     * Like startRecipeDetailActivity, but always uses RecipeDetailActivity and adds the
     * user_recipes extra with the value 1.
     */
    private fun startUserRecipeDetailActivity(view: View, recipeId: Long) {
        val intent = RecipeDetailActivity.newIntent(activity, recipeId)
        intent.putExtra("user_recipes", 1)
        val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        activity?.startActivity(intent, options.toBundle())
    }

    /**
     * Always opens the screen built by the top-level newIntent, with the same scale-up animation.
     * The !! needs an attached activity.
     */
    private fun startMenuJavore(view: View, recipeId: Long){
        val intent = newIntent(activity!!.applicationContext, recipeId)
        val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        activity?.startActivity(intent, options.toBundle())
    }

    /**
     * Looks up the category id by name. Only an id above 0 switches the activity's pager and shows
     * a RecipeListFragment titled with the name. Otherwise nothing happens.
     */
    private fun openCategory(view: View, category: String) {
        try {
            val id = CategoryDAO.getId(category)
            if (id > 0) {
                // Page 1 of the activity's ViewPager is the page holding parent_view_cat, where
                // the fragment is placed.
                activity?.findViewById<ViewPager>(R.id.viewpager)?.currentItem = 1
                val rootViewCat = activity?.findViewById<View>(R.id.parent_view_cat)
                val platformFragment = RecipeListFragment.newInstance(id)
                // Adding to the back stack lets Back return to the previous fragment, which fires
                // the back-stack listener registered below.
                activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.parent_view_cat, platformFragment, null)?.addToBackStack(null)?.commit()
                rootViewCat?.findViewById<TextView>(R.id.toolbar)?.text = category
                // The listener replaces the one an earlier call registered. It resets the toolbar
                // title to the categories label once the back stack is empty.
                categoryBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
                activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                    override fun onBackStackChanged() {
                        val count = activity?.supportFragmentManager?.backStackEntryCount
                        if (count == 0)
                            rootViewCat?.findViewById<TextView>(R.id.toolbar)?.setText(R.string.menu_categories)
                    }
                }.also { categoryBackStackListener = it })
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Works like openCategory but takes an id directly and does no lookup, so every call switches
     * the pager and replaces the fragment. The toolbar shows catName.
     */
    private fun openCategoryById(view: View, category: Long, catName : String) {
            activity?.findViewById<ViewPager>(R.id.viewpager)?.currentItem = 1
            val rootViewCat = activity?.findViewById<View>(R.id.parent_view_cat)

            // -8 shows a UserRecipeListFragment, and any other id shows a RecipeListFragment. Both
            // branches swap the category back-stack listener in the same way.
            if (category == (-8).toLong()) {
                val platformFragment = UserRecipeListFragment.newInstance(category)
                activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.parent_view_cat, platformFragment, null)?.addToBackStack(null)?.commit()
                rootViewCat?.findViewById<TextView>(R.id.toolbar)?.text = catName
                categoryBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
                activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                    override fun onBackStackChanged() {
                        val count = activity?.supportFragmentManager?.backStackEntryCount
                        if (count == 0)
                            rootViewCat?.findViewById<TextView>(R.id.toolbar)?.setText(R.string.menu_categories)
                    }
                }.also { categoryBackStackListener = it })
            } else {
                val platformFragment = RecipeListFragment.newInstance(category)
                activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.parent_view_cat, platformFragment, null)?.addToBackStack(null)?.commit()
                rootViewCat?.findViewById<TextView>(R.id.toolbar)?.text = catName
                categoryBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
                activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                    override fun onBackStackChanged() {
                        val count = activity?.supportFragmentManager?.backStackEntryCount
                        if (count == 0)
                            rootViewCat?.findViewById<TextView>(R.id.toolbar)?.setText(R.string.menu_categories)
                    }
                }.also { categoryBackStackListener = it })
            }

    }

    /**
     * Tags loaded by initTags. Only that method reads them, to build the shown names.
     */
    private lateinit var mTagList: List<TagModel>
    /**
     * Shows up to ten tags from TagDAO.readHome(10) in tags_home, styled with the app's colours.
     * Tapping a tag logs it and searches for its text. The other TagView callbacks do nothing.
     */
    private fun initTags() {
        try {
            mTagList = TagDAO.readHome(10)
            if (mTagList != null && !mTagList.isEmpty()) {
                val tagList = ArrayList<String>()
                for (tag in mTagList) {
                    // Shown in lower case, so a tapped tag is searched in lower case too.
                    tagList.add(tag.name.toLowerCase())
                }
                rootView.tags_home.setBackgroundColor(0)
                rootView.tags_home.setTheme(-0x1)
                rootView.tags_home.setTagBorderColor(resources.getColor(R.color.global_color_primary))
                rootView.tags_home.setBorderColor(0)
                rootView.tags_home.setBorderWidth(0f)
                rootView.tags_home.setTagBackgroundColor(resources.getColor(R.color.tag_color))
                // Setting the tags after the style calls makes the styling apply to the tags being
                // added.
                rootView.tags_home.tags = tagList

                rootView.tags_home.setOnTagClickListener(object : TagView.OnTagClickListener {
                    override fun onTagClick(position: Int, text: String) {
                        analytics("home tags", text)
                        // The trim drops every character at or below a space, such as spaces, tabs
                        // and newlines, from both ends before the search.
                        searchAction(text.trim { it <= ' ' })
                    }

                    override fun onTagLongClick(position: Int, text: String) {

                    }

                    override fun onSelectedTagDrag(position: Int, text: String?) {

                    }

                    override fun onTagCrossClick(position: Int) {

                    }
                })

            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Ignores an empty query. Otherwise it switches the activity's pager to page 3 and shows a
     * SearchResultFragment for the query on the back stack. It also puts the query into et_search
     * and shows the clear button.
     */
    private fun searchAction(query: String) {
        if (query != "") {
            activity?.findViewById<ViewPager>(R.id.viewpager)?.currentItem = 3

            val mSearchResultFragment = SearchResultFragment.newInstance(query)
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.parent_view_search, mSearchResultFragment, null)?.addToBackStack(null)?.commit()
            val rootViewSearch = activity?.findViewById<View>(R.id.parent_container_search)
            // The cast needs parent_container_search and et_search to exist, because a null result
            // cannot be cast to TextView and would throw.
            val etSearch = rootViewSearch?.findViewById<EditText>(R.id.et_search) as TextView
            etSearch.setText(query)
            (rootViewSearch.findViewById<ImageButton>(R.id.bt_clear)).visibility = View.VISIBLE
            // Only one search listener is kept: the previous one is removed before a new one is
            // added. When the back stack empties, it clears the field and restores its hint.
            searchBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
            activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    val count = activity?.supportFragmentManager?.backStackEntryCount
                    if (count == 0) {
                        etSearch.setText("")
                        etSearch.setHint(R.string.menu_search_hint)
                    }
                }
            }.also { searchBackStackListener = it })
        }
    }

    /**
     * Handler created with the fragment. It runs the auto-slider runnable and is cleared in
     * onDestroy.
     */
    private val handler = Handler()
    /**
     * Set by startAutoSlider before its first post. The runnable posts itself again through this
     * field.
     */
    private lateinit var runnable: Runnable

    /**
     * PagerAdapter for the top slider. It inflates one item_slider_image page per Image, loads its
     * picture and forwards page taps to the registered listener.
     */
    private class AdapterImageSlider(private val act: FragmentActivity?, private var items: List<Image>?) : PagerAdapter() {

        /**
         * Stays null until setOnItemClickListener is called, and until then taps on a page are
         * ignored.
         */
        private var onItemClickListener: OnItemClickListener? = null

        interface OnItemClickListener {
            fun onItemClick(view: View, item: Image)
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
            this.onItemClickListener = onItemClickListener
        }

        override fun getCount(): Int {
            // The !! relies on items never being null, which holds because the constructor gets an
            // empty list and setItems takes a non-null list.
            return this.items!!.size
        }

        fun setItems(items: List<Image>) {
            this.items = items
            // Tells the ViewPager to ask for the count and pages again after the list is replaced.
            notifyDataSetChanged()
        }

        /**
         * Each call inflates a new page, adds it to the container and returns the view itself as
         * the page key. isViewFromObject depends on that.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = this.items?.get(position)
            val inflater = act?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.item_slider_image, container, false)

            val image = view.findViewById<ImageView>(R.id.image)
            val lyt_parent = view.findViewById<MaterialRippleLayout>(R.id.lyt_parent)

            // The page shows the recipe's image value. The item is captured for the click listener
            // below.
            ToolsUIL.loadImageUIL(image, item?.imageDrw)

            lyt_parent.setOnClickListener {
                if (onItemClickListener != null)
                    if (item != null)
                        onItemClickListener?.onItemClick(it, item)
            }

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast needs the inflated page's root to be a RelativeLayout, or it throws.
            container.removeView(`object` as RelativeLayout?)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Matches by identity, because instantiateItem returns the page view itself as its
            // key.
            return view === `object`
        }

    }


    /**
     * Rebuilds the slider's dot row in rootView.layout_dots: size outline dots, with the one at
     * current filled. It does nothing when the fragment has no activity.
     */
    private fun addBottomDots(layout_dotss: LinearLayout?, size: Int, current: Int) {
        var dots = arrayOfNulls<ImageView>(size)
        if (activity == null)
            return
        // Clearing first keeps each page change from adding another full row of dots.
        rootView.layout_dots.removeAllViews()
        for (i in dots.indices) {
            dots[i] = ImageView(activity?.applicationContext)
            // Each dot is 15 by 15 pixels with 10-pixel margins on all sides.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams(15, 15))
            params.setMargins(10, 10, 10, 10)
            dots[i]?.layoutParams = params
            dots[i]?.setImageResource(R.drawable.shape_circle_outline)

            rootView.layout_dots.addView(dots[i])
        }

        // With no slides there are no dots, so nothing is filled. Otherwise current must be below
        // size.
        if (dots.size > 0)
            dots[current]?.setImageResource(R.drawable.shape_circle)
    }

    /**
     * The pool of search terms for the two rectangles. The listed six are shown with a capital
     * first letter, and the rest are shown with the receta prefix.
     */
    private var searchArgs = arrayOf("romantike", "italiane", "greke", "embelsira", "pikante", "akullore", "franceze", "spanjolle", "spanjolle", "meksikane", "me cokollate", "turke", "amerikane", "me peshk", "sallata", "me kerpudha", "me patate", "makarona", "rizoto", "supa")
    /**
     * Logs a select_content event with item_name as the section and value as the chosen text. It
     * does nothing when mFirebaseAnalytics is null.
     */
    private fun analytics(item_name: String, value: String) {
        val bundle = Bundle()
        bundle.putString("item_name", item_name)
        bundle.putString("value", value)
        mFirebaseAnalytics?.logEvent("select_content", bundle)
    }

    /**
     * Returns null or an empty string unchanged, and otherwise upper-cases only the first
     * character, for example "supa" becomes "Supa".
     */
    private fun capitalizeFirstLetter(original: String?): String? {
        if (original == null || original.length == 0)
            return original
        return original.substring(0, 1).toUpperCase() + original.substring(1)
    }

    /**
     * Queues a runnable that moves the pager one page on every 5000 ms and wraps to page 0 at
     * count. The runnable then queues itself again, so the loop runs until the handler's messages
     * are removed.
     */
    private fun startAutoSlider(count: Int) {
        runnable = object : Runnable {
            override fun run() {
                // Reads the current page each time, so a manual swipe changes where the next
                // automatic step starts.
                var pos = rootView.findViewById<ViewPager>(R.id.pager).currentItem
                pos = pos + 1
                // With count 3 the pages go 0, 1, 2, 0. With count 0, every step sets page 0.
                if (pos >= count)
                    pos = 0
                rootView.findViewById<ViewPager>(R.id.pager).currentItem = pos
                // Re-posting from inside run keeps the cycle going. onDestroy ends it by removing
                // all of the handler's callbacks.
                handler.postDelayed(runnable, 5000)
            }
        }
        handler.postDelayed(runnable, 5000)

    }
}
