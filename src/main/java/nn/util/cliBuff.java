package nn.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 수신 버퍼. 4바이트 big-endian 길이 + UTF-8 XML 프레임을 모아서 하나씩 꺼낸다.
 * 사용: if (recv(buf, n)) do { getStr() } while (parse());
 */
public class cliBuff {
    private byte[] mData = new byte[0];	// 아직 꺼내지 않은 바이트
    private String mStr;				// 마지막으로 꺼낸 프레임

    /**
     * Appends the first count bytes of buf (written by a read, not yet flipped). Returns true when
     * a whole frame is ready in getStr.
     */
    public boolean recv(ByteBuffer buf, int count) {
        buf.flip();
        byte[] all = new byte[mData.length + count];
        System.arraycopy(mData, 0, all, 0, mData.length);
        buf.get(all, mData.length, count);
        mData = all;
        return parse();
    }

    public String getStr() {
        return mStr;
    }

    /**
     * Takes the next whole frame off the buffer into getStr. Returns false, keeping the partial
     * bytes, when no whole frame is left.
     */
    public boolean parse() {
        if (mData.length < 4) return false;
        int len = ByteBuffer.wrap(mData, 0, 4).getInt();
        if (mData.length < 4 + len) return false;
        mStr = new String(mData, 4, len, StandardCharsets.UTF_8);
        byte[] rest = new byte[mData.length - 4 - len];
        System.arraycopy(mData, 4 + len, rest, 0, rest.length);
        mData = rest;
        return true;
    }
}
