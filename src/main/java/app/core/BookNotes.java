/*
 * Holds one book's metadata and its annotations. The three add methods create their lists on first
 * use. For highlights and ideas they also fill remarkFormat from the remark, with line breaks and
 * tabs stripped.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.util.ArrayList;

public class BookNotes {
   public String author;
   public ArrayList<BookMark> bookmarks;
   public String cover;
   public int id;
   public ArrayList<BookHighLight> highlights;
   public ArrayList<PercentIdeaBean> ideas;
   public String path;
   public String position;
   public float progress;
   public String title;
   public long updateTime;

   /**
    * Trims, then removes every newline, carriage return and tab, so "  a\nb\t " becomes "ab". Null
    * or empty gives "".
    */
   private String cleanRemark(String remark) {
      return !TextUtils.isEmpty(remark)?remark.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", ""):"";
   }

   public void addBookmark(BookMark bookmark) {
      if (this.bookmarks == null) {
         this.bookmarks = new ArrayList();
      }

      this.bookmarks.add(bookmark);
   }

   public void addHighlight(BookHighLight highlight) {
      if (this.highlights == null) {
         this.highlights = new ArrayList();
      }

      // A null highlight is still appended; only the formatting step is skipped.
      if (highlight != null) {
         highlight.remarkFormat = ZyEditorHelper.fromHtml(this.cleanRemark(highlight.remark));
      }

      this.highlights.add(highlight);
   }

   public void addIdea(PercentIdeaBean idea) {
      if (this.ideas == null) {
         this.ideas = new ArrayList();
      }

      if (idea != null) {
         idea.remarkFormat = ZyEditorHelper.fromHtml(this.cleanRemark(idea.remark));
      }

      this.ideas.add(idea);
   }
}
