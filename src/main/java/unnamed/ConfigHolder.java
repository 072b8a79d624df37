/*
 * Holds a set of collaborators built in one of two ways. The long constructor null-checks its
 * required arguments, takes the content resolver, resources and assets from the application
 * context, and sets a buffer size of 2048. The short constructor keeps only a themed context and
 * its layout inflater, with a buffer size of -1. createTask depends on the long form, since it
 * reads the executor from the value field. Most fields are public and non-final, so other code
 * fills or reads them directly.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class ConfigHolder {
    public boolean enabled;
    public Object viewState;
    public Object assets;
    public Object contextHolder;
    public Object value;
    public Object resources;
    public Object contentResolver;
    public int bufferSize;
    public Object locale;
    public Object resourceMap;
    /**
     * Holds the decoder when built by the long constructor and the LayoutInflater when built by
     * the short one; being final, it cannot be reassigned.
     */
    public final Object systemService;
    /**
     * Holds the BufferPool in the long constructor and the ContextThemeWrapper in the short one.
     */
    public final Object context;
    public Object options;
    public Object visibilityPolicy;
    public Object lazyProvider;
    public Object roleMapper;
    public Object fallbackLocale;
    public Object actionModeCallback;
    // Dialog role (DialogBuilder): a custom title view wins over title and icon.
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    public View view;
    public CharSequence title;
    public Drawable icon;
    public DialogInterface.OnDismissListener onDismissListener;

    public ConfigHolder(Context context, BufferPool pool, DelegatingDecoder decoder, Context2 contextHolder, VisibilityPolicy policy, boolean enabled, ExecutorProvider value, LocaleHolder localeHolder, ResourceMap resourceMap, LocaleHolder fallbackLocale, LazyProvider lazyProvider, RoleMapper roleMapper, ActionModeCallback actionModeCallback, ViewState2 viewState, OptionsHolder options) {
        // Each getClass call throws NullPointerException on a null argument, so required arguments
        // fail here; pool, localeHolder, resourceMap, fallbackLocale and actionModeCallback are
        // stored without this check.
        context.getClass();
        decoder.getClass();
        contextHolder.getClass();
        policy.getClass();
        value.getClass();
        lazyProvider.getClass();
        roleMapper.getClass();
        viewState.getClass();
        options.getClass();
        this.context = pool;
        this.systemService = decoder;
        this.contextHolder = contextHolder;
        this.visibilityPolicy = policy;
        this.enabled = enabled;
        this.value = value;
        // The resolver, resources and assets come from the application context, not from the
        // context passed in, and each gets the same null check.
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        contentResolver.getClass();
        this.contentResolver = contentResolver;
        Resources resources = context.getApplicationContext().getResources();
        resources.getClass();
        this.resources = resources;
        AssetManager assets = context.getApplicationContext().getAssets();
        assets.getClass();
        this.assets = assets;
        this.locale = localeHolder;
        this.resourceMap = resourceMap;
        this.fallbackLocale = fallbackLocale;
        this.lazyProvider = lazyProvider;
        this.roleMapper = roleMapper;
        this.actionModeCallback = actionModeCallback;
        this.bufferSize = 2048;
        this.viewState = viewState;
        this.options = options;
    }

    public ConfigHolder(ContextThemeWrapper contextThemeWrapper) {
        // Every other non-final field stays null, so createTask throws NullPointerException on an
        // instance built this way, because it reads the executor through value.
        this.bufferSize = -1;
        this.context = contextThemeWrapper;
        this.systemService = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }

    /**
     * Builds an OperationHolder from the executor inside value, the locale holder, the callback
     * and the flag. executorOptions must be non-null; locale may be null if the long constructor
     * received none.
     */
    public OperationHolder createTask(ResultCallback4 resultCallback4, boolean enabled, ExecutorOptions executorOptions) {
        return new OperationHolder((ExecutorService) ((ExecutorProvider) this.value).executor, (LocaleHolder) this.locale, resultCallback4, enabled, Objects.requireNonNull(executorOptions));
    }
}
