/*
 * Writes app and server messages to XML, reads them back through nnData.desr and nrData.desr, and
 * checks the right subclass comes back from the text alone. The last test feeds framed bytes into
 * one cliBuff in pieces, relying on it keeping leftover bytes between recv and parse, so its steps
 * must run in that order.
 */
package nn.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import nn.com.changeState;
import nn.com.ofcStateItem;
import nn.com.receipt;
import nn.srv.banking.nnRectAccnt;
import nn.srv.banking.nrConfirmAccnt;
import nn.util.cliBuff;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/** The wire: every message the server and the app exchange is chosen by its dataType alone, and frames arrive cut anywhere. */
public class WireTest {
    /**
     * A new Persister writes each object, with no XML declaration unless one is added by hand.
     */
    private static String xml(Object o) throws Exception {
        StringWriter sw = new StringWriter();
        new Persister().write(o, sw);
        return sw.toString();
    }

    /**
     * A minimal order: only its seq and store name are set.
     */
    private static Ord ord(int seq) {
        Ord o = new Ord();
        o.nSEQ = seq;
        o.FROM = "가게";
        return o;
    }

    @Test
    public void requestsComeBackAsTheirOwnClass() throws Exception {
        // A wrong subclass would fail on the cast before any assert is reached.
        nnLogin login = (nnLogin) nnData.desr(xml(new nnLogin("kim", "pw", "dev")));
        assertEquals("kim", login.mID);

        // Built from the string form sCOMPLETE, the request must report the COMPLETE type after
        // the trip.
        nnReq done = (nnReq) nnData.desr(xml(new nnReq(nnType.Req.sCOMPLETE, "")));
        assertEquals(nnType.Req.COMPLETE, done.getType());

        nnStateChange chg = (nnStateChange) nnData.desr(xml(new nnStateChange(7, changeState.dlDelay2, true)));
        assertEquals(changeState.dlDelay2, chg.mState);

        // A leading XML declaration must not stop the reader from finding the type.
        nnRectAccnt rect = (nnRectAccnt) nnData.desr("<?xml version=\"1.0\"?>" + xml(new nnRectAccnt(30000, true)));
        assertEquals(30000, rect.mAmount);
    }

    @Test
    public void serverMessagesComeBackAsTheirOwnClass() throws Exception {
        nrLogin lg = new nrLogin();
        lg.RESULT = true;
        lg.OfcSeq = "12";
        assertEquals("12", ((nrLogin) nrData.desr(xml(lg))).OfcSeq);

        nrNew nw = new nrNew();
        nw.mOrd = ord(55);
        assertEquals(55, ((nrNew) nrData.desr(xml(nw))).get().nSEQ);

        // The list reply keeps the request type it answers as its dataType, and keeps order: index
        // 1 is seq 2.
        nrOrdList mine = (nrOrdList) nrData.desr(xml(new nrOrdList(Arrays.asList(ord(1), ord(2)), nnType.Req.DELIVERY)));
        assertEquals(nnType.Req.DELIVERY, mine.dataType);
        assertEquals(2, mine.get()[1].nSEQ);

        nrStateChange sc = new nrStateChange();
        sc.mReason = changeState.gsPickupDelay10;
        assertEquals(changeState.gsPickupDelay10, ((nrStateChange) nrData.desr(xml(sc))).mReason);

        nrOfcState os = new nrOfcState();
        os.mState = new ArrayList<ofcStateItem>();
        os.mState.add(new ofcStateItem());
        os.mState.get(0).mState = ofcStateItem.state.overflow;
        assertEquals(ofcStateItem.state.overflow, ((nrOfcState) nrData.desr(xml(os))).mState.get(0).mState);

        // A receipt from the list is handed on as its own XML and read back by ReceiptActivity.
        nrReceipt rs = new nrReceipt();
        rs.mItems = new ArrayList<receipt>();
        rs.mItems.add(new receipt());
        rs.mItems.get(0).mTotal = 15000;
        receipt r = ((nrReceipt) nrData.desr(xml(rs))).mItems.get(0);
        assertEquals(15000, new Persister().read(receipt.class, r.toString()).mTotal);

        nrConfirmAccnt ca = new nrConfirmAccnt();
        ca.mName = "홍길동";
        assertEquals("홍길동", ((nrConfirmAccnt) nrData.desr(xml(ca))).mName);
    }

    @Test
    public void framesAreRebuiltAcrossReads() throws Exception {
        nrNotice n1 = new nrNotice();
        n1.mMsg = "공지 하나";
        nrRemain n2 = new nrRemain();
        n2.mRemain = 4200;
        // getUtfBuffer yields one whole frame; its first four bytes are skipped below as the
        // header, so text starts at offset 4.
        byte[] f1 = toBytes(n1.getUtfBuffer());
        byte[] f2 = toBytes(n2.getUtfBuffer());
        cliBuff cb = new cliBuff();

        // One frame cut inside a Korean character, over two reads.
        String s1 = new String(f1, 4, f1.length - 4, StandardCharsets.UTF_8);
        // The cut falls one byte into the first Korean character: 4 header bytes, plus the UTF-8
        // length of the text before it, plus 1.
        int cut = 4 + s1.substring(0, s1.indexOf('공')).getBytes(StandardCharsets.UTF_8).length + 1;
        // recv is false while the frame is short and true once it is whole; getStr must then
        // decode the joined bytes as one character.
        assertFalse(cb.recv(read(f1, 0, cut), cut));
        assertTrue(cb.recv(read(f1, cut, f1.length - cut), f1.length - cut));
        assertEquals("공지 하나", ((nrNotice) nrData.desr(cb.getStr())).mMsg);
        // Nothing else is buffered, so parse finds no further frame.
        assertFalse(cb.parse());

        // Two frames in one read.
        byte[] both = new byte[f1.length + f2.length];
        System.arraycopy(f1, 0, both, 0, f1.length);
        System.arraycopy(f2, 0, both, f1.length, f2.length);
        // With two frames in one read, recv reports the first and parse then exposes the second
        // from the leftover bytes.
        assertTrue(cb.recv(read(both, 0, both.length), both.length));
        // The first frame is the notice, identified here by its dataType number only.
        assertEquals(13, nrData.desr(cb.getStr()).dataType);
        assertTrue(cb.parse());
        assertEquals(4200, ((nrRemain) nrData.desr(cb.getStr())).mRemain);
        assertFalse(cb.parse());
    }

    /**
     * Copies from position to limit and leaves the buffer consumed.
     */
    private static byte[] toBytes(ByteBuffer b) {
        byte[] a = new byte[b.remaining()];
        b.get(a);
        return a;
    }

    /** A buffer as SocketChannel.read leaves it: filled, not flipped. */
    private static ByteBuffer read(byte[] src, int off, int len) {
        // The 1024-byte capacity bounds the frames these tests can pass in.
        ByteBuffer b = ByteBuffer.allocateDirect(1024);
        b.put(src, off, len);
        return b;
    }
}
