/*
 * Lists the six alarm kinds as a plain enum with no fields.
 */
package ttt.htong.gs;

public enum alarmType 
{
	newOrder,
	assignSuc,
	assignFail,  
	authDone,
	authCancel,
	etc
}
