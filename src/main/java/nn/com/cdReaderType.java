package nn.com;

/**
 * 카드 리더 종류.
 */
public enum cdReaderType {
    none,
    hpay,
    swipe,
    mix,
    payjet,
    anycard
}
