/*
 * Builds the file paths for stored album books under one base directory, the plugin work directory
 * plus "album/", and lists what already exists there. Per-book metadata files sit flat in "info/"
 * and are told apart by suffix: "_bk.a", "_cp.a" and "_playtasker.i", plus the deprecated
 * "_book.info", "_chapters.info" and "_playtasker.info". Chapter data lives in "files/<bookId>/"
 * as "<chapter>.abk", ".abk.tmp", ".online" or ".token". Most methods only build strings. The
 * listing methods read a directory, and getCoverPath may create the cover directory.
 */
package app.core;

import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumPathProvider implements PathProvider {
   /**
    * This is a plain concatenation, so any separator between the work directory and "album/" has
    * to come from the string PluginRely.getWorkDir() returns. Every other path here starts from
    * this one.
    */
   @Override
   public String getBasePath() {
      StringBuilder builder = new StringBuilder();
      builder.append(PluginRely.getWorkDir());
      builder.append("album/");
      return builder.toString();
   }

   /**
    * Example: bookId "42" gives base + "info/42_bk.a".
    */
   @Override
   public String getBookInfoFilePath(String bookId) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      builder.append(bookId);
      builder.append("_bk.a");
      return builder.toString();
   }

   /**
    * Returns the full paths of the "_bk.a" files in "info/", skipping the checkpoint, play-tasker
    * and legacy files that share that directory. An absent directory yields an empty list, and the
    * order is whatever File.listFiles returns, which is unspecified.
    */
   @Override
   public List<String> getBookInfoPathList() {
      ArrayList paths = new ArrayList();
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      String dirPath = builder.toString();
      File dir = new File(dirPath);
      if (!dir.isDirectory()) {
         return paths;
      } else {
         File[] files = dir.listFiles();
         int count = files.length;

         for(int index = 0; index < count; ++index) {
            File file = files[index];
            if (file.getName().endsWith("_bk.a")) {
               paths.add(file.getPath());
            }
         }

         return paths;
      }
   }

   /**
    * Example: bookId "42" and chapter 7 give base + "files/42/7.abk". The temp, online and token
    * paths differ only in suffix.
    */
   @Override
   public String getChapterPath(String bookId, int chapter) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("files/");
      builder.append(bookId);
      builder.append("/");
      builder.append(chapter);
      builder.append(".abk");
      return builder.toString();
   }

   /**
    * Turns each "<n>.abk" name in the book's folder back into n by parsing the text before the
    * last dot, so "7.abk" gives 7. Files named "7.abk.tmp", ".online" or ".token" don't end in
    * ".abk" and are skipped. The list is unsorted, and it is empty when the folder is absent.
    */
   @Override
   public List<Integer> getChapterIndexes(String bookId) {
      ArrayList indexes = new ArrayList();
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("files/");
      builder.append(bookId);
      String dirPath = builder.toString();
      File dir = new File(dirPath);
      if (!dir.isDirectory()) {
         return indexes;
      } else {
         File[] files = dir.listFiles();
         int count = files.length;

         for(int index = 0; index < count; ++index) {
            File file = files[index];
            if (file.getName().endsWith(".abk")) {
               indexes.add(Integer.parseInt(file.getName().substring(0, file.getName().lastIndexOf("."))));
            }
         }

         return indexes;
      }
   }

   @Override
   public String getChapterTempPath(String bookId, int chapter) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("files/");
      builder.append(bookId);
      builder.append("/");
      builder.append(chapter);
      builder.append(".abk.tmp");
      return builder.toString();
   }

   @Override
   public String getCheckpointPath(String bookId) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      builder.append(bookId);
      builder.append("_cp.a");
      return builder.toString();
   }

   /**
    * The book id is an int here, while most other per-book methods take a String. Either way it is
    * written as decimal text.
    */
   @Override
   public String getCoverPath(int bookId) {
      StringBuilder dirBuilder = new StringBuilder();
      dirBuilder.append(this.getBasePath());
      dirBuilder.append("cover");
      File coverDir = new File(dirBuilder.toString());
      // File.mkdir creates only the last level, so the "cover" directory is made only if the base
      // directory already exists. The path is returned either way.
      if (!coverDir.exists()) {
         coverDir.mkdir();
      }

      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("cover/");
      builder.append(bookId);
      builder.append(".jpg");
      return builder.toString();
   }

   @Override
   public String getFilesPath() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("files/");
      return builder.toString();
   }

   @Override
   @Deprecated
   public String getLegacyBookInfoPath(int bookId) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      builder.append(bookId);
      builder.append("_book.info");
      return builder.toString();
   }

   /**
    * Same scan as getBookInfoPathList, but for the legacy "_book.info" suffix.
    */
   @Override
   @Deprecated
   public List<String> getLegacyBookInfoPathList() {
      ArrayList paths = new ArrayList();
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      String dirPath = builder.toString();
      File dir = new File(dirPath);
      if (!dir.isDirectory()) {
         return paths;
      } else {
         File[] files = dir.listFiles();
         int count = files.length;

         for(int index = 0; index < count; ++index) {
            File file = files[index];
            if (file.getName().endsWith("_book.info")) {
               paths.add(file.getPath());
            }
         }

         return paths;
      }
   }

   @Override
   @Deprecated
   public String getLegacyChaptersInfoPath(int bookId) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      builder.append(bookId);
      builder.append("_chapters.info");
      return builder.toString();
   }

   @Override
   @Deprecated
   public String getLegacyDownloadListPath() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("downlist.info");
      return builder.toString();
   }

   @Override
   public String getOnlinePath(String bookId, int chapter) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("files/");
      builder.append(bookId);
      builder.append("/");
      builder.append(chapter);
      builder.append(".online");
      return builder.toString();
   }

   @Override
   public String getPlayTaskerInfoPath(int bookId) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      builder.append(bookId);
      builder.append("_playtasker.info");
      return builder.toString();
   }

   /**
    * Uses the same directory as the other info paths, with suffix "_playtasker.i".
    * getPlayTaskerInfoPath builds the ".info" variant from an int id.
    */
   @Override
   public String getPlayTaskerPath(String bookId) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("info/");
      builder.append(bookId);
      builder.append("_playtasker.i");
      return builder.toString();
   }

   @Override
   public String getTokenPath(String bookId, int chapter) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getBasePath());
      builder.append("files/");
      builder.append(bookId);
      builder.append("/");
      builder.append(chapter);
      builder.append(".token");
      return builder.toString();
   }
}
