package nn.util;

public class timeUtil {
    // 초를 분으로 (버림). 목록의 대기시간 표시용
    public static int toMin(int sec) {
        return sec / 60;
    }

    // 경과 초를 분으로
    public static int secToMin(int sec) {
        return toMin(sec);
    }
}
