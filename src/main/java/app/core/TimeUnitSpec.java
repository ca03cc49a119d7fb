package app.core;

import java.util.concurrent.TimeUnit;

public interface TimeUnitSpec {
    TimeUnit toTimeUnit();
}
