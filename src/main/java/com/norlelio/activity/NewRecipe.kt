/*
 * Gathers a new recipe from the form fields and an optional photo, posts it to the upload server,
 * and on success also stores it in the local user_recipes table before opening the detail screen.
 * The floating button starts the picker, and onActivityResult keeps the chosen bitmap and its file
 * name. The done button runs encodeImagetoString, which fills the shared params, checks the
 * required fields and sends the request. The success callback reuses image_var and
 * difficulty_level_txt from that same call, inserts the row, refreshes category counts and clears
 * the form.
 */
package com.norlelio.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.norlelio.R
import com.norlelio.database.dao.CategoryDAO
import com.norlelio.database.dao.UserRecipeDAO

import cz.msebera.android.httpclient.Header

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date

// base address of the upload server, set with -Dcookbook.upload.url=...
private val UPLOAD_URL = System.getProperty("cookbook.upload.url", "http://api.recipes.example/")

@Suppress("DEPRECATION")
class NewRecipe : AppCompatActivity() {
    // Request code passed to startActivityForResult and matched again in onActivityResult, so
    // other results are ignored.
    private val PHOTO_PICKER = 1
    private lateinit var photoBitmap: Bitmap
    private lateinit var filename: String
    // Kept for the life of the activity and reused on each submit; put overwrites a key, so only
    // keys that are removed after a success stop being resent.
    private val params = RequestParams()
    private val client = AsyncHttpClient()
    private lateinit var encodedString: String
    private lateinit var difficulty_level_txt: String
    private lateinit var image_var: String
    private lateinit var difficulty: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_recipe)
        // Loaded before any click can open the difficulty dialog, which indexes this array by the
        // picked position.
        difficulty = resources.getStringArray(R.array.difficulty)
        // toolbar
        initToolbar()

        // initialize component
        initComponent()


        // Logs one SELECT_CONTENT event every time the activity is created, including after a
        // configuration change.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "new_recipe_activity")
        bundle.putString(FirebaseAnalytics.Param.VALUE, "new_recipe_activity")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

    }

    private fun openPhotoPicker() {
        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.type = "image/*"
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)
        // The chooser wraps the GET_CONTENT intent so the user can pick any app that returns an
        // image.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Zgjidh foto"), PHOTO_PICKER)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or other request codes leave photoBitmap and filename unchanged.
        if (requestCode == PHOTO_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            val fullphoto = data.data
            try {
                photoBitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, fullphoto)
                val view = findViewById<ImageView>(R.id.image_view)
                view.setImageBitmap(photoBitmap)
                // The last segment of the content Uri becomes the name sent to the server and
                // later used to build image_var.
                params.put("filename", fullphoto!!.lastPathSegment)
                filename = fullphoto.lastPathSegment!!
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun initComponent() {
        val difficulty_level: Button = findViewById(R.id.difficulty_level)
        // The dialog writes its choice back into this same button, which is where
        // encodeImagetoString later reads the level.
        difficulty_level.setOnClickListener { v -> showStateChoiceDialog(v as Button) }
        val btn_add_recipe_open_modal_background: FloatingActionButton = findViewById(R.id.add_new_recipe_btn)
        btn_add_recipe_open_modal_background.setOnClickListener {
            openPhotoPicker()
        }
        val btn_add_new_recipe_btn_done: Button = findViewById(R.id.add_new_recipe_btn_done)
        btn_add_new_recipe_btn_done.setOnClickListener { encodeImagetoString() }
    }

    private fun showStateChoiceDialog(bt: Button) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(true)
        // Item 0 is always shown as checked, whatever was picked before; picking an entry closes
        // the dialog and copies that entry's text onto the button.
        builder.setSingleChoiceItems(difficulty, 0) { dialog, which ->
            dialog.dismiss()
            bt.setTextColor(Color.BLACK)
            bt.text = difficulty[which]
        }
        builder.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> Toast.makeText(applicationContext, item.title, Toast.LENGTH_SHORT).show()
        }
        // The parent result is returned even after finish(), so the home item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item)
    }

    // Escapes single quotes so user text stays inside SQL string literals
    private fun quoteSql(value: String): String = value.replace("'", "''")

    private fun encodeImagetoString(): Boolean {
        val bar = findViewById<ProgressBar>(R.id.indeterminateBar)
        bar.visibility = View.VISIBLE
        // photoBitmap is lateinit and is set only by a successful pick, so reading it unchecked
        // would throw when no photo was chosen. A post that succeeds empties filename again.
        if (this::photoBitmap.isInitialized && filename.length != 0){
            val stream = ByteArrayOutputStream()
            // JPEG quality 40 keeps the upload small; Base64 flag 0 is DEFAULT, which wraps the
            // text into lines.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream)
            val image = stream.toByteArray()
            encodedString = Base64.encodeToString(image, 0)
            params.put("image", encodedString)
        }

        val d_level = findViewById<Button>(R.id.difficulty_level)
        // The button holds either its layout text or a chosen entry; removing that word leaves
        // only the level part to send.
        difficulty_level_txt = d_level.text.toString().replace("Vështirësia", "")


        // Checks initialization first because filename is lateinit and unset until a photo is
        // picked. For example, a filename of 12345 gives UPLOAD_URL followed by images/12345.jpg,
        // and with no photo the URL is an empty string.
        image_var = if (this::filename.isInitialized && filename.length != 0) "${UPLOAD_URL}images/$filename.jpg" else ""

        // One millisecond timestamp serves as the server recipeid, the local row id and the extra
        // passed to the detail screen, tying all three together.
        val id = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyyMMdd")
        val currentDateandTime = sdf.format(Date())

        params.put("recipeid", id)
        params.put("user", findViewById<AppCompatEditText>(R.id.user).text.toString())
        params.put("name", findViewById<AppCompatEditText>(R.id.name).text.toString())
        params.put("intro", (findViewById<AppCompatEditText>(R.id.intro)).text.toString())
        params.put("instruction", (findViewById<AppCompatEditText>(R.id.instruction)).text.toString())
        params.put("ingredients", (findViewById<AppCompatEditText>(R.id.ingredients)).text.toString())
        params.put("imageURL", image_var)
        params.put("servings", (findViewById<AppCompatEditText>(R.id.servings)).text.toString())
        params.put("time", (findViewById<AppCompatEditText>(R.id.time)).text.toString())
        params.put("difficulty", difficulty_level_txt)
        params.put("posted", currentDateandTime)

        val recipeName = findViewById<AppCompatEditText>(R.id.name).text
        // Params are filled before this check, but the request is only sent when the name is
        // present and at least one of intro or instruction has text.
        if (recipeName.isNullOrEmpty()) {
            Toast.makeText(this, "Duhet plotësuar emri i recetës!", Toast.LENGTH_LONG).show()
            findViewById<ProgressBar>(R.id.indeterminateBar).visibility = View.GONE
        } else if (
                ((findViewById<AppCompatEditText>(R.id.intro)).text.isNullOrEmpty()) &&
                ((findViewById<AppCompatEditText>(R.id.instruction)).text.isNullOrEmpty())
        ) {
            Toast.makeText(this, "Duhet plotësuar hyrja ose përgatitja!", Toast.LENGTH_LONG).show()
            findViewById<ProgressBar>(R.id.indeterminateBar).visibility = View.GONE
        } else {
            // The handler is built on the UI thread, so its callbacks run there and can touch
            // views directly.
            client.post(UPLOAD_URL + "android_new_recipe.php", params,
                    object : AsyncHttpResponseHandler() {
                        override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                            val intent = Intent(this@NewRecipe, RecipeDetailActivity::class.java)
                            intent.putExtra("recipe_id", id)
                            intent.putExtra("user_recipes", 1)

                            // Field values are read again here, before the clearing steps below
                            // empty them, so the local row matches what was posted.
                            val name = findViewById<AppCompatEditText>(R.id.name).text.toString()
                            val intro = findViewById<AppCompatEditText>(R.id.intro).text.toString()
                            val instruction = findViewById<AppCompatEditText>(R.id.instruction).text.toString()
                            val time = findViewById<AppCompatEditText>(R.id.time).text.toString()
                            val servings = findViewById<AppCompatEditText>(R.id.servings).text.toString()
                            // A yyyyMMdd string has eight digits, which stays below the Int
                            // maximum of 2147483647, so the conversion fits.
                            val posted = currentDateandTime.toInt()
                            val ingredients = findViewById<AppCompatEditText>(R.id.ingredients).text.toString()
                            val user = findViewById<AppCompatEditText>(R.id.user).text.toString()

                            // Each text value passes through quoteSql so embedded single quotes
                            // are doubled; the category id is the fixed value 12, and the
                            // difficulty text goes into the calories column.
                            val insertSql = "insert into " +
                                    "user_recipes(id, category_id, name, intro, instruction, image, time, servings, calories, posted, ingredients, user) " +
                                    " values " +
                                    "($id, 12, '${quoteSql(name)}','${quoteSql(intro)}','${quoteSql(instruction)}','${quoteSql(image_var)}','${quoteSql(time)}','${quoteSql(servings)}','${quoteSql(difficulty_level_txt)}',$posted,'${quoteSql(ingredients)}','${quoteSql(user)}')"
                            insertRecipe(insertSql)
                            findViewById<ProgressBar>(R.id.indeterminateBar).visibility = View.GONE

                            findViewById<AppCompatEditText>(R.id.user).text = null
                            findViewById<AppCompatEditText>(R.id.name).text = null
                            findViewById<AppCompatEditText>(R.id.intro).text = null
                            findViewById<AppCompatEditText>(R.id.instruction).text = null
                            findViewById<AppCompatEditText>(R.id.ingredients).text = null
                            findViewById<AppCompatEditText>(R.id.servings).text = null
                            findViewById<AppCompatEditText>(R.id.time).text = null
                            findViewById<Button>(R.id.difficulty_level).text = null
                            findViewById<ImageView>(R.id.image_view).setImageBitmap(null)
                            // Emptying filename and removing image and filename from params means
                            // a later submit without a new photo sends neither the old picture nor
                            // the old URL.
                            filename = ""
                            params.remove("image")
                            params.remove("filename")
                            // Started last, after the form is reset, so returning to this screen
                            // shows an empty form.
                            startActivity(intent)
                        }

                        // The form and params are left untouched here, so the user can retry with
                        // the same input.
                        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable) {
                            findViewById<ProgressBar>(R.id.indeterminateBar).visibility = View.GONE
                            Toast.makeText(this@NewRecipe, "Receta nuk u ruajt!", Toast.LENGTH_LONG).show()
                        }
                    }
            )
        }
        return true
    }

    // Must run after setContentView, since it looks up the toolbar and title views and installs
    // the toolbar as the action bar that supportActionBar returns.
    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        setSupportActionBar(toolbar)
        val t = findViewById<TextView>(R.id.new_recipe_title)
        t.text = "Shto recetë të re"

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
    // Inserts the prepared statement and then recomputes every category's count; an SQLException
    // in either step is printed and skips what follows.
    fun insertRecipe(query: String) {
        try {
            UserRecipeDAO.insert(query)
            // Each category's count becomes the number of bundled recipes plus user recipes that
            // carry its id, so the new row is counted right away.
            val sql = "update categories set count = (select count(*) from recipes a where a.category_id=categories.id) + (select count(*) from user_recipes a where a.category_id=categories.id)"
            CategoryDAO.updateCount(sql)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
