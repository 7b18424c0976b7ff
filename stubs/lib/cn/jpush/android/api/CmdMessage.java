// Stand-in for cn.jpush.android.api.CmdMessage (JPush, not served): the result of a command of the
// push service, handed to JPushMessageReceiver.onCommandResult.
package cn.jpush.android.api;

public class CmdMessage {
}
