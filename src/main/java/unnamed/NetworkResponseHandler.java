/*
 * An object built by one of two constructors, which stores different types in the same fields. As
 * an observable value, addListener and removeListener keep a callback-to-RequestHandle map and a
 * handle set in step under the host lock. As the callback for one NetworkingModule request,
 * onFailure and onResponse do nothing once the module reports shuttingDown. Otherwise they remove
 * the request from the module and send events through ReactNetworkEvents. Each method works only
 * on an instance from the matching constructor, because its casts fail on the other role's field
 * types.
 */
package unnamed;

import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.NetworkingModule;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

// Serves two roles: an observable value (lock, listener map and set, current value)
// and a network callback (module, request id, context, url, response type, progress flag).
public final class NetworkResponseHandler
  implements CallbackSource, HttpCancelable
{
  /**
   * An AtomicReference holding the current value, shared with every RequestHandle; or the
   * ReactApplicationContext that receives network events.
   */
  public final Object context;
  /**
   * A private lock object, or the NetworkingModule that owns the request.
   */
  public final Object host;
  public int requestId;
  public boolean withProgress;
  /**
   * A HashMap from callback to its RequestHandle, or the first String constructor argument, which
   * is passed to every network event after the request id.
   */
  public final Serializable tag;
  /**
   * A CopyOnWriteArraySet of live handles, or the response type string that is compared with
   * "blob", "text" and "base64".
   */
  public final Serializable responseType;
  
  public NetworkResponseHandler(Object paramObject)
  {
    host = new Object();
    requestId = 0;
    withProgress = false;
    tag = new HashMap();
    responseType = new CopyOnWriteArraySet();
    context = new AtomicReference(paramObject);
  }
  
  public NetworkResponseHandler(NetworkingModule paramNetworkingModule, int paramInt, ReactApplicationContext paramReactApplicationContext, String paramString1, String paramString2, boolean paramBoolean)
  {
    host = paramNetworkingModule;
    requestId = paramInt;
    context = paramReactApplicationContext;
    tag = paramString1;
    responseType = paramString2;
    withProgress = paramBoolean;
  }
  
  @Override
  public void addListener(Executor paramExecutor, ResultCallback5 paramResultCallback)
  {
    RequestHandle localRequestHandle2;
    synchronized (host)
    {
      // Registering the same callback again first deactivates and removes its old handle, so each
      // callback has at most one live handle.
      RequestHandle localRequestHandle1 = (RequestHandle)((HashMap)tag).remove(paramResultCallback);
      if (localRequestHandle1 != null)
      {
        localRequestHandle1.active.set(false);
        ((CopyOnWriteArraySet)responseType).remove(localRequestHandle1);
      }
      // The new handle shares the same AtomicReference, so it sees later changes to the value.
      localRequestHandle2 = new RequestHandle((AtomicReference)context, paramExecutor, paramResultCallback);
      ((HashMap)tag).put(paramResultCallback, localRequestHandle2);
      ((CopyOnWriteArraySet)responseType).add(localRequestHandle2);
    }
    // Called after the synchronized block ends, so whatever dispatch does happens without holding
    // host.
    localRequestHandle2.dispatch(0);
  }
  
  @Override
  public void onFailure(HttpCall paramHttpCall, IOException paramIOException)
  {
    int i = requestId;
    NetworkingModule localNetworkingModule = (NetworkingModule)host;
    // Once the module is shutting down, the failure is dropped and no event is sent.
    if ((Boolean) ModuleInternals.get(localNetworkingModule, "shuttingDown")) {
      return;
    }
    ModuleInternals.call(localNetworkingModule, "removeRequest", i);
    String str = paramIOException.getMessage();
    // A null message falls back to text naming the exception's simple class, for example "Error
    // while executing request: SocketTimeoutException".
    String localMessage = str == null ? "Error while executing request: ".concat(paramIOException.getClass().getSimpleName()) : str;
    ReactNetworkEvents.onRequestError((ReactApplicationContext)context, i, (String)tag, localMessage, paramIOException);
  }
  
  @Override
  public void onResponse(HttpCall paramHttpCall, HttpResponseInfo paramHttpResponseInfo)
  {
    ResponseHeaders localHeaders = paramHttpResponseInfo.headers;
    String str3 = (String)responseType;
    ReactApplicationContext localReactApplicationContext = (ReactApplicationContext)context;
    String str2 = (String)tag;
    int i = requestId;
    ResponseContent localBody = paramHttpResponseInfo.body;
    ZeroFactory localZeroFactory = paramHttpResponseInfo.request;
    NetworkingModule localNetworkingModule = (NetworkingModule)host;
    // As in onFailure, nothing is sent while the module is shutting down, and the request is
    // removed from the module before any event goes out.
    if ((Boolean) ModuleInternals.get(localNetworkingModule, "shuttingDown")) {
      return;
    }
    ModuleInternals.call(localNetworkingModule, "removeRequest", i);
    // The response event goes out before the body is read; the length is 0 when there is no body.
    ReactNetworkEvents.onResponseReceived(localReactApplicationContext, requestId, str2, ((HexDigits)localZeroFactory.url).value, paramHttpResponseInfo.code, ReactNetworkEvents.toHeaderMap(localHeaders), localBody != null ? localBody.contentLength() : 0L);
    try
    {
      if (localBody == null)
      {
        // A missing body is reported as an error after the response event has already been sent.
        ReactNetworkEvents.onRequestError(localReactApplicationContext, i, str2, "Response body is null", null);
        return;
      }
      String localEncoding = localHeaders.get("Content-Encoding");
      // The Content-Encoding check ignores case. When it matches gzip, the body is replaced by a
      // stream over the decompressed source, with length -1 and a content type parsed from
      // Content-Type, or null if that header is missing or cannot be parsed.
      if ("gzip".equalsIgnoreCase(localEncoding))
      {
        GzipStream localGzipStream = new GzipStream(localBody.source());
        String localContentTypeHeader = localHeaders.get("Content-Type");
        ContentType localContentType;
        if (localContentTypeHeader != null)
        {
          Pattern localPattern = ContentType.PATTERN;
          try
          {
            localContentType = ContentTypeParser.parse(localContentTypeHeader);
          }
          catch (IllegalArgumentException localIllegalArgumentException)
          {
            localContentType = null;
          }
        }
        else
        {
          localContentType = null;
        }
        BufferedStream localBufferedStream = new BufferedStream(localGzipStream);
        localBody = new StreamResponseContent(localBufferedStream, localContentType, -1L);
      }
      // When the type is "blob" and the module has at least one response handler, the first
      // handler (cast to BlobDataHandler) builds the data and the method returns. With no
      // handlers, a blob falls through to the general path and is sent as "".
      Iterator localIterator = ((java.util.List) ModuleInternals.get(localNetworkingModule, "responseHandlers")).iterator();
      while (localIterator.hasNext())
      {
        ResponseTypeHandler localHandler = (ResponseTypeHandler)localIterator.next();
        if (str3.equals("blob"))
        {
          byte[] arrayOfByte = localBody.bytes();
          ReactNetworkEvents.onBlobDataReceived(localReactApplicationContext, i, str2, ((BlobDataHandler)localHandler).toResponseData(arrayOfByte), arrayOfByte);
          ReactNetworkEvents.onRequestSuccess(localReactApplicationContext, i, str2, localBody.contentLength());
          return;
        }
      }
      // Progress mode applies only to "text"; the body is streamed by readWithProgress, and no
      // single data event is sent.
      if ((withProgress) && (ObjectsUtil.areEqual(str3, "text")))
      {
        ReactNetworkEvents.readWithProgress(localReactApplicationContext, i, str2, localBody);
        ReactNetworkEvents.onRequestSuccess(localReactApplicationContext, i, str2, localBody.contentLength());
        return;
      }
      // Any type other than "text" or "base64" sends an empty string as the data.
      String localData = "";
      if (ObjectsUtil.areEqual(str3, "text"))
      {
        try
        {
          localData = localBody.string();
        }
        catch (IOException localIOException)
        {
          // If reading fails, localData stays empty; an error event is sent unless the method is
          // HEAD, compared ignoring case.
          if (!StringsUtil.equalsIgnoreCase((String)localZeroFactory.method, "HEAD")) {
            ReactNetworkEvents.onRequestError(localReactApplicationContext, i, str2, localIOException.getMessage(), localIOException);
          }
        }
      }
      else if (ObjectsUtil.areEqual(str3, "base64"))
      {
        // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
        localData = Base64.encodeToString(localBody.bytes(), 2);
      }
      ReactNetworkEvents.onDataReceived(localReactApplicationContext, i, str2, localData, str3);
      ReactNetworkEvents.onRequestSuccess(localReactApplicationContext, i, str2, localBody.contentLength());
    }
    catch (IOException localIOException)
    {
      // An IOException from reading or decompressing ends processing with an error event.
      ReactNetworkEvents.onRequestError(localReactApplicationContext, i, str2, localIOException.getMessage(), localIOException);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      // Running out of memory while buffering a large body is reported with a fixed message and no
      // exception.
      ReactNetworkEvents.onRequestError(localReactApplicationContext, i, str2, "Out of memory while processing network response", null);
    }
  }
  
  @Override
  public void removeListener(ResultCallback5 paramResultCallback)
  {
    synchronized (host)
    {
      // Does the same removal as addListener; a callback that was never registered changes
      // nothing.
      RequestHandle localRequestHandle = (RequestHandle)((HashMap)tag).remove(paramResultCallback);
      if (localRequestHandle != null)
      {
        localRequestHandle.active.set(false);
        ((CopyOnWriteArraySet)responseType).remove(localRequestHandle);
      }
      return;
    }
  }
}
