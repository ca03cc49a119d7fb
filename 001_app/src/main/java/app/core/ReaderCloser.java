package app.core;

import com.google.common.io.CharSource;

import java.io.BufferedReader;

/**
 * Wraps the CharSource.a call on the given reader as a Runnable.
 */
public final class ReaderCloser implements Runnable {
   public final BufferedReader reader;

   public ReaderCloser(BufferedReader reader) {
      this.reader = reader;
   }

   @Override
   public final void run() {
      CharSource.a(this.reader);
   }
}
