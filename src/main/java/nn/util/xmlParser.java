package nn.util;

/**
 * 간단한 XML 값 읽기. <tag>text</tag>의 text를 돌려준다.
 */
public class xmlParser {
    private String mXml;

    public xmlParser(String xml) {
        mXml = xml;
    }

    /**
     * Text of the first <tag>...</tag>, or null when it is absent.
     */
    public String getText(String tag) {
        int s = mXml.indexOf("<" + tag + ">");
        if (s < 0) return null;
        s += tag.length() + 2;
        int e = mXml.indexOf("</" + tag + ">", s);
        if (e < 0) return null;
        return mXml.substring(s, e);
    }

    /**
     * 0 when the tag is absent.
     */
    public int getInt(String tag) {
        String t = getText(tag);
        return t == null ? 0 : Integer.parseInt(t.trim());
    }
}
