// Stand-in data loader shared by the fake backend and the Facebook SDK stand-in:
// reads the seed file /hotch-data.json from the classpath.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubData {

    private StubData() {
    }

    /** Parses /hotch-data.json afresh (callers may mutate the result). */
    public static JSONObject load() {
        try (InputStream in = StubData.class.getResourceAsStream("/hotch-data.json")) {
            if (in == null) {
                throw new IllegalStateException("/hotch-data.json not on the classpath");
            }
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read /hotch-data.json", e);
        }
    }

    /** The seed user whose "facebook" object has this id, or null. */
    public static JSONObject userByFacebookId(JSONObject data, String facebookId) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            JSONObject fb = u == null ? null : u.optJSONObject("facebook");
            if (fb != null && fb.optString("id").equals(facebookId)) {
                return u;
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
