/*
 * Runs two round trips against the test server. The first checks the dictionaries that the app
 * stores at startup. The second uploads a file with a token from /Upload/Token, then hands the
 * storage's reply to the avatar endpoint and reads the returned URL back.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.NetUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Random;

public class ServerSettingsTest extends AppTest {

    @Test
    public void startupStoresTheServersDictionaries() throws Exception {
        for (String list : new String[] {"city", "university", "category", "gender", "cert"}) {
            // waitFor polls, so the test goes on only after all five keys are stored; until then
            // getString returns the null default and the loop keeps waiting.
            waitFor(() -> CISPUtlis.getString(RuntimeEnvironment.getApplication(), "location_" + list + "_json", null) != null);
        }
        JSONObject startup = new JSONObject(CISPUtlis.getString(RuntimeEnvironment.getApplication(), "startup", null));
        // datadict maps each dictionary name to a number, and the test data is expected to give 1
        // for both city and cert_type.
        assertEquals(1, startup.getJSONObject("datadict").getInt("city"));
        assertEquals(1, startup.getJSONObject("datadict").getInt("cert_type"));
        assertTrue(InformationStoreUtils.getCity().contains("\"countryCode\":\"86\""));
        assertTrue(InformationStoreUtils.getUniversity().contains("北京大学"));
    }

    @Test
    public void uploadReachesTheStorageAndServesTheSameBytes() throws Exception {
        String token = signUp("13900000001", "secret1").getString("token");
        // One file description, seq 1 with ext jpg, yields a single entry in uploadTokens, which
        // is why index 0 is read.
        JSONObject tokens = api("/Upload/Token", new JSONObject().put("fileDescs",
                new JSONArray().put(new JSONObject().put("seq", 1).put("ext", "jpg"))), token);
        String uploadToken = tokens.getJSONArray("uploadTokens").getJSONObject(0).getString("token");

        byte[] bytes = new byte[3000];
        // Seeding Random with 1 makes the 3000 bytes identical on every run, and the array is kept
        // to compare with what the URL serves later.
        new Random(1).nextBytes(bytes);
        File file = File.createTempFile("logo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // The one-element array lets the anonymous handler pass its response out to the test,
        // where waitFor polls until it is set.
        final JSONObject[] returnBody = new JSONObject[1];
        NetUtils.newUploadManager().put(file.getPath(), "test-logo.jpg", uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                returnBody[0] = response;
            }
        }, null);
        waitFor(() -> returnBody[0] != null);
        assertEquals("test-logo.jpg", returnBody[0].getString("key"));
        // A fileSize of 3000 confirms that the whole file arrived, not just part of it.
        assertEquals(3000, returnBody[0].getInt("fileSize"));

        // The upload's return body is sent unchanged to the avatar endpoint, which answers with
        // fileUrl; the bytes read from that URL must equal the bytes written.
        String url = api("/User/Setting/Avatar", new JSONObject().put("returnBody", returnBody[0]), token).getString("fileUrl");
        assertArrayEquals(bytes, read(new URL(url).openStream()));
    }
}
