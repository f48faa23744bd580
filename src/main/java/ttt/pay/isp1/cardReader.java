package ttt.pay.isp1;

/*
 * 카드 리더 종류.
 */
public enum cardReader {
	none,
	swipe,
	G7,
	apppos,
	checkbill,
	etc
}
