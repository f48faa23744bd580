package nn.srv;

/**
 * 개발중에 사용했던 테스트용 클래스. 무시해도 됨.
 */
public class nnlibadTest {
}
