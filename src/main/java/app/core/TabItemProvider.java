package app.core;

/**
 * Exposes tab items by index, each with a removable flag and an enabled state.
 */
public interface TabItemProvider {
	/**
	 * Get the number of items
	 */
	int getItemCount();
	
	/** The item is removable or not */
	boolean isItemRemovable(int index);
	/**
	 * Sets an option for the given item
	 * @param item The index of the given item
	 * @param enabled The state
	 */
	void setItemState(int item, boolean enabled);
	/**
	 * Queries the option for the given item
	 * @param item The index of the given item
	 */
	boolean isItemEnabled(int item);
}
