/*
 * Checks that getCdUnsended returns only the rows whose SENDED is 'N', oldest REG first. The rows
 * are inserted out of that order, so a result in insertion order, or one without the SENDED
 * filter, fails the test.
 */
package ttt.pay.van;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment retry re-sends only the CDAUTHINFO rows still marked unsent, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class udDbAuthTest {
    @Test
    public void unsentCardRowsComeBackOldestFirst() throws Exception {
        udDbAuth db = new udDbAuth(RuntimeEnvironment.getApplication(), "udauth.db");
        db.execute("insert into CDAUTHINFO(ORDSEQ, AUTHNO, SENDED, REG) values(2, 'B', 'N', '2026-12-02 10:00:00')");
        // C has the earliest REG but is already sent; if it were not filtered out, it would come
        // back first.
        db.execute("insert into CDAUTHINFO(ORDSEQ, AUTHNO, SENDED, REG) values(3, 'C', 'Y', '2026-12-01 09:00:00')");
        db.execute("insert into CDAUTHINFO(ORDSEQ, AUTHNO, SENDED, REG) values(1, 'A', 'N', '2026-12-01 10:00:00')");

        AuthCursor rows = db.getCdUnsended();
        assertTrue(rows.moveFirst());
        assertEquals("A", rows.getString("AUTHNO"));
        assertTrue(rows.moveToNext());
        assertEquals("B", rows.getString("AUTHNO"));
        // Only two rows come back, because the sent row C is left out.
        assertTrue(!rows.moveToNext());
        rows.close();
        db.close();
    }
}
