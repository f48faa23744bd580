package ttt.pay.van;

/**
 * keyin and card are stored as INK and INC in AUTH.AT_INPUT.
 */
public enum inputType {

	// 입력형태-none : 없음
	// 입력형태-keyin : 직접입력 
	// 입력형태-card : 카드리딩 
	none, keyin, card 

};
