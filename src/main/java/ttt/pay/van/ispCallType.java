package ttt.pay.van;

// isp 호출시 처리구분 타입
public enum ispCallType {

	// 이값은 ispCallTypeHelper와 반드시 일치되게 둔다.
	none, receipt, auth, cancel, lookup
}
