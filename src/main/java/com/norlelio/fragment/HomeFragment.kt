/*
 * Builds the app's home screen once and keeps it: the first onCreateView inflates the layout and
 * fills it from synchronous DAO reads, and later calls return the same view. It fills category
 * chips, a seasonal pair, a user-recipe pair, a recent or most-viewed pair, an auto-advancing
 * image slider, two vertical lists, a random-topic horizontal list, a second random-topic pair and
 * a tag cloud. Order matters because oldRecent and largeContainerRandom are written by earlier
 * steps and read by later ones. Taps either start a detail activity with a scale-up animation or
 * move the host's ViewPager to another page and replace a fragment there. A back stack listener
 * restores the toolbar or search box once the stack empties.
 */
package com.norlelio.fragment

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import co.lujun.androidtagview.TagContainerLayout
import co.lujun.androidtagview.TagView

import com.android.liuzhuang.rcimageview.RoundCornerImageView
import com.balysv.materialripple.MaterialRippleLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlelio.R
import com.norlelio.activity.newIntent
import com.norlelio.activity.NewRecipe
import com.norlelio.activity.RecipeDetailActivity
import com.norlelio.adapter.HorizontalLargeAdapter
import com.norlelio.adapter.ListViewHomeAdapter
import com.norlelio.database.dao.CategoryDAO
import com.norlelio.database.dao.RecipeDAO
import com.norlelio.database.dao.TagDAO
import com.norlelio.database.dao.UserRecipeDAO
import com.norlelio.database.model.CategoryModel
import com.norlelio.database.model.RecipeModel
import com.norlelio.database.model.TagModel
import com.norlelio.database.model.UserRecipeModel
import com.norlelio.utility.Image
import com.norlelio.utility.Recipe
import com.norlelio.utility.ToolsUIL

import java.sql.SQLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Every database read here runs directly inside onCreateView on the calling thread, and each view
 * is looked up again with findViewById on rootView rather than cached in a field.
 */
class HomeFragment : Fragment(){

    /**
     * Built with no Looper argument, so posted work runs on the looper of the thread that created
     * the fragment. startAutoSlider posts to it and onDestroy clears it.
     */
    private val handler = Handler()
    /**
     * Assigned by startAutoSlider. The runnable reposts itself through this field, so the field
     * must hold the same runnable that is running.
     */
    private lateinit var runnable: Runnable

    /**
     * Index into searchArgs picked at random by initLargeHorizontalListview. initSecondRect reads
     * it so the second section starts from a different index.
     */
    private var largeContainerRandom = 0
    /**
     * Index into searchArgs for the second rectangle section, moved off largeContainerRandom when
     * the two random draws collide.
     */
    private var secondRectRandom = 0
    /**
     * Set to true by recetatFundit when the newest recent recipe it checks is more than 30 days
     * old. recetatMeTeShikuara and initSecondRect read it, so both must run after recetatFundit.
     */
    private var oldRecent = false

    /**
     * Guards onCreateView. After the first successful pass, later calls skip inflation and return
     * the same rootView, together with its listeners, adapters and the running slider.
     */
    private var onceLoaded = false
    private lateinit var rootView: View
    /**
     * Written twice during setup: first by recetatMeTeShikuara and then by initListviewRight.
     * After onCreateView it refers to the right-hand list's adapter.
     */
    private var mAdapter: ListViewHomeAdapter? = null
    private lateinit var horizontalAdapter: HorizontalLargeAdapter
    private lateinit var adapterImageSlider: AdapterImageSlider
    /**
     * Rows returned for the random topic in initLargeHorizontalListview, kept after the adapter
     * data is built from them.
     */
    private lateinit var mListHorizontal: List<RecipeModel>
    private lateinit var mTagList: List<TagModel>

    /**
     * Topics for the two random sections. A random index chooses one entry. The entries sallata,
     * makarona, rizoto, supa, embelsira and akullore are shown capitalized on their own, and the
     * others are shown after R.string.receta. The same entry is used as the search term.
     */
    private val searchArgs = arrayOf("romantike", "italiane", "greke", "embelsira", "pikante", "akullore",
            "franceze", "spanjolle", "spanjolle", "meksikane", "me cokollate", "turke", "amerikane", "me peshk",
            "sallata", "me kerpudha", "me patate", "makarona", "rizoto", "supa")

    /**
     * Null when onCreate runs without a context. In that case analytics() logs nothing.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /** The one listener of each kind that this fragment keeps on the activity's back stack. */
    private var categoryBackStackListener: FragmentManager.OnBackStackChangedListener? = null
    private var searchBackStackListener: FragmentManager.OnBackStackChangedListener? = null

    /**
     * Grabs the analytics instance before any view exists, so that click handlers set up in
     * onCreateView can log.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
    }

    /**
     * Setup order: category chips, then the seasonal, user-recipe and recent sections. After those
     * come the most-viewed list, which depends on oldRecent, the large random list, the second
     * rectangle, which depends on largeContainerRandom and oldRecent, the right-hand list and the
     * tags.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!onceLoaded){
            rootView = inflater.inflate(R.layout.home_fragment, container, false)
            // Sits outside the try because initCategories catches its own SQLException.
            initCategories()

            try {
                // Each step catches SQLException from its own try block. The outer catch handles
                // one that escapes, for example from the slider reads in recetatFundit, which sit
                // outside that method's try.
                newyear()
                gjysheSetup()
                user_recipes()
                recetatFundit()
                // Must follow recetatFundit, since it hides its title and swaps its query when
                // oldRecent is true.
                recetatMeTeShikuara()

                initLargeHorizontalListview()
                // Must follow initLargeHorizontalListview and recetatFundit, because it compares
                // against largeContainerRandom and checks oldRecent.
                initSecondRect()
                initListviewRight()
                initTags()

            } catch (e: SQLException) {
                // When a step throws, every step after it in this block is skipped. onceLoaded
                // still becomes true below, so those sections are not retried on a later
                // onCreateView.
                e.printStackTrace()
            }

            onceLoaded = true
        }
        return rootView
    }

    /**
     * Callbacks are cleared here rather than when the view is destroyed. Because rootView is kept,
     * the slider keeps advancing it until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Ends the auto-slider chain, which would otherwise repost itself forever.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Wires four views (title, arrow, image and button) to the same action. Each logs a "gjyshe"
     * event and then opens NewRecipe with a scale-up animation that starts from the tapped view.
     */
    private fun gjysheSetup(){
        rootView.findViewById<TextView>(R.id.recetatgjyshes).setOnClickListener { view ->
            analytics("gjyshe", "gjyshe")
            startNewRecipe(view)
        }

        rootView.findViewById<AppCompatImageView>(R.id.recetatgjyshes_shigjete).setOnClickListener { view ->
            analytics("gjyshe", "gjyshe")
            startNewRecipe(view)
        }

        rootView.findViewById<RoundCornerImageView>(R.id.image1_gjyshe).setOnClickListener { view ->
            analytics("gjyshe", "gjyshe")
            startNewRecipe(view)
        }

        rootView.findViewById<Button>(R.id.gjyshe_btn).setOnClickListener { view ->
            analytics("gjyshe", "gjyshe")
            startNewRecipe(view)
        }
    }

    /**
     * Shows the seasonal section only while the current time lies strictly between the two parsed
     * bounds, because after() and before() are both exclusive. Outside that window, both of its
     * layouts are set to GONE. A ParseException or SQLException is printed and leaves the section
     * as the layout defined it.
     */
    private fun newyear() {
        try {
            // The pattern has no time part, so each bound is parsed as midnight in the device's
            // default time zone.
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val startDate = sdf.parse("15/12/2018")
            val endDate = sdf.parse("03/01/2019")
            val currentDate = Date()
            if (currentDate.after(startDate) && currentDate.before(endDate)) {

                val festatTitle = rootView.findViewById<TextView>(R.id.festat_title)
                // Negative section id handed to openCategoryById. Any id other than -8 goes to
                // RecipeListFragment.
                val festatId = -7
                festatTitle.text = getString(R.string.newyear)

                val festatImagesLayout = rootView.findViewById<LinearLayout>(R.id.festat_images_layout)
                festatImagesLayout.visibility = View.VISIBLE

                val festatLayout = rootView.findViewById<LinearLayout>(R.id.festat_title_layout)
                festatLayout.visibility = View.VISIBLE

                rootView.findViewById<AppCompatImageView>(R.id.festat_shigjete).setOnClickListener { view ->
                    analytics("festat", "festat")
                    openCategoryById(view, festatId.toLong(), "Menù për festa")
                }
                rootView.findViewById<TextView>(R.id.festat_title).setOnClickListener { view ->
                    analytics("festat", "festat")
                    openCategoryById(view, festatId.toLong(), "Menù për festa")
                }

                // Fills two slots from the result. The first row goes to image_11, and every later
                // row overwrites image_22, so with three rows the third row ends up in the second
                // slot.
                val searchRes = RecipeDAO.festat(-1, 2)
                if (searchRes != null && searchRes.isNotEmpty()) {
                    var index = 0
                    var name: String?
                    var imageLink: String?
                    var category: CategoryModel
                    var catName: CategoryModel
                    for (rec in searchRes) {
                        index++
                        name = rec.getName()
                        imageLink = rec.image
                        category = rec.category
                        // One extra category read per row, used only to show the category name as
                        // the subtitle.
                        catName = CategoryDAO.read(category.id)
                        if (index == 1) {
                            rootView.findViewById<TextView>(R.id.image_11_subtitle).text = catName.name
                            rootView.findViewById<TextView>(R.id.image_11_title).text = name
                            ToolsUIL.loadRoundedImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_11), imageLink, 10)
                            // The recipe id is stored in the view's tag, and the click listener
                            // reads it back through toString().toLong(). The id's string form must
                            // therefore be a plain integer.
                            rootView.findViewById<RoundCornerImageView>(R.id.image_11).tag = rec.id
                            rootView.findViewById<RoundCornerImageView>(R.id.image_11).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                        } else {
                            rootView.findViewById<TextView>(R.id.image_22_subtitle).text = catName.name
                            rootView.findViewById<TextView>(R.id.image_22_title).text = name
                            ToolsUIL.loadRoundedImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_22), imageLink, 10)
                            rootView.findViewById<RoundCornerImageView>(R.id.image_22).tag = rec.id
                            rootView.findViewById<RoundCornerImageView>(R.id.image_22).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                        }
                    }
                }
            } else {
                // Outside the window, both the title row and the images row are hidden, so no
                // seasonal click targets can be reached.
                val festatImagesLayout = rootView.findViewById<LinearLayout>(R.id.festat_images_layout)
                festatImagesLayout.visibility = View.GONE

                val festatLayout = rootView.findViewById<LinearLayout>(R.id.festat_title_layout)
                festatLayout.visibility = View.GONE
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the user-recipe section only when the query returns more than 20 rows. For example,
     * with 21 rows the section appears, slot 1 gets row 1, and slot 2 is overwritten in turn until
     * it holds row 21. With 20 rows or fewer, or a null result, both layouts are hidden.
     */
    private fun user_recipes() {
        try {
            val searchRes = UserRecipeDAO.userRecipes(-1, 2)
            if (searchRes != null && searchRes.size > 20) {
                val userRecipesTitle = rootView.findViewById<TextView>(R.id.user_recipes_title_txt)
                val userRecipesId = -8
                userRecipesTitle.text = getString(R.string.user_recipes)

                val userRecipesImagesLayout = rootView.findViewById<LinearLayout>(R.id.user_recipes_images_layout)
                userRecipesImagesLayout.visibility = View.VISIBLE

                val userRecipesLayout = rootView.findViewById<LinearLayout>(R.id.user_recipes_title)
                userRecipesLayout.visibility = View.VISIBLE

                rootView.findViewById<AppCompatImageView>(R.id.user_recipes_title_shigjete).setOnClickListener { view ->
                    analytics("user_recipes", "user_recipes")
                    openCategoryById(view, userRecipesId.toLong(), "User Recipes")
                }
                rootView.findViewById<TextView>(R.id.user_recipes_title_txt).setOnClickListener { view ->
                    analytics("user_recipes", "user_recipes")
                    openCategoryById(view, userRecipesId.toLong(), "User Recipes")
                }

                if (searchRes != null && searchRes.isNotEmpty()) {
                    var index = 0
                    var recipe: UserRecipeModel
                    var name: String?
                    var imageLink: String?
                    var category: String?
                    for (rec in searchRes) {
                        index++
                        recipe = rec
                        // Names and user names are shown with their first letter upper-cased. Null
                        // or empty values pass through unchanged.
                        name = capitalizeFirstLetter(recipe.name)
                        imageLink = recipe.image
                        // The subtitle here is the recipe's user field, not a category name as in
                        // the other pairs.
                        category = capitalizeFirstLetter(recipe.user)
                        if (index == 1) {
                            rootView.findViewById<TextView>(R.id.user_recipe_1_subtitle).text = category
                            rootView.findViewById<TextView>(R.id.user_recipe_1_title).text = name
                            ToolsUIL.loadRoundedImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.user_recipe_1_image), imageLink, 10)
                            rootView.findViewById<RoundCornerImageView>(R.id.user_recipe_1_image).tag = rec.id
                            // Unlike the other slots, the listener uses the id captured from rec
                            // rather than the view tag. It opens the detail screen with the
                            // user-recipe extra set.
                            rootView.findViewById<RoundCornerImageView>(R.id.user_recipe_1_image).setOnClickListener { view -> startUserRecipeDetailActivity(view, rec.getId().toLong()) }
                        } else {
                            rootView.findViewById<TextView>(R.id.user_recipe_2_subtitle).text = category
                            rootView.findViewById<TextView>(R.id.user_recipe_2_title).text = name
                            ToolsUIL.loadRoundedImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.user_recipe_2_image), imageLink, 10)
                            rootView.findViewById<RoundCornerImageView>(R.id.user_recipe_2_image).tag = rec.id
                            rootView.findViewById<RoundCornerImageView>(R.id.user_recipe_2_image).setOnClickListener { view -> startUserRecipeDetailActivity(view, rec.getId().toLong()) }
                        }
                    }
                }
            } else {
                val userRecipesImagesLayout = rootView.findViewById<LinearLayout>(R.id.user_recipes_images_layout)
                userRecipesImagesLayout.visibility = View.GONE

                val userRecipesLayout = rootView.findViewById<LinearLayout>(R.id.user_recipes_title)
                userRecipesLayout.visibility = View.GONE
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Fills the top pair with the newest recipes and shows their age in days. It stops at the
     * first recipe that is more than 30 days old: it switches the title and pair to most-viewed
     * recipes, sets oldRecent and breaks out. It then wires the title clicks with id -4 or -5 and
     * builds the image slider. The slider part is outside the try, so its exceptions propagate to
     * onCreateView.
     */
    private fun recetatFundit() {
        val recetatefunditTxt = rootView.findViewById<TextView>(R.id.recetatefundit).text.toString()
        var recetatefunditId = -4
        // Reset before each pass because the later sections read the value this pass sets.
        oldRecent = false
        try {
            val recetatresult = RecipeDAO.readAllRecent(-1, 2)
            if (recetatresult != null && recetatresult.isNotEmpty()) {
                var index = 0
                var recipe: RecipeModel
                for (rec in recetatresult) {
                    index++
                    recipe = rec
                    val name = recipe.name
                    val imageLink = recipe.image
                    // The string form of posted must have at least 8 characters laid out as four
                    // year digits, two month digits and two day digits. The fields are reordered
                    // into the dd/MM/yyyy pattern parsed below.
                    val posted = recipe.posted.toString()
                    val day = posted.substring(6, 8)
                    val month = posted.substring(4, 6)
                    val year = posted.substring(0, 4)
                    val dateStr = "$day/$month/$year"

                    val sdf = SimpleDateFormat("dd/MM/yyyy")
                    val currentDate = Date()
                    val startDate = sdf.parse(dateStr)
                    val difference = currentDate.time - startDate.time
                    // Long division by 86,400,000 ms drops the fraction before the conversion to
                    // Float. For example, 3 days and 5 hours becomes 3.0, and 23 hours becomes
                    // 0.0.
                    val days = (difference / (1000 * 60 * 60 * 24)).toFloat()

                    // For example, an age of 31 days takes this branch, while exactly 30 days does
                    // not and is shown as "30 ditë më parë".
                    if (days > 30) {
                        oldRecent = true
                        val recetatefundit = rootView.findViewById<TextView>(R.id.recetatefundit)
                        val meteshikuara = getString(R.string.meteshikuara)
                        recetatefundit.text = meteshikuara

                        // Both slots are overwritten with the most-viewed rows. The first row goes
                        // to slot 1, and every later row goes to slot 2.
                        val resultMostViewed = RecipeDAO.readMostViewed(-1, 2)
                        if (resultMostViewed != null && resultMostViewed.isNotEmpty()) {
                            index = 0
                            for (recMostViewed in resultMostViewed) {
                                index++
                                val nameMostViewed = recMostViewed.getName()
                                val imageMostViewed = recMostViewed.image
                                val category = recMostViewed.category
                                val catName = CategoryDAO.read(category.id)
                                if (index == 1) {
                                    rootView.findViewById<TextView>(R.id.image_1_subtitle).text = catName.name
                                    rootView.findViewById<TextView>(R.id.image_1_title).text = nameMostViewed
                                    ToolsUIL.loadImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_1), imageMostViewed)
                                    rootView.findViewById<RoundCornerImageView>(R.id.image_1).tag = recMostViewed.id
                                    rootView.findViewById<TextView>(R.id.text_count_1).text = recMostViewed.totFavs.toString()
                                    rootView.findViewById<RoundCornerImageView>(R.id.image_1).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                                } else {
                                    rootView.findViewById<TextView>(R.id.image_2_subtitle).text = catName.name
                                    rootView.findViewById<TextView>(R.id.image_2_title).text = nameMostViewed
                                    rootView.findViewById<TextView>(R.id.text_count_2).text = recMostViewed.totFavs.toString()
                                    ToolsUIL.loadImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_2), imageMostViewed)
                                    rootView.findViewById<RoundCornerImageView>(R.id.image_2).tag = recMostViewed.id
                                    rootView.findViewById<RoundCornerImageView>(R.id.image_2).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                                }
                            }
                            // The break sits inside the non-empty branch. If the most-viewed query
                            // returns nothing, the title has still been switched and the loop goes
                            // on with the next recent row.
                            break
                        }
                    } else {
                        // Because days is always a whole number here, the result has no decimal
                        // part. For example, 7.0 becomes "7". The formatting uses the default
                        // locale.
                        val daysText = String.format("%.0f", days)
                        if (index == 1) {
                            // Zero covers any age under 24 hours. It also covers a posted time
                            // less than a day in the future, because the division truncates toward
                            // zero.
                            if (days == 0f) {
                                rootView.findViewById<TextView>(R.id.image_1_subtitle).text = "Sot"
                            } else {
                                rootView.findViewById<TextView>(R.id.image_1_subtitle).text = daysText + " ditë më parë"
                            }
                            rootView.findViewById<TextView>(R.id.image_1_title).text = name
                            ToolsUIL.loadImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_1), imageLink)
                            rootView.findViewById<RoundCornerImageView>(R.id.image_1).tag = rec.id
                            rootView.findViewById<TextView>(R.id.text_count_1).text = rec.getTotFavs().toString()
                            rootView.findViewById<RoundCornerImageView>(R.id.image_1).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                        } else {
                            if (days == 0f) {
                                rootView.findViewById<TextView>(R.id.image_2_subtitle).text = "Sot"
                            } else {
                                rootView.findViewById<TextView>(R.id.image_2_subtitle).text = daysText + " ditë më parë"
                            }
                            rootView.findViewById<TextView>(R.id.image_2_title).text = name
                            ToolsUIL.loadImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_2), imageLink)
                            rootView.findViewById<RoundCornerImageView>(R.id.image_2).tag = rec.id
                            rootView.findViewById<TextView>(R.id.text_count_2).text = rec.getTotFavs().toString()
                            rootView.findViewById<RoundCornerImageView>(R.id.image_2).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Chooses the id that both title listeners pass on: -4 while the recent pair is shown, and
        // -5 after the switch to most-viewed. The analytics event in this branch is logged once
        // during setup, not on each tap.
        if (oldRecent != true) {
            analytics("recetat e fundit", "recetat e fundit")
            recetatefunditId = -4
            rootView.findViewById<AppCompatImageView>(R.id.recetatefundit_shigjete).setOnClickListener { view ->

                val label = recetatefunditTxt.replace("  >", "")
                openCategoryById(view, recetatefunditId.toLong(), label)
            }
            rootView.findViewById<TextView>(R.id.recetatefundit).setOnClickListener { view ->

                val label = (view as TextView).text.toString().replace(">", "")
                openCategoryById(view, recetatefunditId.toLong(), label)
            }
        } else {
            recetatefunditId = -5
            rootView.findViewById<AppCompatImageView>(R.id.recetatefundit_shigjete).setOnClickListener { view ->

                val label = recetatefunditTxt.replace("  >", "")
                openCategoryById(view, recetatefunditId.toLong(), label)
            }
            rootView.findViewById<TextView>(R.id.recetatefundit).setOnClickListener { view ->

                val label = (view as TextView).text.toString().replace(">", "")
                openCategoryById(view, recetatefunditId.toLong(), label)
            }
        }


        // The adapter starts with an empty list and receives the real items through setItems
        // below. The pager is attached only after the list is filled.
        adapterImageSlider = AdapterImageSlider(activity, ArrayList())
        val images = ArrayList<Image>()

        val sliderRes = RecipeDAO.readAll(-1, 10)
        if (sliderRes != null && sliderRes.size > 0) {
            for (rec in sliderRes) {
                val item = Image()
                // The recipe id is stored twice: as an Int in image and as a String in id. The
                // click handler below parses id.
                item.image = rec.id.toInt()
                item.imageDrw = rec.image
                item.name = rec.name
                val category = rec.category
                val catName = CategoryDAO.read(category.id)
                // A missing category gives an empty subtitle instead of skipping the slide.
                if (catName != null) {
                    item.brief = catName.name
                } else {
                    item.brief = ""
                }
                item.id = rec.id.toString()
                images.add(item)
            }
        }

        adapterImageSlider.setItems(images)
        rootView.findViewById<ViewPager>(R.id.pager).adapter = adapterImageSlider

        rootView.findViewById<ViewPager>(R.id.pager).currentItem = 0
        // Draws one dot per slide and fills the dot for page 0.
        addBottomDots(rootView.findViewById<LinearLayout>(R.id.layout_dots), adapterImageSlider.count, 0)
        // firstOrNull means an empty slider leaves the title and brief null instead of throwing.
        rootView.findViewById<TextView>(R.id.title).text = images.firstOrNull()?.name
        rootView.findViewById<TextView>(R.id.brief).text = images.firstOrNull()?.brief
        rootView.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
                // Indexes the same images list that was passed to setItems, so pos always lies
                // within its bounds.
                rootView.findViewById<TextView>(R.id.title).text = images[pos].name
                rootView.findViewById<TextView>(R.id.brief).text = images[pos].brief
                addBottomDots(rootView.findViewById(R.id.layout_dots), adapterImageSlider.count, pos)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(pos: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        adapterImageSlider.setOnItemClickListener(object : AdapterImageSlider.OnItemClickListener {

            override fun onItemClick(view: View, item: Image) {
                startRecipeDetailActivity(view, item.id.toLong())
            }
        })
        // The slide count is captured once here. The auto slider wraps against this value even if
        // the adapter changes later.
        startAutoSlider(adapterImageSlider.count)
    }

    /**
     * Fills the vertical most-viewed list with up to the rows returned by readMostViewed(-1, 3).
     * When oldRecent is true, it hides the list title and arrow and uses readMostViewed(2, 3)
     * instead. Tapping a row opens the recipe and logs an analytics event. Both title controls
     * open section -5.
     */
    private fun recetatMeTeShikuara() {
        try {
            val listViewMeShikuar = rootView.findViewById<RecyclerView>(R.id.listview)
            listViewMeShikuar.layoutManager = LinearLayoutManager(activity?.applicationContext)
            rootView.findViewById<RecyclerView>(R.id.listview).setHasFixedSize(true)
            // Nested scrolling is off so that the list scrolls with the outer container instead of
            // on its own.
            rootView.findViewById<RecyclerView>(R.id.listview).isNestedScrollingEnabled = false

            var last5res: List<RecipeModel>? = null

            val meteshikuaraTxt = rootView.findViewById<TextView>(R.id.meteshikuara).text.toString()

            rootView.findViewById<AppCompatImageView>(R.id.meteshikuara_shigjete).setOnClickListener { view ->

                val label = meteshikuaraTxt.replace("  >", "")
                // Uses the same id -5 as the title of the recent pair after it switches to
                // most-viewed.
                openCategoryById(view, -5, label)
            }
            rootView.findViewById<TextView>(R.id.meteshikuara).setOnClickListener { view ->

                val label = (view as TextView).text.toString().replace(">", "")
                openCategoryById(view, -5, label)
            }

            var data: MutableList<Recipe> = ArrayList()

            // This result is thrown away and replaced when oldRecent is true, so in that case the
            // database is queried twice.
            last5res = RecipeDAO.readMostViewed(-1, 3)
            if (oldRecent) {
                rootView.findViewById<TextView>(R.id.meteshikuara).visibility = View.GONE
                rootView.findViewById<AppCompatImageView>(R.id.meteshikuara_shigjete).visibility = View.GONE
                last5res = RecipeDAO.readMostViewed(2, 3)
            }

            if (last5res != null) {
                if (last5res.isNotEmpty()) {
                    var shortStr: String
                    for (recipe in last5res) {

                        val item = Recipe()
                        item.name = recipe.getName()
                        item.brief = recipe.getIntro()

                        // The brief is cut to the first 70 characters with no ellipsis. For
                        // example, an intro of 100 characters becomes 70.
                        if (recipe.getIntro().length > 70) {
                            shortStr = recipe.getIntro().substring(0, 70)
                            item.brief = shortStr
                        }

                        item.imageUrl = recipe.image

                        // First "persona" is replaced with "pers.". If the result is longer than 9
                        // characters, it is cut to 9 and "..." is appended. For example, "4
                        // persona" becomes "4 pers." (7 characters) and is kept, while "10-12
                        // persona" becomes "10-12 pers." (11 characters) and is shown as "10-12
                        // per...".
                        if (recipe.getServings() != null && recipe.getServings().replace("persona", "pers.").length > 9) {
                            shortStr = recipe.getServings().replace("persona", "pers.").substring(0, 9)
                            item.servings = "$shortStr..."
                        } else if (recipe.getServings() != null) {
                            item.servings = recipe.getServings().replace("persona", "pers.")
                        }

                        // Time strings longer than 9 characters keep their first 9 characters plus
                        // "...". For example, a 12-character value shows as 9 characters and an
                        // ellipsis.
                        if (recipe.getTime() != null && recipe.getTime().length > 9) {
                            shortStr = recipe.getTime().substring(0, 9)
                            item.time = "$shortStr..."
                        } else if (recipe.getTime() != null) {
                            item.time = recipe.getTime()
                        }

                        if (recipe.getCalories() != null)
                            // Calories text goes into difficulty, with "shumë " shortened to "sh. ".
                            item.difficulty = recipe.getCalories().replace("shumë ", "sh. ")

                        val category = recipe.getCategory()
                        // One category read per row, used only to get the display name for the
                        // item.
                        val cat = CategoryDAO.read(category.getId())
                        item.category = cat.getName()
                        item.id = recipe.getId().toString()
                        item.counter = recipe.getTotFavs()

                        data.add(item)
                    }
                }
            }
            // Passes true as the third argument. initListviewRight passes false for the same
            // adapter class.
            mAdapter = ListViewHomeAdapter(activity?.applicationContext, data, true)

            mAdapter!!.setOnItemClickListener(object : ListViewHomeAdapter.OnItemClickListener {

                override fun onItemClick(view: View, recipe: Recipe, i: Int) {
                    startRecipeDetailActivity(view, recipe.id.toLong())
                    analytics("recetat me te shikuara", "recetat me te shikuara")
                }
            })

            rootView.findViewById<RecyclerView>(R.id.listview).adapter = mAdapter
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Picks a random topic from searchArgs, titles the section and shows up to the rows returned
     * by searchWithImagesHome(topic, -1, 5). For example, the topic "supa" gives the title "Supa",
     * and "italiane" gives R.string.receta, a space and then "italiane". Both the title and the
     * arrow run a search for that topic.
     */
    private fun initLargeHorizontalListview() {
        try {
            val rRandom = java.util.Random()
            largeContainerRandom = rRandom.nextInt(searchArgs.size)
            if (searchArgs[largeContainerRandom] == "sallata" || searchArgs[largeContainerRandom] == "makarona" || searchArgs[largeContainerRandom] == "rizoto" || searchArgs[largeContainerRandom] == "supa" || searchArgs[largeContainerRandom] == "embelsira" || searchArgs[largeContainerRandom] == "akullore") {
                rootView.findViewById<TextView>(R.id.ndryshmeLarge).text = searchArgs[largeContainerRandom].substring(0, 1).toUpperCase() + searchArgs[largeContainerRandom].substring(1)
            } else {
                rootView.findViewById<TextView>(R.id.ndryshmeLarge).text = getString(R.string.receta) + " " + searchArgs[largeContainerRandom]
            }
            // Captured once so that the arrow listener always searches the topic chosen here.
            val ndryshmeLargeTxt = rootView.findViewById<TextView>(R.id.ndryshmeLarge).text.toString()

            rootView.findViewById<TextView>(R.id.ndryshmeLarge).setOnClickListener { view ->

                analytics("horizontal", rootView.findViewById<TextView>(R.id.ndryshmeLarge).text.toString())

                // Removes the R.string.receta prefix and any "  >" so that only the topic is left.
                // A capitalized title such as "Supa" is searched as typed, with its capital
                // letter.
                val term = (view as TextView).text.toString().replace(getString(R.string.receta) + " ", "").replace("  >", "")
                searchAction(term)
            }

            rootView.findViewById<AppCompatImageView>(R.id.ndryshmeLarge_shigjete).setOnClickListener {

                analytics("horizontal", rootView.findViewById<TextView>(R.id.ndryshmeLarge).text.toString())

                val term = ndryshmeLargeTxt.replace(getString(R.string.receta) + " ", "").replace("  >", "")
                searchAction(term)
            }

            // The topic string is used directly as the query term.
            mListHorizontal = RecipeDAO.searchWithImagesHome(searchArgs[largeContainerRandom], -1, 5)

            if (mListHorizontal != null) {
                val data = ArrayList<Recipe>()
                var recipe: Recipe
                var shortStr: String
                for (rec in mListHorizontal) {
                    recipe = Recipe()
                    recipe.name = rec.name
                    recipe.brief = rec.intro

                    // Applies the same shortening rules as the most-viewed list: a 70-character
                    // brief, "pers." plus a 9-character cut for servings, a 9-character cut for
                    // time, and the calories text moved into difficulty.
                    if (rec.intro.length > 70) {
                        shortStr = rec.intro.substring(0, 70)
                        recipe.brief = shortStr
                    }

                    recipe.imageUrl = rec.image

                    if (rec.servings != null && rec.servings.replace("persona", "pers.").length > 9) {
                        shortStr = rec.servings.replace("persona", "pers.").substring(0, 9)
                        recipe.servings = "$shortStr..."
                    } else if (rec.servings != null) {
                        recipe.servings = rec.servings.replace("persona", "pers.")
                    }

                    if (rec.time != null && rec.time.length > 9) {
                        shortStr = rec.time.substring(0, 9)
                        recipe.time = "$shortStr..."
                    } else if (rec.time != null) {
                        recipe.time = rec.time
                    }

                    if (rec.calories != null)
                        recipe.difficulty = rec.calories.replace("shumë ", "sh. ")

                    val category = rec.category
                    val cat = CategoryDAO.read(category.id)
                    recipe.category = cat.name
                    recipe.id = rec.id.toString()
                    recipe.counter = rec.totFavs
                    data.add(recipe)
                }
                // The adapter keeps its own list, built above. mListHorizontal is only its source.
                horizontalAdapter = HorizontalLargeAdapter(data, activity?.applicationContext)

                val layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.HORIZONTAL, false)
                rootView.findViewById<RecyclerView>(R.id.horizontal_recycler_home_large).layoutManager = layoutManager
                rootView.findViewById<RecyclerView>(R.id.horizontal_recycler_home_large).adapter = horizontalAdapter

                horizontalAdapter.setOnItemClickListener(object : HorizontalLargeAdapter.OnItemClickListener {
                    // The adapter passes the id as a String. It must parse as a Long for the
                    // detail screen to open.
                    override fun onItemClick(view: View, id: String, position: Int) {
                        startRecipeDetailActivity(view, id.toLong())
                    }
                })
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Fills the second rectangle pair (slots 3 and 4) from another random topic. When oldRecent is
     * true, the title becomes R.string.tefundit without "Receta". If the title then ends with "te
     * fundit", the section shows readAllRecent(-1, 2) instead, and both title controls open
     * section -5 rather than running a search.
     */
    private fun initSecondRect() {
        try {
            val rRandom = java.util.Random()
            secondRectRandom = rRandom.nextInt(searchArgs.size)

            // Avoids repeating the large section's index. For example, 5 becomes 6, and 19 steps
            // past the last index of the 20-entry array and wraps to 1. In every case the final
            // index differs from largeContainerRandom.
            if (largeContainerRandom == secondRectRandom) {
                secondRectRandom++
                if (secondRectRandom < searchArgs.size) {

                } else {
                    secondRectRandom = 1
                }
            }

            if (searchArgs[secondRectRandom] == "sallata" || searchArgs[secondRectRandom] == "makarona" || searchArgs[secondRectRandom] == "rizoto" || searchArgs[secondRectRandom] == "supa" || searchArgs[secondRectRandom] == "embelsira" || searchArgs[secondRectRandom] == "akullore") {
                rootView.findViewById<TextView>(R.id.ndryshmeRect).text = searchArgs[secondRectRandom].substring(0, 1).toUpperCase() + searchArgs[secondRectRandom].substring(1)
            } else {
                rootView.findViewById<TextView>(R.id.ndryshmeRect).text = getString(R.string.receta) + " " + searchArgs[secondRectRandom]
            }

            // Overrides the random title. The search below still runs with the random topic before
            // it is replaced.
            if (oldRecent) {
                var tefundit = getString(R.string.tefundit)
                tefundit = tefundit.replace("Receta", "")
                rootView.findViewById<TextView>(R.id.ndryshmeRect).text = tefundit
            }

            // Captured after any override, so the arrow and the title agree unless the title text
            // changes later.
            val ndryshmeRectTxt = rootView.findViewById<TextView>(R.id.ndryshmeRect).text.toString()

            rootView.findViewById<AppCompatImageView>(R.id.ndryshmeRect_shigjete).setOnClickListener { view ->

                val term = ndryshmeRectTxt.replace(getString(R.string.receta) + " ", "").replace("  >", "")
                analytics("second rect", term)
                // The ending of the label decides the route. Section -5 is opened with the label
                // as the toolbar text. Any other label is searched.
                if (term.endsWith("te fundit")) {
                    openCategoryById(view, -5, term)
                } else {
                    searchAction(term)
                }
            }
            rootView.findViewById<TextView>(R.id.ndryshmeRect).setOnClickListener { view ->

                val term = (view as TextView).text.toString().replace(getString(R.string.receta) + " ", "").replace("  >", "")
                analytics("second rect", term)
                if (term.endsWith("te fundit")) {
                    openCategoryById(view, -5, term)
                } else {
                    searchAction(term)
                }
            }

            // Queried for the random topic first, then replaced by the recent list when the title
            // ends with "te fundit".
            var searchRes: List<RecipeModel>? = RecipeDAO.searchWithImagesHome(searchArgs[secondRectRandom], -1, 2)
            if (rootView.findViewById<TextView>(R.id.ndryshmeRect).text.toString().endsWith("te fundit")) {
                searchRes = RecipeDAO.readAllRecent(-1, 2)
            }

            // The same last-row-wins filling as the other pairs: the first row goes to slot 3, and
            // every later row to slot 4.
            if (searchRes != null && searchRes.isNotEmpty()) {
                var index = 0
                var name: String?
                var imageLink: String?
                var category: CategoryModel
                var catName: CategoryModel
                for (rec in searchRes) {
                    index++
                    name = rec.getName()
                    imageLink = rec.image
                    category = rec.category
                    catName = CategoryDAO.read(category.id)
                    if (index == 1) {
                        rootView.findViewById<TextView>(R.id.image_3_subtitle).text = catName.name
                        rootView.findViewById<TextView>(R.id.image_3_title).text = name
                        ToolsUIL.loadRoundedImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_3), imageLink, 10)
                        rootView.findViewById<RoundCornerImageView>(R.id.image_3).tag = rec.id
                        rootView.findViewById<TextView>(R.id.text_count_3).text = rec.getTotFavs().toString()
                        rootView.findViewById<RoundCornerImageView>(R.id.image_3).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                    } else {
                        rootView.findViewById<TextView>(R.id.image_4_subtitle).text = catName.name
                        rootView.findViewById<TextView>(R.id.image_4_title).text = name
                        ToolsUIL.loadRoundedImageUIL(rootView.findViewById<RoundCornerImageView>(R.id.image_4), imageLink, 10)
                        rootView.findViewById<RoundCornerImageView>(R.id.image_4).tag = rec.id
                        rootView.findViewById<TextView>(R.id.text_count_4).text = rec.getTotFavs().toString()
                        rootView.findViewById<RoundCornerImageView>(R.id.image_4).setOnClickListener { view -> startRecipeDetailActivity(view, view.tag.toString().toLong()) }
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Fills the right-hand list from readFastRecipes(-1, 3) and opens section -6 from its title
     * controls. The arrow uses the captured title text for both the analytics value and the
     * toolbar label. Tapping the title uses its current text as the label but still logs the
     * captured text.
     */
    private fun initListviewRight() {
        try {
            val faster2 = rootView.findViewById<RecyclerView>(R.id.listview_right)
            faster2.layoutManager = LinearLayoutManager(activity?.applicationContext)
            rootView.findViewById<RecyclerView>(R.id.listview_right).setHasFixedSize(true)
            rootView.findViewById<RecyclerView>(R.id.listview_right).isNestedScrollingEnabled = false

            val ndryshmeListRightTxt = rootView.findViewById<TextView>(R.id.ndryshmeListRight).text.toString()
            var ndryshmeListRightId = -6

            rootView.findViewById<AppCompatImageView>(R.id.ndryshmeListRight_shigjete).setOnClickListener { view ->

                analytics("listview right", ndryshmeListRightTxt)
                openCategoryById(view, ndryshmeListRightId.toLong(), ndryshmeListRightTxt)
            }
            rootView.findViewById<TextView>(R.id.ndryshmeListRight).setOnClickListener { view ->

                val label = (view as TextView).text.toString()
                analytics("listview right", ndryshmeListRightTxt)
                openCategoryById(view, ndryshmeListRightId.toLong(), label)
            }

            var data: MutableList<Recipe> = ArrayList()


            // Rows are shortened the same way as in the most-viewed list.
            val fastest = RecipeDAO.readFastRecipes(-1, 3)
            if (fastest != null && fastest.size > 0) {
                var shortStr: String
                for (recipe in fastest) {

                    val item = Recipe()
                    item.name = recipe.getName()
                    item.brief = recipe.getIntro()

                    if (recipe.getIntro().length > 70) {
                        shortStr = recipe.getIntro().substring(0, 70)
                        item.brief = shortStr
                    }

                    item.imageUrl = recipe.image

                    if (recipe.getServings() != null && recipe.getServings().replace("persona", "pers.").length > 9) {
                        shortStr = recipe.getServings().replace("persona", "pers.").substring(0, 9)
                        item.servings = "$shortStr..."
                    } else if (recipe.getServings() != null) {
                        item.servings = recipe.getServings().replace("persona", "pers.")
                    }

                    if (recipe.getTime() != null && recipe.getTime().length > 9) {
                        shortStr = recipe.getTime().substring(0, 9)
                        item.time = "$shortStr..."
                    } else if (recipe.getTime() != null) {
                        item.time = recipe.getTime()
                    }

                    if (recipe.getCalories() != null)
                        item.difficulty = recipe.getCalories().replace("shumë ", "sh. ")

                    val category = recipe.getCategory()
                    val cat = CategoryDAO.read(category.getId())
                    item.category = cat.getName()
                    item.id = recipe.getId().toString()
                    item.counter = recipe.getTotFavs()

                    data.add(item)
                }
            }

            // This assignment replaces the most-viewed adapter held in mAdapter. The list itself
            // keeps its own adapter.
            mAdapter = ListViewHomeAdapter(activity?.applicationContext, data, false)
            mAdapter!!.setOnItemClickListener(object : ListViewHomeAdapter.OnItemClickListener {

                override fun onItemClick(view: View, recipe: Recipe, i: Int) {
                    startRecipeDetailActivity(view, recipe.id.toLong())
                }
            })
            rootView.findViewById<RecyclerView>(R.id.listview_right).adapter = mAdapter
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Adds one bold chip TextView per category returned by readAll(-1, -1) to categories_home, in
     * result order, with a 20-pixel right margin. A chip's text is its category name, and
     * openCategory looks the id up again from that text when the chip is tapped.
     */
    private fun initCategories() {
        try {
            val categoriesRes = CategoryDAO.readAll(-1, -1)
            if (categoriesRes != null && categoriesRes.size > 0) {

                for (cat in categoriesRes) {

                    val myIcon = TextView(activity?.applicationContext)
                    myIcon.text = cat.getName()
                    myIcon.background = resources.getDrawable(R.drawable.chip_shape)
                    myIcon.setTextColor(resources.getColor(R.color.global_bg_front));
                    myIcon.setTypeface(Typeface.DEFAULT_BOLD)
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0, 0, 20, 0)
                    myIcon.layoutParams = params

                    myIcon.setOnClickListener { view ->
                        val catStr = (view as TextView).text.toString()

                        analytics("home categories", catStr)
                        openCategory(view, catStr)
                    }
                    rootView.findViewById<LinearLayout>(R.id.categories_home).addView(myIcon)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * The animation scales up from the tapped view's full bounds, starting at its top-left corner.
     */
    private fun startNewRecipe(vw: View) {
        val intent = Intent(activity?.applicationContext, NewRecipe::class.java)
        val options = ActivityOptions.makeScaleUpAnimation(vw, 0, 0, vw.width, vw.height)
        activity?.startActivity(intent, options.toBundle())
    }

    /**
     * Reads the recipe before opening it only to check its category. A category id of 197 swaps in
     * the intent from the package-level newIntent function. Every other recipe gets
     * RecipeDetailActivity.newIntent.
     */
    private fun startRecipeDetailActivity(vw: View, value: Long) {
        val recipe = RecipeDAO.read(value)
        var newIntent = RecipeDetailActivity.newIntent(activity!!, value)
        val cat = recipe.category
        if (cat.id == 197L) {
            newIntent = newIntent(activity!!.applicationContext, value)
        }

        val options = ActivityOptions.makeScaleUpAnimation(vw, 0, 0, vw.width, vw.height)
        activity?.startActivity(newIntent, options.toBundle())
    }

    /**
     * Skips the category lookup and marks the intent with the extra "user_recipes" set to 1. This
     * lets the same detail activity receive a user-recipe id.
     */
    private fun startUserRecipeDetailActivity(vw: View, value: Long) {
        val newIntent = RecipeDetailActivity.newIntent(activity!!, value)
        newIntent.putExtra("user_recipes", 1)
        val options = ActivityOptions.makeScaleUpAnimation(vw, 0, 0, vw.width, vw.height)
        activity?.startActivity(newIntent, options.toBundle())
    }

    /**
     * Builds its intent with the package-level newIntent, as the category 197 branch of
     * startRecipeDetailActivity does.
     */
    private fun startMenuJavore(vw: View, value: Long) {
        val newIntent = newIntent(activity!!.applicationContext, value)
        val options = ActivityOptions.makeScaleUpAnimation(vw, 0, 0, vw.width, vw.height)
        activity?.startActivity(newIntent, options.toBundle())
    }

    /**
     * Resolves the category id from its display name and continues only when the id is positive.
     * It moves the host pager to page 1 and replaces parent_view_cat with a RecipeListFragment on
     * the back stack. It also sets the toolbar text to the name and installs the listener that
     * restores R.string.menu_categories once the back stack is empty.
     */
    private fun openCategory(vw: View, category: String) {
        try {
            val catId = CategoryDAO.getId(category)
            if (catId > 0) {
                val pager = activity?.findViewById<ViewPager>(R.id.viewpager)
                pager?.currentItem = 1
                // This local rootView is the host activity's category container and hides the
                // fragment's own rootView field inside this method.
                val rootView = activity?.findViewById<View>(R.id.parent_view_cat)
                val frag = RecipeListFragment.newInstance(catId)
                val ft = activity?.supportFragmentManager?.beginTransaction()
                ft?.replace(R.id.parent_view_cat, frag, null)?.addToBackStack(null)?.commit()
                val toolbar = rootView?.findViewById<TextView>(R.id.toolbar)
                toolbar?.setText(category)
                // The previous category listener is removed before a new one is added, so repeated
                // taps keep one listener instead of stacking many.
                categoryBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
                activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                    override fun onBackStackChanged() {
                        // The back stack is shared with searchAction's transactions. The toolbar
                        // resets only when every entry, category or search, has been popped.
                        if (activity?.getSupportFragmentManager()?.getBackStackEntryCount() == 0) {
                            if (rootView != null) {
                                rootView.findViewById<TextView>(R.id.toolbar)?.setText(R.string.menu_categories)
                            }
                        }
                    }
                }.also { categoryBackStackListener = it })
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Same flow as openCategory, but with a known id and label. Id -8 opens
     * UserRecipeListFragment, and every other id opens RecipeListFragment. The toolbar text, the
     * back stack entry and the single category listener are handled the same way in both branches.
     */
    private fun openCategoryById(vw: View, category: Long, catName: String) {
        val pager = activity?.findViewById<ViewPager>(R.id.viewpager)
        pager?.currentItem = 1
        val rootView = activity?.findViewById<View>(R.id.parent_view_cat)
        if (category == -8L) {
            val frag = UserRecipeListFragment.newInstance(category)

            val ft = activity?.supportFragmentManager?.beginTransaction()
            ft?.replace(R.id.parent_view_cat, frag, null)?.addToBackStack(null)?.commit()
            val toolbar = rootView?.findViewById<TextView>(R.id.toolbar)
            toolbar?.setText(catName)
            categoryBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
            activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    if (activity?.getSupportFragmentManager()?.getBackStackEntryCount() == 0) {
                        if (rootView != null) {
                            rootView.findViewById<TextView>(R.id.toolbar)?.setText(R.string.menu_categories)
                        }
                    }
                }
            }.also { categoryBackStackListener = it })
        } else {
            val frag = RecipeListFragment.newInstance(category)

            val ft = activity?.supportFragmentManager?.beginTransaction()
            ft?.replace(R.id.parent_view_cat, frag, null)?.addToBackStack(null)?.commit()
            val toolbar = rootView?.findViewById<TextView>(R.id.toolbar)
            toolbar?.setText(catName)
            categoryBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
            activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    if (activity?.getSupportFragmentManager()?.getBackStackEntryCount() == 0) {
                        if (rootView != null) {
                            rootView.findViewById<TextView>(R.id.toolbar)?.setText(R.string.menu_categories)
                        }
                    }
                }
            }.also { categoryBackStackListener = it })
        }
    }

    /**
     * Shows up to the tags returned by readHome(10), lower-cased, in a borderless container with a
     * transparent background. A tap logs the tag and searches its text. Long clicks, drags and
     * cross clicks do nothing.
     */
    private fun initTags() {
        try {
            mTagList = TagDAO.readHome(10)
            if (mTagList.isNotEmpty()) {
                val tagList = ArrayList<String>()
                for (tag in mTagList) {
                    tagList.add(tag.name.toLowerCase())
                }
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setBackgroundColor(Color.TRANSPARENT)
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setTheme(-1);
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setTagBorderColor(resources.getColor(R.color.global_color_primary))
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setBorderColor(Color.TRANSPARENT)
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setBorderWidth(0f)
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setTagBackgroundColor(resources.getColor(R.color.tag_color))
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setTags(tagList)
                rootView.findViewById<TagContainerLayout>(R.id.tags_home).setOnTagClickListener(object : TagView.OnTagClickListener {
                    override fun onTagClick(position: Int, text: String) {
                        analytics("home tags", text)
                        // Removes leading and trailing characters at or below the space character,
                        // which covers spaces and control characters, before searching.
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
     * Ignores an empty query. Otherwise it moves the host pager to page 3, replaces
     * parent_view_search with a SearchResultFragment on the back stack, and puts the query in the
     * search box with the clear button visible. One listener, replaced on every call, empties the
     * box and restores its hint once the back stack is empty.
     */
    private fun searchAction(query: String) {
        if (query != "") {
            val pager = activity?.findViewById<ViewPager>(R.id.viewpager)
            if (pager != null) {
                pager.currentItem = 3
            }
            val searchResultFragment = SearchResultFragment.newInstance(query)

            val ft = activity?.supportFragmentManager?.beginTransaction()
            ft?.replace(R.id.parent_view_search, searchResultFragment, null)?.addToBackStack(null)?.commit()
            val rootView = activity?.findViewById<View>(R.id.parent_container_search)
            val etSearch = rootView?.findViewById<EditText>(R.id.et_search) as TextView
            etSearch.setText(query)
            val btnClear = rootView!!.findViewById<ImageButton>(R.id.bt_clear)
            btnClear.visibility = View.VISIBLE
            searchBackStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
            activity?.supportFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    if (activity?.getSupportFragmentManager()?.getBackStackEntryCount() == 0) {
                        // etSearch is the box captured in this call. The listener clears that same
                        // view later.
                        etSearch.setText("")
                        etSearch.setHint(R.string.menu_search_hint)
                    }
                }
            }.also { searchBackStackListener = it })
        }
    }

    /**
     * Rebuilds every dot on each call: it clears layout_dots, adds size outlined 15-by-15-pixel
     * dots with 10-pixel margins, and fills the dot at current. It does nothing when the fragment
     * has no activity. With size 0, no dot is added or indexed.
     */
    private fun addBottomDots(layoutDots: LinearLayout, size: Int, current: Int) {
        val dots = arrayOfNulls<ImageView>(size)
        if (activity != null) {
            rootView.findViewById<LinearLayout>(R.id.layout_dots).removeAllViews()
            for (i in dots.indices) {
                dots[i] = ImageView(activity?.applicationContext)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams(15, 15))
                params.setMargins(10, 10, 10, 10)
                dots[i]!!.layoutParams = params
                dots[i]!!.setImageResource(R.drawable.shape_circle_outline)
                rootView.findViewById<LinearLayout>(R.id.layout_dots).addView(dots[i])
            }

            if (dots.isNotEmpty())
                dots[current]!!.setImageResource(R.drawable.shape_circle)
        }
    }

    /**
     * Logs a SELECT_CONTENT event with the item name and a custom "value" parameter. It does
     * nothing when analytics could not be obtained in onCreate.
     */
    private fun analytics(itemName: String, value: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        bundle.putString("value", value)
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    /**
     * Upper-cases only the first character, using the default locale. For example, "ana" becomes
     * "Ana". Null or empty input is returned as it came in.
     */
    private fun capitalizeFirstLetter(original: String?): String? {
        return if (original == null || original.isEmpty()) {
            original
        } else original.substring(0, 1).toUpperCase() + original.substring(1)
    }

    /**
     * Slider pager adapter. Each page inflates item_slider_image, loads the item's imageDrw, and
     * forwards taps on lyt_parent with that page's item to the listener set by
     * setOnItemClickListener. The list starts as whatever the constructor receives and is replaced
     * through setItems.
     */
    private class AdapterImageSlider(private val act: FragmentActivity?, private var items: List<Image>?) : PagerAdapter() {
        private var onItemClickListener: OnItemClickListener? = null

        override fun getCount(): Int {
            // The page count equals the list size. recetatFundit builds the adapter with an empty
            // list, so the count is 0 until setItems runs.
            return items!!.size
        }

        fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
            this.onItemClickListener = mItemClickListener
        }

        fun setItems(items: List<Image>) {
            this.items = items
            // Tells the ViewPager that the count changed. Without this call, a pager already
            // attached would keep the old count.
            notifyDataSetChanged()
        }

        /**
         * The page is inflated without being attached, then added to the container by hand. The
         * view itself is returned as the page key, which isViewFromObject matches by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items?.get(position)
            val inflater = act?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.item_slider_image, container, false)
            val image = v.findViewById<ImageView>(R.id.image)
            val lyt_parent = v.findViewById<MaterialRippleLayout>(R.id.lyt_parent)
            ToolsUIL.loadImageUIL(image, item?.imageDrw)
            lyt_parent.setOnClickListener { view ->
                if (onItemClickListener != null && item != null) {
                    onItemClickListener!!.onItemClick(view, item)
                }
            }
            container.addView(v)
            return v
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast requires the root of item_slider_image to be a RelativeLayout or a subclass
            // of it.
            container.removeView(`object` as RelativeLayout)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        interface OnItemClickListener {
            fun onItemClick(view: View, item: Image)
        }
    }

    /**
     * Every 5000 ms, moves the pager one page forward and wraps to 0 at count. For example, with
     * count 10, page 9 moves to 0. With count 0, the target is always 0. onCreateView calls it
     * once, and the chain runs until onDestroy clears the handler.
     */
    private fun startAutoSlider(count: Int) {
        runnable = Runnable {
            var pos = rootView.findViewById<ViewPager>(R.id.pager).currentItem
            pos += 1
            if (pos >= count) pos = 0
            rootView.findViewById<ViewPager>(R.id.pager).currentItem = pos
            // Reposting from inside the runnable is what keeps the slider moving. Each run
            // schedules exactly one more.
            handler.postDelayed(runnable, 5000)
        }
        handler.postDelayed(runnable, 5000)
    }

}
