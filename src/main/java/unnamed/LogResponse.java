package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {
	/**
	 * The amount of time to wait for the next log request in milliseconds.
	 */
	public final long nextRequestWaitMillis;

	public LogResponse(long nextRequestWaitMillis) {
		this.nextRequestWaitMillis = nextRequestWaitMillis;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof LogResponse) {
			LogResponse that = (LogResponse) o;
			return this.nextRequestWaitMillis == that.nextRequestWaitMillis;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1000003;
		// Folds the high and low 32 bits as Long.hashCode does, then XORs with 1000003. For 5000
		// this gives 5000 ^ 1000003.
		h ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
		return h;
	}

	@Override
	public String toString() {
		return "LogResponse{"
				+ "nextRequestWaitMillis=" + nextRequestWaitMillis
				+ "}";
	}

	/**
	 * Returns an instance of the response given a {@link BufferedReader} containing the body of the
	 * http response request.
	 *
	 * @param reader the reader containing the response from the log request
	 * @throws IOException If no valid response can be found
	 */
	public static LogResponse parse(BufferedReader reader) throws IOException {
		// Reads one top-level object and returns at the first nextRequestWaitMillis without
		// reading further fields. The value may be a number or a numeric string. A non-numeric
		// string throws NumberFormatException.
		JsonReader jsonReader = new JsonReader(reader);
		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				String fieldName = jsonReader.nextName();
				if (fieldName.equals("nextRequestWaitMillis")) {
					if(jsonReader.peek() == JsonToken.STRING) {
						return new LogResponse(Long.parseLong(jsonReader.nextString()));
					}
					else {
						return new LogResponse(jsonReader.nextLong());
					}
				} else {
					jsonReader.skipValue();
				}
			}
			throw new IOException("Response is missing nextRequestWaitMillis field.");
		} finally {
			// Closes on every path, which also closes the given reader.
			jsonReader.close();
		}
	}
}
