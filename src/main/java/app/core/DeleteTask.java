/*
 * Sends a request that deletes either one book, with its unique-check strings, or a batch of
 * books, and reports the result through the inherited callback. The constructor used decides which
 * fields are filled. execute turns them into a JSON body, compresses its UTF-8 bytes, installs a
 * listener on httpChannel and sends to url. The reply arrives as event type 6 and goes to
 * parseResponse, which maps status "0" to onSuccess and anything else, or unreadable data, to
 * onError(0).
 */
package app.core;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeleteTask extends BaseRequest {
   public String bookId;
   public int type;
   public ArrayList<String> uniqueChecks;
   public ArrayList<String> bookIds;

   /**
    * Batch form: bookId is set to "" and uniqueChecks to null, so every item carries an empty
    * "uniquecheks" array.
    */
   public DeleteTask(int type, ArrayList<String> bookIds, String url, String userName, String rgt) {
      super(null, url, userName, rgt);
      this.type = type;
      this.bookIds = bookIds;
      this.bookId = "";
      this.uniqueChecks = null;
   }

   /**
    * Single form: bookIds is null, so execute chooses the single-item body.
    */
   public DeleteTask(int type, String bookId, ArrayList<String> uniqueChecks, String url, String userName, String rgt) {
      super(null, url, userName, rgt);
      this.uniqueChecks = uniqueChecks;
      this.type = type;
      this.bookId = bookId;
      this.bookIds = null;
   }

   /**
    * Static entry the anonymous listener uses to reach the private parseResponse.
    */
   public static void handleResponse(DeleteTask task, byte[] data) {
      task.parseResponse(data);
   }

   private String buildBatchBody() {
      StringBuilder builder = new StringBuilder();
      int count;
      if (this.bookIds == null) {
         count = 0;
      } else {
         count = this.bookIds.size();
      }

      for(int index = 0; index < count; ++index) {
         builder.append(this.buildItemJson(this.bookIds.get(index)));
         if (index < count - 1) {
            builder.append(',');
         }
      }

      return this.wrapBody(builder.toString());
   }

   /**
    * Example: type 1, id "b9" and checks ["x","y"] give
    * {"type":1,"bookid":"b9","uniquecheks":["x","y"]}.
    */
   private String buildItemJson(String id) {
      StringBuilder builder = new StringBuilder();
      builder.append("{\"type\":");
      builder.append(this.type);
      builder.append(",\"bookid\":\"");
      builder.append(id);
      builder.append("\",\"uniquecheks\":");
      builder.append(this.buildUniqueChecksJson());
      builder.append("}");
      return builder.toString();
   }

   private String buildSingleBody(String id) {
      return this.wrapBody(this.buildItemJson(id));
   }

   /**
    * Builds a JSON string array such as ["x","y"]; null or empty gives [].
    */
   private String buildUniqueChecksJson() {
      StringBuilder builder = new StringBuilder();
      int count;
      if (this.uniqueChecks == null) {
         count = 0;
      } else {
         count = this.uniqueChecks.size();
      }

      builder.append('[');

      for(int index = 0; index < count; ++index) {
         builder.append("\"");
         builder.append(this.uniqueChecks.get(index));
         builder.append("\"");
         if (index < count - 1) {
            builder.append(',');
         }
      }

      builder.append(']');
      return builder.toString();
   }

   private void parseResponse(byte[] data) {
      try {
         String json = new String(data, "UTF-8");
         JSONObject object = new JSONObject(json);
         String status = object.optString("status", "");
         object.optString("msg", "");
         // status "0" means the delete succeeded
         if (status.equals("0")) {
            if (this.callback != null) {
               this.callback.onSuccess(null);
            }
         } else if (this.callback != null) {
            this.callback.onError(0);
         }
      } catch (Exception e) {
         if (this.callback != null) {
            this.callback.onError(0);
         }
      }
   }

   private String wrapBody(String items) {
      StringBuilder builder = new StringBuilder();
      builder.append("{\"usr\":\"");
      builder.append(this.userName);
      builder.append("\",\"rgt\":\"");
      builder.append(this.rgt);
      builder.append("\",\"delItems\":[");
      builder.append(items);
      builder.append("]}");
      return builder.toString();
   }

   @Override
   public void execute() {
      int count;
      if (this.bookIds == null) {
         count = 0;
      } else {
         count = this.bookIds.size();
      }

      String body;
      // Exactly one of the two forms must be present: a non-empty bookId with no bookIds, or an
      // empty bookId with some bookIds. Any other mix leaves the body empty, and nothing is sent.
      if (!TextHelper.isEmpty(this.bookId) && count == 0) {
         body = this.buildSingleBody(this.bookId);
      } else if (TextHelper.isEmpty(this.bookId) && count != 0) {
         body = this.buildBatchBody();
      } else {
         body = "";
      }

      StringBuilder logBuilder = new StringBuilder();
      logBuilder.append("Delete:");
      logBuilder.append(body);
      LOG.I("Cloud", logBuilder.toString());
      if (!TextHelper.isEmpty(body)) {
         try {
            byte[] payload = Compressor.compress(body.getBytes("UTF-8"));
            this.httpChannel.setOnHttpEventListener(new HttpEventListener() {
               @Override
               public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                  // Event 0 is reported as onError with that code (0), and event 6 carries the
                  // response bytes. Other event types are ignored.
                  if (eventType != 0) {
                     if (eventType == 6) {
                        DeleteTask.handleResponse(DeleteTask.this, (byte[])data);
                     }
                  } else if (DeleteTask.this.callback != null) {
                     DeleteTask.this.callback.onError(eventType);
                  }

               }
            });
            this.httpChannel.sendBytes(this.url, payload);
            return;
         } catch (Exception e) {
         }
      }
   }
}
