/*
 * Reads and writes a Span in a Context under one fixed key; getSpan returns BlankSpan.INSTANCE
 * when no span is stored.
 */
package app.core;

public abstract class TraceContextUtil {

  public static final Context.Key SPAN_KEY =
      Context.createKey("opencensus-trace-span-key");

  public static Span getSpan(Context context) {
    Span span = (Span) SPAN_KEY.get(Checks.checkNotNull(context, "context"));
    return span == null ? BlankSpan.INSTANCE : span;
  }

  public static Context withSpan(Context context, Span span) {
    return Checks.checkNotNull(context, "context").withValue(SPAN_KEY, span);
  }
}
