/*
 * Keeps a static, shared registry of links between units: permitted unit names with one-use
 * passwords, and open connections keyed by name. doAction registers the 'sendUnit' and 'ConnList'
 * listener keys and grants the local unit the password "anonymous". It then tries to connect as a
 * client to its own address and port, and starts run() on a new thread only when that attempt
 * fails. run() listens on the port and registers each accepted socket as a link.
 * UnitInterfaceListener forwards 'sendUnit' commands to the named link and reports whether a link
 * was found.
 */
package jp.brisarex;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * ユニット間の接続リンクを保持して、クライアントとしての接続、サーバーとして別ユニットを受け入れるところの役目。
 */
public class jplink extends UnitBaseCtrl implements Runnable
{
	//コネクションソケット
	private Socket socConnection;

	//ユーザーディレクトリ
	private static String UserDir;

	//セパレータ
	private static String FileSeparator;

	//ループ制御フラグ
	//Trueでループ
	//Falseでループ停止
	private static boolean JpLoop = true;

	//jpLinkが起動済みか否かのフラグ
	//TrueでServer起動済みを表す。
	private static boolean blnJpServ = false;

	//anonymousを許可するか否か
	private static boolean blnAnonymous = true;

	//自ユニットのポート番号
	private static int intJpPort = 10412;

	//許可ユニットのリスト
	private static LinkedList lstUnit = new LinkedList();

	//許可ユニットとパスワードのマップ
	private static HashMap hashPass = new HashMap();

	//許可ユニットとパスワード使用のロックのマップ
	//TrueでOK
	//Falseでロック中
	private static HashMap hashPassLock = new HashMap();

	//登録されたコネクションのリンク
	private static HashMap hashConnLink = new HashMap();

	//登録されたコネクションユニット名のリスト
	private static LinkedList lstConn = new LinkedList();

	//他ユニットへの操作の自分のユニット詳細
	private static UnitDetailBean myUdb;

	//自ユニットのIPアドレス
	static String strMyIp = "";

	/**
		 * 初期処理
		 * 主に、ユニットへの構成Bean登録
		 */
	public void doAction()
	{

		//ユニット構成Bean登録root
		myUdb = this.getUnitDetail();

		//他ユニットへのコマンド送信のTriggerを記入
		myUdb.addUnitListener("sendUnit");

		//コネクションリストのTriggerを記入
		myUdb.addUnitListener("ConnList");

		//自ユニット名を記入
		String strLocal = JpCommandRunning.getLocalUnitNM("localunit");

		//とりあえずanonymousだけの登録
		setNewAccessUnit(strLocal, "anonymous");

		try
		{
			//自IPアドレスを記入
			jplink.strMyIp = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			LogPrint.setLogPrint("jp.brisarex.jplink", "IPアドレスを取得できませんでした", "E");
			// The fallback gives the self-connect attempt below a host to try even when the
			// address lookup fails.
			jplink.strMyIp = "localhost";

		}

		//GateのOpen
		if (setGateOpen(jplink.strMyIp, intJpPort, strLocal, "anonymous") == false)
		{
			//スレッド起動
			new Thread(new jplink()).start();

		}
		else
		{
			//のりこえ
		}

	}
	/**
	 * 
	 * ユニット送信のリスナーを提供する。
	 * 
	 */
	public void UnitInterfaceListener(String strKeyWord)
	{
		// Stays false unless a link is found, and a result is reported only on the send path.
		boolean blnSend = false;

		//1．他ユニットへの送信
		if (true)
		{
			//送信アクションがあった場合
			//0.検索
			UnitDetailBean myUdb = this.getUnitDetail();

			// Only the 'sendUnit' key is acted on, so 'ConnList' events reach this method and do
			// nothing.
			if ("sendUnit".equals(strKeyWord))
			{
				//コマンド取得
				String strSndCommand = myUdb.getString("sendUnit");

				//セパレータの前・後を取得する。
				String strBefore = NaviGate.getBefore(strSndCommand, ".");

				// The text before the separator selects the target link, and the text after it is
				// prefixed with "jp." to form the command sent to that link.
				String strAfter = NaviGate.getAfter(strSndCommand, ".");

				// If either half is null, nothing is sent and no SendResult is written.
				if (strBefore == null || strAfter == null)
				{
					//何もしない。
				}
				else
				{

					//コマンド送信の準備
					String strCommand = new StringBuffer("jp.").append(strAfter).toString();

					//1．コネクションリストからの検索
					//2．コネクションが取得できなかったら変化なし
					//3．コネクションに対してコマンドRunning
					blnSend = jplink.JpLinkCommandRunning(strBefore, strCommand);

					//ユニットに対して成功、失敗を返す。
					JpCommandRunning("jp.brisarex.jplink.setboolean('sendUnit.SendResult'," + blnSend + ");");

				}

			}
		}
	}

	/**
	 * 
	 * コネクションリストに対する処理を行う。
	 * @param strUnitName 対象となるユニット名。
	 * @param strCommand 実行するコマンド。
	 * @return boolean 実行したか否か。
	 */
	public static boolean JpLinkCommandRunning(String strUnitName, String strCommand)
	{
		boolean blnRet = false;

		// The result is true once the command is handed to a found link, whatever the remote side
		// does with it.
		if (jplink.getConn(strUnitName) != null)
		{
			//コネクションリストからの検索
			jpLinkParrent ConnLink = jplink.getConn(strUnitName);

			ConnLink.JpCommandRunning(strCommand);

			blnRet = true;

		}
		return blnRet;

	}

	/**
	 * 
	 * 許可ユニットの登録を行う。
	 * @param String strName ユニット名
	 */
	public static void setNewAccessUnit(String strName, String strPass)
	{

		// A name that is already registered keeps its first password and lock state.
		if (jplink.hashPass.get(strName) == null)
		{
			jplink.lstUnit.add(strName);
			jplink.hashPass.put(strName, strPass);

			// The lock is stored as the string "true" or "false", and chkAccessUnit compares it
			// with equals.
			jplink.hashPassLock.put(strName, "true");

		}
		else
		{
			//何もしない
		}

	}

	/**
	 * 
	 * 許可ユニットの登録を解除する
	 * @param String strName ユニット名
	 */
	public static void removeNewAccessUnit(String strName)
	{

		if (jplink.hashPass.get(strName) == null)
		{
		}
		else
		{
			jplink.lstUnit.remove(strName);
			// The lock entry stays, but setNewAccessUnit overwrites it with "true" when the name
			// is registered again.
			jplink.hashPass.remove(strName);

		}

	}

	/**
	 * 
	 * アクセス権の取得を行う。
	 * @param String strName ユニット名
	 */
	public static boolean chkAccessUnit(String strName, String strPass)
	{

		boolean blnRet = false;

		//anonymousサービスを許可するか否か
		if (jplink.blnAnonymous)
		{
			//anonymousの場合はそのまま許可
			if ("anonymous".equals(strPass))
			{

				// While anonymous access is on, this password passes for any name, even an
				// unregistered one, and touches no lock.
				return true;

			}

		}
		else
		{

		}

		//パスワードの一致を確認＆ロックが取れているかどうかの確認
		if (jplink.hashPass.get(strName) == null)
		{
		}
		else
		{

			// A matching password works once, because the lock flips to "false" and later attempts
			// fail until the name is removed and registered again.
			if ("true".equals(jplink.hashPassLock.get(strName)))
			{
				if ((jplink.hashPass.get(strName)).equals(strPass))
				{

					blnRet = true;

					//使用済みとしてロック
					jplink.hashPassLock.put(strName, "false");

				}
			}
		}

		return blnRet;

	}

	/**
	 * 
	 * Gateの開放
	 * @param strServerName 接続しに行くサーバー名
	 * @param intPort 接続しに行くサーバーのポート番号
	 * @param strTmpUsr 接続しに行くサーバーにもアクセスをするのでユニット名が必要
	 * @param strTmpPass 接続しに行くサーバーにもアクセスをするのでパスワードが必要
	 * @return boolean 接続可否
	 */
	public static boolean setGateOpen(String strServerName, int intPort, String strTmpUsr, String strTmpPass)
	{
		// The link is registered under the client's toString() key, and moveConn can later give it
		// a unit name.
		boolean blnRet = false;

		//アクセス開始
		jpClient Client = new jpClient();

		//接続結果がtrueの場合
		if (Client.setGateOpen(strServerName, intPort, strTmpUsr, strTmpPass))
		{
			//コネクションリストに追加
			jplink.setConn(Client.toString(), Client);

			blnRet = true;

		}
		else
		{
			//のりこえ
		}

		return blnRet;
	}
	/**
	 * 
	 * Connectionのサイズを返す。
	 * @return int Listのサイズを返す。
	 */
	public static int size()
	{
		// Counts only the name list, which gains entries only in moveConn, so links that were
		// never renamed are not counted.
		return jplink.lstConn.size();
	}
	/**
	 * Connectionを返す。
	 * @param iConn 指定されたConnectionを返す。
	 * @return String Connection文字列を返す。
	 */
	public static String get(int iConn)
	{
		// The null check covers null elements, but an index outside 0..size()-1 still makes
		// LinkedList.get throw.
		if (jplink.lstConn.get(iConn) != null)
		{
			return (String) jplink.lstConn.get(iConn);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 
	 * Connection登録を行う
	 * @param strUnitName 名前
	 */
	private static void setConn(String strUnitName, jpLinkParrent ConnLink)
	{

		// Adds only the map entry and leaves the published name list unchanged.
		jplink.hashConnLink.put(strUnitName, ConnLink);

	}

	/**
	 * 
	 * 対象となるユニット名からコネクションを返す。
	 * @param strUnitName 名前
	 */
	private static jpLinkParrent getConn(String strUnitName)
	{
		if (jplink.hashConnLink.get(strUnitName) != null)
		{
			return (jpLinkParrent) jplink.hashConnLink.get(strUnitName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 
	 * 対象となるユニットのためにコネクション名称を変更する。
	 */
	public static void moveConn(String strOldUnitName, String strNewUnitName)
	{
		if (jplink.getConn(strOldUnitName) != null)
		{
			jpLinkParrent ConnLink = jplink.getConn(strOldUnitName);
			// The link is stored under the new name before the old key is removed, and then the
			// name list is updated and republished.
			jplink.hashConnLink.put(strNewUnitName, ConnLink);
			jplink.hashConnLink.remove(strOldUnitName);
			jplink.lstConn.remove(strOldUnitName);
			jplink.lstConn.add(strNewUnitName);
			jplink.getConnList();
		}
		else
		{
		}
	}

	/**
	 * 
	 * 対象となるユニットのコネクションを開放する。
	 */
	public static void removeConn(String strUnitName)
	{
		if (jplink.hashConnLink.get(strUnitName) != null)
		{
			jpLinkParrent ConnLink = (jpLinkParrent) jplink.hashConnLink.get(strUnitName);
			// The link is closed before its map and list entries are dropped, then the shortened
			// list is republished.
			ConnLink.Close();
			jplink.hashConnLink.remove(strUnitName);
			jplink.lstConn.remove(strUnitName);
			LogPrint.setLogPrint("jp.brisarex.jplink", new StringBuffer("Link").append(strUnitName).append("を開放しました").toString(), "I");
			jplink.getConnList();
		}
		else
		{
		}
	}

	/**
	 * 
	 * Connectionリストの取得を行う。
	 */
	public static void getConnList()
	{
		String strConnList = "";

		// With the names "a" and "b" the result is "a,b", and an empty list publishes ''.
		for (int i = 0; i < size(); i++)
		{

			if (i > 0)
			{
				strConnList = new StringBuffer(strConnList).append(",").toString();
			}
			else
			{
			}
			strConnList = new StringBuffer(strConnList).append(get(i)).toString();

		}

		JpCommandRunning("jp.brisarex.jplink.setString('ConnList','" + strConnList + "');");

	}

	/**
	 * 
	 * 接続のトライ履歴を遺す。
	 * @param strConn 接続先
	 * @param blnResult 接続可否
	 */
	public static void setConnResult(String strConn, boolean blnResult)
	{
		// For example, a successful try to "host" records "host:true".
		JpCommandRunning("jp.brisarex.jplink.setString('JpLinkResult','" + strConn + ":" + blnResult + "');");

	}

	/**
	 * 他ユニットからの接続を受け入れるJpLink
	 */
	public void run()
	{
		LogPrint.setLogPrint("jp.brisarex.jplink", "コネクションキープ", "D");

		//ユーザーディレクトリの取得
		UserDir = System.getProperty("user.dir");

		//セパレータの取得
		FileSeparator = System.getProperty("file.separator");

		// Any exception, including a failed bind, ends the thread without logging, and blnJpServ
		// then stays false.
		try
		{
			//既に起動している場合、おわる。
			if (blnJpServ)
			{
				// Stops a second listener from starting in the same process once one is bound.
				return;
			}
			else
			{
			}

			//ポート番号指定無しのチェック
			if (intJpPort == 0)
			{

				//10412を使う。
				intJpPort = 10412;

			}
			else
			{
			}

			//ServerSocketオブジェクトを生成します。
			//両端ソケットを開き、通信路をつなぐ。
			ServerSocket s = new ServerSocket(intJpPort);

			// Set only after the bind succeeds, so a bind failure lets a later run() try again.
			blnJpServ = true;

			//Jplink起動ループ
			while (JpLoop)
			{

				//両端ソケットを開き、通信路をつなぐ。
				Socket socConnection = s.accept(); // Socketクラスを作る。

				//接続が取れた場合のみサーバー処理を行う。
				if (socConnection != null)
				{
					//サーバー処理
					jpServ Serv = new jpServ(socConnection);

					// Each accepted socket is keyed by its jpServ toString() until moveConn
					// renames it.
					jplink.setConn(Serv.toString(), Serv);

				}
				else
				{
					//のりこえ
				}

			}

		}
		catch (Exception e)
		{
			//終了

		}

	}

}
