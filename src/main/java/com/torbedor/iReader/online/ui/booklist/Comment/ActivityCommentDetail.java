package com.torbedor.iReader.online.ui.booklist.Comment;

import com.torbedor.iReader.online.ui.ActivityWeb;

/**
 * One comment of a book list with its replies, as a page of the server ("url" extra).
 */
public class ActivityCommentDetail extends ActivityWeb {
}
