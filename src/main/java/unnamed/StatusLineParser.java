/*
 * Parses an HTTP/1.0, HTTP/1.1 or ICY status line into protocol, numeric code and message,
 * throwing ProtocolException for any other shape.
 */
package unnamed;

import java.net.ProtocolException;

public abstract class StatusLineParser {

    public static RetryTask parseStatusLine(String statusLine) throws ProtocolException {

        Protocol protocol;
        int startIndex;
        if (StringUtil2.startsWith(statusLine, "HTTP/1.", false)) {
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            // The digit after "HTTP/1." picks the version; e.g. "HTTP/1.1 200 OK" gives 1, so
            // HTTP_1_1, with the code starting at index 9.
            int statusline = statusLine.charAt(7) - '0';
            if (statusline == 0) {
                protocol = Protocol.HTTP_1_0;
            } else if (statusline == 1) {
                protocol = Protocol.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            startIndex = 9;
        } else {
            if (!StringUtil2.startsWith(statusLine, "ICY ", false)) {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            // ICY responses are treated as HTTP/1.0, with the code following the four-character
            // prefix.
            protocol = Protocol.HTTP_1_0;
            startIndex = 4;
        }

        if (statusLine.length() < 3 + startIndex) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }

        int code;
        try {
            code = Integer.parseInt(statusLine.substring(startIndex, startIndex + 3));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }

        String message;
        // A line ending right after the code, such as "HTTP/1.1 404", yields an empty message.
        if (statusLine.length() <= 3 + startIndex) {
            // No status message.
            message = "";
        } else if (statusLine.charAt(3 + startIndex) != ' ') {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        } else {
            // Parse the message.
            message = statusLine.substring(startIndex + 4);
        }

        return new RetryTask(protocol, code, message);
    }
}
