package nn.com;

/**
 * 메세지 방향. st2cr: 가맹점 -> 기사, cr2st: 기사 -> 가맹점.
 */
public enum crMsgType {
    none,
    st2cr,
    cr2st
}
