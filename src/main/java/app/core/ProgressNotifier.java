/*
 * Delivers one received chunk to a remote callback. Outside stream mode it sends a
 * DefaultProgressEvent with the index, chunk length, total and buffer. In stream mode the first
 * chunk creates the session's StreamWriter, initialises it with the request and total, writes the
 * chunk and hands the writer over through onInputStreamGet; later chunks are only appended. A
 * failure in stream mode closes the writer, and RemoteExceptions from the callback are ignored.
 */
package app.core;

import android.os.RemoteException;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultProgressEvent;

public class ProgressNotifier implements Runnable {
   public final ProgressCallback callback;
   public final ByteArray data;
   public final int index;
   public final StreamSession stream;
   public final int total;

   public ProgressNotifier(StreamSession stream, int index, ByteArray data, int total, ProgressCallback callback) {
      this.stream = stream;
      this.index = index;
      this.data = data;
      this.total = total;
      this.callback = callback;
   }

   @Override
   public void run() {
      if (!StreamSession.isStreamMode(this.stream)) {
         DefaultProgressEvent event = new DefaultProgressEvent(this.index, this.data.getDataLength(), this.total, this.data.getBuffer());

         try {
            this.callback.onDataReceived(event);
         } catch (RemoteException e) {
         }
      } else {
         try {
            // The writer is kept on the StreamSession, so it persists across notifier instances
            // for the same stream.
            if (StreamSession.getWriter(this.stream) == null) {
               StreamSession.setWriter(this.stream, new StreamWriter());
               StreamSession.getWriter(this.stream).init(StreamSession.getRequest(this.stream), this.total);
               StreamSession.getWriter(this.stream).write(this.data);
               this.callback.onInputStreamGet(StreamSession.getWriter(this.stream));
            } else {
               StreamSession.getWriter(this.stream).write(this.data);
            }
         } catch (Exception e) {
            if (StreamSession.getWriter(this.stream) != null) {
               try {
                  StreamSession.getWriter(this.stream).close();
               } catch (RemoteException closeError) {
               }
            }
         }

      }
   }
}
