/*
 * Callback interface that hands the entered search text to an implementer.
 */
package com.norlelio.listener;

/*This interface contains an event that receives the value entered for a search
*/
public interface OnSearchListener {
    void onSearch(String message);
}
