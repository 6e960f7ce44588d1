package jp.brisarex;

/**
 * jplinkのコネクション（サーバー側、クライアント側）の親
 */
abstract class jpLinkParrent {

	public abstract String getUnitName();

	public abstract boolean Close();

	public abstract String JpCommandRunning(String strCommand);
}
