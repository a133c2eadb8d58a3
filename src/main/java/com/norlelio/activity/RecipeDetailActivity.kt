/*
 * Shows one recipe, chosen by the long "recipe_id" extra, on a screen with a toolbar. A bundled
 * recipe is read at once on the main thread from the recipes and ingredients tables. A user recipe
 * goes through DatabaseCallManager and arrives later in onDatabaseCallRespond. Both paths end in
 * show, which fills the title, image and text fields, and onDestroy cancels any read still
 * pending.
 */
package com.norlelio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norlelio.R
import com.norlelio.database.DatabaseCallListener
import com.norlelio.database.DatabaseCallManager
import com.norlelio.database.DatabaseCallTask
import com.norlelio.database.dao.IngredientDAO
import com.norlelio.database.dao.RecipeDAO
import com.norlelio.database.data.Data
import com.norlelio.database.model.UserRecipeModel
import com.norlelio.database.query.UserRecipeReadQuery
import com.norlelio.utility.ToolsUIL

class RecipeDetailActivity : AppCompatActivity(), DatabaseCallListener {

    companion object {
        /**
         * Stores the id as a Long under "recipe_id". A user recipe also needs the int extra
         * "user_recipes" set to 1.
         */
        @JvmStatic
        fun newIntent(context: Context?, recipeId: Long): Intent {
            val intent = Intent(context, RecipeDetailActivity::class.java)
            intent.putExtra("recipe_id", recipeId)
            return intent
        }
    }

    /**
     * One manager per screen; it holds each started task until finishTask, so onDestroy can cancel
     * whatever is still listed.
     */
    private val mDatabaseCallManager = DatabaseCallManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_detail)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        setSupportActionBar(toolbar)
        // The toolbar was just installed as the action bar, so supportActionBar is non-null from
        // here on, including inside show.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A missing extra gives 0, which is then looked up like any other id.
        val recipeId = intent.getLongExtra("recipe_id", 0)
        if (intent.getIntExtra("user_recipes", 0) == 1) {
            // User recipes are read off the main thread and shown in onDatabaseCallRespond.
            mDatabaseCallManager.executeTask(UserRecipeReadQuery(recipeId), this)
        } else {
            val recipe = RecipeDAO.read(recipeId)
            // Ingredients of a recipe are rows of the ingredients table, one per line.
            val ingredients = IngredientDAO.readByRecipe(recipeId).joinToString("\n") { it.name }
            show(recipe.name, recipe.image, recipe.intro, ingredients, recipe.instruction,
                    recipe.time, recipe.servings, recipe.calories)
        }
    }

    /**
     * ingredients and instruction may be null, which leaves their text views empty. An empty image
     * string hides the image view instead of starting a load.
     */
    private fun show(name: String, image: String, intro: String, ingredients: String?, instruction: String?,
                     time: String, servings: String, calories: String) {
        supportActionBar!!.title = name
        if (image.length > 0) {
            ToolsUIL.loadImageUIL(findViewById(R.id.recipe_detail_image), image)
        } else {
            findViewById<ImageView>(R.id.recipe_detail_image).visibility = View.GONE
        }
        findViewById<TextView>(R.id.recipe_detail_intro).text = intro
        findViewById<TextView>(R.id.recipe_detail_ingredients).text = ingredients
        findViewById<TextView>(R.id.recipe_detail_instruction).text = instruction
        findViewById<TextView>(R.id.recipe_detail_time).text = time
        findViewById<TextView>(R.id.recipe_detail_servings).text = servings
        findViewById<TextView>(R.id.recipe_detail_calories).text = calories
    }

    override fun onDatabaseCallRespond(task: DatabaseCallTask, data: Data<*>) {
        // The cast accepts a null result. When no user recipe comes back, the layout stays
        // unfilled, but the task is still finished below.
        val recipe = data.dataObject as UserRecipeModel?
        if (recipe != null) {
            // A user recipe keeps its ingredients as one text column.
            show(recipe.name, recipe.image, recipe.intro, recipe.ingredients, recipe.instruction,
                    recipe.time, recipe.servings, recipe.calories)
        }
        // Called on both outcomes so the manager drops the task and hasRunningTask stops counting
        // it.
        mDatabaseCallManager.finishTask(task)
    }

    override fun onDatabaseCallFail(task: DatabaseCallTask, e: Exception?) {
        // The exception is not inspected; every failure gives the same toast.
        Toast.makeText(this, R.string.global_database_fail_toast, Toast.LENGTH_LONG).show()
        mDatabaseCallManager.finishTask(task)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops reads still in flight whose listener is this activity, which is being destroyed.
        mDatabaseCallManager.cancelAllTasks()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes this screen, like back.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
