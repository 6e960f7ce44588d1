package jp.brisarex;

/**
 * ログ出力（1メッセージ1行）
 */
public class LogPrint {

	public static void setLogPrint(String strUnit, String strMsg, String strLevel) {
		System.out.println("[" + strLevel + "] " + strUnit + " : " + strMsg);
	}
}
