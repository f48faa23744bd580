package nn.cli;

/**
 * 클라이언트 이벤트.
 */
public enum cliEvent
{
	CONNECTED,
	CONNFAILED,
	RECONNECTED,	//재접속 성공.
	RECONNFAILED,	//재접속 실패.
	CLOSE,			//연결 종료.
	;
}
