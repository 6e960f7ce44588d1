/*
 * Server end of the same line protocol, with one instance per accepted socket. The constructor
 * opens the reader and writer and starts run on a new thread, unless the socket is null. run walks
 * the JOIN, NAME: and PASS: handshake, asks jplink.chkAccessUnit to accept the pair, and answers
 * JPSYSTEM:ENGAGE or JOINERR. After engagement every line goes to UnitBaseCtrl.JpCommandRunning.
 * End of stream or any exception ends the loop and removes the connection from jplink by user
 * name.
 */
package jp.brisarex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

class jpServ extends jpLinkParrent implements Runnable{
	
	// ソケット
	private Socket socConnection = null;
	
	
	PrintWriter out;
	BufferedReader in;	
		
	// コンストラクタ
	public jpServ(Socket sobj) {
		
		socConnection = sobj;
		
		// A null socket leaves the streams unset and starts no thread; run also returns at once in
		// that case.
		if(socConnection == null){
			return;
		}
		
		try {
			
			out = new PrintWriter(socConnection.getOutputStream());
			
			in  = new BufferedReader(
				new InputStreamReader(socConnection.getInputStream()));
			
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		// スレッドの開始
		new Thread(this).start();

	}
	
	
	String strUser = "";
	String strPass = "";
	
	public String getUnitName(){
		return strUser;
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
		
		//  受信用バッファを準備
		String strLine;
		//  ループスイッチ
		boolean blnConn = true;
		boolean blnLink = false;
		
		if(socConnection == null){
			return;
		}
		
		LogPrint.setLogPrint("jp.brisarex.jplink", "コネクションaccept", "D");
		
		while(blnConn){
			
			try {

				strLine = in.readLine();
				
				if(strLine != null){
					
					//Engage済み
					if(blnLink){
						
						LogPrint.setLogPrint("jp.brisarex.jplink", "JpCommand:" + strLine , "D");
						//プロパティーローダーを使ってJPコマンドを実行
						UnitBaseCtrl.JpCommandRunning(strLine);
						
					}else{
											
						// Tokens are found with indexOf anywhere in the line and tested one after
						// another, so a single line holding several tokens runs several steps.
						if(strLine.indexOf("JOIN") >= 0){
							
							this.sendCommand("NAME?");
							
						}
						
						if(strLine.indexOf("NAME:") >= 0){
							
							
							// Everything after NAME: is the user, e.g. "NAME:unitA" gives "unitA".
							strUser = strLine.substring(
									strLine.indexOf("NAME:") + "NAME:".length(), 
									strLine.length());
	
							this.sendCommand("PASS?");
							
						}
						
						if(strLine.indexOf("PASS:") >= 0){
							
							
							strPass = strLine.substring(
									strLine.indexOf("PASS:") + "PASS:".length(), 
									strLine.length());
							
							if(jplink.chkAccessUnit(strUser, strPass)){
								
								LogPrint.setLogPrint("jp.brisarex.jplink", "JPSYSTEM:ENGAGE:Uuit[" + strUser + "]" , "I");
								this.sendCommand("JPSYSTEM:ENGAGE");

								// jplink knew this connection by its toString(); it is re-keyed
								// under the user name so that removeConn at the end can find it.
								blnLink = true;
								
								//自身の文字列表現を取得
								final String strThred = this.toString();
								//利用するhashのキーを移動
								jplink.moveConn(strThred, getUnitName());
								//チェック完了
								jplink.setConnResult(getUnitName(), true);
								
							}else{
								
								// A rejected client gets JOINERR and the loop ends.
								this.sendCommand("JOINERR");
								
								blnConn = false;
								
								//チェック完了
								jplink.setConnResult(getUnitName(), false);
								
							}

						}						
						
					}

				}else{
					
					// readLine returns null once the peer closes the stream.
					blnConn = false;
					
				}
				
			} catch(Exception e) {
				
				blnConn = false;
				
			}
			
		}
		
		LogPrint.setLogPrint("jp.brisarex.jplink", "Serv End", "D");
		
		jplink.removeConn(getUnitName());
		
		
	}

	public void setCloseConnection(){
		
		try {
			
			socConnection.close();

			LogPrint.setLogPrint("jp.brisarex.jplink", "接続を切断しました。おつかれさま。", "I");
			
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}	
	
	public synchronized void sendCommand(String strCommand) {
		
		out.println(strCommand);
		out.flush();
		
	}	
			

}
