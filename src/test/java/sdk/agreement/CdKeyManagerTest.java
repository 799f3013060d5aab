/*
 * Robolectric tests of CdKeyManager, each run against a fresh LocalServer that answers chosen
 * paths with a fixed status and body and records the URI of every request it gets. The tests check
 * three things. A CD-key check sends Base64 JSON whose upper-case sign matches one recomputed with
 * CdKeyManager.sign. An empty code makes no /p/code/ request. An exchange reports the server's
 * result, or 408 when the HTTP status or the body is unusable.
 */
package sdk.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.sdk.core.LocalServer;

import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CdKeyManagerTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        server.close();
        // The callback is static, so it is cleared here; otherwise a later test's answer would go
        // into this test's queue.
        CdKeyManager.setCallback(null);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive and drops leading zero bytes; %032x pads
        // back to 32 lower-case hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void verifyCodeSendsSignedRequestAndReportsTheAnswer() throws Exception {
        server.answer("/p/code/v1/getCode", 200, "{\"code\":\"200\",\"value\":\"gold\",\"message\":\"ok\"}");
        BlockingQueue<String> heard = new ArrayBlockingQueue<>(1);
        // The answer comes on another thread, so it goes into a queue that the test waits on for
        // up to 10 seconds.
        CdKeyManager.setCallback((status, value, message) -> heard.add(status + "|" + value + "|" + message));

        CdKeyManager.verifyCode("ABC123");

        assertEquals("200|gold|ok", heard.poll(10, TimeUnit.SECONDS));
        String uri = server.requests.get(0);
        // Everything after "value=" is taken, so this relies on value being the last query
        // parameter.
        String value = uri.substring(uri.indexOf("value=") + 6);
        JSONObject sent = new JSONObject(new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("ABC123", sent.getString("code"));
        HashMap<String, String> copy = new HashMap<>();
        // Only these six fields are copied, so the sent sign is left out when the signature is
        // recomputed.
        for (String key : new String[] {"appid", "pid", "channel", "timestamp", "code", "deviceId"}) {
            copy.put(key, sent.getString(key));
        }
        CdKeyManager.sign(copy);
        // sign() leaves a lower-case hex digest, while the request carries it upper-cased.
        assertEquals(copy.get("sign").toUpperCase(), sent.getString("sign"));
    }

    @Test
    public void signSortsKeysAndSkipsEmptyValuesAndTheSignKey() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        map.put("c", "");
        map.put("sign", "old");
        CdKeyManager.sign(map);
        // c is skipped for its empty value and sign for its key, and a sorts before b:
        // "a=1&b=2&key=" plus the app key.
        assertEquals(md5("a=1&b=2&key=" + Utils.get_appkey()), map.get("sign"));
    }

    @Test
    public void emptyCodeSendsNothing() throws Exception {
        CdKeyManager.verifyCode("");
        // No callback fires for an empty code, so a short wait gives any stray request time to
        // reach the server.
        Thread.sleep(300);
        // Other parts' background requests may reach the server; none is a CD key's.
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("/p/code/")));
    }

    @Test
    public void exchangeAnswersWithTheServerResultOr408() throws Exception {
        // There is room for all three results, and each poll takes the one just reported.
        BlockingQueue<CdKeyManager.ExchangeResult> results = new ArrayBlockingQueue<>(3);
        server.answer("/p/code/v1/exchange", 200, "{\"code\":\"200\",\"value\":\"10\",\"message\":\"done\"}");
        CdKeyManager.exchangeAsync("K1", results::add);
        CdKeyManager.ExchangeResult ok = results.poll(10, TimeUnit.SECONDS);
        assertEquals("200", ok.code);
        assertEquals("10", ok.value);

        // An HTTP 500 is expected to come back as code 408 with a null value.
        server.answer("/p/code/v1/exchange", 500, "busy");
        CdKeyManager.exchangeAsync("K2", results::add);
        CdKeyManager.ExchangeResult failed = results.poll(10, TimeUnit.SECONDS);
        assertEquals("408", failed.code);
        assertNull(failed.value);

        // A 200 answer whose body is not JSON is also reported as 408.
        server.answer("/p/code/v1/exchange", 200, "not json");
        CdKeyManager.exchangeAsync("K3", results::add);
        assertEquals("408", results.poll(10, TimeUnit.SECONDS).code);
    }
}
