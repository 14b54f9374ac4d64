package app.core;

import com.torbedor.iReader.idea.bean.LocalIdeaBean;

/**
 * Callbacks from an idea list; position is the item's index.
 */
public interface ItemClickListener {

    void onClick(int position);

    void onLongClick(int position);

    void onItemEdit(LocalIdeaBean ideaBean);

    void onItemDelete(LocalIdeaBean ideaBean);
}
