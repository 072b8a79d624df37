/*
 * Checks a work-command response and rebuilds it as a smaller acknowledgement. When a check fails,
 * it reports invalid_acknowledgement and returns null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normalizes the acknowledgement returned for a work command.
 */
public abstract class AcknowledgementBuilder {
  public static JSONObject buildAcknowledgement(String kind, JSONObject response)
      throws JSONException {
    if ("status".equals(kind)) {
      if (!response.has("open")) {
        ErrorReporter.report("invalid_acknowledgement");
        return null;
      }
      boolean open = response.getBoolean("open");
      // For status, since is kept only when open is true and since is present, otherwise it is
      // JSON null. minutes is clamped at zero, and is 0 when closed.
      return new JSONObject()
          .put("open", open)
          .put("since", open && !response.isNull("since")
              ? response.optString("since") : JSONObject.NULL)
          .put("minutes", open
              ? Math.max(0, response.optInt("minutes", 0)) : 0);
    }
    // Other kinds need ok true and a matching kind. Only out carries minutes.
    if (!response.optBoolean("ok") || !kind.equals(response.optString("kind"))) {
      ErrorReporter.report("invalid_acknowledgement");
      return null;
    }
    return new JSONObject()
        .put("ok", true)
        .put("kind", kind)
        .put("minutes", "out".equals(kind)
            ? Math.max(0, response.optInt("minutes", 0)) : 0);
  }
}
