/*
 * Plain data holder for a shelf folder: its id, name and path, plus the books listed inside it.
 */
package app.core;

import java.util.ArrayList;

public class BookFolderInfo
{
	public String id;
	public String name;
	public String path;
	public ArrayList<BookFolderItem> items;


	public static class BookFolderItem
	{
		public String title;
		public String kind;
		public String cover;
		public String author;
	}

}
