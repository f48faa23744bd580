package nn.com;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 메시지를 읽기 전에 XML 문자열에서 값만 빠르게 꺼낸다.
 */
public class xmlProto {
    /**
     * Reads attribute attr of the first start tag named elem (elem null: the root element) as an
     * int. Returns def when the tag or attribute is absent or not a number.
     * Example: ("<nrLogin dataType=\"1\">...", null, "dataType", 0) gives 1.
     */
    public static int findAttrInt(String xml, String elem, String attr, int def) {
        int p = 0;
        while ((p = xml.indexOf('<', p)) >= 0) {
            int end = xml.indexOf('>', p);
            if (end < 0) break;
            String tag = xml.substring(p + 1, end);
            p = end;
            // 선언(<?xml ?>), 주석, 닫는 태그는 건너뛴다.
            if (tag.startsWith("?") || tag.startsWith("!") || tag.startsWith("/")) continue;
            String name = tag.split("[\\s/]", 2)[0];
            if (elem != null && !elem.equals(name)) continue;
            Matcher m = Pattern.compile("\\s" + Pattern.quote(attr) + "\\s*=\\s*([\"'])(.*?)\\1").matcher(tag);
            if (!m.find()) return def;
            try {
                return Integer.parseInt(m.group(2).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }
}
