/*
 * Client end of a line-based text link to another unit. setGateOpen stores the name and password,
 * opens the socket with its reader and writer, starts a thread on run and then sends JOIN. run
 * answers the NAME? and PASS? prompts with the stored values and stops on JOINERR. After
 * JPSYSTEM:ENGAGE it re-keys the connection in jplink under the unit name and hands every later
 * line to UnitBaseCtrl.JpCommandRunning.
 */
package jp.brisarex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

class jpClient extends jpLinkParrent implements Runnable{
	
	Socket sk = null;
	
	PrintWriter out;
	BufferedReader in;
	
	public synchronized boolean setGateOpen(String strServerName, int intPort, String strTmpUsr, String strTmpPass) {
			
		boolean blnRet = false;
			
		try {
			
			// The credentials are stored before the thread starts because run sends them when the
			// server prompts for them.
			strUSER = strTmpUsr;
			strPASS = strTmpPass;
			
			// 接続
			sk = openConnection(strServerName, intPort);
			
			LogPrint.setLogPrint("jp.brisarex.jplink", "コネクションを確立しました", "D");
			
			// スレッドの開始
			new Thread(this).start();
			
			sendCommand("JOIN");
			
			blnRet = true;
			
		} catch(Exception e) {
			
			LogPrint.setLogPrint("jp.brisarex.jplink", "コネクションを確立できませんでした", "E");
			
			// On failure, false is returned and sk is left null.
			sk = null;
			
		}
		
		return blnRet;
		
	}
	
	String strUSER = "";
	String strPASS = "";
	
	
	public String getUnitName(){
		return strUSER;
	}
	
	public boolean Close(){
		
		boolean blnConn = false;
		
		try {
			
			setCloseConnection();

			blnConn = true;
			
		} catch(Exception e) {
			
			blnConn = false;
			
		}	
		
		return blnConn;
		
	}	
	
	public String JpCommandRunning(String strCommand){
		
		this.sendCommand(strCommand);
		return "";
		
	}
	
	public void run(){
		
		boolean blnRoop = true;
		boolean blnengage = false;

		while(blnRoop) {
			
			try {
				
				LogPrint.setLogPrint("jp.brisarex.jplink", "Client Waiting ...", "D");
				String strGetMsg = in.readLine();

				if(!blnengage){
					
					if("NAME?".equals(strGetMsg)){
						
						sendCommand("NAME:" + strUSER);
						
					}else if("PASS?".equals(strGetMsg)){
						
						sendCommand("PASS:" + strPASS);
							
					}else if("JOINERR".equals(strGetMsg)){
						LogPrint.setLogPrint("jp.brisarex.jplink", "接続できませんでした", "E");
						
						blnRoop = false;
						jplink.setConnResult(getUnitName(), false);

					}else if("JPSYSTEM:ENGAGE".equals(strGetMsg)){
						
						// jplink had this connection under this object's toString(); from here on
						// it is looked up by unit name.
						blnengage = true;
						
						LogPrint.setLogPrint("jp.brisarex.jplink", "接続名[" + getUnitName() + "]として接続に成功しました。" , "I");
						
						//自身の文字列表現を取得
						final String strThred = this.toString();
						//利用するhashのキーを移動
						jplink.moveConn(strThred, getUnitName());
						jplink.setConnResult(getUnitName(), true);

					}
					
				}else{
					
					LogPrint.setLogPrint("jp.brisarex.jplink", "JpCommand:" + strGetMsg , "D");
					//プロパティーローダーを使ってJPコマンドを実行
					UnitBaseCtrl.JpCommandRunning(strGetMsg);
				}

			} catch(Exception e) {
				
				// Any read or command failure ends the loop and removes the connection from jplink
				// by unit name.
				LogPrint.setLogPrint("jp.brisarex.jplink", "コネクションが切断されました", "D");				
				
				blnRoop = false;
				jplink.removeConn(getUnitName());
				
			}
			
		}
		
	}
	
	public Socket  openConnection(String host, int port) throws IOException, UnknownHostException {
	
		Socket sobj;
		
		sobj = new Socket(host, port);
		
			// The PrintWriter has no auto-flush, which is why sendCommand flushes after each line.
			out = new PrintWriter(sobj.getOutputStream());
			in  = new BufferedReader(
				new InputStreamReader(sobj.getInputStream()));
		
		return sobj;
	}
	
	public void setCloseConnection(){
		
		try {
			
			sk.close();
			
			LogPrint.setLogPrint("jp.brisarex.jplink", "接続を切断しました。おつかれさま。", "D");
			
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}
	
	/**
	 * synchronized so that lines written by the reader thread and by other callers are each sent
	 * whole.
	 */
	public synchronized void sendCommand(String strCommand) {
		
		out.println(strCommand);
		out.flush();
		
	}	

}
