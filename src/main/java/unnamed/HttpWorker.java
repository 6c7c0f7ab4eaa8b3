/*
 * Runs a background HTTP queue on one worker thread. enqueue adds a RequestPart, and the thread
 * started by resume takes requests in order. It sends a POST with a BinaryItem's bytes or a GET
 * otherwise, and streams a 200 response into a Deserializable payload. TransferCallback listeners
 * get onStart before each transfer and onFinish after it. A success reports a null StatusInfo; a
 * failure reports the stage reached, a reason code, the exception and the elapsed time, and this
 * is also kept in a short history. After pause, the loop ends and enqueue drops new requests.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.OutputConnection;

public final class HttpWorker implements Lifecycle, Runnable {
   /**
    * Its own monitor guards it: run waits on it while it is empty, and enqueue and pause notify
    * it.
    */
   private Vector queue;
   private Vector listeners;
   private Vector history;
   private boolean stopped;
   private boolean registered = false;
   private Thread thread = null;

   public HttpWorker() {
      this.queue = new Vector();
      this.listeners = new Vector();
      this.history = new Vector();
      // Hands itself as a listener to LogoScreen.instance when that instance exists at
      // construction time.
      ObservableScreen logoScreen = LogoScreen.instance;
      if (logoScreen != null && !this.registered) {
         logoScreen.addListener(this);
         this.registered = true;
      }

   }

   public final void resume() {
      // Starts a new thread when none exists or the previous loop was stopped; while a loop is
      // running this does nothing.
      if (this.thread == null || this.stopped) {
         this.stopped = false;
         this.thread = new Thread(this);
         this.thread.start();
      }

   }

   /**
    * Wakes a waiting thread so it sees stopped and leaves its loop. A transfer already in progress
    * still runs to its end first.
    */
   public final void pause() {
      synchronized(this.queue) {
         this.stopped = true;
         this.queue.notify();
      }
   }

   public final void run() {
      while(!this.stopped) {
         RequestPart next = null;
         synchronized(this.queue) {
            // Waits only once and then checks the size again, so a pause or a wakeup with nothing
            // queued leaves next null and the loop re-tests stopped.
            if (this.queue.size() == 0) {
               try {
                  this.queue.wait();
               } catch (InterruptedException ignored) {
               }
            }

            if (this.queue.size() > 0) {
               next = (RequestPart)this.queue.elementAt(0);
               this.queue.removeElementAt(0);
            }
         }

         if (next != null) {
            StatusInfo info = new StatusInfo();
            long startTime = System.currentTimeMillis();

            try {
               for(int i = 0; i < this.listeners.size(); ++i) {
                  try {
                     ((TransferCallback)this.listeners.elementAt(i)).onStart(next.value);
                  } catch (Exception ignored) {
                  }
               }

               // Reason 3 stays for failures the handlers below do not classify. stage records how
               // far the transfer got, from 1 (opening) to 5 (closing).
               info.reason = 3;
               info.stage = 1;
               HttpConnection conn = openConnection(next);

               try {
                  info.stage = 2;
                  Object data = next.value;
                  if (data instanceof BinaryItem) {
                     conn.setRequestMethod("POST");
                     DataOutputStream out = ((OutputConnection)conn).openDataOutputStream();

                     try {
                        // calling is true only while a body is being written or read, so an
                        // IOException from the stream itself keeps reason 3 instead of 2.
                        info.calling = true;
                        out.write(((BinaryItem)data).data);
                        info.calling = false;
                     } finally {
                        out.close();
                     }
                  } else {
                     conn.setRequestMethod("GET");
                  }

                  info.stage = 3;
                  // Any status other than 200 becomes an IOException at stage 3, e.g. a 404 gives
                  // the message Http-Response-Code:404.
                  if (conn.getResponseCode() != 200) {
                     throw new IOException("Http-Response-Code:" + String.valueOf(conn.getResponseCode()));
                  }

                  info.stage = 4;
                  Object value = next.value;
                  if (value instanceof Deserializable) {
                     DataInputStream in = conn.openDataInputStream();

                     try {
                        info.calling = true;
                        ((Deserializable)value).readFrom(in);
                        info.calling = false;
                     } finally {
                        in.close();
                     }
                  }

                  info.stage = 5;
                  conn.close();
                  // a successful transfer leaves no status entry
                  info = null;
               } catch (Exception e) {
                  conn.close();
                  throw e;
               }
            } catch (SecurityException e) {
               // A SecurityException keeps its exception only when it was thrown while the
               // connection was being opened.
               if (1 == info.stage) {
                  info.exception = e;
               }

               info.reason = 1;
            } catch (IOException e) {
               info.exception = e;
               if (!info.calling && 2 <= info.stage && 5 >= info.stage) {
                  info.reason = 2;
               }
            } catch (Exception e) {
               info.exception = e;
            }

            if (null != info) {
               info.duration = (int)(System.currentTimeMillis() - startTime);
               // Reason 2 becomes 4 when the failed transfer took at least 120000 ms, e.g. 130000
               // ms.
               if (2 == info.reason && 120000 <= info.duration) {
                  info.reason = 4;
               }
            }

            // Listeners are called outside the queue lock, and an exception from one listener does
            // not stop the others.
            for(int i = 0; i < this.listeners.size(); ++i) {
               try {
                  ((TransferCallback)this.listeners.elementAt(i)).onFinish(next.value, info);
               } catch (Exception ignored) {
               }
            }

            if (null != info) {
               // Keeps at most six entries: when six are stored, the oldest is removed before the
               // new one is appended.
               if (5 < this.history.size()) {
                  this.history.removeElementAt(0);
               }

               this.history.addElement(info);
            }
         }
      }

   }

   /**
    * Requests made after pause are discarded without notice.
    */
   public final void enqueue(String url, Object obj) {
      synchronized(this.queue) {
         if (!this.stopped) {
            this.queue.addElement(new RequestPart(this, url, obj));
            this.queue.notify();
         }

      }
   }

   public final void addListener(TransferCallback listener) {
      this.listeners.addElement(listener);
   }

   public final void removeListener(TransferCallback listener) {
      this.listeners.removeElement(listener);
   }

   /**
    * The true flag asks for timeout exceptions. A payload that is both a BinaryItem and a
    * Deserializable gets both mode bits.
    */
   private static HttpConnection openConnection(RequestPart part) throws IOException {
      // mode: WRITE for uploads, READ for downloads
      HttpConnection conn = (HttpConnection)Connector.open(part.url, (part.value instanceof BinaryItem ? Connector.WRITE : 0) | (part.value instanceof Deserializable ? Connector.READ : 0), true);

      try {
         // Sets two fixed headers, then adds two optional headers taken from the msisdn and
         // useragent application properties when those are defined.
         conn.setRequestProperty("connection", "close");
         conn.setRequestProperty("CONTENT-TYPE", part.contentType);
         String msisdn = BaseMIDlet.getInstance().getAppProperty("msisdn");
         if (msisdn != null) {
            conn.setRequestProperty("teldeRa-Msisdn", msisdn);
         }

         String userAgent = BaseMIDlet.getInstance().getAppProperty("useragent");
         if (userAgent != null) {
            conn.setRequestProperty("teldeRa-User-Agent", userAgent);
         }

         return conn;
      } catch (Exception e) {
         // Closes the connection before rethrowing, so a failed setup does not leave it open.
         conn.close();
         throw e;
      }
   }
}
