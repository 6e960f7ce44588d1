package jp.normevio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.DefaultListModel;

import jp.brisarex.LogPrint;
import jp.brisarex.UnitBaseCtrl;

/**
 * IRCサーバからの受信を処理するスレッド
 */
public class NetMgr extends Thread {

	private Socket sk;

	public NetMgr(Socket tmpSk, IrcCore tmpIrc) {
		sk = tmpSk;
	}

	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(sk.getInputStream(), IrcCore.IRC_CHARSET));
			String strLine;
			while ((strLine = in.readLine()) != null) {
				setReceive(strLine);
			}
		} catch (Exception e) {
			LogPrint.setLogPrint("jp.normevio", "受信エラー：" + e, "D");
		}
		IrcCore.Display("[おしらせ]サーバとの接続が切れました。");
	}

	/**
	 * 受信した1行の処理
	 */
	static void setReceive(String strLine) {
		String strPrefix = "";
		String strRest = strLine;
		if (strLine.startsWith(":") && strLine.indexOf(" ") > 0) {
			strPrefix = strLine.substring(1, strLine.indexOf(" "));
			strRest = strLine.substring(strLine.indexOf(" ") + 1);
		}
		String strTrail = null;
		int intTrail = strRest.indexOf(" :");
		if (intTrail >= 0) {
			strTrail = strRest.substring(intTrail + 2);
			strRest = strRest.substring(0, intTrail);
		}
		String[] strParams = strRest.split(" ");
		String strCommand = strParams[0].toUpperCase();
		String strNick = strPrefix.indexOf("!") >= 0 ? strPrefix.substring(0, strPrefix.indexOf("!")) : strPrefix;
		String strTarget = strParams.length > 1 ? strParams[1] : strTrail;

		if ("PING".equals(strCommand)) {
			IrcCore.Sender("PONG :" + strTarget);
		} else if ("PRIVMSG".equals(strCommand) || "NOTICE".equals(strCommand)) {
			if (strTrail != null && strTrail.startsWith("JpCommand:")) {
				UnitBaseCtrl.JpCommandRunning(strTrail.substring("JpCommand:".length()));
			} else if ("PRIVMSG".equals(strCommand)) {
				IrcCore.Display(strTarget, "<" + strNick + "> " + strTrail);
			} else {
				IrcCore.Display(strTarget, "(" + strNick + ") " + strTrail);
			}
		} else if ("353".equals(strCommand) && strParams.length > 3) {
			String[] strNames = strTrail.trim().split(" ");
			for (int i = 0; i < strNames.length; i++) {
				setNick(IrcCore.getNickListmodel(strParams[3]), strNames[i], true);
			}
		} else if ("JOIN".equals(strCommand)) {
			setNick(IrcCore.getNickListmodel(strTarget), strNick, true);
			IrcCore.Display(strTarget, "[入室]" + strNick);
		} else if ("PART".equals(strCommand)) {
			if (setNick(IrcCore.getNickListmodel(strTarget), strNick, false)) {
				IrcCore.Display(strTarget, "[退室]" + strNick);
			}
		} else if ("QUIT".equals(strCommand)) {
			Object[] strRooms = IrcCore.hashRoom.keySet().toArray();
			for (int i = 0; i < strRooms.length; i++) {
				if (setNick(IrcCore.getNickListmodel((String) strRooms[i]), strNick, false)) {
					IrcCore.Display((String) strRooms[i], "[退室]" + strNick);
				}
			}
		} else if (strTrail != null) {
			IrcCore.Display(strTrail);
		}
	}

	/**
	 * ニックリストからニックを除き、blnAddなら加える（@、+ 付きも同じニック）
	 * @return ニックがリストにあったか
	 */
	private static boolean setNick(DefaultListModel ListModel, String strNick, boolean blnAdd) {
		if (ListModel == null) {
			return false;
		}
		String strBare = strNick.replaceAll("^[@+]", "");
		boolean blnFound = ListModel.removeElement(strBare);
		blnFound |= ListModel.removeElement("@" + strBare);
		blnFound |= ListModel.removeElement("+" + strBare);
		if (blnAdd) {
			ListModel.addElement(strNick);
		}
		return blnFound;
	}
}
