package jp.normevio;

import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.brisarex.LogPrint;
import jp.brisarex.UnitDetailBean;

/**
 * たけとんぼの共有情報
 * ルームごとの情報（テキストエリア、ニックリストなど）は現在のルーム MYROOM ごとに持つ
 */
public class IrcCore {

	//IRCの文字コード
	static final String IRC_CHARSET = "ISO-2022-JP";

	//ユニット詳細Bean
	private static UnitDetailBean myUdb;

	//設定
	private static readprpo prop = new readprpo();

	//ルーム名とルームごとの情報のマップ
	static HashMap hashRoom = new HashMap();

	//現在のルーム
	private static String MYROOM = "未入室";

	//リンク状態などの変数
	private static HashMap hashString = new HashMap();

	//プラグインの一覧とその名称
	static Vector vecJpList = new Vector();
	static HashMap hashName = new HashMap();

	static String strVersion = "";
	static Image TakeLogoImage;
	static Frame JDialogBaseFrame;
	private static boolean blnOsIsWindows = false;
	private static String strRcvDir;
	private static String strJpIp;
	private static int intJpPort;
	private static String strFtpIp;
	private static int intFtpPort;
	private static int intFtpDataPort;

	private static Socket sk;
	private static Writer out;
	private static diap ViewDiap;

	public IrcCore(UnitDetailBean tmpUdb) {
		myUdb = tmpUdb;
	}

	/**
	 * IRCサーバへの送信（改行ごとに1行）
	 */
	public static synchronized void Sender(String strWord) {
		if (out == null) {
			LogPrint.setLogPrint("jp.normevio", "サーバに接続していません", "E");
			return;
		}
		try {
			String[] strLines = strWord.split("\r?\n");
			for (int i = 0; i < strLines.length; i++) {
				out.write(strLines[i] + "\r\n");
			}
			out.flush();
		} catch (Exception e) {
			LogPrint.setLogPrint("jp.normevio", "送信できませんでした：" + e, "E");
		}
	}

	/**
	 * 発言の送信と自分の画面への表示
	 */
	public static void MessageSend(String strCommandLine, String strText, String strName) {
		Sender(strCommandLine + ":" + strName + strText);
		Display(getRoomName(strCommandLine), "<" + getValues("nickname") + "> " + strName + strText);
	}

	private static String getRoomName(String strCommandLine) {
		String[] strParts = strCommandLine.trim().split(" ");
		return strParts.length > 1 ? strParts[1] : MYROOM;
	}

	/**
	 * 現在のルームへの表示
	 */
	public static void Display(String strMsg) {
		Display(MYROOM, strMsg);
	}

	/**
	 * 指定したルームへの表示（ルームがなければ現在のルーム）
	 */
	static void Display(String strRoom, String strMsg) {
		HashMap hashInfo = (HashMap) hashRoom.get(strRoom.toLowerCase());
		if (hashInfo == null || hashInfo.get("Textarea") == null) {
			hashInfo = getRoom(MYROOM);
		}
		JTextArea Textarea = (JTextArea) hashInfo.get("Textarea");
		if (Textarea != null) {
			Textarea.append(strMsg + "\n");
			Textarea.setCaretPosition(Textarea.getDocument().getLength());
		}
		if (Boolean.TRUE.equals(hashInfo.get("SaveLog")) && hashInfo.get("NowFile") != null) {
			try {
				((File) hashInfo.get("DirPath")).mkdirs();
				FileWriter fw = new FileWriter((File) hashInfo.get("NowFile"), true);
				fw.write(strMsg + System.getProperty("line.separator"));
				fw.close();
			} catch (Exception e) {
				LogPrint.setLogPrint("jp.normevio", "ログを書けません：" + e, "E");
			}
		}
	}

	private static HashMap getRoom(String strRoom) {
		HashMap hashInfo = (HashMap) hashRoom.get(strRoom.toLowerCase());
		if (hashInfo == null) {
			hashInfo = new HashMap();
			hashRoom.put(strRoom.toLowerCase(), hashInfo);
		}
		return hashInfo;
	}

	private static Object getRoomValue(String strKey) {
		return getRoom(MYROOM).get(strKey);
	}

	private static void setRoomValue(String strKey, Object objValue) {
		getRoom(MYROOM).put(strKey, objValue);
	}

	/**
	 * 指定したルームのニックの一覧
	 */
	public static LinkedList getNameList(String strChannel) {
		LinkedList lstName = new LinkedList();
		DefaultListModel ListModel = getNickListmodel(strChannel);
		if (ListModel != null) {
			for (int i = 0; i < ListModel.size(); i++) {
				lstName.add(ListModel.get(i));
			}
		}
		return lstName;
	}

	public static DefaultListModel getNickListmodel(String strChannel) {
		HashMap hashInfo = (HashMap) hashRoom.get(strChannel.toLowerCase());
		return hashInfo == null ? null : (DefaultListModel) hashInfo.get("NickListmodel");
	}

	public static DefaultListModel getNickListmodel() {
		return (DefaultListModel) getRoomValue("NickListmodel");
	}

	public static void setNickListmodel(DefaultListModel ListModel) {
		setRoomValue("NickListmodel", ListModel);
	}

	public static JPanel getUsrPanel() {
		return (JPanel) getRoomValue("UsrPanel");
	}

	public static void setUsrPanel(JPanel UsrPanel) {
		setRoomValue("UsrPanel", UsrPanel);
	}

	public static JList getNickList() {
		return (JList) getRoomValue("NickList");
	}

	public static void setNickList(JList NickList) {
		setRoomValue("NickList", NickList);
	}

	public static File getDirPath() {
		return (File) getRoomValue("DirPath");
	}

	public static void setDirPath(File DirPath) {
		setRoomValue("DirPath", DirPath);
	}

	public static File getNowFile() {
		return (File) getRoomValue("NowFile");
	}

	public static void setNowFile(File NowFile) {
		setRoomValue("NowFile", NowFile);
	}

	public static JTextArea getTextarea() {
		return (JTextArea) getRoomValue("Textarea");
	}

	public static void setTextarea(JTextArea Textarea) {
		setRoomValue("Textarea", Textarea);
	}

	public static boolean getNickView() {
		return Boolean.TRUE.equals(getRoomValue("NickView"));
	}

	public static void setNickView(boolean NickView) {
		setRoomValue("NickView", Boolean.valueOf(NickView));
	}

	public static boolean getSaveLog() {
		return Boolean.TRUE.equals(getRoomValue("SaveLog"));
	}

	public static void setSaveLog(boolean SaveLog) {
		setRoomValue("SaveLog", Boolean.valueOf(SaveLog));
	}

	public static JPanel getCannelPanel() {
		return (JPanel) getRoomValue("CannelPanel");
	}

	public static void setCannelPanel(JPanel CannelPanel) {
		setRoomValue("CannelPanel", CannelPanel);
	}

	public static String getMYROOM() {
		return MYROOM;
	}

	public static void setMYROOM(String strRoom) {
		MYROOM = strRoom;
	}

	/**
	 * リンク状態などの変数（nullで削除）
	 */
	public static String getString(String strKey) {
		return (String) hashString.get(strKey);
	}

	public static void setString(String strKey, String strValue) {
		if (strValue == null) {
			hashString.remove(strKey);
		} else {
			hashString.put(strKey, strValue);
		}
	}

	/**
	 * 設定値
	 */
	public static String getValues(String strKey) {
		return prop.getProperty(strKey);
	}

	public static void setValues(String strKey, String strValue) {
		if (strValue == null) {
			prop.remove(strKey);
		} else {
			prop.setProperty(strKey, strValue);
		}
	}

	public static void setProperties(readprpo tmpProp) {
		prop = tmpProp;
	}

	/**
	 * 設定を normevio.properties に保存する
	 */
	public static void setProperties() {
		try {
			FileOutputStream fos = new FileOutputStream("normevio.properties");
			prop.store(fos, "normevio");
			fos.close();
		} catch (Exception e) {
			LogPrint.setLogPrint("jp.normevio", "設定を保存できません：" + e, "E");
		}
	}

	public static void setPropertiesSave() {
		setProperties();
	}

	public static void setSocket(Socket tmpSk) {
		sk = tmpSk;
		try {
			out = new OutputStreamWriter(sk.getOutputStream(), IRC_CHARSET);
		} catch (Exception e) {
			out = null;
			LogPrint.setLogPrint("jp.normevio", "ソケットが使えません：" + e, "E");
		}
	}

	public static void setViewDiap(diap tmpDiap) {
		ViewDiap = tmpDiap;
	}

	public static void setVersion(String tmpVersion) {
		strVersion = tmpVersion;
	}

	public static void setTakeLogoImage(Image tmpImage) {
		TakeLogoImage = tmpImage;
	}

	public static void setJDialogBaseFrame(Frame tmpFrame) {
		JDialogBaseFrame = tmpFrame;
	}

	public static void setOsIsWindows(boolean blnWindows) {
		blnOsIsWindows = blnWindows;
	}

	public static void setRcvDir(String tmpRcvDir) {
		strRcvDir = tmpRcvDir;
	}

	public static String getJpIp() {
		return strJpIp;
	}

	public static void setJpIp(String tmpJpIp) {
		strJpIp = tmpJpIp;
	}

	public static int getJpPort() {
		return intJpPort;
	}

	public static void setJpPort(int tmpJpPort) {
		intJpPort = tmpJpPort;
	}

	public static String getFtpIp() {
		return strFtpIp;
	}

	public static void setFtpIp(String tmpFtpIp) {
		strFtpIp = tmpFtpIp;
	}

	public static int getFtpPort() {
		return intFtpPort;
	}

	public static void setFtpPort(int tmpFtpPort) {
		intFtpPort = tmpFtpPort;
	}

	public static int getFtpDataPort() {
		return intFtpDataPort;
	}

	public static void setFtpDataPort(int tmpFtpDataPort) {
		intFtpDataPort = tmpFtpDataPort;
	}

	/**
	 * プラグインの一覧
	 */
	public void setVecJpList(Vector tmpVecJpList) {
		vecJpList = tmpVecJpList;
	}

	/**
	 * プラグインの名称
	 */
	public void setHashName(String strUnit, String strName) {
		hashName.put(strUnit, strName);
	}
}
