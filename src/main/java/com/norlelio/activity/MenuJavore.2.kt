package com.norlelio.activity

import android.content.Context
import android.content.Intent

val EXTRA_RECIPE_ID = "recipe_id"

/**
 * Stores the id as a Long, so read it with getLongExtra.
 */
fun newIntent(context: Context, recipeId: Long): Intent {
    val intent = Intent(context, MenuJavore::class.java)
    intent.putExtra(EXTRA_RECIPE_ID, recipeId)
    return intent
}
