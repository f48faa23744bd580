package nn.office;

/**
 * 앱 브랜드 (config.xml의 HeaderType). 로그인 화면 로고를 고른다.
 */
public enum headerType {
	htong,
	bedalo,
	wncall,
	rcab,
	bestcall,
	bab114,
	baedalmon,
	dalse,
	lemon,
	bsvc
}
