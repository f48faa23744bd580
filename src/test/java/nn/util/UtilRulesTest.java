/*
 * Checks that an approved card result is saved as an unsent row in the local auth database, that
 * webClient's form POST, GET and multipart upload reach a real HTTP server encoded as expected and
 * that a server error throws, and that a counter file and two seconds-to-minutes helpers give the
 * expected numbers. The HTTP test starts a JDK server on a free loopback port and records each
 * request as one line in got, so got's indexes follow call order.
 */
package nn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import nn.srv.nnCdAuthInfo3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ttt.pay.isp2.GlobalPay;
import ttt.pay.van.AuthCursor;
import ttt.pay.van.udDbAuth;

/**
 * Robolectric supplies the Application whose database and files dir the tests use.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /** An approved card result is kept as an unsent CDAUTHINFO row whose id travels as mLocalSeq. */
    @Test
    public void approvedAuthIsSavedForRetry() throws Exception {
        // Nonzero digits pass, while all zeros or blanks are rejected.
        assertTrue(cardHelper.isValidAuthNo("30012345"));
        assertFalse(cardHelper.isValidAuthNo("00000000"));
        assertFalse(cardHelper.isValidAuthNo("   "));

        // The name with an apostrophe checks that a quote survives the insert and the read back.
        nnCdAuthInfo3 cd = new nnCdAuthInfo3(null, 77, "bcRequest", "260101120000", "30012345", "O'Card",
                "1234-****", "acq", null, null, "0000", "none", "none", 15000, null, "KICC", 0);
        // The new row id is returned, and it must be positive.
        int id = cardHelper.save2LocDb(cd, RuntimeEnvironment.getApplication());
        assertTrue(id > 0);

        udDbAuth db = GlobalPay.Db.getDb(RuntimeEnvironment.getApplication());
        // The row must be found among unsent ones, keyed by that id, with order seq 77 and total
        // 15000 intact.
        AuthCursor c = db.getCdUnsended();
        assertTrue(c.moveFirst());
        assertEquals(id, c.getInt("SEQ"));
        assertEquals(77, c.getInt("ORDSEQ"));
        assertEquals("O'Card", c.getString("ISNAME"));
        assertEquals(15000, c.getInt("TOTAL"));
        c.close();
        db.close();
    }

    /** Form posts with headers, GET bodies, file upload, and an HTTP error throws. */
    @Test
    public void httpCallsReachTheServer() throws Exception {
        final List<String> got = new ArrayList<String>();
        // Port 0 lets the system pick a free port, read back later from getAddress.
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", ex -> {
            InputStream is = ex.getRequestBody();
            String body = new String(is.readAllBytes(), "UTF-8");
            got.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("companyToken") + " " + body);
            // Path /bad answers 500 with no body, and length -1 tells HttpServer there is no body
            // to send.
            int code = ex.getRequestURI().getPath().equals("/bad") ? 500 : 200;
            byte[] out = (code == 200 ? "{\"success\":true}" : "").getBytes("UTF-8");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        srv.start();
        try {
            String base = "http://127.0.0.1:" + srv.getAddress().getPort();
            webParams p = new webParams();
            p.add(new webParam("userName", "김 기사&1"));
            webParams h = new webParams();
            h.add(new webParam("companyToken", "tk"));
            assertEquals("{\"success\":true}", webClient.post(base + "/reg", p, h, 5, "UTF-8"));
            // The form body is URL-encoded as UTF-8: space becomes +, & becomes %26, Korean
            // becomes percent bytes; the companyToken header passes through.
            assertEquals("POST /reg tk userName=%EA%B9%80+%EA%B8%B0%EC%82%AC%261", got.get(0));

            assertEquals("{\"success\":true}", webClient.httpReq(base + "/check/u1", "GET", 5));
            // The GET sends no header and an empty body, so the line ends in "null " with a
            // trailing space.
            assertEquals("GET /check/u1 null ", got.get(1));

            File f = File.createTempFile("err", ".log");
            FileOutputStream fo = new FileOutputStream(f);
            fo.write("log line".getBytes("UTF-8"));
            fo.close();
            webClient.postFile(base + "/upload", f.getPath(), "12_kim");
            // The store id travels as the desc field and the file's text as its own part.
            assertTrue(got.get(2).contains("name=\"desc\"\r\n\r\n12_kim\r\n"));
            assertTrue(got.get(2).contains("\r\n\r\nlog line\r\n"));
            try {
                webClient.postFile(base + "/bad", f.getPath(), null);
                fail("an upload the server refused must throw, so the log is kept");
            } catch (Exception expected) {
            }
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            srv.stop(0);
        }
    }

    /** The port counter file counts up across connects; list wait seconds show as whole minutes. */
    @Test
    public void counterAndMinutes() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "socketseq");
        // A missing file reads as 0 and each call writes back one more, so the file must not exist
        // before the test.
        assertEquals(0, adIoUtil.readNIncFile(f.getPath()));
        assertEquals(1, adIoUtil.readNIncFile(f.getPath()));
        assertEquals(2, adIoUtil.readNIncFile(f.getPath()));
        // toMin drops the remainder: 179 seconds is 2.98 minutes, giving 2.
        assertEquals(2, timeUtil.toMin(179));
        assertEquals(3, timeUtil.secToMin(180));
    }
}
