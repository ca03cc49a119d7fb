/*
 * Abstract converter that turns a list of inputs into a WorkManager Data object.
 */
package app.core;

import androidx.work.Data;

import java.util.List;

public abstract class WorkDataBuilder {
    public abstract Data toData(List inputs);
}
