/*
 * Runs as a framework unit that starts an IRC chat client and passes framework commands to IRC or
 * to direct JpLink peer links. doAction runs once until close clears blnBoot: it loads properties
 * into IrcCore with defaults, builds the shared frame and shows the login window. The
 * NetConnection keyword then opens the socket and fires normevioMainStart, whose handler opens the
 * chat view, registers with the server and starts NetMgr. UnitInterfaceListener sends each
 * framework keyword to its handler, and setSendUnit routes a "destination.command" string over a
 * JpLink link or as a PRIVMSG. State lives in static fields and in IrcCore string keys
 * (ChannelLink., LinkList., LinkAlive.), which the setJpLink methods, the JpLinkResult branch and
 * setSendUnit must all use with the same meaning.
 */
package jp.normevio;

import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.brisarex.LogPrint;
import jp.brisarex.NaviGate;
import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.UnitDetailBean;

/**
 * Extends UnitBaseCtrl so the framework can deliver keywords to UnitInterfaceListener; apart from
 * the three connection fields all state is static and so shared by every instance.
 */
public class normevio extends UnitBaseCtrl {
	/** SOCKETオブジェクト */
	protected Socket socket;
	/** OutputStream */
	public OutputStream serverOutput;
	/** BufferedInputStream */
	public BufferedInputStream serverInput;
	
	/**
	 * Connection used by ViewNormevio and close; null until the NetConnection branch succeeds, and
	 * set back to null when that branch fails.
	 */
	private static Socket sk = null;
	/**
	 * Created in doAction from this unit's detail bean; receives the plugin lists and is handed to
	 * the view and to NetMgr.
	 */
	private static IrcCore Irc = null;
	private static diap ViewCon = null;
	/**
	 * Host name and local address joined by one space, built in doAction and later sent as two
	 * USER parameters.
	 */
	private static String myMachine = null;
	/**
	 * Login window; disposed after a successful connection and shown again after a failed one so
	 * the user can retry.
	 */
	private static ServLogin2 ObjServLogin = null;

	/**
	 * Nicknames for which either setJpLink variant created a LinkList entry; the JpLinkResult
	 * branch walks this list to find which users a link result applies to.
	 */
	private static LinkedList lstJpLinkUserNick = new LinkedList();

	/** JpLinkパスワード生成用の乱数 */
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();


	/**
	 * <p>デフォルトコンストラクタ
	 *
	 * モジュールID（UnitName）を登録する</p>
	 *
	 */
	public normevio() {
		UnitDetailBean myUdb = this.getUnitDetail();	// ★★★　モジュールID（UnitName）の登録　★★★
		myUdb.setString("UnitName", "たけとんぼ");

	}
	/** 二重起動を防ぐフラグ */
	private static boolean blnBoot = false;
	/**
	 * <p>doAction メソッド</p>
	 *
	 */
	public void doAction(){
		UnitDetailBean myUdb = this.getUnitDetail();
		// The flag is set before any setup work, and close() is the only code here that clears it,
		// so a second doAction does nothing until the client has been closed.
		if(blnBoot){
			return;
		} else {
			blnBoot = true;
		}
		readprpo prop = null;
		try{
			// Any failure loading the named property set falls back to the no-argument readprpo,
			// so startup continues with whatever that constructor provides.
			prop = new readprpo("normevio");
		}catch(Exception ex){
			prop = new readprpo();
		}

		try {
			sk = null;
			Irc = new IrcCore(myUdb);
			String strPlugIn = "plugin";

			// These framework commands are plain script text; the JarUnitList and JarUnitNameList
			// keywords they name are also handled by branches of UnitInterfaceListener.
			JpCommandRunning("jp.brisarex.setReply('version','jp.normevio','JpVersion');");
			JpCommandRunning("jp.brisarex.setReply('JarUnitList','jp.normevio','JarUnitList');");
			JpCommandRunning("jp.brisarex.setReply('JarUnitNameList','jp.normevio','JarUnitNameList');");
			JpCommandRunning("jp.brisarex.jplink.setReply('JpLinkResult','jp.normevio','JpLinkResult');");

			JpCommandRunning("jp.brisarex.mkdir('"+strPlugIn+"');");
			// Each keyword added here is a strKeyWord value that UnitInterfaceListener compares
			// against, so a new branch there also needs its keyword registered here.
			myUdb.addUnitListener("sendAll");
			myUdb.addUnitListener("sendUnit");
			myUdb.addUnitListener("println");
			myUdb.addUnitListener("notice");
			myUdb.addUnitListener("normevioMainStart");
			myUdb.addUnitListener("NetConnection");
			myUdb.addUnitListener("NickList");
			myUdb.addUnitListener("CaracterName");
			myUdb.addUnitListener("JarUnitList");
			myUdb.addUnitListener("JarUnitNameList");
			myUdb.addUnitListener("PRIVMSG");
			myUdb.addUnitListener("JpLinkResult");
			IrcCore.setVersion("1.9.8b");	//ver

			IrcCore.setProperties(prop);
			String nick = IrcCore.getValues("nickname");
			if(nick == null){nick = "";}

			InetAddress inetLocal = InetAddress.getLocalHost();
			String strLocalHost = inetLocal.toString();
			// InetAddress.toString gives the host name, a slash, then the address, so the text
			// after the slash is the address and the text before it is the host name.
			int h = strLocalHost.indexOf("/");
			String myMachineIp = strLocalHost.substring((h+1));
			String strOs = System.getProperty("os.name");

			myMachine = strLocalHost.substring(0,h)+" "+strLocalHost.substring((h+1));
			String host = IrcCore.getValues("server");
			if(host == null){host = "";}

			String strPort = IrcCore.getValues("port");
			// A missing port, or the literal text "null", becomes 6666; a non-numeric value makes
			// parseInt throw, and the catch at the end of this method then exits the process.
			if(strPort == null | "null".equals(strPort)){strPort="6666";}
			int port = Integer.parseInt(strPort);
			// FTP control and data ports default to 21 and 20 when unset, and each is parsed the
			// same way as the IRC port.
			String strFtpPort = IrcCore.getValues("FtpPort");
			if(strFtpPort == null){strFtpPort = "21";}
			int iFtpPort = Integer.parseInt(strFtpPort);
			String strFtpDataPort = IrcCore.getValues("FtpDataPort");
			if(strFtpDataPort == null){strFtpDataPort = "20";}
			int iFtpDataPort = Integer.parseInt(strFtpDataPort);
			String strFtpIp = IrcCore.getValues("FtpIp");
			// A missing or empty FtpIp falls back to the local address taken from the host lookup
			// above.
			if(strFtpIp == null){strFtpIp = myMachineIp;
			}else if ("".equals(strFtpIp)){strFtpIp = myMachineIp;}

			String strJpIp = IrcCore.getValues("JpIp");
			// A missing JpIp becomes the local host address; the effective value is written back
			// so the saved properties hold it.
			if(strJpIp == null){strJpIp = InetAddress.getLocalHost().getHostAddress();}
			IrcCore.setJpIp(strJpIp);
			IrcCore.setValues("JpIp",IrcCore.getJpIp());
			String strJpPort = IrcCore.getValues("JpPort");
			int intJpPort;
			// JpPort defaults to 10412, and after setJpPort it is written back as a string so that
			// later reads see the value actually in use.
			if(strJpPort == null | "null".equals(strJpPort)){strJpPort="10412";}
			intJpPort = Integer.parseInt(strJpPort);
			IrcCore.setJpPort(intJpPort);
			IrcCore.setValues("JpPort",String.valueOf(IrcCore.getJpPort()));

			IrcCore.setFtpPort(iFtpPort);
			IrcCore.setFtpDataPort(iFtpDataPort);
			IrcCore.setFtpIp(strFtpIp);
			IrcCore.setRcvDir("ReceivedFile");
			// The settled FTP, nickname, server and port values are stored back, so even defaults
			// chosen here become property values.
			IrcCore.setValues("FtpPort",String.valueOf(IrcCore.getFtpPort()));
			IrcCore.setValues("FtpDataPort",String.valueOf(IrcCore.getFtpDataPort()));
			IrcCore.setValues("FtpIp",IrcCore.getFtpIp());
			IrcCore.setValues("nickname",nick);
			IrcCore.setValues("server",host);
			IrcCore.setValues("port",String.valueOf(port));
			ViewCon = new diap();
			Image TakeLogoImage = ViewCon.getImage("normevio.png");
			IrcCore.setTakeLogoImage(TakeLogoImage);
			// This frame carries the logo icon and is handed to IrcCore as the base frame for its
			// dialogs.
			Frame frame = new Frame("Frame");
			frame.setIconImage(TakeLogoImage);
			IrcCore.setJDialogBaseFrame(frame);
			//OSの識別
			if(strOs.indexOf("Windows") != -1){
				IrcCore.setOsIsWindows(true);
			}
			// Only the login window opens here; the socket is opened later, when the NetConnection
			// keyword arrives with the chosen server.
			ObjServLogin = new ServLogin2();
			ObjServLogin.setLocationRelativeTo(null);
			ObjServLogin.setVisible(true);
			setLogPrint(this,"normevio doAction end");
			// Registers the takeftp unit under this package, runs it, sets JarSet to the plugin
			// directory made earlier, and queries version, whose reply keyword was registered at
			// the start.
			JpCommandRunning("jp.brisarex.setUnit('takeftp','jp.takeftp.takeftp','jp.normevio');");
			JpCommandRunning("jp.normevio.takeftp;");
			JpCommandRunning("jp.brisarex.setString('JarSet','"+strPlugIn+"');");
			JpCommandRunning("jp.brisarex.getString('version');");
		} catch (Exception e) {
			// Any failure during startup, including a bad port number or a failed host lookup,
			// prints the stack trace and ends the process with status 1.
			e.printStackTrace();
			System.exit( 1 );
		}
	}

	/**
	 * Runs on normevioMainStart, which the NetConnection branch fires only after sk is open; the
	 * socket and view are handed to IrcCore before anything is sent.
	 */
	private void ViewNormevio() {
		diap.setIrcCore(Irc);
		diap.main("たけとんぼ");
		IrcCore.setSocket(sk);
		IrcCore.setViewDiap(ViewCon);

		// Sends PASS, USER and NICK in one write; myMachine holds host and address as two
		// space-separated fields, so the USER line carries four parameters plus the real name.
		IrcCore.Sender(	"pass password\n"+
				"user " + IrcCore.getValues("nickname")
				+" "+myMachine+" :"+IrcCore.getValues("nickname")+"\n"+
				"nick "+IrcCore.getValues("nickname")+"\n");

		// NetMgr gets the same socket and IrcCore and is started only after the registration text
		// has been sent.
		NetMgr netmgr = new NetMgr(sk,Irc);
		netmgr.start();
	}
	/**
	 * <p>setJpLink メソッド</p>
	 *<dl>
	 *<dt>メソッド概要
	 *<dd>ch内のユーザーとのJpLink通信を初期化する
	 *<dt>詳細説明
	 *<dd>JpLink通信を出来るように設定するメソッド
	 * このメソッドは引数として現在会話中のチャンネル名を使う。
	 * 会話中のチャンネル名をIrcCore.getMYROOM();を使って得て、
	 * setJpLink(String strChannel)を呼び出す。
	 * setJpLink(String strChannel)は処理の詳細を参照
	 * @see jp.normevio.IrcCore#getMYROOM()
	 * @see jp.normevio.normevio#setJpLink(String strChannel)
	 *</dl>
	 */
	public static void setJpLink(){
		// Applies the per-channel setup to the room IrcCore reports as current.
		setJpLink(IrcCore.getMYROOM());
	}
	/**
	 * <p>setJpLink メソッド</p>
	 *<dl>
	 *<dt>メソッド概要
	 *<dd>引数で渡したチャンネル名内のユーザーとのJpLink通信を初期化する
	 *<dt>詳細説明
	 *<dd>JpLink通信を出来るように設定するメソッド
	 * このメソッドは引数として通信を設定したいチャンネル名を受け取る。
	 * パスワードの作成
	 * 　JpPortの16進表記にランダムな16進文字列を連結して作成する。
	 * チャンネルリンク記録
	 * 　該当チャンネルにJpLink通信を設定したことを記録する。
	 * ユーザーごとの処理
	 * 　自分と、すでにJpLink通信を設定しているユーザーを除く。
	 * 　アクセスユニット名（"Irc"+自分+"ToIrc"+相手）を作成し、
	 * 　JpLinkのアクセスユニットを登録する。
	 * 　相手に setJpLink を送信してJpLink通信の受け取りを要求する。
	 * 　二回目のJpLink通信実行を防ぐためリストにユーザー名を記録する。
	 *</dl>
	 * @param strChannel String チャンネル名
	 *
	 *
	 */
	public static void setJpLink(String strChannel){
		// The password is built once before the member loop, so every user linked in one call
		// receives the same password.
		String strNickname = IrcCore.getValues("nickname");
		String strJpIp = IrcCore.getJpIp();
		int intJpPort = IrcCore.getJpPort();

		String strPass = "";
		// The password starts with the JpPort in lowercase hex; for the default port 10412 that
		// prefix is "28ac".
		strPass = strPass + Integer.toHexString(IrcCore.getJpPort());//JpポートのHex

		final int intCount = 8;
		final int intHexa = 15;

		for(int intRoop = 0; intRoop < intCount ; intRoop++){
			// nextDouble is in [0,1), so 15 times (value minus 0.0001) truncates to 0..14 and
			// adding 1 gives 1..15; each of the eight steps appends one hex digit from 1 to f, for
			// example 0.5 gives 7.4985, then 7, then 8, appending "8".
			int intPass = (int)(intHexa * (SECURE_RANDOM.nextDouble()-0.0001))+1;
			strPass = strPass + Integer.toHexString(intPass);
		}
		// Appends the hex form of one more scaled random draw as the password's final segment.
		strPass = strPass + Integer.toHexString((int)(9999999 * (SECURE_RANDOM.nextDouble()-0.0001))+1);

		// The channel flag is set before the member loop, so setSendUnit treats the channel as
		// linked even if no member gets a link in this call.
		IrcCore.setString("ChannelLink."+strChannel,"true");
		LinkedList lstNameList = IrcCore.getNameList(strChannel);

		String strNick;

		// Members are skipped when they are this user or already have a LinkList entry, so
		// repeated calls only reach newly joined users.
		for(int ic=0;ic<lstNameList.size();ic++){
				strNick = (String)lstNameList.get(ic);
				// Every "@" is removed so an operator's listed name matches the plain nickname
				// used as a key.
				strNick = strNick.replaceAll("@","");
				if(!strNickname.equals(strNick) && IrcCore.getString("LinkList."+strNick) == null){

					// The unit name joins both nicknames; for own nick A and peer B it is
					// "IrcAToIrcB", and it becomes the LinkList value for B.
					String strAccessUnit = "Irc"+strNickname+"ToIrc"+strNick;
					IrcCore.setString("LinkList."+strNick,strAccessUnit);
					lstJpLinkUserNick.add(strNick);

					LogPrint.setLogPrint("jp.normevio"
							,"*********  JpLink *********** "
							,"D");

					LogPrint.setLogPrint("jp.normevio"
							,"strNickname = "+strNickname
							,"D");
					LogPrint.setLogPrint("jp.normevio"
							,"strChannel = "+strChannel
							,"D");
					LogPrint.setLogPrint("jp.normevio"
							,"strJpIp = "+strJpIp
							,"D");
					LogPrint.setLogPrint("jp.normevio"
							,"intJpPort = "+intJpPort
							,"D");
					LogPrint.setLogPrint("jp.normevio"
							,"strAccessUnit = "+strAccessUnit
							,"D");
					LogPrint.setLogPrint("jp.normevio"
							,"strPass = ********"
							,"D");
					// Registers the local access unit with the password before the peer is asked
					// to connect to it.
					JpCommandRunning("jp.brisarex.jplink.setNewAccessUnit("
							+"'"+strAccessUnit+"'"
							+",'"+strPass+"'"
							+");");
					// The peer receives a call to the six-argument setJpLink; LinkList for the
					// peer was just set, so setSendUnit would use the link only if LinkAlive for
					// this unit were already true, and otherwise sends the command by PRIVMSG.
					String strSendWard = strNick+".normevio.setJpLink('"
							+strNickname+"'"
							+",'"+strChannel+"'"
							+",'"+strJpIp+"'"
							+","+intJpPort+""
							+",'"+strAccessUnit+"'"
							+",'"+strPass+"'"
							+");";
					setSendUnit(strSendWard);
					IrcCore.Display("[おしらせ]"+strNick+"さんへのプラグイン情報経路を変更します。");

				}
		}
	}
	/**
	 * <p>setJpLink メソッド</p>
	 *<dl>
	 *<dt>メソッド概要
	 *<dd>JpLink通信受け取りを設定する
	 *<dt>詳細説明
	 *<dd>JpLink通信受け取りを設定するメソッド
	 * このメソッドは引数としてユーザーとのJpLink通信を
	 * リクエストするのに必要な情報を持つ
	 * 　ユーザー名(IRCでの名前)
	 * 　チャンネル名
	 * 　JpLink情報(IP,JpPort,ユニット名,パスワード)
	 * を受け取る。
	 * 　リストにないユーザーであればJpLinkのゲートを開く。
	 * 　二回目のJpLink通信実行を防ぐためリストにユーザー名を記録する。
	 *</dl>
	 * @param strNickname String ユーザー名
	 * @param strChannel String チャンネル名
	 * @param strJpIp String 対向のIP
	 * @param intJpPort int 受信ポート
	 * @param strAccessUnit String 作成するオブジェクトのユニット名
	 * @param strPass String パスワード
	 *
	 *
	 */
	public static void setJpLink(String strNickname,String strChannel
			,String strJpIp,int intJpPort
			,String strAccessUnit,String strPass){

		// Receiving side of a link request: only a nickname without a LinkList entry is processed,
		// so a repeated request from the same user is ignored.
		if(IrcCore.getString("LinkList."+strNickname) == null){

			IrcCore.setString("ChannelLink."+strChannel,"true");
			IrcCore.setString("LinkList."+strNickname,strAccessUnit);
			lstJpLinkUserNick.add(strNickname);
			LogPrint.setLogPrint("jp.normevio"
					,"*********  Go JpLink *********** "
					,"D");
			
			LogPrint.setLogPrint("jp.normevio"
					,"strNickname = "+strNickname
					,"D");
			LogPrint.setLogPrint("jp.normevio"
					,"strChannel = "+strChannel
					,"D");	
			LogPrint.setLogPrint("jp.normevio"
					,"strJpIp = "+strJpIp
					,"D");	
			LogPrint.setLogPrint("jp.normevio"
					,"intJpPort = "+intJpPort
					,"D");
			LogPrint.setLogPrint("jp.normevio"
					,"strAccessUnit = "+strAccessUnit
					,"D");
			LogPrint.setLogPrint("jp.normevio"
					,"strPass = ********"
					,"D");	
			IrcCore.Display("[おしらせ]"+strNickname+"さんへのプラグイン情報経路を変更します。");
			// Opens the gate toward the requesting peer with the address, port, unit name and
			// password it sent.
			JpCommandRunning("jp.brisarex.jplink.setGateOpen('"+strJpIp+"', "+intJpPort+" ,'"+strAccessUnit+"','"+strPass+"');");
		}
	}

	/**
	 * <p>close definition</p>
	 * <dl>
	 *   <dt>メソッド概要
	 *   <dd>アプリケーション終了処理
	 *   <dt>詳細説明
	 *   <dd>Ircのコネクションを閉じてSystemExitを通知する
	 * </dl>
	 */
	public static void close() {
		// Hides the frame and clears blnBoot before closing the socket, so a later doAction can
		// start the client again even if the close throws.
		diap.setTakeFrame(false);
		blnBoot = false;
		try{
			if(sk != null){
				sk.close();
			}
		} catch (IOException e) {
			System.out.println("ERR:" + e.getClass());
		}
		// The SystemExit notice is sent even when the socket close failed, since that IOException
		// is only printed.
		JpCommandRunning("jp.brisarex.setString('SystemExit','normevio');");
	}
	public static void setVisible(boolean blnVisible){
		// 引数が
		// true == 表示
		// false == 非表示
		diap.setTakeFrame(blnVisible);
	}
	/**
	 * The text goes to IrcCore.Sender unchanged, so the caller must supply a complete IRC command.
	 */
	public static void setRunIrcCommand(String IrcWord) {
		// IRCに命令を直接送る
		IrcCore.Sender(IrcWord);
	}
	/**
	 * <p>setJoinChannel メソッド</p>
	 * <dl>
	 *   <dt>メソッド概要
	 *   <dd>指定したルームに入室する
	 *   <dt>詳細説明
	 *   <dd>Ircのコネクションを使って指定したルームに入室する
	 * </dl>
	 * @param strJoinChannel String ルーム名
	 */
	public static void setJoinChannel(String strJoinChannel) {
		// The title of the selected tab decides whether the current tab is reused for the join or
		// a new tab is created.
		int intSelect = diap.tb1.getSelectedIndex();
		DefaultListModel ListModel;
		JPanel UsrPanel;
		JList NickList;
		File DirPath;
		File NowFile;
		JTextArea Textarea;
		boolean NickView;
		boolean SaveLog;
		JPanel CannelPanel;
		String strTabName = diap.tb1.getTitleAt(intSelect);

		// 未入室で入室ボタンを押したので、現在開いているタブとその情報を控える
		if("未入室".equals(strTabName)){
			// 自分のベース画面を最新情報でアップデート

			System.out.println("未入室");
			// The view state of the placeholder tab is read, cleared and written back around
			// setMYROOM and the title change, so the existing tab serves the joined room instead
			// of a new one being made.
			ListModel = IrcCore.getNickListmodel();
			UsrPanel = IrcCore.getUsrPanel();
			NickList = IrcCore.getNickList();
			DirPath = IrcCore.getDirPath();
			NowFile = IrcCore.getNowFile();
			Textarea = IrcCore.getTextarea();
			NickView = IrcCore.getNickView();
			SaveLog = IrcCore.getSaveLog();
			CannelPanel = IrcCore.getCannelPanel();

			IrcCore.setNickListmodel(null);
			IrcCore.setUsrPanel(null);
			IrcCore.setNickList(null);
			IrcCore.setDirPath(null);
			IrcCore.setNowFile(null);
			IrcCore.setTextarea(null);
			IrcCore.setCannelPanel(null);

			IrcCore.setMYROOM(strJoinChannel);

			diap.tb1.setTitleAt(intSelect, strJoinChannel);

			IrcCore.setNickListmodel(ListModel);
			IrcCore.setUsrPanel(UsrPanel);
			IrcCore.setNickList(NickList);
			IrcCore.setDirPath(DirPath);
			IrcCore.setNowFile(NowFile);
			IrcCore.setTextarea(Textarea);
			IrcCore.setCannelPanel(CannelPanel);

			IrcCore.setNickView(NickView);
			IrcCore.setSaveLog(SaveLog);


		}else{
			// Any other tab stays as it is; the joined room becomes current and gets its own tab.
			IrcCore.setMYROOM(strJoinChannel);
			diap.setTableTab(strJoinChannel,"");
		}
		IrcCore.Sender("join "+strJoinChannel);

		String strLoadChannel = "";
		String strSaveCannel = "";
		// Saved channels are kept newest first without repeating the joined one; with "#a,#b"
		// saved, joining "#b" stores "#b,#a".
		strSaveCannel += strJoinChannel;
		String strChannel = IrcCore.getValues("CannelName");
		if(strChannel != null && !"".equals(strChannel)){
			strLoadChannel += strChannel;
			String[] jpinArgs = strLoadChannel.split(",");
			for (int i = 0; i < jpinArgs.length; i++) {
				if(!strJoinChannel.equals(jpinArgs[i])){
					strSaveCannel += "," + jpinArgs[i];
				}
			}
		}
		IrcCore.setValues("CannelName", strSaveCannel);
		IrcCore.setPropertiesSave();
	}
	/**
	 * <p>setPartChannel メソッド</p>
	 * <dl>
	 *   <dt>メソッド概要
	 *   <dd>指定したルームから退室する
	 *   <dt>詳細説明
	 *   <dd>Ircのコネクションを使って指定したルームから退室する
	 * </dl>
	 * @param strPartChannel String ルーム名
	 */
	public static void setPartChannel(String strPartChannel) {
		IrcCore.Sender("part "+strPartChannel+" お疲れ様でした。");
		//タブペインから指定したルームタブを削除
		diap.setTableRemove(strPartChannel);
	}
	/**
	 * <p>UnitInterfaceListener メソッド</p>
	 * <dl>
	 *   <dt>メソッド概要
	 *   <dd>FrameWorkからの指示を処理する
	 *   <dt>詳細説明
	 *   <dd>登録したキーワードごとに処理を振り分けます。
	 *
	 * </dl>
	 * @param strKeyWord String FrameWorkから渡されたキーワード
	 */
	public void UnitInterfaceListener(String strKeyWord) {

		UnitDetailBean myUdb = this.getUnitDetail();
		// Prefixes the current room to the payload, so setSendUnit treats the room as the
		// destination; the outcome is reported under sendAll.SendResult.
		if("sendAll".equals(strKeyWord)){
			// プラグイン送信実行
			String strIrcRoom = IrcCore.getMYROOM();
			boolean blnSend = setSendUnit(strIrcRoom+"."+myUdb.getString("sendAll"));
			JpCommandRunning("jp.normevio.setboolean('sendAll.SendResult'," + blnSend + ");");

		} else if("sendUnit".equals(strKeyWord)){
			String strSndCommand = myUdb.getString("sendUnit");
			setSendUnit(strSndCommand);


		} else if("JpLinkResult".equals(strKeyWord)){
			// The value has the form "unitName:true" or "unitName:false"; a value without a colon
			// yields one part and is ignored.
			String strSndCommand = myUdb.getString("JpLinkResult");
			String[] strResult = strSndCommand.split("[:]");
			if(strResult.length > 1){

				String strJpLinkName = strResult[0];
				boolean blnResult = false;
				if("true".equals(strResult[1])){
					blnResult = true;
				}

				LogPrint.setLogPrint("jp.normevio",
						"strJpLinkName =　"+strJpLinkName , "D");
				LogPrint.setLogPrint("jp.normevio",
						"blnResult =　"+blnResult , "D");

				// The LinkAlive entry recorded here is what the single-user route of setSendUnit
				// checks before it sends over a link.
				IrcCore.setString("LinkAlive."+strJpLinkName,""+blnResult);
				String strNick;
				if(blnResult){
					for(int intNick=0; intNick < lstJpLinkUserNick.size() ; intNick++){
						strNick = (String)lstJpLinkUserNick.get(intNick);
						if(IrcCore.getString("LinkList."+strNick) != null){
							if(strJpLinkName.equals(IrcCore.getString("LinkList."+strNick))){
								IrcCore.Display("[おしらせ]"+strNick+"の情報経路の変更に成功しました。");
							}
						}
					}
				} else {
					for(int intNick=0; intNick < lstJpLinkUserNick.size() ; intNick++){
						strNick = (String)lstJpLinkUserNick.get(intNick);
						if(IrcCore.getString("LinkList."+strNick) != null){
							if(strJpLinkName.equals(IrcCore.getString("LinkList."+strNick))){
								IrcCore.Display("[おしらせ]"+strNick+"の情報経路の変更に失敗しました。");
								// On failure the user's LinkList entry is set to null, which is
								// the state both setJpLink variants require before they set up a
								// link for that user.
								IrcCore.setString("LinkList."+strNick,null);
							}
						}
					}
				}

			}


		} else if("CaracterName".equals(strKeyWord)){

			String strCaracterName = myUdb.getString("CaracterName");
			// The comma-separated character names replace the view's list and are saved to the
			// properties.
			Vector vecNickNameList = diap.getVecFromCsv(strCaracterName);
			diap.setNewNameList(vecNickNameList);
			IrcCore.setValues("CaracterName", strCaracterName);
			IrcCore.setPropertiesSave();

		} else if("NickList".equals(strKeyWord)){

			String strChannelName = myUdb.getString("NickList");
			DefaultListModel tmpNilkList;
			String strTragetUser;
			int intNilkList;
			int intAt;

			String strRet = "";

			if(strChannelName != null){
				// Replies with the channel's nicknames joined by commas; ["@A","B"] gives "A,B",
				// and a null or unknown channel gives an empty string.
				tmpNilkList = IrcCore.getNickListmodel(strChannelName);

				if(tmpNilkList != null){
					intNilkList = tmpNilkList.size();

					for (int intCount = 0;intCount <intNilkList;intCount++){
						strTragetUser = (String)tmpNilkList.get(intCount);
						intAt = strTragetUser.indexOf("@");
						// Only an "@" in the first position is removed here, unlike the replaceAll
						// used by the setJpLink methods.
						if(intAt == 0){
							strTragetUser =
								strTragetUser.substring(1,strTragetUser.length());

						}
						if (intCount != 0){
							strRet += ",";
						}
							strRet += strTragetUser;
					}
				}

			}

			myUdb.setString("NickList.ReplyValue",strRet);

		} else if("println".equals(strKeyWord)){
			String strIrcRoom = IrcCore.getMYROOM();
			String strSendName = myUdb.getString("SendName");
			String strSendText = "";
			if(strSendName == null){
				strSendName = "";
			}else{
				// A non-null sender name gets a full-width colon so it reads as a "name：" prefix
				// before the text.
				strSendName += "：";
			}
			strSendText = myUdb.getString("println");
			// Text containing both "[Dice]" and "=" gets an asterisk appended before it is sent.
			if(strSendText.indexOf("[Dice]") != -1 && strSendText.indexOf("=") != -1){
				strSendText += "*";
			}

			String serCommandLine = "PRIVMSG "+strIrcRoom + " ";
			// Text and name pass through harfToFull before sending, and the same converted text is
			// echoed under the PRIVMSG keyword with the room in brackets.
			IrcCore.MessageSend(serCommandLine, diap.harfToFull(strSendText), diap.harfToFull(strSendName));
			JpCommandRunning("jp.normevio.setString('PRIVMSG','["+strIrcRoom +"]"+diap.harfToFull(strSendName)+diap.harfToFull(strSendText)+"');");


		}else if("notice".equals(strKeyWord)){
			String strIrcRoom = IrcCore.getMYROOM();
			String strSendName = myUdb.getString("SendName");
			String strSendText = "";
			if(strSendName == null){
				strSendName = "";
			}else{
				strSendName += "：";
			}
			strSendText = myUdb.getString("notice");
			if(strSendText.indexOf("[Dice]") != -1 && strSendText.indexOf("=") != -1){
				strSendText += "*";
			}
			// Same preparation as println but sent as a NOTICE, with no echo to the framework.
			String serCommandLine = "NOTICE "+strIrcRoom + " ";
			IrcCore.MessageSend(serCommandLine, diap.harfToFull(strSendText), diap.harfToFull(strSendName));

		}else if("normevioMainStart".equals(strKeyWord)){
			setLogPrint(this,"normevioStart Action Go!");
			ViewNormevio();

		} else if("NetConnection".equals(strKeyWord)){
			setLogPrint(this,"NetConnection Action Go!");
			try {
				// The server comes from the keyword value and the port from the properties, so the
				// port must be saved before the login window sends this keyword.
				String strConnServ = myUdb.getString("NetConnection");
				int intPort = Integer.parseInt(IrcCore.getValues("port"));
				sk = this.openConnection(strConnServ,intPort);
				ObjServLogin.dispose();
				setLogPrint(this,"コネクションを確立しました");

				String strLoadChannel = "";
				String strSaveCannel = "";
				// The saved server list is kept newest first without duplicates, the same way as
				// the channel list in setJoinChannel.
				strSaveCannel += strConnServ;
				String strChannel = IrcCore.getValues("server");
				if(strChannel != null && !"".equals(strChannel)){
					strLoadChannel += strChannel;
					String[] jpinArgs = strLoadChannel.split(",");
					for (int i = 0; i < jpinArgs.length; i++) {
						if(!strConnServ.equals(jpinArgs[i])){
							strSaveCannel += "," + jpinArgs[i];
						}
					}
				}
				IrcCore.setValues("server", strSaveCannel);
				// Port and nickname are also stored under keys suffixed with the server name, so
				// each server keeps its own values.
				IrcCore.setValues("port."+strConnServ, IrcCore.getValues("port"));
				IrcCore.setValues("nickname."+strConnServ, IrcCore.getValues("nickname"));
				IrcCore.setProperties();

				// Fires normevioMainStart through the framework, which reaches ViewNormevio only
				// after the socket and settings are in place.
				JpCommandRunning("jp.normevio.setString('normevioMainStart','Run');");

			} catch (Exception e) {
				// Any failure, including a non-numeric port, shows a warning, drops the socket
				// reference and reopens the login window for another attempt.
				diap view = new diap();
				// ログイン画面に戻る。
				view.setShowWarningMessageDialog("サーバに対して接続が行なえませんでした。サーバ名とポート名を確認してください。");
				sk = null;
				ObjServLogin.setVisible(true);
			}
		} else if("JarUnitList".equals(strKeyWord)){

			String strJarUnitList = myUdb.getString(strKeyWord.trim());
			// Plugin names come comma-separated; the "normevio" entry is left out so this unit is
			// not listed as its own plugin.
			String[] strSuper = strJarUnitList.split("[,]");

			Vector vecPlugInName = new Vector();
			String strPlugName;
			if(strSuper.length >= 1){
				for(int intCount = 0 ; intCount < strSuper.length ; intCount++){
					strPlugName = strSuper[intCount];
					if(!"normevio".equals(strPlugName)){
						vecPlugInName.add(strPlugName);
					}
				}
			}
			Irc.setVecJpList(vecPlugInName);
		}else if("JarUnitNameList".equals(strKeyWord)){

			String JarUnitNameList = myUdb.getString(strKeyWord.trim());
			String[] strUnitName;
			String[] strSuper = JarUnitNameList.split("[,]");

			String strPlugName;
			if(strSuper.length >= 1){
				for(int intCount = 0 ; intCount < strSuper.length ; intCount++){
					strPlugName = strSuper[intCount];
					// Each entry is "key:name"; entries without a colon are skipped, and the
					// view's plugin display is refreshed after all pairs are stored.
					strUnitName = strPlugName.split("[:]");
					if(strUnitName.length > 1){
						Irc.setHashName(strUnitName[0],strUnitName[1]);
					}
				}
			}
			diap.setNewPlugin();
		}
	}
	/**
	 * <p>setSendUnit</p>
	 * <dl>
	 *   <dt>メソッド概要
	 *   <dd>「送信先.JpCommand文字列」を送信先へ転送します。
	 *   <dt>詳細説明
	 *   <dd>送信先のチャンネルにJpLinkが設定されていれば、
	 *       リンク済みの各ユーザーへJpLink経由で送ります。
	 *       送信先のユーザーとのJpLinkが生きていればJpLink経由で送ります。
	 *       それ以外はPRIVMSG経由で送ります。
	 *       いずれも結果を「sendUnit.SendResult」に書き込みます。
	 *       戻り値 true  == 転送成功
	 *       戻り値 false == 転送失敗
	 * </dl>
	 * @param strSndCommand String 送信先とJpCommand文字列
	 *
	 */
	public static boolean setSendUnit(String strSndCommand){
		// The destination and command are split by NaviGate at "."; input without a dot, or a part
		// that cannot be taken, returns false without writing sendUnit.SendResult.
		boolean blnSendResult = false;

		// strSndCommandは「送信先.JpCommand文字列」の形式
		int intSecondDot = strSndCommand.indexOf(".");

		String strCommand ="";

		if(intSecondDot < 0){
			//エラー処理

			blnSendResult = false;


		}else{
			//送信先を取得
			String strBefore = NaviGate.getBefore(strSndCommand,".");
			String strAfter = NaviGate.getAfter(strSndCommand,".");

			//送信先とコマンド文字列が取得できてないとダメ
			if(strBefore != null & strAfter != null){
				// Route one: a channel flagged by setJpLink sends the command over the link of
				// every member except this user who has a LinkList entry, and returns true if at
				// least one was sent.
				if("true".equals(IrcCore.getString("ChannelLink."+strBefore))){
					
					LogPrint.setLogPrint("jp.normevio"
							,"直接接続　["+strBefore+"]"
							, "D");
					String strNickname = IrcCore.getValues("nickname");
					LinkedList lstNameList = IrcCore.getNameList(strBefore);
					String strNick;

					for(int ic=0;ic<lstNameList.size();ic++){
						strNick = (String)lstNameList.get(ic);
						strNick = strNick.replaceAll("@","");

						// Members without a LinkList entry get nothing on this route; no PRIVMSG
						// fallback is tried for them.
						if(!strNickname.equals(strNick) && IrcCore.getString("LinkList."+strNick) != null){

							LogPrint.setLogPrint("jp.normevio"
									,"直接接続　strNick["+strNick+"]"
									, "D");
							String strLinkList = IrcCore.getString("LinkList."+strNick);

							LogPrint.setLogPrint("jp.normevio"
									,"直接接続　LinkList["+strLinkList+"]"
									, "D");
							strCommand = "jp.brisarex.jplink.sendUnit."+strLinkList+"."+strAfter+"";
							
							LogPrint.setLogPrint("jp.normevio"
									,"直接接続　strCommand["+strCommand+"]"
									, "D");
							JpCommandRunning(strCommand);
							blnSendResult = true;
						}
					}
					JpCommandRunning("jp.normevio.setboolean('sendUnit.SendResult',"
										+blnSendResult+");");
					return blnSendResult;
				}else if(IrcCore.getString("LinkList."+strBefore) != null){

						// Route two: a single user with a link unit whose LinkAlive is "true" gets
						// the command over that link; a user whose link is not alive falls through
						// to PRIVMSG.
						String strLinkList = IrcCore.getString("LinkList."+strBefore);
						System.out.println("直接接続 sendUnit strLinkList = "+strLinkList);
						String strLinkAlive = IrcCore.getString("LinkAlive."+strLinkList);

						System.out.println("直接接続 sendUnit strLinkAlive = "+strLinkAlive);
						if("true".equals(strLinkAlive)){

							strCommand = "jp.brisarex.jplink.sendUnit."+strLinkList+"."+strAfter+"";
							

							LogPrint.setLogPrint("jp.normevio"
									,"直接接続　strCommand["+strCommand+"]"
									, "D");
							JpCommandRunning(strCommand);
							JpCommandRunning("jp.normevio.setboolean('sendUnit.SendResult',true);");
							return true;
						}
					}
				
				// Route three: everything else goes to IRC as "PRIVMSG dest :JpCommand:jp."
				// followed by the command part.
				System.out.println("PRIVMSG経路");
				LogPrint.setLogPrint("jp.normevio"
						,"PRIVMSG経路"
						, "D");
				String strSendString = "PRIVMSG "+strBefore+" :JpCommand:"+"jp."+strAfter;
				byte[] bytSendString = strSendString.getBytes();
				// A line over 440 bytes in the platform default encoding is not sent and is
				// reported as false.
				if(bytSendString.length > 440){
					blnSendResult = false;
				}else{
					IrcCore.Sender(strSendString);
					blnSendResult = true;
				}
				JpCommandRunning("jp.normevio.setboolean('sendUnit.SendResult',"
									+blnSendResult+");");


			}
		}

		return blnSendResult ;
	}
	/**
	 * Removing and then adding moves an existing name to the end, so the list never gains a
	 * duplicate.
	 */
	public void setCaracterNameAdd(String strCaracterName){

		Vector vecNameListData = diap.getNameList();
		vecNameListData.remove(strCaracterName);
		vecNameListData.add(strCaracterName);
		diap.setNewNameList(vecNameListData);

		String SetingNickNameList = "";
		boolean chkNickNameNoFirst = false;
		// Rebuilds the comma-separated property value with no leading comma, the same form the
		// CaracterName branch saves.
		for (int intNickNameList = 0; intNickNameList<vecNameListData.size(); intNickNameList++){
			if(chkNickNameNoFirst){

				SetingNickNameList += "," ;
			}
			SetingNickNameList += (String)vecNameListData.get(intNickNameList);
			chkNickNameNoFirst = true;
		}

		IrcCore.setValues("CaracterName", SetingNickNameList);
		IrcCore.setPropertiesSave();

	}
	/**
	 * Vector.remove deletes only the first matching name; the rest of the list is saved in order.
	 */
	public void setCaracterNameRemove(String strCaracterName){
		Vector vecNameListData = diap.getNameList();
		vecNameListData.remove(strCaracterName);
		diap.setNewNameList(vecNameListData);

		String SetingNickNameList = "";
		boolean chkNickNameNoFirst = false;
		for (int intNickNameList = 0; intNickNameList<vecNameListData.size(); intNickNameList++){
			if(chkNickNameNoFirst){

				SetingNickNameList += "," ;
			}
			SetingNickNameList += (String)vecNameListData.get(intNickNameList);

			chkNickNameNoFirst = true;
		}

		IrcCore.setValues("CaracterName", SetingNickNameList);
		IrcCore.setPropertiesSave();

	}



	/**
	 * <p>openConnection メソッド</p>
	 * <dl>
	 *   <dt>メソッド概要
	 *   <dd>サーバと接続を行う
	 *   <dt>詳細説明
	 *   <dd>ソケットオブジェクトを生成しサーバと接続します。
	 * </dl>
	 * @param host String ホスト名
	 * @param port int ポート番号
	 * @return Socket ソケットオブジェクト
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	private Socket openConnection(String host,int port) throws IOException, UnknownHostException {
		// The socket and both streams are kept on this instance; an unknown host or refused
		// connection throws to the NetConnection branch, which handles the retry.
		this.socket = new Socket(host,port);
		this.serverOutput = this.socket.getOutputStream();
		this.serverInput = new BufferedInputStream(this.socket.getInputStream());
		return this.socket;
	}
}
