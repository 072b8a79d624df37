/*
 * Holds view settings and callbacks on top of an ImageRequestBuilder, calling reset() before
 * storing them in the constructor.
 */
package unnamed;

import android.content.Context;

public final class ContextViewHolder extends ImageRequestBuilder
{
    public final ViewSettings settings;
    public final ViewCallbacks callbacks;

    public ContextViewHolder(final Context context, final ViewCallbacks callbacks, final ViewSettings pluginSettings) {
        this.reset();
        this.settings = pluginSettings;
        this.callbacks = callbacks;
    }
}
