package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Closes the given reader as a Runnable; an IOException is rethrown unchecked.
 */
public final class ReaderCloser implements Runnable {
   public final BufferedReader reader;

   public ReaderCloser(BufferedReader reader) {
      this.reader = reader;
   }

   @Override
   public final void run() {
      try {
         this.reader.close();
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }
}
