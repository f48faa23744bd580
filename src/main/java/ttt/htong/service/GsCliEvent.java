/*
 * Connection outcomes that GsCli2 passes to its ServiceHandler's handleCliEvent().
 */
package ttt.htong.service;

public enum GsCliEvent {
	CONNECTED,
	CONNFAILED,
	RECONNECTED,
	RECONNFAILED,
	CLOSE
}
