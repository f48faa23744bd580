package nn.util;

// 이름=값 한 쌍 (폼 값 또는 헤더)
public class webParam {
    String mName;
    String mValue;

    public webParam(String name, String value) {
        mName = name;
        mValue = value;
    }
}
