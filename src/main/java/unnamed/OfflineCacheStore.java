/*
 * Keeps a point-of-sale device's offline state as JSON text in one private SharedPreferences file:
 * boot data, user, shift, cart, parked carts, sale history, refunds, cash movements, a van ledger
 * and per-user drafts. Work that must reach the server is appended to an "outbox" array of
 * {clientUuid, kind, payload} items, usually in the same editor commit as its local record, and
 * most writes throw IllegalStateException when commit returns false. applySyncResults later drops
 * acknowledged outbox items and marks history and refunds synced or failed. saveBoot and
 * saveVanCache flag local records as covered by fresh server data. Most methods are synchronized
 * on the one instance getInstance hands out, so the read-modify-write steps of different calls on
 * it don't interleave.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Arrays;

public final class OfflineCacheStore {
    /**
     * All state is string values under fixed keys, and each getter parses them into a new JSON
     * object, so changing a returned object alters nothing stored until a setter writes it back.
     */
    public final SharedPreferences prefs;
    public static OfflineCacheStore instance;

    public OfflineCacheStore(android.content.Context context) {
        // Every key used below lives in this one file, which is what lets clearAllIfSynced drop
        // the whole offline state in a single commit.
        this.prefs = context.getSharedPreferences("native-register-data", android.content.Context.MODE_PRIVATE);
    }

    /**
     * The class lock stops two first callers from each building an instance, and the application
     * context is used so the store does not keep the caller's own context.
     */
    public static synchronized OfflineCacheStore getInstance(ContextWrapper context) {
        if (instance == null) {
            instance = new OfflineCacheStore(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Returns null both for a missing key and for text that is not a valid JSON array; the list
     * getters turn that null into an empty array, so unreadable stored text reads as an empty list
     * instead of throwing.
     */
    public static org.json.JSONArray parseArray(String raw) {
        if (raw == null) return null;
        try { return new org.json.JSONArray(raw); } catch (Exception error) { return null; }
    }

    /**
     * Same rule for objects; getBoot, getCart, getShift and getUser pass the null straight
     * through, so their callers must handle absence.
     */
    public static org.json.JSONObject parseObject(String raw) {
        if (raw == null) return null;
        try { return new org.json.JSONObject(raw); } catch (Exception error) { return null; }
    }

    public synchronized org.json.JSONObject getBoot() { return parseObject(prefs.getString("boot", null)); }

    /**
     * Stores new boot data and, in the same commit, flags records the new snapshot is taken to
     * include: history sales in state synced or review, and van_load_receive or van_return ledger
     * entries whose id no outbox item still carries, get stockCovered. Pending and failed sales
     * stay unflagged, so getUncoveredQuantity keeps counting them. The stock refresh holds are
     * reset to an empty array.
     */
    public synchronized void saveBoot(org.json.JSONObject boot) {
        try {
            // getHistory also merges queued sales from the outbox as pending entries, so those
            // entries are written into the stored history by this save.
            org.json.JSONArray history=getHistory();
            for(int index=0;index<history.length();index++){
                org.json.JSONObject entry=history.getJSONObject(index);
                if("synced".equals(entry.optString("state"))||"review".equals(entry.optString("state"))) entry.put("stockCovered",true);
            }
            org.json.JSONArray ledger=getVanLedger();
            org.json.JSONArray outbox=getOutbox();
            for(int index=0;index<ledger.length();index++){
                org.json.JSONObject entry=ledger.getJSONObject(index);
                if(!"van_load_receive".equals(entry.optString("kind"))&&!"van_return".equals(entry.optString("kind")))continue;
                boolean pending=false;
                // An entry counts as pending while any outbox item has its id as clientUuid; for
                // example a van_return with id r1 stays unflagged until applySyncResults removes
                // the outbox item r1.
                for(int queued=0;queued<outbox.length();queued++)if(entry.getString("id").equals(outbox.getJSONObject(queued).optString("clientUuid")))pending=true;
                if(!pending)entry.put("stockCovered",true);
            }
            // Ledger, boot, history and the reset holds go into one editor so they are written
            // together; a false commit raises cache_not_saved.
            if(!prefs.edit().putString("react_stock_refresh_holds","[]").putString("react_van_ledger",ledger.toString()).putString("boot",boot.toString()).putString("history",history.toString()).commit())throw new IllegalStateException("cache_not_saved");
        } catch (org.json.JSONException error) {
            throw new IllegalStateException(error);
        }
    }

    public synchronized org.json.JSONObject getCart() { return parseObject(prefs.getString("cart", null)); }

    public synchronized void setCart(org.json.JSONObject cart) {
        // A null cart removes the key instead of storing the text "null", so getCart then returns
        // null.
        if (!(cart == null ? prefs.edit().remove("cart") : prefs.edit().putString("cart", cart.toString())).commit()) {
            throw new IllegalStateException("cart_not_saved");
        }
    }

    public synchronized org.json.JSONObject getShift() { return parseObject(prefs.getString("shift", null)); }

    /**
     * Does nothing while a shift_open or shift_close is still queued, so a value from elsewhere
     * cannot replace the shift that openShift or closeShift stored before the server has
     * acknowledged it.
     */
    public synchronized void setShift(org.json.JSONObject shift) {
        org.json.JSONArray outbox=getOutbox();
        for(int index=0;index<outbox.length();index++){
            String kind=outbox.optJSONObject(index).optString("kind");
            if("shift_open".equals(kind)||"shift_close".equals(kind))return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // A null shift removes the key, matching how applySyncResults clears the shift after an
        // acknowledged close.
        if (shift == null) {
            editor.remove("shift");
        } else {
            editor.putString("shift", shift.toString());
        }
        editor.commit();
    }


    public synchronized org.json.JSONArray getCashMovements() {
        // A missing or unreadable value gives an empty array, so callers can append without a null
        // check.
        org.json.JSONArray movements=parseArray(prefs.getString("cash_movements",null)); if(movements==null)movements=new org.json.JSONArray(); return movements;
    }

    /**
     * Idempotent by id: a movement whose id is already stored returns without queuing again if
     * shiftId, kind, currency, reason, userId and amountBase all match, and throws
     * request_conflict otherwise. A field missing on either side makes get throw JSONException,
     * which this method passes on.
     */
    public synchronized void queueCashMovement(org.json.JSONObject movement) throws org.json.JSONException {
        org.json.JSONArray movements=getCashMovements();
        for(int index=0;index<movements.length();index++){
            org.json.JSONObject entry=movements.getJSONObject(index);
            if(!movement.getString("id").equals(entry.getString("id")))continue;
            // Fields are compared as strings, so the number 5 and the text "5" count as equal.
            for(String field:new String[]{"shiftId","kind","currency","reason","userId"})if(!String.valueOf(entry.get(field)).equals(String.valueOf(movement.get(field))))throw new IllegalStateException("request_conflict");
            // amountBase is compared as a double, so a stored 10 and an incoming 10.0 match.
            if(entry.getDouble("amountBase")!=movement.getDouble("amountBase"))throw new IllegalStateException("request_conflict");
            return;
        }
        org.json.JSONArray outbox=getOutbox();
        // The outbox item uses the movement id as clientUuid, which is how applySyncResults later
        // finds the server's result for it.
        outbox.put(new org.json.JSONObject().put("clientUuid",movement.getString("id")).put("kind","cash_movement").put("payload",movement));
        movements.put(movement);
        if(!prefs.edit().putString("outbox",outbox.toString()).putString("cash_movements",movements.toString()).commit())throw new IllegalStateException("outbox_not_saved");
    }

    /**
     * expectedCart is the cart JSON text the caller built the operations from; if the stored cart
     * is gone or now serialises differently, cart_changed is thrown and nothing is written. Each
     * operation must have op "open" or "send", at least one must be "send", and each is queued as
     * a separate order item under its own id. The cart is removed in the same commit, and because
     * every check runs on local copies before that commit, a bad operation anywhere in the list
     * leaves storage untouched.
     */
    public synchronized void queueOrder(String expectedCart, org.json.JSONArray operations) {
        org.json.JSONObject cart=getCart();
        if(cart==null||!cart.toString().equals(expectedCart))throw new IllegalStateException("cart_changed");
        if(operations.length()==0)throw new IllegalArgumentException("empty_operations");
        try{org.json.JSONArray outbox=getOutbox();boolean sent=false;for(int index=0;index<operations.length();index++){org.json.JSONObject operation=operations.getJSONObject(index);String kind=operation.getString("op");if(!kind.equals("open")&&!kind.equals("send"))throw new IllegalArgumentException("bad_operation");if(kind.equals("send"))sent=true;outbox.put(new org.json.JSONObject().put("clientUuid",operation.getString("id")).put("kind","order").put("payload",operation));}if(!sent)throw new IllegalArgumentException("missing_send");if(!prefs.edit().putString("outbox",outbox.toString()).remove("cart").commit())throw new IllegalStateException("order_not_saved");}catch(org.json.JSONException error){throw new IllegalStateException(error);}
    }
    /**
     * Per-day counter: the stored seq carries on only when day equals the stored seq_day, else
     * counting restarts from 0, and the result is max(current, floor)+1. With day "A" stored at 7,
     * nextSequence(3,"A") gives 8 and nextSequence(12,"A") gives 13, while nextSequence(0,"B")
     * gives 1. The value is committed before it is returned, so a restart does not hand it out
     * again.
     */
    public synchronized int nextSequence(int floor,String day){int current=0;if(day.equals(prefs.getString("seq_day",""))){current=prefs.getInt("seq",0);}int next=Math.max(current,floor)+1;if(!prefs.edit().putString("seq_day",day).putInt("seq",next).commit())throw new IllegalStateException("sequence_not_saved");return next;}

    /**
     * Appends the sale to the outbox and to history as pending, records a van_visit ledger entry
     * when the sale carries a vanVisit, drops the survey drafts linked to that visit and clears
     * the cart, all in one commit.
     */
    public synchronized void queueSale(org.json.JSONObject sale) {
        try {
            org.json.JSONArray outbox = getOutbox();
            org.json.JSONArray history = getHistory();
            org.json.JSONArray ledger = getVanLedger();
            // History from getHistory includes sales still only in the outbox, so a sale queued
            // twice is rejected even before any sync.
            for (int index = 0; index < history.length(); index++) if (sale.getString("id").equals(history.getJSONObject(index).getJSONObject("sale").optString("id"))) throw new IllegalStateException("sale_already_saved");
            org.json.JSONObject visit = sale.optJSONObject("vanVisit");
            if (visit != null) {
                org.json.JSONArray payments = sale.getJSONArray("payments");
                double account = 0;
                // accountAmount sums only payments with method account; payments of 30 on account
                // and 20 in cash give 30.
                for (int index = 0; index < payments.length(); index++) if ("account".equals(payments.getJSONObject(index).optString("method"))) account += payments.getJSONObject(index).getDouble("amountBase");
                // The visit is copied through its text, so the fields added here do not change the
                // vanVisit inside the sale payload that goes to the server.
                org.json.JSONObject entry = new org.json.JSONObject(visit.toString()).put("id", sale.getString("id")).put("outcome", "sold").put("saleId", sale.getString("id")).put("saleNumber", sale.getString("number")).put("createdAt", sale.getString("createdAt")).put("userId", sale.getString("userId")).put("accountAmount", account);
                ledger.put(new org.json.JSONObject().put("id", sale.getString("id")).put("kind", "van_visit").put("payload", entry));
            }
            outbox.put(new org.json.JSONObject()
                    .put("clientUuid", sale.getString("id"))
                    .put("kind", "sale")
                    .put("payload", sale));
            history.put(new org.json.JSONObject().put("sale", sale).put("state", "pending"));
            // Without a visit, removeSurveyDrafts gets an empty object and returns the drafts
            // unchanged, so that key is simply rewritten as it was.
            if (!prefs.edit().putString("react_van_ledger",ledger.toString()).putString("outbox",outbox.toString()).putString("history",history.toString()).putString("react_van_surveys",removeSurveyDrafts(visit == null ? new org.json.JSONObject() : visit).toString()).remove("cart").commit())throw new IllegalStateException("sale_not_saved");
        } catch (org.json.JSONException error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * For each non-empty surveyDraftId, visitDraftId or photoDraftId on the given object, removes
     * the draft whose id field equals it; if several drafts match, only the last one the iterator
     * reaches is removed. The map is keyed as setVanSurvey stores it, and the result is returned
     * unsaved for the caller to commit.
     */
    public org.json.JSONObject removeSurveyDrafts(org.json.JSONObject visit) throws org.json.JSONException {
        org.json.JSONObject drafts=getVanSurveys();String[]fields={"surveyDraftId","visitDraftId","photoDraftId"};
        for(String field:fields){String key=visit.optString(field);if(key.isEmpty())continue;java.util.Iterator<String> users=drafts.keys();String owner=null;while(users.hasNext()){String user=users.next();org.json.JSONObject value=drafts.getJSONObject(user);if(key.equals(value.optString("id")))owner=user;}if(owner!=null)drafts.remove(owner);}
        return drafts;
    }

    /**
     * Idempotent per id against the ledger: an existing entry with the same id, the same kind and
     * identical payload text returns quietly, while any difference throws request_conflict. A new
     * request is appended to both outbox and ledger under its id, and some kinds also add a cash
     * movement or remove a draft before one shared commit.
     */
    public synchronized void queueVanRequest(String kind,org.json.JSONObject request)throws org.json.JSONException{
        org.json.JSONArray ledger=getVanLedger();
        for(int index=0;index<ledger.length();index++){org.json.JSONObject existing=ledger.getJSONObject(index);if(!request.getString("id").equals(existing.getString("id")))continue;if(!existing.getString("kind").equals(kind)||!existing.getJSONObject("payload").toString().equals(request.toString()))throw new IllegalStateException("request_conflict");return;}
        org.json.JSONArray outbox=getOutbox();org.json.JSONArray movements=getCashMovements();
        outbox.put(new org.json.JSONObject().put("clientUuid",request.getString("id")).put("kind",kind).put("payload",request));
        ledger.put(new org.json.JSONObject().put("id",request.getString("id")).put("kind",kind).put("payload",request));
        // A cash ar_payment that carries shiftId adds a local cash_in movement for its amount
        // under the request id; for example amount 50 gives cash_in 50 with reason van_ar. These
        // movements are stored but not queued as separate outbox items.
        if("ar_payment".equals(kind)&&"cash".equals(request.optString("method"))&&request.has("shiftId"))movements.put(new org.json.JSONObject().put("id",request.getString("id")).put("shiftId",request.getString("shiftId")).put("kind","cash_in").put("amountBase",request.getDouble("amount")).put("reason","van_ar"));
        // A van_return resolved in cash adds a cash_out; here shiftId is read with getString, so a
        // request without it throws JSONException before anything is written.
        if("van_return".equals(kind)&&"cash".equals(request.optString("resolution")))movements.put(new org.json.JSONObject().put("id",request.getString("id")).put("shiftId",request.getString("shiftId")).put("kind","cash_out").put("amountBase",request.getDouble("amount")).put("reason","van_return"));
        // A van_outlet request removes the outlet draft whose id equals the request id, since that
        // draft has now been queued.
        org.json.JSONObject drafts=getOutletDrafts();if("van_outlet".equals(kind)){java.util.Iterator<String> users=drafts.keys();String matchedUser=null;while(users.hasNext()){String user=users.next();org.json.JSONObject item=drafts.getJSONObject(user);if(request.getString("id").equals(item.optString("id")))matchedUser=user;}if(matchedUser!=null)drafts.remove(matchedUser);}
        SharedPreferences.Editor editor=prefs.edit();
        // If the van_return is the one held in the current user's return review, that review is
        // removed in the same commit.
        if("van_return".equals(kind)&&getReturnReview()!=null&&request.getString("id").equals(getReturnReview().optString("id"))){org.json.JSONObject reviews=getReturnReviews();reviews.remove(getUserKey());editor.putString("react_return_reviews",reviews.toString());}
        if(!editor.putString("react_outlet_drafts",drafts.toString()).putString("outbox",outbox.toString()).putString("react_van_ledger",ledger.toString()).putString("cash_movements",movements.toString()).putString("react_van_surveys",removeSurveyDrafts(request).toString()).commit())throw new IllegalStateException("outbox_not_saved");
    }

    /**
     * At most one refund per sale may wait in the outbox: a queued refund for the same saleId
     * throws, and a refund whose id is already in the refunds list, whatever its state, throws
     * too. Otherwise it is queued and recorded as pending in one commit.
     */
    public synchronized void queueRefund(org.json.JSONObject refund) {
        try{org.json.JSONArray outbox=getOutbox();org.json.JSONArray refunds=getRefunds();
        for(int index=0;index<outbox.length();index++){org.json.JSONObject entry=outbox.getJSONObject(index);if("refund".equals(entry.optString("kind"))&&refund.getString("saleId").equals(entry.getJSONObject("payload").optString("saleId")))throw new IllegalStateException("\u0ea1\u0eb5\u0e9a\u0eb4\u0e99\u0e84\u0eb7\u0e99\u0e99\u0eb5\u0ec9\u0ea5\u0ecd\u0e96\u0ec9\u0eb2 Sync \u0ea2\u0eb9\u0ec8");}
        for(int index=0;index<refunds.length();index++)if(refund.getString("id").equals(refunds.getJSONObject(index).getJSONObject("refund").getString("id")))throw new IllegalStateException("ບັນທຶກແລ້ວ");
        outbox.put(new org.json.JSONObject().put("clientUuid",refund.getString("id")).put("kind","refund").put("payload",refund));
        refunds.put(new org.json.JSONObject().put("refund",refund).put("state","pending"));
        if(!prefs.edit().putString("outbox",outbox.toString()).putString("refunds",refunds.toString()).commit())throw new IllegalStateException("refund_not_saved");
        }catch(org.json.JSONException error){throw new IllegalStateException(error);}
    }

    /**
     * Generic append with no duplicate check; a payload without an id fails while the item is
     * built, before anything is written.
     */
    public synchronized void queueOperation(String kind, org.json.JSONObject payload) {
        org.json.JSONArray outbox = getOutbox();
        org.json.JSONObject item = new org.json.JSONObject();
        try {
            item.put("clientUuid", payload.getString("id")).put("kind", kind).put("payload", payload);
            outbox.put(item);
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
        if (!prefs.edit().putString("outbox", outbox.toString()).commit())throw new IllegalStateException("outbox_not_saved");
    }

    /**
     * Ledger entries are {id, kind, payload}; the id is the same value used as clientUuid when the
     * request was queued.
     */
    public synchronized org.json.JSONArray getVanLedger(){org.json.JSONArray ledger=parseArray(prefs.getString("react_van_ledger",null));return ledger==null?new org.json.JSONArray():ledger;}
    /**
     * Refuses with sync_required while any sale, refund or van-related item is still queued, so
     * the van cache is only replaced once they are acknowledged. Ledger entries no outbox item
     * still carries get covered, every history and refund entry gets vanCovered, and the cache is
     * stored in the same commit. The covered field is separate from the stockCovered flag that
     * saveBoot sets.
     */
    public synchronized void saveVanCache(org.json.JSONObject cache)throws org.json.JSONException{org.json.JSONArray ledger=getVanLedger(),outbox=getOutbox();for(int index=0;index<outbox.length();index++)if(Arrays.asList(new String[]{"ar_payment","van_visit","sale","refund","van_load_request","van_load_receive","van_outlet","van_return"}).contains(outbox.getJSONObject(index).optString("kind")))throw new IllegalStateException("sync_required");for(int index=0;index<ledger.length();index++){org.json.JSONObject entry=ledger.getJSONObject(index);boolean pending=false;for(int queued=0;queued<outbox.length();queued++)if(entry.getString("id").equals(outbox.getJSONObject(queued).optString("clientUuid")))pending=true;if(!pending)entry.put("covered",true);}org.json.JSONArray history=getHistory(),refunds=getRefunds();for(int index=0;index<history.length();index++)history.getJSONObject(index).put("vanCovered",true);for(int index=0;index<refunds.length();index++)refunds.getJSONObject(index).put("vanCovered",true);if(!prefs.edit().putString("history",history.toString()).putString("refunds",refunds.toString()).putString("react_van_cache",cache.toString()).putString("react_van_ledger",ledger.toString()).commit())throw new IllegalStateException("cache_not_saved");}
    public synchronized org.json.JSONObject getVanSurveys(){org.json.JSONObject drafts=parseObject(prefs.getString("react_van_surveys",null));return drafts==null?new org.json.JSONObject():drafts;}
    /**
     * Drafts are kept in one object keyed by customerId; a null draft removes that customer's
     * entry.
     */
    public synchronized void setVanSurvey(String customerId,org.json.JSONObject draft)throws org.json.JSONException{org.json.JSONObject drafts=getVanSurveys();if(draft==null)drafts.remove(customerId);else drafts.put(customerId,draft);if(!prefs.edit().putString("react_van_surveys",drafts.toString()).commit())throw new IllegalStateException("survey_not_saved");}
    public synchronized org.json.JSONObject getOutletDrafts(){org.json.JSONObject drafts=parseObject(prefs.getString("react_outlet_drafts",null));return drafts==null?new org.json.JSONObject():drafts;}
    public synchronized void setOutletDraft(String customerId,org.json.JSONObject draft)throws org.json.JSONException{org.json.JSONObject drafts=getOutletDrafts();if(draft==null)drafts.remove(customerId);else drafts.put(customerId,draft);if(!prefs.edit().putString("react_outlet_drafts",drafts.toString()).commit())throw new IllegalStateException("draft_not_saved");}
    /**
     * Key for per-user data, "storeId|userId"; store s1 and user u7 give "s1|u7". It is empty
     * while boot or user is missing, which setReturnReview and setTrackingEnabled reject as
     * pin_required.
     */
    public String getUserKey(){org.json.JSONObject boot=getBoot(),user=getUser();return boot==null||user==null?"":boot.optJSONObject("store").optString("id")+"|"+user.optString("id");}
    /** A store and a signed-in user are known, so per-user data (van state, tracking) can be written. */
    public boolean isReady(){return !getUserKey().isEmpty();}
    public org.json.JSONObject getReturnReviews(){org.json.JSONObject values=parseObject(prefs.getString("react_return_reviews",null));return values==null?new org.json.JSONObject():values;}
    /**
     * Return review drafts are kept in one object keyed by getUserKey, so each store and user pair
     * has its own draft.
     */
    public synchronized org.json.JSONObject getReturnReview(){return getReturnReviews().optJSONObject(getUserKey());}
    public synchronized void setReturnReview(org.json.JSONObject draft){try{String user=getUserKey();if(user.isEmpty())throw new IllegalStateException("pin_required");org.json.JSONObject values=getReturnReviews();if(draft==null)values.remove(user);else values.put(user,draft);if(!prefs.edit().putString("react_return_reviews",values.toString()).commit())throw new IllegalStateException("draft_not_saved");}catch(org.json.JSONException error){throw new IllegalStateException(error);}}
    /**
     * A user key with no stored entry reads as false.
     */
    public synchronized boolean isTrackingEnabled(){org.json.JSONObject enabled=parseObject(prefs.getString("react_tracking_enabled",null));return enabled!=null&&enabled.optBoolean(getUserKey());}
    /**
     * Other users' flags are kept; only this user key's entry is set.
     */
    public synchronized void setTrackingEnabled(boolean enabled)throws org.json.JSONException{String user=getUserKey();if(user.isEmpty())throw new IllegalStateException("pin_required");org.json.JSONObject values=parseObject(prefs.getString("react_tracking_enabled",null));if(values==null)values=new org.json.JSONObject();values.put(user,enabled);if(!prefs.edit().putString("react_tracking_enabled",values.toString()).commit())throw new IllegalStateException("draft_not_saved");}
    /**
     * Sums qty of the given variant over history sales not yet flagged stockCovered and over
     * van_return exchange ledger entries not yet flagged. A pending sale with 2, an unflagged
     * synced sale with 1.5 and an exchange return with 1 give 4.5. van_load_receive entries are
     * not counted here, although saveBoot flags them.
     */
    public synchronized double getUncoveredQuantity(String variantId){double total=0;org.json.JSONArray history=getHistory();for(int index=0;index<history.length();index++){org.json.JSONObject value=history.optJSONObject(index);if(value.optBoolean("stockCovered"))continue;org.json.JSONArray lines=value.optJSONObject("sale").optJSONArray("lines");for(int line=0;line<lines.length();line++){org.json.JSONObject item=lines.optJSONObject(line);if(variantId.equals(item.optString("variantId")))total+=item.optDouble("qty");}}org.json.JSONArray ledger=getVanLedger();for(int index=0;index<ledger.length();index++){org.json.JSONObject entry=ledger.optJSONObject(index),payload=entry.optJSONObject("payload");if(entry.optBoolean("stockCovered")||!"van_return".equals(entry.optString("kind"))||!"exchange".equals(payload.optString("resolution")))continue;org.json.JSONArray lines=payload.optJSONArray("lines");for(int line=0;line<lines.length();line++){org.json.JSONObject item=lines.optJSONObject(line);if(variantId.equals(item.optString("variantId")))total+=item.optDouble("qty");}}return total;}

    /**
     * Needs a cart with at least one line, else empty_cart; the entry keeps the whole cart as
     * draft, and the cart is removed in the same commit.
     */
    public synchronized void parkCart(String id,String label,String user,String createdAt){org.json.JSONObject cart=getCart();if(cart==null||cart.optJSONArray("lines")==null||cart.optJSONArray("lines").length()==0)throw new IllegalStateException("empty_cart");try{org.json.JSONArray parked=getParkedCarts();parked.put(new org.json.JSONObject().put("id",id).put("label",label).put("user",user).put("createdAt",createdAt).put("draft",cart));if(!prefs.edit().putString("parked",parked.toString()).remove("cart").commit())throw new IllegalStateException("park_not_saved");}catch(org.json.JSONException error){throw new IllegalStateException(error);}}
    public synchronized org.json.JSONArray getParkedCarts(){org.json.JSONArray parked=parseArray(prefs.getString("parked",null));return parked==null?new org.json.JSONArray():parked;}
    /**
     * Refuses while the current cart has lines, but an empty cart is overwritten. Every parked
     * entry with the given id is dropped, the last one's draft is restored, and park_missing is
     * thrown when none match.
     */
    public synchronized org.json.JSONObject resumeParkedCart(String id){org.json.JSONObject current=getCart();if(current!=null&&current.optJSONArray("lines")!=null&&current.optJSONArray("lines").length()>0)throw new IllegalStateException("active_cart");try{org.json.JSONArray parked=getParkedCarts(),remaining=new org.json.JSONArray();org.json.JSONObject draft=null;for(int index=0;index<parked.length();index++){org.json.JSONObject value=parked.getJSONObject(index);if(id.equals(value.optString("id")))draft=value.getJSONObject("draft");else remaining.put(value);}if(draft==null)throw new IllegalStateException("park_missing");if(!prefs.edit().putString("parked",remaining.toString()).putString("cart",draft.toString()).commit())throw new IllegalStateException("resume_not_saved");return draft;}catch(org.json.JSONException error){throw new IllegalStateException(error);}}

    public synchronized org.json.JSONObject getUser() { return parseObject(prefs.getString("user", null)); }

    public synchronized void setUser(org.json.JSONObject user) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null user removes the key, which makes getUserKey empty and blocks the per-user
        // setters.
        if (user == null) {
            editor.remove("user");
        } else {
            editor.putString("user", user.toString());
        }
        editor.commit();
    }

    /**
     * Entries are {refund, state}; state starts as pending and applySyncResults sets synced or
     * failed.
     */
    public synchronized org.json.JSONArray getRefunds(){org.json.JSONArray refunds=parseArray(prefs.getString("refunds",null));return refunds==null?new org.json.JSONArray():refunds;}

    /**
     * Returns stored history plus every queued sale not yet in it, added as pending. The merged
     * entries exist only in the returned copy until a caller writes history back, which queueSale,
     * saveBoot, saveVanCache, applySyncResults and saveSales do.
     */
    public synchronized org.json.JSONArray getHistory() {
        org.json.JSONArray history = parseArray(prefs.getString("history", null));
        if (history == null) history = new org.json.JSONArray();
        org.json.JSONArray outbox = getOutbox();
        try {
            for (int index = 0; index < outbox.length(); index++) {
                org.json.JSONObject item = outbox.getJSONObject(index);
                if (!"sale".equals(item.optString("kind"))) continue;
                boolean exists = false;
                for (int historyIndex = 0; historyIndex < history.length(); historyIndex++) {
                    if (item.optString("clientUuid").equals(history.getJSONObject(historyIndex).getJSONObject("sale").optString("id"))) exists = true;
                }
                if (!exists) history.put(new org.json.JSONObject().put("sale", item.getJSONObject("payload")).put("state", "pending"));
            }
        } catch (org.json.JSONException error) {
            throw new IllegalStateException(error);
        }
        return history;
    }

    public synchronized org.json.JSONArray getOutbox() { org.json.JSONArray o = parseArray(prefs.getString("outbox", null)); return o == null ? new org.json.JSONArray() : o; }

    /**
     * True for van_load_receive, or van_return with resolution exchange, whose clientUuid has no
     * ledger entry. queueVanRequest writes a ledger entry with that id at once, so its items read
     * as not pending here.
     */
    public boolean isPendingVanEntry(org.json.JSONObject item){String kind=item.optString("kind");org.json.JSONObject payload=item.optJSONObject("payload");if(!"van_load_receive".equals(kind)&&(!"van_return".equals(kind)||payload==null||!"exchange".equals(payload.optString("resolution"))))return false;org.json.JSONArray ledger=getVanLedger();for(int index=0;index<ledger.length();index++)if(item.optString("clientUuid").equals(ledger.optJSONObject(index).optString("id")))return false;return true;}

    /**
     * Each result is matched to outbox items by clientUuid. Items with no result, or a result
     * without ok, stay queued, gaining syncError and permanent when a result exists, and
     * acknowledged items are dropped. Matching sales become synced, review when the result reports
     * mismatch, or failed, taking the server number when one is given. Refunds are updated the
     * same way, an acknowledged shift_close removes the stored shift, and a null results array
     * changes nothing.
     */
    public synchronized void applySyncResults(org.json.JSONArray results){
        if(results==null)return;try{
        org.json.JSONArray outbox=getOutbox(),nextOutbox=new org.json.JSONArray(),history=getHistory();
        org.json.JSONArray holds=parseArray(prefs.getString("react_stock_refresh_holds",null));if(holds==null)holds=new org.json.JSONArray();boolean shiftClosed=false;
        for(int index=0;index<outbox.length();index++){
            org.json.JSONObject item=outbox.getJSONObject(index),found=null;
            // If several results share a clientUuid, the last one decides.
            for(int resultIndex=0;resultIndex<results.length();resultIndex++)if(item.optString("clientUuid").equals(results.getJSONObject(resultIndex).optString("clientUuid")))found=results.getJSONObject(resultIndex);
            // Outbox [a, b, c] with results a ok and b failing with error x leaves [b carrying
            // syncError x, c], so b and c are sent again next time.
            if(found==null||!found.optBoolean("ok")){if(found!=null)item.put("syncError",found.optString("error")).put("permanent",found.optBoolean("permanent"));nextOutbox.put(item);}
            // Acknowledged van entries with no ledger record go into the stock refresh holds,
            // which the next saveBoot resets.
            if(found!=null&&found.optBoolean("ok")&&isPendingVanEntry(item))holds.put(item.getString("clientUuid"));
            if(found!=null&&found.optBoolean("ok")&&"shift_close".equals(item.optString("kind")))shiftClosed=true;
            if(found!=null)for(int historyIndex=0;historyIndex<history.length();historyIndex++){
                org.json.JSONObject value=history.getJSONObject(historyIndex),sale=value.getJSONObject("sale");
                // A failed sale stays in the outbox as well as being marked failed, and error is
                // written as an empty string when the result has none.
                if(sale.optString("id").equals(item.optString("clientUuid"))){value.put("state",found.optBoolean("ok")?(found.optBoolean("mismatch")?"review":"synced"):"failed");value.put("error",found.optString("error"));if(found.optBoolean("ok")&&!found.optString("number").isEmpty())sale.put("number",found.optString("number"));}
            }
        }
        org.json.JSONArray refunds=getRefunds();
        for(int index=0;index<refunds.length();index++){
            org.json.JSONObject value=refunds.getJSONObject(index),refund=value.getJSONObject("refund");
            // Refunds are matched straight against the results, so a result updates a refund even
            // if its outbox item was already gone.
            for(int resultIndex=0;resultIndex<results.length();resultIndex++){org.json.JSONObject result=results.getJSONObject(resultIndex);if(refund.getString("id").equals(result.optString("clientUuid"))){value.put("state",result.optBoolean("ok")?"synced":"failed").put("error",result.optString("error"));if(result.optBoolean("ok")&&!result.optString("number").isEmpty())refund.put("number",result.optString("number"));}}
        }
        SharedPreferences.Editor editor=prefs.edit().putString("react_stock_refresh_holds",holds.toString()).putString("refunds",refunds.toString()).putString("outbox",nextOutbox.toString()).putString("history",history.toString());
        // The stored shift is removed only when a shift_close result says ok, which is also what
        // lets setShift write again.
        if(shiftClosed)editor.remove("shift");
        if(!editor.commit())throw new IllegalStateException("ack_not_saved");
        }catch(org.json.JSONException error){throw new IllegalStateException(error);}
    }

    /**
     * Needs a stored shift, else no_shift. The given shift is queued as the shift_close payload,
     * while the stored shift is kept and only marked closing, until applySyncResults sees the
     * close acknowledged.
     */
    public synchronized void closeShift(org.json.JSONObject shift) {
        try {
            org.json.JSONObject current = getShift();
            if (current == null) throw new IllegalStateException("no_shift");
            org.json.JSONArray outbox = getOutbox();
            outbox.put(new org.json.JSONObject()
                    .put("clientUuid", shift.getString("id"))
                    .put("kind", "shift_close")
                    .put("payload", shift));
            current.put("closing", true);
            if (!prefs.edit().putString("outbox", outbox.toString()).putString("shift", current.toString()).commit()) throw new IllegalStateException("shift_not_saved");
        } catch (org.json.JSONException error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * No check for an existing shift; the new shift is stored at once, and setShift will not
     * replace it while this shift_open stays queued.
     */
    public synchronized void openShift(org.json.JSONObject shift) {
        try {
            org.json.JSONArray outbox = getOutbox();
            outbox.put(new org.json.JSONObject()
                    .put("clientUuid", shift.getString("id"))
                    .put("kind", "shift_open")
                    .put("payload", shift));
            if (!prefs.edit().putString("outbox", outbox.toString()).putString("shift", shift.toString()).commit())throw new IllegalStateException("shift_not_saved");
        } catch (org.json.JSONException error) {
            throw new IllegalStateException(error);
        }
    }

    public synchronized void setPinStaffId(String userId) {
        prefs.edit().putString("pin_staff_id", userId).commit();
    }

    public boolean clearAllIfSynced() {
        synchronized (this) {
            // Nothing is cleared while any outbox item remains, so queued work is kept until the
            // server has it. seq and seq_day are not removed, so nextSequence carries on after a
            // clear.
            if(getOutbox().length()>0)return false;
            return prefs.edit()
                    .remove("boot")
                    .remove("shift")
                    .remove("cart")
                    .remove("user")
                    .remove("pin_staff_id")
                    .remove("react_van_cache")
                    .remove("react_van_surveys")
                    .remove("react_outlet_drafts")
                    .remove("react_return_reviews")
                    .remove("react_tracking_enabled")
                    .remove("react_tracking_last")
                    .remove("react_stock_refresh_holds")
                    .remove("react_van_ledger")
                    .remove("cash_movements")
                    .remove("history")
                    .remove("refunds")
                    .remove("parked")
                    .remove("outbox")
                    .commit();
        }
    }

    /**
     * Stores sales the server already holds (e.g. recovered after a lost reply) in history as
     * synced, without queuing them again. A sale whose id is already in history is skipped.
     */
    public synchronized void saveSales(org.json.JSONArray sales) {
        try {
            // getHistory merges outbox sales as pending, so a sale still queued counts as existing
            // and is not marked synced here.
            org.json.JSONArray history = getHistory();
            for (int index = 0; index < sales.length(); index++) {
                org.json.JSONObject sale = sales.getJSONObject(index);
                boolean exists = false;
                for (int historyIndex = 0; historyIndex < history.length(); historyIndex++) {
                    if (sale.getString("id").equals(history.getJSONObject(historyIndex).getJSONObject("sale").optString("id"))) exists = true;
                }
                if (!exists) history.put(new org.json.JSONObject().put("sale", sale).put("state", "synced"));
            }
            // Only history is written; the outbox is left as it is.
            if (!prefs.edit().putString("history", history.toString()).commit()) throw new IllegalStateException("sale_not_saved");
        } catch (org.json.JSONException error) {
            throw new IllegalStateException(error);
        }
    }

    /** The first stored refund still waiting for sync, or null when there is none. */
    public synchronized org.json.JSONObject pendingRefund() {
        // Entries are scanned in the order queueRefund appended them, so the oldest pending one is
        // returned and failed or synced refunds are skipped.
        org.json.JSONArray refunds = getRefunds();
        for (int index = 0; index < refunds.length(); index++) {
            org.json.JSONObject value = refunds.optJSONObject(index);
            if (value != null && "pending".equals(value.optString("state"))) return value.optJSONObject("refund");
        }
        return null;
    }
}
