/*
 * Downloads one caller picture over HTTP, stores it through EcidFreemiumLookup, and tells
 * ShellService the outcome with an intent. A PictureFetcher holds the normalized number, the URL
 * and the picture id. Work starts either as a JobScheduler job (scheduleDownloadJob to
 * PictureFetchJob) or as a JobIntentService (startDownloadService to PictureFetchService). Both
 * rebuild a fetcher from the passed extras and call run on a background thread. Each return path
 * of run sends one intent: a failure intent with a text, or a completion intent once the picture
 * is stored.
 */
package com.talmelix.hs.client.modules.ecidbase;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PersistableBundle;

import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.AppStorage;
import com.talmelix.hs.client.core.CoreHandler;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.HttpRequest;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.PhoneNumber;
import com.talmelix.hs.client.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import static java.net.HttpURLConnection.HTTP_FORBIDDEN;

/**
 * Fetches a picture from a URL and stores it locally.
 */
public final class PictureFetcher implements AppStorage
{
   /**
    * Base job id. scheduleDownloadJob adds the retry count to it, so retries 2 gives this value
    * plus 2, and PictureFetchService.getJobId returns it unchanged.
    */
   private static final int JOB_PICTURE_FETCH = 3000 + 130;
   private final String telno;
   private final String picUrl;
   private final String picId;
   private final boolean isSms;
   /**
    * Despite its name, run stores a file extension here, such as ".png" for image/png. It stays
    * null until run gets that far.
    */
   private String mimeType;

   /**
    * Keeps the number in the form produced by PhoneNumber.normalize and logs both forms when
    * normalization changed it; the other arguments are kept as given.
    */
   PictureFetcher(final String telno, final boolean isSms, final String picUrl, final String picId)
   {
      final PhoneNumber number = new PhoneNumber(telno);
      final String original = number.getNumber();
      number.normalize();
      this.telno = number.getNumber();
      if (!original.equals(this.telno))
      {
         Logger.debug("hs/picturefetcher", "PictureFetcher: Telno: before=" + original + " after=" + this.telno);
         Logger.info("hs/picturefetcher", "PictureFetcher has changed NANP telno into a 10-digit number");
      }
      this.picUrl = picUrl;
      this.picId = picId;
      this.isSms = isSms;

      Logger.info("hs/picturefetcher", "telno = " + this.telno + ", picurl = " + picUrl + ", picid = " + picId);
   }

   /**
    * Returns a namespace-aware pull parser reading the given string and positioned before its
    * first event; creation errors propagate as XmlPullParserException.
    */
   private static XmlPullParser parseXml(final String data) throws XmlPullParserException
   {
      final XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
      parserFactory.setNamespaceAware(true);
      final XmlPullParser xp = parserFactory.newPullParser();
      xp.setInput(new StringReader(data));
      return xp;
   }

   /**
    * Returns the trimmed text of the element reached by the tag path in name, matched
    * case-insensitively. It returns null when the path is absent, on a parse or IO error, or after
    * 5000 events. a_depth tracks nesting and a_match counts matched path names. For
    * {"Error","Code"} and <Error><Code>AccessDenied</Code></Error>, Error moves both to 1, Code
    * moves both to 2, and the next text event returns "AccessDenied".
    */
   private static String findTagText(final String content, final String[] name)
   {
      final int numNames = name.length;
      Logger.info("hs/picturefetcher", "Find " + Arrays.toString(name) + " in content");
      try
      {
         final XmlPullParser xpp = parseXml(content);
         final int depth = -1;
         final int match = -1;
         // The -1 starting values are replaced at the START_DOCUMENT event, which the parser
         // reports first.
         int a_depth = depth;
         int a_match = match;
         for (int ii = 0; ii < 5000; ++ii)
         {
            final int eventType = xpp.getEventType();
            switch (eventType)
            {
               case XmlPullParser.START_DOCUMENT:
                  a_depth = 0;
                  a_match = 0;
                  break;

               case XmlPullParser.END_DOCUMENT:
                  return null;

               case XmlPullParser.START_TAG:
               {
                  final String tagName = xpp.getName();
                  // Once the whole path has matched, any further start tag ends the search with
                  // null instead of looking inside it.
                  if (a_match == name.length)
                  {
                     Logger.debug("hs/picturefetcher", "One too many tags. Bail");
                     return null;
                  }
                  // A tag extends the match only when it sits right below the matched chain and
                  // carries the next expected name. Any other tag only deepens, so <Foo><Error>
                  // leaves the match at 0.
                  if (a_match == a_depth && name[a_match].equalsIgnoreCase(tagName))
                  {
                     ++a_depth;
                     ++a_match;
                  }
                  else
                  {
                     ++a_depth;
                  }
                  break;
               }

               case XmlPullParser.END_TAG:
                  // Closing tags lower only the depth; the match count is kept.
                  --a_depth;
                  break;

               case XmlPullParser.TEXT:
                  // Text events are ignored until all names have matched, so whitespace between
                  // the outer tags is skipped.
                  if (a_match == numNames)
                  {
                     return xpp.getText().trim();
                  }
                  break;
            }
            xpp.next();
         }
         Logger.warn("hs/picturefetcher", "Aborted after more than 5000 loops");
         return null;
      }
      catch (final XmlPullParserException e)
      {
         Logger.warn("hs/picturefetcher", "Parser failed" + e);
         return null;
      }
      catch (final IOException e)
      {
         Logger.error("hs/picturefetcher", "Bad content? " + e);
         return null;
      }
   }

   /**
    * Maps a Content-Type to a file extension by exact string match. Any other value, including one
    * with parameters appended, gives ".unk", which run treats as unusable content.
    */
   static String mimeToExtension(final String mime)
   {
      switch (mime)
      {
         case "image/jpeg":
            return ".jpg";
         case "image/webp":
            return ".webp";
         case "image/gif":
            return ".gif";
         case "image/png":
            return ".png";
         case "image/svg+xml":
            return ".svg";
      }
      return ".unk";
   }

   /**
    * Queues a PictureFetchJob carrying the number, URL and picture id. The sms flag is not put in
    * the extras, and the job rebuilds the fetcher with it set to false. A deadline of 0 lets the
    * job run without waiting for other conditions. Returns false when there is no JobScheduler or
    * scheduling is refused.
    */
   public static boolean scheduleDownloadJob(final PictureFetcher fetcher, final int retries)
   {
      // Each retry count gives its own id, for example base plus 1 for the first retry, so
      // attempts do not share an id.
      final int jobId = JOB_PICTURE_FETCH + retries;
      final Context context = ShellApplication.getContext();
      final ComponentName service = new ComponentName(context, PictureFetchJob.class);
      final JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      if (js == null)
         return false;
      final PersistableBundle extras = new PersistableBundle();
      extras.putString("telno", fetcher.telno);
      extras.putString("pic_url", fetcher.picUrl);
      extras.putString("pic_id", fetcher.picId);
      final JobInfo job = new JobInfo.Builder(jobId, service)
            .setExtras(extras)
            .setOverrideDeadline(0)
            .build();
      return js.schedule(job) == JobScheduler.RESULT_SUCCESS;
   }

   /**
    * Starts PictureFetchService through ServiceLauncher with the same three extras as the job path
    * and returns ServiceLauncher's result.
    */
   @SuppressWarnings("unused")
   public static boolean startDownloadService(final PictureFetcher fetcher)
   {
      final Intent serviceIntent = new Intent(ShellApplication.getContext(), PictureFetchService.class);
      serviceIntent.putExtra("telno", fetcher.telno);
      serviceIntent.putExtra("pic_url", fetcher.picUrl);
      serviceIntent.putExtra("pic_id", fetcher.picId);

      return ServiceLauncher.launch(ShellApplication.getContext(), serviceIntent);
   }

   /**
    * Inverse of mimeToExtension for the five known extensions; ".unk" and any other value give
    * null.
    */
   static String extensionToMime(final String ext)
   {
      switch (ext)
      {
         case ".jpg":
            return "image/jpeg";
         case ".webp":
            return "image/webp";
         case ".gif":
            return "image/gif";
         case ".png":
            return "image/png";
         case ".svg":
            return "image/svg+xml";
      }
      return null;
   }

   /**
    * Logs the text and launches ShellService with service code 13, the failure text, number, sms
    * flag, and the picture id under the URL key. The success intent in run uses the same keys
    * except the failure text.
    */
   private void reportFailure(final Context context, final String failureText)
   {
      Logger.info("hs/picturefetcher", "picture failure: " + failureText);
      final Intent intent2 = new Intent(context, ShellService.class);
      intent2.putExtra("com.talmelix.ecid.service", 13);
      intent2.putExtra("com.talmelix.ecid.nameid.failure-text", failureText);
      intent2.putExtra("com.talmelix.ecid.telno", telno);
      intent2.putExtra("com.talmelix.ecid.is-sms", isSms);
      intent2.putExtra("com.talmelix.ecid.URL", picId);
      ServiceLauncher.launch(context, intent2);
   }

   public CoreHandler getServiceHandle()
   {
      return ShellService.intentHandler;
   }

   /**
    * Performs one GET with the app's user agent and locale and reads the whole body into memory.
    * It then either classifies the failure or validates and stores the picture. The body is read
    * before success is checked so that a 403 error body can be inspected.
    */
   @Override
   public void run(final Context context)
   {
      Logger.info("hs/picturefetcher", "PictureFetcher.run");
      final boolean ok;
      final HttpRequest request = new HttpRequest(1);
      final ByteArrayOutputStream out = new ByteArrayOutputStream(4 * 1024);
      final HttpClient.HttpResponse response;

      response = request.execute(picUrl, "GET",
                                 AppUtils.getUserAgent(context),
                                 AppUtils.getLocale(context),
                                 null, null, null, null);
      // Without a connection there is no status to classify, so this is reported as an IO error
      // right away.
      if (!response.isConnected())
      {
         reportFailure(context, "Download IO error");
         return;
      }
      final HttpClient.HttpResult result = response.getResult();
      byte[] data = null;
      // A missing stream leaves data null; on a successful response that later counts as invalid
      // content.
      final InputStream in = response.getStream();
      if (in != null)
      {
         try
         {
            HttpClient.copy(in, out);
            data = out.toByteArray();
         }
         catch (final IOException e)
         {
            Logger.error("hs/picturefetcher", "Exception while reading entity stream " + e);
            reportFailure(context, "Download IO error");
            return;
         }
         finally
         {
            // Closing in finally releases the stream both after a full copy and after a read
            // error.
            AppUtils.close(in);
         }
      }
      ok = response.isSuccessful();
      if (!ok)
      {
         if (data != null)
         {
            // The error body is decoded as UTF-8 onto the result, and the 403 branch below reads
            // it from result.body.
            result.body = new String(data, ShellApplication.UTF8);
         }
         final String failureText;
         // Only a 403 gets a closer look. A null body is assumed to be access denied. Otherwise
         // the XML Error/Code text is read, and "AccessDenied" in any case gives "Access Denied
         // error". Every other outcome gives "Not 200 error".
         if (result.statusCode != HTTP_FORBIDDEN)
         {
            failureText = "Not 200 error";
         }
         else
         {
            final String content_text = result.body;
            if (content_text == null)
            {
               failureText = "Access Denied error assumption";
            }
            else
            {
               final String s3Error = findTagText(content_text, new String[]{"Error", "Code"});
               if ("AccessDenied".equalsIgnoreCase(s3Error))
               {
                  failureText = "Access Denied error";
               }
               else
               {
                  failureText = "Not 200 error";
               }
            }
         }
         reportFailure(context, failureText);
         return;
      }
      final String content_type = result.contentType;
      // The content type is checked before the data. For example "image/png" gives ".png", while
      // "text/html" gives ".unk" and ends here.
      mimeType = mimeToExtension(content_type);
      if (".unk".equals(mimeType))
      {
         Logger.error("hs/picturefetcher", "Missing or unsupported mime type: " + result.contentType);
         reportFailure(context, "Content invalid or missing");
         return;
      }
      else if (data == null)
      {
         Logger.warn("hs/picturefetcher", "toByteArray failed");
         reportFailure(context, "Content invalid or missing");
         return;
      }
      else if (data.length < 10)
      {
         reportFailure(context, "Content invalid or missing");
         return;
      }
      else
      {
         // Storage needs the EcidFreemiumLookup singleton. If it is not set up, the picture is
         // dropped and reported as a store failure.
         final EcidFreemiumLookup base = EcidFreemiumLookup.getInstance();
         if (base == null)
         {
            Logger.warn("hs/picturefetcher", "Severe error: EcidBaseDatabase not initialized");
            reportFailure(context, "Pic failed to store");
            return;
         }
         Logger.info("hs/picturefetcher", "Storing pic " + StringUtils.toHex(data, 10));
         // Stored under picId with both the derived extension and the raw Content-Type.
         final boolean stored = base.storePicture(picId, mimeType, data, content_type);
         if (!stored)
         {
            reportFailure(context, "Pic failed to store");
            return;
         }
      }
      // Reached only after a successful store.
      final Intent intent2 = new Intent(context, ShellService.class);
      intent2.putExtra("com.talmelix.ecid.telno", telno);
      intent2.putExtra("com.talmelix.ecid.is-sms", isSms);
      intent2.putExtra("com.talmelix.ecid.service", 13);
      Logger.info("hs/picturefetcher", "completeDownload " + picId + " ext: " + mimeType
                  + " for telno: " + telno + " " + content_type);
      intent2.putExtra("com.talmelix.ecid.URL", picId);
      ServiceLauncher.launch(context, intent2);
   }

   public String getMimeType()
   {
      return mimeType;
   }

   /**
    * JobService side of scheduleDownloadJob. Work runs on AsyncTask's thread pool, and the job
    * ends only when FetchTask calls jobFinished.
    */
   public static final class PictureFetchJob extends JobService
   {
      @Override
      public boolean onStartJob(JobParameters jobParameters)
      {
         Logger.info("hs/picturefetcher", "Start job " + jobParameters.getJobId());
         new FetchTask(jobParameters).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         return true; // work is running async
      }

      @Override
      public boolean onStopJob(JobParameters jobParameters)
      {
         // Returning false means a job stopped by the system is not rescheduled.
         return false;
      }

      @SuppressLint("StaticFieldLeak")
      final class FetchTask extends AsyncTask<Void, Void, Void>
      {
         private final JobParameters parameters;

         FetchTask(JobParameters parameters)
         {
            this.parameters = parameters;
         }

         @Override
         protected Void doInBackground(final Void... params)
         {
            Logger.info("hs/picturefetcher", "Running fetch job Async");
            final PersistableBundle extras = parameters.getExtras();
            // The job extras have no sms flag, so it is always false here.
            final PictureFetcher out =
                  new PictureFetcher(extras.getString("telno"), false, extras.getString("pic_url"), extras.getString("pic_id"));
            out.run(PictureFetchJob.this);
            // Passing false asks for no reschedule, so a failed download is only reported through
            // run's intent and not retried by the scheduler.
            PictureFetchJob.this.jobFinished(parameters, false);
            return null;
         }
      }
   }

   /**
    * JobIntentService used by startDownloadService. onHandleWork runs on the service's background
    * thread, and the work ends when it returns.
    */
   public static final class PictureFetchService extends JobIntentService
   {
      public static int getJobId()
      {
         return JOB_PICTURE_FETCH;
      }

      @Override
      protected void onHandleWork(final Intent intent)
      {
         Logger.info("hs/picturefetcher", "Picturefetcher received intent");
         final PictureFetcher out = new PictureFetcher(
               intent.getStringExtra("telno"),
               false,
               intent.getStringExtra("pic_url"), intent.getStringExtra("pic_id")
         );
         out.run(this);
      }

      /**
       * Adds this class and its job id to ServiceLauncher.services when the class is initialized.
       */
      static
      {
         //noinspection ConstantConditions
         ServiceLauncher.services.put(PictureFetchService.class, PictureFetchService.getJobId());
      }
   }
}
