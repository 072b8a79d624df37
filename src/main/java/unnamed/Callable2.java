package unnamed;

import org.json.JSONObject;

/**
 * One module job: run() computes the JSON object a bridge call resolves with. PosReactModule.run
 * hands it to the network or disk pool, and runBody settles the promise with its result or its
 * error code. NetworkTask, JsonTask and ModuleJob were other names of this interface.
 */
public interface Callable2 {
    JSONObject run() throws Exception;
}
