/*
 * Immutable value for WebSocket extension parameters: the permessage-deflate flag, optional client
 * and server window bit sizes, the two no-context-takeover flags and whether unknown values were
 * seen. equals, hashCode and toString cover all six fields, so instances built from equal
 * arguments act as the same map key.
 */
package unnamed;

final public class WebSocketExtensions {
    public final boolean perMessageDeflate;
    public final Integer clientMaxWindowBits;
    public final boolean clientNoContextTakeover;
    public final Integer serverMaxWindowBits;
    public final boolean serverNoContextTakeover;
    public final boolean unknownValues;

    public WebSocketExtensions(boolean perMessageDeflate, Integer clientMaxWindowBits, boolean clientNoContextTakeover, Integer serverMaxWindowBits, boolean serverNoContextTakeover, boolean unknownValues) {
        this.perMessageDeflate = perMessageDeflate;
        this.clientMaxWindowBits = clientMaxWindowBits;
        this.clientNoContextTakeover = clientNoContextTakeover;
        this.serverMaxWindowBits = serverMaxWindowBits;
        this.serverNoContextTakeover = serverNoContextTakeover;
        this.unknownValues = unknownValues;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof WebSocketExtensions) {
                WebSocketExtensions other = (WebSocketExtensions) object;
                // Compares the Integer fields through ObjectsUtil.areEqual so that two nulls
                // match; booleans are compared directly.
                if (this.perMessageDeflate == other.perMessageDeflate && ObjectsUtil.areEqual(this.clientMaxWindowBits, other.clientMaxWindowBits) && this.clientNoContextTakeover == other.clientNoContextTakeover && ObjectsUtil.areEqual(this.serverMaxWindowBits, other.serverMaxWindowBits) && this.serverNoContextTakeover == other.serverNoContextTakeover && this.unknownValues == other.unknownValues) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the fields in declaration order with multiplier 31, booleans as 1 or 0 and null
        // Integers as 0. Example: only perMessageDeflate true gives 1 × 31^5 = 28629151; all false
        // and null gives 0.
        boolean deflate = this.perMessageDeflate;
        int lastBit = 1;
        int deflateBit = deflate ? 1 : 0;
        int deflatePart = deflateBit * 31;
        Integer clientBits = this.clientMaxWindowBits;
        int serverBitsHash = 0;
        int clientPart = (deflatePart + (clientBits == null ? 0 : clientBits.hashCode())) * 31;
        boolean clientTakeover = this.clientNoContextTakeover;
        int clientTakeoverBit = clientTakeover ? 1 : 0;
        int clientTakeoverPart = (clientPart + clientTakeoverBit) * 31;
        Integer serverBits = this.serverMaxWindowBits;
        if (serverBits != null) {
            serverBitsHash = serverBits.hashCode();
        }
        int serverPart = (clientTakeoverPart + serverBitsHash) * 31;
        boolean serverTakeover = this.serverNoContextTakeover;
        int serverTakeoverBit = serverTakeover ? 1 : 0;
        int serverTakeoverPart = (serverPart + serverTakeoverBit) * 31;
        boolean unknown = this.unknownValues;
        // lastBit stays 1 when unknownValues is true and becomes 0 otherwise.
        if (!unknown) {
            lastBit = unknown ? 1 : 0;
        }
        return serverTakeoverPart + lastBit;
    }

    @Override
    public final String toString() {
        return "WebSocketExtensions(perMessageDeflate=" + this.perMessageDeflate + ", clientMaxWindowBits=" + this.clientMaxWindowBits + ", clientNoContextTakeover=" + this.clientNoContextTakeover + ", serverMaxWindowBits=" + this.serverMaxWindowBits + ", serverNoContextTakeover=" + this.serverNoContextTakeover + ", unknownValues=" + this.unknownValues + ")";
    }
}
