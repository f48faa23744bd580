package ttt.pay.van;

// Van 연동시 처리구분 타입 - 접두사 bc : 카드결제 / cash : 현금영수증
public enum requestType {

	// none : 없음
	// Request : 승인요청
	// Cancel : 취소
	none, bcRequest, bcCancel, cashRequest, cashCancel
}
