package BribeBex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FileFeedReader implements FeedSource {
   private String suffix = "";
   private FeedParser feedParser = null;
   private String prefix = "";

   public FileFeedReader(String prefix) {
      this.prefix = prefix;
   }

   @Override
   public void load(ExecContext context, boolean refresh) throws DriverException {
      String location = this.prefix + this.suffix;
      InputStream stream = null;

      try {
         char[] buffer = new char[2048];
         String path = location;
         if (location.startsWith("file://")) {
            path = location.substring(7);
         }

         String resolvedPath = PathResolver.resolve(context, path);
         stream = new FileInputStream(resolvedPath);
         Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
         // Each load replaces the parser, so nothing carries over from an earlier load.
         this.feedParser = new FeedParser(context);
         int read;

         // The reader decodes the file as UTF-8 across reads, so a multi-byte character split
         // between two chunks of up to 2048 characters stays whole.
         while((read = reader.read(buffer)) != -1) {
            String text = new String(buffer, 0, read);
            this.feedParser.append(text);
         }

         if (this.feedParser.errorCode() != null) {
            throw new DriverException(this.feedParser.errorCode(), this.feedParser.errorMessage());
         }
      } catch (IOException e) {
         throw new DriverException("rsb:call", "The feed file " + location + " could not be read because of the following error. " + ErrorFormatter.describe(e));
      } finally {
         // The stream is closed whether reading succeeded or not; a failure to close is ignored so
         // it cannot replace the first error.
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (IOException e) {
         }

      }

   }
}
