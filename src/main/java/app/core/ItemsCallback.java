/*
 * Single-method callback that receives a map from string keys to ChapterState values.
 */
package app.core;

import java.util.HashMap;

public interface ItemsCallback {

	public void onItems(HashMap<String, ChapterState> items);
}
