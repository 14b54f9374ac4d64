package com.torbedor.iReader.online.ui.booklist.Comment;

import com.torbedor.iReader.online.ui.ActivityWeb;

/**
 * The comments of a book list, as a page of the server ("url" extra).
 */
public class ActivityComment extends ActivityWeb {
}
