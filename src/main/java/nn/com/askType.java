package nn.com;

/**
 * 사무실 요청 종류. assign: 배정 요청, gschg: 기사 변경 요청.
 */
public enum askType {
    none,
    assign,
    gschg
}
