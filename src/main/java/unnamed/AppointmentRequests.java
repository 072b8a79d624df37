/*
 * Turns a client appointment request into a command object, or returns null after logging or
 * reporting why it was refused. Every request passes the write-permission and store-scope checks
 * first, then gets a UUID request id. Commands other than create must name an existing appointment
 * whose revision matches. Status commands return early with no schedule. Create and move must also
 * agree with a schedule document for the same store, staff and date. The require* methods run the
 * same private checks for other callers but drop the boolean result, leaving only the reporting.
 */
package unnamed;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and validates appointment mutation requests.
 */
public abstract class AppointmentRequests {
  /**
   * Returns null on any refusal; callers tell success from failure only by a non-null result.
   */
  public static JSONObject buildAppointmentCommand(String storeId, JSONObject user, JSONObject request, JSONObject state, JSONObject schedule) throws JSONException {
    if (!checkPermission(user, storeId, true) || !checkStoreScope(storeId, state)) {
      return null;
    }
    var type = request.getString("action");
    var commandId = request.getString("requestId");
    if (!InventoryRequests.isUuid(commandId)) {
      Logger2.warn("invalid_id");
      return null;
    }
    // The business date comes from state's "today", not from the request, so the client cannot
    // choose it.
    var command = Errors.of("action", type, "requestId", commandId).put("businessDate", state.getString("today"));
    if (!"create".equals(type)) {
      var appointmentId = request.getString("appointmentId");
      var existing = CommandProcessor.findByKey("id", appointmentId,
          state.getJSONArray("appointments"));
      // Optimistic concurrency: the client must send the revision it last saw; if the stored
      // appointment has moved on, the command is refused as stale.
      if (!existing.getString("revision").equals(request.getString("appointmentRevision"))) {
        ErrorReporter.report("stale_document");
        return null;
      }
      command.put("appointmentId", appointmentId).put("appointmentRevision", existing.getString("revision"));
    }
    // Status changes skip the schedule checks below, so they work even when schedule is null.
    if ("status".equals(type)) {
      var status = request.getString("statusAction");
      if (!Arrays.asList("arrive", "start", "done", "confirm", "no_show", "cancel", "reopen")
          .contains(status)) {
        Logger2.warn("unknown_command");
        return null;
      }
      command.put("statusAction", status).put("reason", readLimitedString(request, "reason", 300));
      // Staff is optional for status changes; an empty or missing staffId adds nothing to the
      // command.
      var ownerId = request.optString("staffId");
      if (!ownerId.isEmpty()) {
        CommandProcessor.findByKey("id", request.getString("staffId"), state.getJSONArray("staff"));
        command.put("staffId", request.getString("staffId"));
      }
      return command;
    }
    if (!Arrays.asList("create", "move").contains(type)) {
      Logger2.warn("unknown_command");
      return null;
    }
    // Create and move need a schedule with protocol 1 for the same store; otherwise the client is
    // told the server needs updating.
    if (schedule == null || schedule.optInt("appointmentProtocol") != 1
        || !storeId.equals(schedule.optString("storeId"))) {
      ErrorReporter.report("server_update_required");
      return null;
    }
    var staffId = request.getString("staffId");
    var day = request.getString("date");
    if (!checkValidDate(day)) {
      return null;
    }
    CommandProcessor.findByKey("id", staffId, state.getJSONArray("staff"));
    // The schedule must describe the same staff member and date as the request, and the request's
    // termsRevision must match it, or the request is treated as stale.
    if (!staffId.equals(schedule.getString("staffId")) || !day.equals(schedule.getString("date"))
        || !schedule.getString("termsRevision").equals(request.getString("termsRevision"))) {
      ErrorReporter.report("stale_document");
      return null;
    }
    // The chosen start time is looked up as an id among the schedule's slots.
    CommandProcessor.findByKey("id", request.getString("startsAt"), schedule.getJSONArray("slots"));
    command.put("date", day).put("staffId", staffId).put("startsAt", request.getString("startsAt"))
        .put("termsRevision", schedule.getString("termsRevision"));
    if ("create".equals(type)) {
      var serviceIds = request.getJSONArray("serviceIds");
      var services = schedule.getJSONArray("services");
      var selected = new JSONArray();
      var seen = new HashSet<String>();
      // The selection must hold 1 to 10 ids and exactly as many as the schedule lists; a schedule
      // with 3 services needs 3 ids.
      if (serviceIds.length() == 0 || serviceIds.length() > 10 || serviceIds.length() != services.length()) {
        Logger2.warn("no_services");
        return null;
      }
      for (var index = 0; index < serviceIds.length(); index++) {
        var serviceId = serviceIds.getString(index);
        // HashSet.add returns false for an id already seen, so a repeated service id refuses the
        // whole request.
        if (!InventoryRequests.isUuid(serviceId) || !seen.add(serviceId)) {
          Logger2.warn("no_services");
          return null;
        }
        CommandProcessor.findByKey("id", serviceId, services);
        selected.put(serviceId);
      }
      command.put("serviceIds", selected).put("name", readLimitedString(request, "name", 160)).put(
          "phone", readLimitedString(request, "phone", 40)).put("note",
              readLimitedString(request, "note", 1000));
      // Name is required for create; whitespace-only input is trimmed to empty and rejected here.
      if (command.getString("name").isEmpty()) {
        Logger2.warn("invalid_request");
        return null;
      }
    } else if (!command.getString("appointmentRevision").equals(
        schedule.getString("appointmentRevision"))) {
      // Reached only for move: the appointment revision copied into the command must equal the
      // schedule's appointmentRevision.
      ErrorReporter.report("stale_document");
      return null;
    }
    return command;
  }

  public static void requireStoreScope(String storeId, JSONObject state) {
    checkStoreScope(storeId, state);
  }

  /**
   * Checks the state document: its appointment protocol must be 1 and its storeId must equal the
   * requested store.
   */
  private static boolean checkStoreScope(String storeId, JSONObject state) {
    if (state.optInt("appointmentProtocol") != 1) {
      ErrorReporter.report("server_update_required");
      return false;
    } else if (!storeId.equals(state.optString("storeId"))) {
      ErrorReporter.report("scope_mismatch");
      return false;
    }
    return true;
  }

  public static void requireValidDate(String value) {
    checkValidDate(value);
  }

  /**
   * Accepts only text that LocalDate.parse reads and that prints back unchanged, so non-canonical
   * spellings as well as impossible days are rejected.
   */
  private static boolean checkValidDate(String value) {
    try {
      if (!LocalDate.parse(value).toString().equals(value)) {
        throw new Exception();
      }
      return true;
    } catch (Exception ignored) {
      Logger2.warn("invalid_date");
      return false;
    }
  }

  public static void requirePermission(JSONObject user, String storeId, boolean write) {
    checkPermission(user, storeId, write);
  }

  /**
   * Write access needs appointments.manage and read access appointments.view; the store id must
   * also be a UUID the user may access.
   */
  private static boolean checkPermission(JSONObject user, String storeId, boolean write) {
    if (!PermissionChecker.hasPermission(write ? "appointments.manage" : "appointments.view", user)) {
      ErrorReporter.report("permission_denied");
      return false;
    } else if (!InventoryRequests.isUuid(storeId) || !PermissionChecker.canAccessStore(storeId, user)) {
      ErrorReporter.report("scope_mismatch");
      return false;
    }
    return true;
  }

  /**
   * Trims the field, treating a missing field as empty; returns null when the trimmed text is
   * longer than maxLength, so a 5-character value with a limit of 4 is refused.
   */
  public static String readLimitedString(JSONObject object, String name, int maxLength) {
    var value = object.optString(name, "").trim();
    if (value.length() > maxLength) {
      Logger2.warn("invalid_request");
      return null;
    }
    return value;
  }
}
